/*
 * Draws a latitude/longitude grid with degree labels over the visible map when
 * DtisCommon.ShowGraticule is set. The view's corners are converted to geographic bounds and
 * clamped to the projection's limits, and a spacing in degrees is chosen from the current level.
 * For each multiple of that spacing within the bounds, the code converts the line's two end points
 * back to client pixels and draws a line between them. Latitude lines are labelled near their left
 * end, and longitude lines near their lower end, capped at the view height.
 */
package com.velravik.map.maprender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.common.DtisMath;
import com.velravik.map.internals.Core;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

public class Graticule {

    public static void DrawGraticule(Canvas g, Core core)
    {
        if (!DtisCommon.ShowGraticule ) return;

        //更新经纬度坐标
        PointLngLat leftTopLatLng, rightBottomLatLng;
        leftTopLatLng = core.ClientToGeo( new PointPixel(0, 0));
        rightBottomLatLng = core.ClientToGeo(new PointPixel(core.pViewWidth, core.pViewHeight));

        // The min/max selection makes the bounds independent of which corner holds the larger
        // value.
        double minLng = leftTopLatLng.Lng() > rightBottomLatLng.Lng() ? rightBottomLatLng.Lng() : leftTopLatLng.Lng();
        double maxLng = leftTopLatLng.Lng() < rightBottomLatLng.Lng() ? rightBottomLatLng.Lng() : leftTopLatLng.Lng();
        double minLat = leftTopLatLng.Lat() > rightBottomLatLng.Lat() ? rightBottomLatLng.Lat() : leftTopLatLng.Lat();
        double maxLat = leftTopLatLng.Lat() < rightBottomLatLng.Lat() ? rightBottomLatLng.Lat() : leftTopLatLng.Lat();

        float maxProLat = (float)core.getProjection().getMaxLatitudeDegrees();
        float minProLat = (float)core.getProjection().getMinLatitudeDegrees();
        float maxProLng = (float)core.getProjection().getMaxLongitudeDegrees();
        float minProLng = (float)core.getProjection().getMinLongitudeDegrees();

        //计算经纬度坐标
        minLng = minLng > minProLng ? minLng : minProLng;
        maxLng = maxLng > maxProLng ? maxProLng : maxLng;
        minLat = minLat > minProLat ? minLat : minProLat;
        maxLat = maxLat > maxProLat ? maxProLat : maxLat;

        double intervalX = GetIntervalX(core.pMapCurrLevel);
        double intervalY = GetIntervalY(core.pMapCurrLevel);

        //依次画出经纬度坐标
        int beginY = (int)(minLat / intervalY);
        int endY = (int)(maxLat / intervalY) + 1;
        int beginX = (int)(minLng / intervalX);
        int endX = (int)(maxLng / intervalX) + 1;

        int startY = beginY > endY ? endY : beginY;
        // Starts from the smaller index and runs |beginY - endY| times.
        for (int i = startY; i < startY + Math.abs(beginY - endY); i++) {

            double drawY = i * intervalY;

            // Each latitude line spans the clamped longitude range at latitude drawY.
            PointLngLat coor1 = new PointLngLat(minLng, drawY);
            PointPixel point1 = core.GeoToClient(coor1,core.pMapCurrLevel);

            PointLngLat coor2 = new PointLngLat(maxLng, drawY);
            PointPixel point2 = core.GeoToClient(coor2,core.pMapCurrLevel);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(DtisCommon.GraticuleColor);
            paint.setStyle(Paint.Style.STROKE);
            g.drawLine(point1.X(), point1.Y(), point2.X(), point2.Y(), paint);

            String note = DtisMath.LatLngToDegrees(drawY).toString();
            // The label goes at the leftmost end of the line, moved in to x = 0 if that end is
            // off-screen to the left.
            float lableX = point1.X() > point2.X() ? point2.X() : point1.X();
            lableX = lableX < 0 ? 0 : lableX;
            Rect rect = new Rect();
            paint.setTextSize(20);
            paint.getTextBounds(note, 0, note.length(), rect);
            // The label is drawn 3 px to the right and one text height plus 3 px below the line,
            // so it sits under the line.
            g.drawText(note, lableX + 3, point1.Y() + (rect.bottom - rect.top) + 3, paint);
        }

        int startX = beginX > endX ? endX : beginX;
        for (int i = startX; i < startX + Math.abs(beginX - endX); i++)
        {
            // Each longitude line runs from the clamped maximum latitude down to the clamped
            // minimum latitude.
            PointLngLat coor1 = new PointLngLat(i * intervalX, maxLat);
            PointPixel point1 = core.GeoToClient(coor1,core.pMapCurrLevel);

            PointLngLat coor2 = new PointLngLat(i * intervalX, minLat);
            PointPixel point2 = core.GeoToClient(coor2,core.pMapCurrLevel);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(DtisCommon.GraticuleColor);
            paint.setStyle(Paint.Style.STROKE);
            g.drawLine(point1.X(), point1.Y(), point2.X(), point2.Y(), paint);

            String note = DtisMath.LatLngToDegrees(i * intervalX).toString();

            // Takes the larger y of the two ends, capped at the view height, so the label stays on
            // screen at the bottom.
            float lableY = point1.Y() > point2.Y() ? point1.Y() : point2.Y();
            lableY = lableY > core.pViewHeight ? core.pViewHeight : lableY;
            Rect rect = new Rect();
            paint.setTextSize(20);
            paint.getTextBounds(note,0,note.length(),rect);
            g.drawText(note, point1.X() + 3, lableY, paint);
        }

    }

