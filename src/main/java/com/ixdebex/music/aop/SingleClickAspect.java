package com.ixdebex.music.aop;

import android.os.SystemClock;
import android.view.View;

/**
 * Advice for {@link SingleClick}. Nothing weaves it: the app's base classes send their clicks
 * through {@link #click(View.OnClickListener, View)}.
 */
public final class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    private long mLastTime;
    private int mLastId = View.NO_ID;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Runs listener.onClick(view), unless that method carries {@link SingleClick} and the same view
     * was clicked less than its value() ms ago.
     */
    public void click(View.OnClickListener listener, View view) {
        SingleClick singleClick = null;
        try {
            singleClick = listener.getClass().getMethod("onClick", View.class).getAnnotation(SingleClick.class);
        } catch (NoSuchMethodException ignored) {
            // onClick(View) always exists on a listener
        }
        if (singleClick != null) {
            long now = SystemClock.uptimeMillis();
            if (view.getId() == mLastId && now - mLastTime < singleClick.value()) {
                return;
            }
            mLastTime = now;
            mLastId = view.getId();
        }
        listener.onClick(view);
    }
}
