package com.velravik.map.struct;

/**
 * @description :地理定位的类型
 */
public enum DtisLocationType {
    /**
     * Source of location fixes: automatic, GPS, network or custom.
     */
    AUTO,
    GPS,//gps 定位
    NETWORK,//网络定位
    CUSTOM//自定义定位
}
