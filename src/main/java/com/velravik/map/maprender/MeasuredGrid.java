/*
 * Draws a kilometre grid over the visible map. The zoom level picks a spacing in metres, and the
 * visible corners are converted to longitude/latitude and clamped to the projection's limits.
 * Distances from the origin along the prime meridian and the equator turn those bounds into signed
 * metre offsets, and dividing by the spacing gives a range of grid indices. Each index is mapped
 * back to a latitude or longitude through the projection and then to screen pixels, so horizontal
 * and vertical lines are stroked across the view, with every second one labelled in kilometres.
 * Nothing is drawn when the grid switch is off or the level is below 10.
 */
package com.velravik.map.maprender;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.internals.Core;
import com.velravik.map.internals.Measure;
import com.velravik.map.struct.PointGeo;
import com.velravik.map.struct.PointLngLat;
import com.velravik.map.struct.PointPixel;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量格网(单位公里)
 */
public class MeasuredGrid {

    /**
     * Relies on core already holding the current view size, level and projection, since every
     * conversion below reads them.
     */
    public static void DrawMeasuredGrid(Canvas canvas, Core core, Measure measure) {

        // 判断是否显示测量格网
        if (!DtisCommon.ShowMeasuredGrid) {
            return;
        }

        // Both spacings come from the same level table; a zero means the level is below 10, where
        // no grid is drawn.
        double dblStepX = GetIntervalX(core.pMapCurrLevel);
        if (dblStepX == 0) {
            return;
        }

        double dblStepY = GetIntervalY(core.pMapCurrLevel);
        if (dblStepY == 0) {
            return;
        }

        // 1.求出可视范围
        PointLngLat percoor1 = core.ClientToGeo(new PointPixel(0, 0));
        // The top-left and bottom-right view corners give the visible geographic box; the min/max
        // picks below make it independent of which corner has the larger latitude or longitude.
        PointLngLat percoor2 = core.ClientToGeo(new PointPixel(core.pViewWidth, core.pViewHeight));
        double left = percoor1.Lng() > percoor2.Lng() ? percoor2.Lng() : percoor1.Lng();
        double right = percoor1.Lng() < percoor2.Lng() ? percoor2.Lng() : percoor1.Lng();
        double top = percoor1.Lat() > percoor2.Lat() ? percoor2.Lat() : percoor1.Lat();
        double bottom = percoor1.Lat() < percoor2.Lat() ? percoor2.Lat() : percoor1.Lat();

        double maxLatValue = core.getProjection().getMaxLatitudeDegrees();
        double minLatValue = core.getProjection().getMinLatitudeDegrees();
        double maxLngValue = core.getProjection().getMaxLongitudeDegrees();
        double minLngValue = core.getProjection().getMinLongitudeDegrees();

        // Clamp the visible box to the projection's valid range so distances are not measured
        // outside it.
        double startX = left > minLngValue ? left : minLngValue;
        double endX = right > maxLngValue ? maxLngValue : right;
        double startY = top > minLatValue ? top : minLatValue;
        double endY = bottom > maxLatValue ? maxLatValue : bottom;

        // 2.计算Y轴格网数
        List<PointLngLat> list = new ArrayList<PointLngLat>();
        // One list is reused for each two-point distance: the origin stays at index 0 and only the
        // second point is swapped.
        PointLngLat orignalPoint = new PointLngLat(0, 0);
        list.add(orignalPoint);

        PointLngLat StartYPoint = new PointLngLat(0, startY);
        list.add(StartYPoint);
        // The distance from (0,0) along the meridian gives the Y position in metres from the
        // equator, negative to the south.
        double dblStartY = measure.CalcDistance(list) * Math.signum(startY);
        // Drop the start point so the end point becomes the second entry.
        list.remove(1);

        PointLngLat EndYPoint = new PointLngLat(0, endY);
        list.add(EndYPoint);
        double dblEndY = measure.CalcDistance(list) * Math.signum(endY);
        list.clear();

        // The int cast truncates toward zero, so for example a dblStartY of 4500 m with a 1000 m
        // step gives 4, and a dblEndY of 8700 m gives 8 + 1 = 9.
        int countY = (int) (dblStartY / dblStepY);//条数
        int countY2 = (int) (dblEndY / dblStepY) + 1;

        // 3.计算X轴格网数
        list.add(orignalPoint);

        PointLngLat StartXPoint = new PointLngLat(startX, 0);
        list.add(StartXPoint);
        // Likewise along the equator, negative to the west.
        double dblStartX = measure.CalcDistance(list) * Math.signum(startX);
        list.remove(1);

        PointLngLat EndXPoint = new PointLngLat(endX, 0);
        list.add(EndXPoint);
        double dblEndX = measure.CalcDistance(list) * Math.signum(endX);
        list.clear();

        int countX = (int) (dblStartX / dblStepX);
        int countX2 = (int) (dblEndX / dblStepX) + 1;

        // 4.1绘制格网(Y轴)
        int startCountY = countY > countY2 ? countY2 : countY;

        // The loop starts at the smaller index and runs abs(countY - countY2) times; with 4 and 9
        // it draws i = 4 to 8, which are lines at 4000 to 8000 m.
        for (int i = startCountY; i < startCountY + Math.abs(countY - countY2); i++) {

            double dblLatitude = i * dblStepY;// 距离(米)
            // The index times the spacing is a metre offset, which PrjToGeo turns back into the
            // latitude of this grid line.
            double dblLatitude1 = core.getProjection().PrjToGeo(new PointGeo(0, (float) dblLatitude)).Lat();
            PointLngLat coor1 = new PointLngLat(startX, dblLatitude1);
            PointPixel pecoor3 = core.GeoToClient(coor1, core.pMapCurrLevel);
            PointLngLat coor2 = new PointLngLat(endX, dblLatitude1);
            PointPixel pecoor4 = core.GeoToClient(coor2, core.pMapCurrLevel);

            // A new stroke paint is built for every line; it carries the grid colour and later the
            // label text size.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(DtisCommon.MeasuredGridColor);
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawLine(pecoor3.X(), pecoor3.Y(), pecoor4.X(), pecoor4.Y(), paint);

            // 2个显示一个数值
            if (i % 2 == 0) {
                // Only even indices get a label, showing the offset in whole kilometres; for
                // example i = 4 with a 1000 m step shows 4.
                String note = String.valueOf((int) (dblLatitude / 1000));
                float offsetX = pecoor3.X() > pecoor4.X() ? pecoor4.X() : pecoor3.X();
                // Keep the label at or to the right of the view's left edge, then place it one
                // text height plus 3 px below the line.
                offsetX = offsetX < 0 ? 0 : offsetX;

                Rect rect = new Rect();
                paint.setTextSize(20);
                paint.getTextBounds(note, 0, note.length(), rect);
                float textHeight = rect.bottom - rect.top;
                canvas.drawText(note, offsetX + 3, pecoor3.Y() + textHeight + 3, paint);
            }
        }

        // 4.2绘制格网(X轴)
        int startCountX = countX > countX2 ? countX2 : countX;

        // Uses the same index-range logic as the horizontal lines, here over longitude offsets.
        for (int i = startCountX; i < startCountX + Math.abs(countX - countX2); i++) {

            double dblLongitude = i * dblStepX;
            double dblLongitude1 = core.getProjection().PrjToGeo(new PointGeo(dblLongitude, 0)).Lng();
            // Each vertical line spans the clamped latitude range from endY to startY at this
            // longitude.
            PointLngLat coor1 = new PointLngLat(dblLongitude1, endY);
            PointPixel pecoor1 = core.GeoToClient(coor1, core.pMapCurrLevel);

            PointLngLat coor2 = new PointLngLat(dblLongitude1, startY);
            PointPixel pecoor2 = core.GeoToClient(coor2, core.pMapCurrLevel);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(DtisCommon.MeasuredGridColor);
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawLine(pecoor1.X(), pecoor1.Y(), pecoor2.X(), pecoor2.Y(), paint);

            // 2个显示一个数值
            if (i % 2 == 0) {
                String note = String.valueOf((int) (dblLongitude / 1000));
                // The label sits at the lower endpoint on screen, clamped to the view height so it
                // stays on the bottom edge.
                float offsetY = pecoor1.Y() > pecoor2.Y() ? pecoor1.Y() : pecoor2.Y();
                offsetY = offsetY > core.pViewHeight ? core.pViewHeight : offsetY;

                Rect rect = new Rect();
                paint.setTextSize(20);
                paint.getTextBounds(note, 0, note.length(), rect);

                canvas.drawText(note, pecoor1.X() + 3, offsetY, paint);
            }
        }
    }

