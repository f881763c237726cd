/*
 * Puts one text message into the common frame and reports which button was pressed. Confirm and
 * cancel both dismiss the dialog first, then call onConfirm or onCancel. With no listener set, the
 * buttons only dismiss.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;

/** A message with cancel / confirm buttons. */
public final class MessageDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private final TextView mMessageView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_message);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Both ids come from the common layout, whose two buttons the base builder registered
            // for clicks.
            if (id == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * onCancel does nothing by default, so a caller need implement only onConfirm.
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
