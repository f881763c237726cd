/*
 * Builds the shared dialog frame that the message, input and safe dialogs extend. The constructor
 * inflates the common layout, finds the title, container and both buttons, and routes button
 * clicks to the builder's onClick, which each subclass overrides. Subclasses add their body with
 * setCustomView, then look up their own views with findViewById. The self-typed B lets each setter
 * return the subclass builder, so chained calls keep subclass methods.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;

/** Common dialog frame: optional title, a custom body, and cancel / confirm buttons. */
public final class CommonDialog {

    /**
     * Each setter casts this to B, which holds only when a subclass names itself as B, as
     * InputPlayDialog.Builder does.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_common);
            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public B setCustomView(@LayoutRes int id) {
            // Inflating with the container as parent but not attaching keeps the body's own layout
            // params; the body is appended after any added earlier.
            mContainerLayout.addView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
            return (B) this;
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            // A null or empty title hides the title row.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        /** An empty text hides the cancel button. */
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            // Unlike setCancel, an empty text leaves the confirm button visible.
            return (B) this;
        }

        /** Dismisses the dialog after a button's action. */
        public void autoDismiss() {
            dismiss();
        }
    }
}
