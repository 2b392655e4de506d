/*
 * Declares a drawing callback that receives a canvas with the map type, zoom level, current
 * offsets and map size.
 */
package com.velravik.map.mapview;

import android.graphics.Canvas;

import com.velravik.map.event.DtisDoing;
import com.velravik.map.struct.MapType;

public interface DtisMapViewOnDraw extends DtisDoing {
    /**
     * 绘制
     */
    void OnDraw(Canvas canvas, MapType mapTyped, int mapCurrentLevel,
                float mapOffsetCurrMercatorX, float mapOffsetCurrMercatorY,
                float mapOffsetMemoryLeft, int mapWidth, int mapHeight);
}
