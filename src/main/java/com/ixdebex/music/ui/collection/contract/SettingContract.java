/*
 * Lets a settings view be told that a nickname was saved or that an avatar now has a new URL.
 */
package com.ixdebex.music.ui.collection.contract;

import com.ixdebex.music.app.AppActivity;

public interface SettingContract {
    interface View{
        void showNick();
        void showImg(String url);
    }
    interface Presenter{
        public void uploadHeadImg(AppActivity activity, String filePath);
        public void setNick(AppActivity activity, String nick);
    }
}
