/*
 * Holds an angle as whole degrees, minutes and seconds and prints it with degree, minute and
 * second marks.
 */
package com.velravik.map.struct;

/**
 * @description :角度度分秒
 */
public class DtisDegrees {
    public int deg = 0;
    public int min = 0;
    public int sec = 0;

    @Override
    public String toString() {
        // Seconds are left out when zero: 30, 15, 0 prints 30°15′, while 30, 15, 20 prints
        // 30°15′20″.
        return deg + "°" + min + "′" + (sec == 0 ? "" : sec + "″");
    }
}
