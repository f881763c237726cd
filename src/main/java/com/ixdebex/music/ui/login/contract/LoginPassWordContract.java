/*
 * Declares the password-login contract: the presenter sends phone and password, and the view
 * receives the logged-in entity or an error.
 */
package com.ixdebex.music.ui.login.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.login.entity.CustomEntity;

public interface LoginPassWordContract {

    interface View<T> {
        //登录成功
        void showLonginView(CustomEntity customEntity);
        void showErrorView();
    }

    interface Presenter {
        //密码登录
        void login(AppActivity context, String phone, String password, String type);

    }
}
