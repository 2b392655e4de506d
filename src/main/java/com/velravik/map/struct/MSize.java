/*
 * Holds a width and height in pixels as longs, set only in the constructor.
 */
package com.velravik.map.struct;

/**
 * @description :尺寸(像素)
 */
public class MSize {
    private long width;
    private long height;

    public MSize(long width, long height) {
        this.width = width;
        this.height = height;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}
