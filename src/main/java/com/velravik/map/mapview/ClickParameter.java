/*
 * Holds shared static millisecond timestamps of touch-down events.
 */
package com.velravik.map.mapview;

/**
 * 单击请求参数
 */
public class ClickParameter {

    public static long TimeLastMillis = 0;// 默认0;
    public static long FirstTouchDownMillis = 0;// 记录上一次手指按下时的毫秒数
    public static long SecondTouchDownMillis = 0;// 记录上一次手指按下时的毫秒数2
}
