// Stand-in for the unpublished com.hjq.widget library: a submit button with success and error states.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Shows a tick on success (and stays disabled); shows a cross on error, then its text again after a delay. */
public class SubmitButton extends AppCompatButton {

    private CharSequence mText;

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.buttonStyle);
    }

    public void showSucceed() {
        saveText();
        setEnabled(false);
        setText("\u2714");
    }

    public void showError(long delayMillis) {
        saveText();
        setText("\u2716");
        postDelayed(this::reset, delayMillis);
    }

    private void reset() {
        if (mText != null) {
            setText(mText);
            mText = null;
        }
        setEnabled(true);
    }

    private void saveText() {
        if (mText == null) {
            mText = getText();
        }
    }
}
