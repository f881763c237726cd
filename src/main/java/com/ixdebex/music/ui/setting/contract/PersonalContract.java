/*
 * Pairs the profile-editing screen with its presenter: the presenter takes each edit with the
 * calling activity, and the view receives the value to show once it is saved.
 */
package com.ixdebex.music.ui.setting.contract;

import com.ixdebex.music.app.AppActivity;

public interface PersonalContract {
    interface View {
        void showNick(String nick);

        void showImg(String url);

        void showProvince(String province);

        void showSchool(String school);
    }

    interface Presenter {
        void uploadHeadImg(AppActivity activity, String imgPath);

        void setNick(AppActivity activity, String nick);

        void setProvince(AppActivity activity, String province);

        void setSchool(AppActivity activity, String school);
    }
}
