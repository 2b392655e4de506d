/*
 * Lists mark shapes, each with an integer code from 0 to 4 that GetValue returns.
 */
package com.velravik.map.struct;

/**
 * @description :标记的类型
 */
public enum DtisMarkType {
    Point(0),
    Circle(1),
    Line(2),
    Poly(3),
    Area(4);

    private int value = 0;

    private DtisMarkType(int nValue) {
        this.value = nValue;
    }

    /**
     * Overwrites the code on the shared enum constant, so every user of that constant sees the
     * change.
     */
    public void SetValue(int nValue) {
        this.value = nValue;
    }

    public int GetValue() {
        return this.value;
    }


}
