/*
 * Callback for a position change, given as longitude/latitude plus pixel; Core sends the map
 * centre.
 */
package com.velravik.map.event;

import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

public interface PositionChangedListener {
	void PositionChange(PointLngLat latLng,PointPixel pos);
}
