/*
 * Treats a click as too fast when it comes less than 500 ms after the last accepted one. A single
 * static timestamp is shared by every caller, and rejected clicks do not move it.
 */
package com.tornero.peopledeputies.utils;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
