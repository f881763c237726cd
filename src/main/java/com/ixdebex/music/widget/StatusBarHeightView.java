/*
 * Sizes itself from the system status bar height, which is read from the platform's
 * status_bar_height dimension on API 19 and above and is left at 0 otherwise. The
 * statusBarHeightType attribute picks the mode. A value of 0 makes the view exactly that tall, and
 * 1 keeps normal LinearLayout measuring but sets the top padding to that height. Any other value
 * just measures normally.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixdebex.music.R;

/**
 * 一个自动设置状态栏高度的 LinearLayout
 */
public class StatusBarHeightView extends LinearLayout {

    private int statusBarHeight;
    private int type;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 4.4 以上才有
        if (Build.VERSION.SDK_INT >= 19) {
            // getIdentifier returns 0 when the dimension is not found, and the height then stays
            // at its default of 0.
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // It stays 0 when the attribute is absent or attrs is null.
            type = a.getInt(R.styleable.StatusBarHeightView_statusBarHeightType, 0);
            a.recycle();
        }
        if (type == 1) {
            // Runs once at construction and overwrites any top padding set in XML; left, right and
            // bottom padding are kept.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // The height ignores both the parent's spec and the children; the width follows the
            // spec the usual way for a plain View.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
