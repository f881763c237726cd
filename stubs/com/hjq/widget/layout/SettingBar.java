// Stand-in for the unpublished com.hjq.widget library: a settings row with left and right text.
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdebex.music.R;

/** A clickable row: left text (with optional icon) and right text (with optional icon, e.g. an arrow). */
public class SettingBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mRightView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setMinimumHeight(padding * 3);
        setClickable(true);
        mLeftView = new TextView(context);
        mRightView = new TextView(context);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mRightView.setTextColor(Color.parseColor("#999999"));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLeftView.setCompoundDrawablePadding(padding / 2);
        mRightView.setCompoundDrawablePadding(padding / 2);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(padding, 0, padding, 0);
        }

        // This stub reads only the two texts and two icons. The colours, sizes and padding that
        // SettingBar takes from its other attributes are fixed by the code above and ignored in
        // XML, and no divider line is drawn.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        mLeftView.setText(array.getText(R.styleable.SettingBar_bar_leftText));
        mRightView.setText(array.getText(R.styleable.SettingBar_bar_rightText));
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(array.getDrawable(R.styleable.SettingBar_bar_leftIcon), null, null, null);
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, array.getDrawable(R.styleable.SettingBar_bar_rightIcon), null);
        array.recycle();
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
