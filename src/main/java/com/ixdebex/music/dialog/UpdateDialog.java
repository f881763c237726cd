/*
 * Shows a version name and an optional update log with update and close buttons. Update opens the
 * download URL with an ACTION_VIEW intent in a new task, then dismisses an ordinary update. A
 * forced update stays open after that, and it also hides close and blocks cancelling, so close and
 * cancel are both unavailable.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;

/**
 * Shows a new version and its log; "update" opens the download URL in a browser. A forced update
 * has no close button and cannot be cancelled.
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final TextView mUpdateView;
        private final TextView mCloseView;
        private boolean mForceUpdate;
        private String mDownloadUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_update);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mUpdateView = findViewById(R.id.tv_update_update);
            mCloseView = findViewById(R.id.tv_update_close);
            setOnClickListener(mUpdateView, mCloseView);
        }

        public Builder setVersionName(CharSequence name) {
            mNameView.setText(name);
            return this;
        }

        public Builder setUpdateLog(CharSequence text) {
            mContentView.setText(text);
            // Only null hides the log; an empty string leaves the log view visible but blank.
            mContentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            // Hides close and turns off cancelling together; passing false restores both.
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == mCloseView) {
                dismiss();
            } else if (view == mUpdateView) {
                // setDownloadUrl must be called before update is tapped, since the stored URL is
                // parsed here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
                // NEW_TASK lets the intent start from the builder's context even when that context
                // is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // A forced update stays open after the browser starts, so it is still shown on
                // return to the app.
                if (!mForceUpdate) {
                    dismiss();
                }
            }
        }
    }
}