    /**
     * Grid spacing in degrees by level: above 11 gives 0.5, 10 to 11 gives 1, 9 to under 10 gives
     * 2, 8 to under 9 gives 3, 7 to under 8 gives 6, 5 to under 7 gives 12, 3 to under 5 gives 15,
     * and under 3 gives 30. Because the level is a float, fractional levels fall into these bands,
     * so 9.5 gives 2.
     */
    private static double GetIntervalX(float mapLevel)
    {
        // This 0 is kept only when no band matches, which happens for NaN because all comparisons
        // with NaN are false.
        double intervalX = 0;
        if (mapLevel > 11)
        {
            intervalX = 0.5;
        }
        else if (mapLevel <= 11 && mapLevel >= 10)
        {
            intervalX = 1;
        }
        else if (mapLevel < 10 && mapLevel >= 9)
        {
            intervalX = 2;
        }
        else if (mapLevel < 9 && mapLevel >= 8)
        {
            intervalX = 3;
        }
        else if (mapLevel < 8 && mapLevel >= 7)
        {
            intervalX = 6;
        }
        else if (mapLevel < 7 && mapLevel >= 5)
        {
            intervalX = 12;
        }
        else if (mapLevel < 5 && mapLevel >= 3)
        {
            intervalX = 15;
        }
        else if (mapLevel < 3)
        {
            intervalX = 30;
        }
        return intervalX;

    }

    /**
     * Uses the same bands as GetIntervalX, so the grid spacing in degrees is equal in both
     * directions.
     */
    private static double GetIntervalY(float mapLevel)
    {
        double intervalY = 0;
        if (mapLevel > 11)
        {
            intervalY = 0.5;
        }
        else if (mapLevel <= 11 && mapLevel >= 10)
        {
            intervalY = 1;
        }
        else if (mapLevel < 10 && mapLevel >= 9)
        {
            intervalY = 2;
        }
        else if (mapLevel < 9 && mapLevel >= 8)
        {
            intervalY = 3;
        }
        else if (mapLevel < 8 && mapLevel >= 7)
        {
            intervalY = 6;
        }
        else if (mapLevel < 7 && mapLevel >= 5)
        {
            intervalY = 12;
        }
        else if (mapLevel < 5 && mapLevel >= 3)
        {
            intervalY = 15;
        }
        else if (mapLevel < 3)
        {
            intervalY = 30;
        }
        return intervalY;
    }
}
