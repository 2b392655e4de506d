/*
 * Enumerates the two access modes, CacheAndServer and CacheOnly, with no data attached.
 */
package com.velravik.map.struct;

public enum AccessMode {
    CacheAndServer,
    CacheOnly
}
