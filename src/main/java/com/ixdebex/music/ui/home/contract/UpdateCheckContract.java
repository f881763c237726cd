/*
 * Declares an update check keyed by an integer version code, whose result reaches the view as a
 * fastjson JSONObject.
 */
package com.ixdebex.music.ui.home.contract;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.app.AppActivity;

public interface UpdateCheckContract {

    interface Presenter{
        void checkUpdate(AppActivity activity, int versionCode);
    }

    interface View<T>{
        void checkUpdate(JSONObject jsonObject);
    }
}
