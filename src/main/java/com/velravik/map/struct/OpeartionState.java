package com.velravik.map.struct;

/**
 * @description :地图操作状态
 */
public enum OpeartionState {
    /**
     * Touch gesture phase; FLYING is the inertial slide after a drag.
     */
    NONE,
    DOUBLECLICK,//双击
    TOUCHDOWN,//按下
    DRAGING,//拖动
    POINTERDOWN,//多指
    ZOOMING,//缩放过程
    FLYING//飞行拖动过程,惯性滑动
}
