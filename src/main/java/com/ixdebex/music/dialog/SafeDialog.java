/*
 * Shows the account phone masked, a code field and a countdown button. Tapping the countdown asks
 * the listener to send a code, disables the button and starts a one-second tick, this Runnable,
 * that reposts itself with postDelayed and re-enables the button at zero. Confirm and cancel
 * dismiss and call the listener; confirm passes the unmasked phone and the typed code. Dismissing
 * removes any pending tick, so none runs after the dialog closes.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;

/**
 * Verifies the account's phone by SMS code: "get code" asks the listener to send one and counts
 * down 60 s; confirm hands the phone and the typed code to the listener.
 */
public final class SafeDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> implements Runnable {

        private static final int COUNTDOWN = 60;

        private final String mPhone;
        private final EditText mCodeView;
        private final TextView mCountdownView;
        private OnListener mListener;
        /**
         * Seconds left to show; counts down from COUNTDOWN to zero.
         */
        private int mSeconds;

        public Builder(Context context, String phone) {
            super(context);
            mPhone = phone;
            setTitle(context.getString(R.string.dialog_safe_title));
            setCustomView(R.layout.dialog_safe);
            TextView phoneView = findViewById(R.id.tv_safe_phone);
            // An 11-character number keeps its first three and last four characters, e.g.
            // 12345678901 becomes 123****8901; null or any other length is shown as given.
            phoneView.setText(phone != null && phone.length() == 11
                    ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
            mCodeView = findViewById(R.id.et_safe_code);
            mCountdownView = findViewById(R.id.cv_safe_countdown);
            setOnClickListener(mCountdownView);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            BaseDialog dialog = super.create();
            dialog.setOnDismissListener(d -> removeCallbacks(this));
            return dialog;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (view == mCountdownView) {
                if (mListener != null) {
                    mListener.sendCode(getDialog());
                }
                // Resetting the count before run() shows 60 s at once; the disabled button cannot
                // be tapped again until the count ends, so one tick chain runs at a time.
                mSeconds = COUNTDOWN;
                mCountdownView.setEnabled(false);
                run();
            } else if (id == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), mPhone, mCodeView.getText().toString());
                }
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        /** One countdown tick. */
        @Override
        public void run() {
            // At zero the label reverts to the send text and the button can request another code.
            if (mSeconds <= 0) {
                mCountdownView.setText(R.string.dialog_safe_send);
                mCountdownView.setEnabled(true);
                return;
            }
            mCountdownView.setText(mSeconds + " s");
            // Starting at 60, the labels run from 60 s down to 1 s over 60 ticks; the next tick, a
            // second later, sees zero and stops.
            mSeconds--;
            postDelayed(this, 1000);
        }
    }

    public interface OnListener {

        void sendCode(BaseDialog dialog);

        void onConfirm(BaseDialog dialog, String account, String code);

        default void onCancel(BaseDialog dialog) {}
    }
}