    /**
     * 获取经度(X轴)间距，单位：米
     */
    private static double GetIntervalX(float level) {
        double intervalX = 0;
        // Levels are compared as floats, so a fractional level such as 13.5 falls in the 13 band
        // and gets 2000 m; below 10 the value stays 0.
        if (level >= 14) {
            intervalX = 1000;
        } else if (level < 14 && level >= 13) {
            intervalX = 2000;
        } else if (level < 13 && level >= 12) {
            intervalX = 3000;
        } else if (level < 12 && level >= 11) {
            intervalX = 5000;
        } else if (level < 11 && level >= 10) {
            intervalX = 10000;
        }

        return intervalX;
    }

    /**
     * 获取纬度(Y轴)间距，单位：米
     */
    private static double GetIntervalY(float level) {
        // Uses the same table as GetIntervalX, so grid cells have equal metre spacing on both
        // axes.
        double intervalY = 0;
        if (level >= 14) {
            intervalY = 1000;
        } else if (level < 14 && level >= 13) {
            intervalY = 2000;
        } else if (level < 13 && level >= 12) {
            intervalY = 3000;
        } else if (level < 12 && level >= 11) {
            intervalY = 5000;
        } else if (level < 11 && level >= 10) {
            intervalY = 10000;
        }

        return intervalY;
    }

}
