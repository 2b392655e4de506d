/*
 * Callback for a map click, given its longitude/latitude and the raw MotionEvent.
 */
package com.velravik.map.event;

import android.view.MotionEvent;

import com.velravik.map.struct.PointLngLat;

public interface MapClickListener extends DtisDoing {
	void MapClick(PointLngLat point,MotionEvent ev);
}
