/*
 * Settings screen contract: the presenter sends and verifies SMS codes, signs out and checks for
 * updates, and the view receives each result.
 */
package com.ixdebex.music.ui.setting.contract;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.app.AppActivity;

public interface SettingContract {
    interface View<T> {
        void showView();

        void verifySuccess(int type, String smsCode);

        void loginOutSuccess();

        /**
         * Receives the data object from the update reply as the server sent it.
         */
        void checkUpdate(JSONObject data);
    }

    interface Presenter {
        void getCode(AppActivity activity, String phone, int sendType);

        void verifyCode(AppActivity activity, String phone, int sendType, String smsCode);

        void loginOut(AppActivity activity);

        void checkUpdate(AppActivity activity, int versionCode);
    }
}
