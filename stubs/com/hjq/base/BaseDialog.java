// Stand-in for the unpublished com.hjq.base library: Dialog base with a self-typed Builder.
package com.hjq.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;

/** A plain Dialog without title or frame, built by {@link Builder}. */
public class BaseDialog extends Dialog {

    /** Window animation sliding in from the bottom. */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

    public BaseDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ClickAction, HandlerAction {

        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle = 0;
        private int mGravity = Gravity.CENTER;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            return setContentView(LayoutInflater.from(mContext).inflate(id, new android.widget.FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            if (view.getLayoutParams() != null) {
                if (mWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mWidth = view.getLayoutParams().width;
                }
                if (mHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    mHeight = view.getLayoutParams().height;
                }
            }
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            mWidth = width;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public BaseDialog create() {
            if (mContentView == null) {
                throw new IllegalArgumentException("are you ok?");
            }
            mDialog = new BaseDialog(mContext);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setLayout(mWidth, mHeight);
                window.setGravity(mGravity);
                if (mAnimStyle != 0) {
                    window.setWindowAnimations(mAnimStyle);
                }
            }
            return mDialog;
        }

        /** Creates the dialog on first use, then shows it. */
        public BaseDialog show() {
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        public Context getContext() {
            return mContext;
        }

        public Resources getResources() {
            return mContext.getResources();
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            return mContentView.findViewById(id);
        }
    }
}
