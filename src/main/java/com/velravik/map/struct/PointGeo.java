/*
 * An x, y pair in projected metres, fixed at construction; MercatorProjection.GeoToPrj builds one
 * and PrjToGeo reads it back.
 */
package com.velravik.map.struct;

/**
 * @description :投影坐标点(米)
 */
public class PointGeo {
    private double x;
    private double y;

    public PointGeo(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
