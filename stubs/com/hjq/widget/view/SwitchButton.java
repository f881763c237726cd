// Stand-in for the unpublished com.hjq.widget library: an on/off switch.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** A platform Switch reporting changes to its own {@link OnCheckedChangeListener}. */
public class SwitchButton extends Switch {

    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (mListener != null) {
                mListener.onCheckedChanged(this, isChecked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }
}
