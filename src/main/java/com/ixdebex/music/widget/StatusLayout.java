package com.ixdebex.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * Frame that lays a state screen (loading, empty, error) over its content: an icon or looping
 * Lottie animation, a hint, and a retry listener called when the state screen is tapped.
 */
public class StatusLayout extends FrameLayout {

    private LinearLayout statusView;
    private LottieAnimationView imageView;
    private TextView hintView;
    private OnRetryListener onRetryListener;

    public interface OnRetryListener {
        void onRetry(StatusLayout layout);
    }

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the state screen over the content. */
    public void show() {
        if (statusView == null) {
            statusView = new LinearLayout(getContext());
            statusView.setOrientation(LinearLayout.VERTICAL);
            statusView.setGravity(Gravity.CENTER);
            statusView.setBackgroundColor(Color.WHITE);
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetryListener != null) onRetryListener.onRetry(StatusLayout.this);
                }
            });
            int size = (int) (120 * getResources().getDisplayMetrics().density);
            imageView = new LottieAnimationView(getContext());
            statusView.addView(imageView, new LinearLayout.LayoutParams(size, size));
            hintView = new TextView(getContext());
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextColor(Color.DKGRAY);
            statusView.addView(hintView);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        statusView.setVisibility(VISIBLE);
        statusView.bringToFront();
    }

    public void hide() {
        if (isShow()) {
            imageView.cancelAnimation();
            statusView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return statusView != null && statusView.getVisibility() == VISIBLE;
    }

    /** A still image (0 for none); call after {@link #show()}. */
    public void setIcon(int drawableId) {
        imageView.cancelAnimation();
        imageView.setImageResource(drawableId);
        imageView.setVisibility(drawableId == 0 ? GONE : VISIBLE);
    }

    /** A looping Lottie animation from res/raw; call after {@link #show()}. */
    public void setAnimResource(int rawId) {
        imageView.setVisibility(VISIBLE);
        imageView.setAnimation(rawId);
        imageView.setRepeatCount(LottieDrawable.INFINITE);
        imageView.playAnimation();
    }

    /** Null or empty hides the hint; call after {@link #show()}. */
    public void setHint(CharSequence hint) {
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }
}
