/*
 * Callback for a map double-click, given its longitude/latitude point.
 */
package com.velravik.map.event;

import com.velravik.map.struct.PointLngLat;

public interface MapDoubleClickListener extends DtisDoing {
	void MapDoubleClick(PointLngLat point);
}
