/*
 * The presenter submits a new password with its verification code; the view is told on success.
 */
package com.ixdebex.music.ui.setting.contract;

import com.ixdebex.music.app.AppActivity;

public interface SetPasswordContract {
    interface View<T> {
        void setPassWordSuccess();
    }

    interface Presenter {
        void setNewPassWord(AppActivity activity, String passWord, String verifyCode);
    }
}
