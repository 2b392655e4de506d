/*
 * Lists eight directions, each bound to its own power of two from 2 to 256.
 */
package com.velravik.map.mark;

/**
 *标记方向的枚举类型，绑定了方向的值，一般在绘制标记的边框时使用，根据方向绘制箭头
 * 或者不同的形状。
 *
 * 方便在调用时进行方向的设定和选择。
 *
 *
 */
public enum DirectionEnum {
    Top(2),
    Right(4),
    Bottom(8),
    Left(16),
    TopLeft(32),
    TopRight(64),
    BottomRight(128),
    BottomLeft(256);

    private int value = 0;

    /**
     * Overwrites the value of the shared constant for every user of it.
     */
    public void GetValue(int  nValue)
    {
        this.value = nValue;
    }
    public int GetValue()
    {
        return this.value;
    }

    DirectionEnum(int nValue) {
        this.value = nValue;
    }
}
