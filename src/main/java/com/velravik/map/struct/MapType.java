/*
 * Lists the map types NONE, NORMAL, SATELITE and RENDER, each with an integer code from 0 to 3
 * read through GetValue.
 */
package com.velravik.map.struct;

/**
 * @description :地图类型
 */
public enum MapType {
    NONE(0),
    NORMAL(1),
    SATELITE(2),
    RENDER(3);

    private int value = 0;

    private MapType(int nValue) {
        this.value = nValue;
    }

    /**
     * Changes the code on the shared constant itself, so every holder of that constant sees the
     * new value.
     */
    public void SetValue(int nValue) {
        this.value = nValue;
    }

    public int GetValue() {
        return this.value;
    }

}
