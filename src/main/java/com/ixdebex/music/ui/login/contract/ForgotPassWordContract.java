/*
 * Declares the view callbacks and presenter requests for the forgot-password screen: request an
 * SMS code, then submit a new password.
 */
package com.ixdebex.music.ui.login.contract;

import com.ixdebex.music.app.AppActivity;

public interface ForgotPassWordContract {

    interface View<T> {
        //获取验证码成功
        void getCodeSuccess();

        void showView();
    }

    interface Presenter {
        //获取验证码
        void getCode(AppActivity context, String phone);

        void nextForgot(AppActivity context, String phone, String password, String verifyCode);

    }
}
