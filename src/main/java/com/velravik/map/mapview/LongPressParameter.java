/*
 * Holds the state of one long-press gesture: the touch-down position, moved and released flags, a
 * counter, the runnable to run and the pressed symbol.
 */
package com.velravik.map.mapview;

import com.velravik.map.mark.A_Symbol;

/**
 * 长按请求参数
 */
public class LongPressParameter {
    /**
     * 误差超过此值取消长按事件
     */
    public static final int TOUCH_SLOP = 20;

    /**
     * 长按请求持续时间区间限度
     */
    public int PRESSTIME = 2000;

    /**
     * X轴按下位置
     */
    public int mLastMotionX;
    /**
     * Y轴按下位置
     */
    public int mLastMotionY;

    /**
     * 长按是否已经移动
     */
    public boolean isMoved;

    /**
     * 是否释放(抬起)
     */
    public boolean isReleased;

    /**
     * 记录是否执行了线程
     */
    public int mCounter;

    /**
     * 长按哪个标志，用于弹出相应的菜单
     */
    private A_Symbol symbol = null;

    /**
     * 长按执行的线程
     */
    public Runnable mLongPressRunnable;


    public A_Symbol getSymbol() {
        return symbol;
    }

    /**
     * Setting a symbol starts a new press, so the stored position, flags and counter are reset to
     * zero or false.
     */
    public void setSymbol(A_Symbol symbol) {
        this.symbol = symbol;

        this.mLastMotionX = 0;
        this.mLastMotionY = 0;
        this.isMoved = false;
        this.isReleased = false;
        this.mCounter = 0;
    }
}
