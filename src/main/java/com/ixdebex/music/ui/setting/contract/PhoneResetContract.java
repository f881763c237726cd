/*
 * The presenter requests an SMS code and then submits the new number with that code; the view is
 * told when each step succeeds.
 */
package com.ixdebex.music.ui.setting.contract;

import com.ixdebex.music.app.AppActivity;

public interface PhoneResetContract {
    interface View<T> {
        void getCodeSuccess();

        void setPhoneSuccess(String phone);
    }

    interface Presenter {
        void getCode(AppActivity activity, String phone, int sendType);

        void setNewPhone(AppActivity activity, String phone, String verifyCode);
    }
}
