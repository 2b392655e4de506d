package com.velravik.map.struct;

/**
 * Active measurement or analysis tool; NONE means none is active.
 */
public enum DtisMarkState {
    NONE,
    PointMeasure,//点测量
    DistanceMeasure,//距离测量
    AreaMeasure,//面积量测
    VolumeMeasure,//体积量测
    DirectMeasure,//直达通信
    ProfileMeasure,//剖面量测
    SlopeMeasure,//坡度量测
    VisibleMeasure//通视分析
}
