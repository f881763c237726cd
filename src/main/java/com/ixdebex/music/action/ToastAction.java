package com.ixdebex.music.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

/** Toasts through ToastUtils (ToastInterceptor skips these frames when it logs the caller). */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    default void toast(Object object) {
        ToastUtils.show(String.valueOf(object));
    }
}
