package com.ixdebex.music.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdebex.music.ui.login.entity.CustomEntity;

/** The signed-in user (as JSON, token included) in the app's preferences (SPUtils). */
public final class UserManager {

    private static final String KEY_USER = "login_user";

    private UserManager() {}

    /** Stores the user; its token marks the login. */
    public static void saveUser(Context context, CustomEntity user) {
        SPUtils.saveSp(context, KEY_USER, JSON.toJSONString(user));
    }

    /** The stored user, or null when logged out. */
    public static CustomEntity getLoginUSer(Context context) {
        String json = SPUtils.getSp(context, KEY_USER);
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, CustomEntity.class);
    }

    /** The token, or "" when logged out. */
    public static String getToken(Context context) {
        CustomEntity user = getLoginUSer(context);
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    /** The user's phone, or "" when logged out. */
    public static String getPhone(Context context) {
        CustomEntity user = getLoginUSer(context);
        return user == null || user.getPhone() == null ? "" : user.getPhone();
    }

    public static void loginOut(Context context) {
        SPUtils.remove(context, KEY_USER);
    }
}
