/*
 * Mutable holder with one public field for each common type, used to pass a value between calls.
 */
package com.velravik.map.struct;

/**
 * @description :缓存传值
 */
public class DtisSwap {
    public String DataString;
    public float DataFloat;
    public double DataDouble;
    public Object DataObject;
    public int DataInt;
}
