/*
 * Asks for a name for a recording and lets the user listen to it. The play view toggles a
 * MediaPlayer on the given file. Confirm and cancel dismiss the dialog, then call the listener,
 * confirm with the typed text. Whether mPlayer is null decides the toggle, and dismissing the
 * dialog runs stop(), so the player is released when the dialog closes.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;

import java.io.File;
import java.io.IOException;

/** Asks for a name for a recording, with a button that plays or stops the recorded file. */
public final class InputPlayDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private final File mFile;
        private final EditText mInputView;
        private final TextView mPlayView;
        /**
         * Null while idle; set in play() and cleared in stop().
         */
        private MediaPlayer mPlayer;
        private OnListener mListener;

        public Builder(Context context, File file) {
            super(context);
            mFile = file;
            setCustomView(R.layout.dialog_input_play);
            mInputView = findViewById(R.id.et_input_message);
            mPlayView = findViewById(R.id.tv_input_play);
            setOnClickListener(mPlayView);
        }

        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            // Puts the cursor at the end of the text just set.
            mInputView.setSelection(mInputView.getText().length());
            return this;
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            BaseDialog dialog = super.create();
            // Releases the player on close, including after confirm or cancel.
            dialog.setOnDismissListener(d -> stop());
            return dialog;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The play view is matched by reference; the two buttons come from the common frame
            // and are matched by id.
            if (view == mPlayView) {
                if (mPlayer != null) {
                    stop();
                } else {
                    play();
                }
            } else if (id == R.id.tv_ui_confirm) {
                // The listener receives an already dismissed dialog; the input view still holds
                // the typed text when it is read.
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }

        private void play() {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(mFile.getAbsolutePath());
                // When playback ends on its own, the player is released and the label returns to
                // play.
                mPlayer.setOnCompletionListener(mp -> stop());
                // prepare() is synchronous and reads the file on the calling thread before
                // start().
                mPlayer.prepare();
                mPlayer.start();
                mPlayView.setText(R.string.dialog_stop);
            } catch (IOException e) {
                // A failed data source or prepare releases the half-built player and resets the
                // label before the toast.
                stop();
                ToastUtils.show("播放失败");
            }
        }

        private void stop() {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            // The label resets even when no player existed, so stop() can be called at any time.
            mPlayView.setText(R.string.dialog_play);
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String content);

        default void onCancel(BaseDialog dialog) {}
    }
}
