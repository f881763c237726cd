package com.ixdebex.music.utils;

import android.content.Context;

/** Pixel helpers. */
public final class PUtil {

    private PUtil() {}

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Screen height in px. */
    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
