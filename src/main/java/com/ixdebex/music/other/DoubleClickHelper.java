package com.ixdebex.music.other;

import android.os.SystemClock;

/** Tells whether this call comes within a short window after the previous one. */
public final class DoubleClickHelper {

    /** Window in milliseconds. */
    static final long INTERVAL = 1500;

    private static long sLastTime;

    private DoubleClickHelper() {}

    /** True iff the previous call was less than {@link #INTERVAL} ms ago; records this call's time. */
    public static synchronized boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean twice = sLastTime != 0 && now - sLastTime < INTERVAL;
        sLastTime = now;
        return twice;
    }
}
