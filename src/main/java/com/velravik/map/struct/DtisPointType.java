/*
 * Lists marker icon kinds with integer codes 0 to 15 in declaration order, read through GetValue.
 */
package com.velravik.map.struct;

/**
 * @description :标注的图标图片类型
 */
public enum DtisPointType {
    normal(0),
    PointBlue(1),
    PointGreen(2),
    PointRed(3),
    PointYellow(4),
    MarkA(5),
    MarkB(6),
    MarkC(7),
    MarkD(8),
    MarkE(9),
    MarkF(10),
    MarkG(11),
    MarkH(12),
    MarkI(13),
    MarkJ(14),
    MarkPT(15);//自定义的方位标

    private int enumValue = 0;

    private DtisPointType(int value) {
        enumValue = value;
    }

    public int GetValue() {
        return enumValue;
    }

    /**
     * Overwrites the code on the enum constant itself, which every user of that constant shares.
     */
    public void SetValue(int value) {
        this.enumValue = value;
    }
}
