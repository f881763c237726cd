/*
 * Declares the SMS-code login contract: the presenter requests a code and logs in with it, and the
 * view reacts to code sent, login success, failure or retry.
 */
package com.ixdebex.music.ui.login.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.login.entity.CustomEntity;

public interface LoginPhoneContract {

    interface View<T> {
        void retry();

        void showLonginView(CustomEntity customEntity);

        //获取验证码成功
        void showView();

        void showLonginFail();
    }

    interface Presenter {
        //获取验证码
        void getCode(AppActivity context, String phone);

        void login(AppActivity context, String phone, String verifyCode, String type);
    }
}
