/*
 * Callback type that Core stores separately for drag start and drag end.
 */
package com.velravik.map.event;

import com.velravik.map.struct.PointLngLat;

public interface MapDragListener {
	void MapDrag(PointLngLat point);
}
