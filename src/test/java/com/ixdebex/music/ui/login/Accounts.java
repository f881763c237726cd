package com.ixdebex.music.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.utils.UserManager;

import org.robolectric.Robolectric;

/** Logs a test in through the phone login screen, and small view steps the account tests share. */
public final class Accounts {

    private Accounts() {}

    /** Logs in (or registers) with the SMS code the backend sent to the phone. */
    public static void login(String phone) {
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        type(a, R.id.et_login_phone, phone);
        a.findViewById(R.id.tv_login_send).performClick();
        Backend.waitUntil(() -> !a.findViewById(R.id.tv_login_send).isEnabled());
        type(a, R.id.et_login_code, server.StubServer.lastSmsCode(phone));
        a.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(() -> UserManager.isLogin(a));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The class name of the next activity the given one started. */
    public static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
