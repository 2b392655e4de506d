/*
 * Holds altitude, bearing, speed and a position. The constructor sets the position to (0, 0), so
 * it starts non-null.
 */
package com.velravik.map.struct;

/**
 * @description :地理信息
 */
public class DtisLocationInformation {
    public float Altitude;
    public float Bearing;
    public float Speed;
    public PointLngLat LocationLatLng;

    public DtisLocationInformation() {
        LocationLatLng = new PointLngLat(0, 0);
    }
}
