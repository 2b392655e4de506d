/*
 * Holds a longitude width and a latitude height in degrees, set only in the constructor, so an
 * instance never changes after it is shared.
 */
package com.velravik.map.struct;

/**
 * @description :经纬度尺寸
 */
public class SizeLatLng {
    private double widthLng;
    private double heightLat;

    public SizeLatLng(double widthLng, double heightLat) {
        this.widthLng = widthLng;
        this.heightLat = heightLat;
    }

    public double getWidthLng() {
        return widthLng;
    }

    public double getHeightLat() {
        return heightLat;
    }
}
