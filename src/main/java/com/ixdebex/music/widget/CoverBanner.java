/*
 * An image banner that also reports vertical swipes. On ACTION_DOWN it records the touch point. On
 * ACTION_UP it compares the displacement and tells the listener UP or DOWN when the move is mostly
 * vertical and longer than three touch slops. Every event still goes on to Banner, so horizontal
 * paging works as before.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;

/** Image banner that also reports vertical swipes: UP (finger moves up) or DOWN. */
public class CoverBanner extends Banner<String, BannerImageAdapter<String>> {

    private OnDirectionListener onDirectionListener;
    /**
     * Holds the position of the latest ACTION_DOWN, which is read when the finger lifts.
     */
    private float downX;
    private float downY;

    public enum Direction { UP, DOWN }

    public interface OnDirectionListener {
        void onDirection(Direction direction);
    }

    public CoverBanner(Context context) {
        super(context);
    }

    public CoverBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDirectionListener(OnDirectionListener listener) {
        onDirectionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && onDirectionListener != null) {
            // For example, with a touch slop of 8 px the minimum is 24 px. A move of dx 10 and dy
            // -40 reports UP.
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // Vertical paging needs a mostly vertical move of three touch slops.
            float min = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3;
            // Both comparisons are strict, so a diagonal with equal |dx| and |dy| reports nothing.
            if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > min) {
                onDirectionListener.onDirection(dy < 0 ? Direction.UP : Direction.DOWN);
            }
        }
        // Reporting never consumes the event, so the banner still handles the gesture.
        return super.dispatchTouchEvent(ev);
    }
}
