/*
 * Returns true and records the time when at least 1000 ms have passed since the last accepted
 * call; otherwise it returns false and leaves the stored time unchanged.
 */
package com.ixdebex.music.utils;

public class FastDoubleClickTools {

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = time;
        return true;
    }
}
