/*
 * Callback for zoom changes; Core passes its accumulated pTotalScale here.
 */
package com.velravik.map.event;

public interface MapZoomChangedListener {
	void MapZoomChange(float zoom);
}
