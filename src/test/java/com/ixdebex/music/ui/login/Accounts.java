package com.ixdebex.music.ui.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.SingleClickAspect;
import com.ixdebex.music.other.DoubleClickHelper;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.utils.UserManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Logs a test in through the phone login screen, and small view steps the account tests share. */
public final class Accounts {

    private Accounts() {}

    /** Starts the backend and logs in (or registers) with the SMS code it sent to the phone. */
    public static void login(String phone) {
        Backend.start();
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        type(a, R.id.et_login_phone, phone);
        a.findViewById(R.id.tv_login_send).performClick();
        Backend.waitUntil(() -> !a.findViewById(R.id.tv_login_send).isEnabled());
        type(a, R.id.et_login_code, server.StubServer.lastSmsCode(phone));
        a.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(() -> UserManager.isLogin(a));
        if (!HomeActivity.class.getName().equals(next(a))) throw new AssertionError("home not opened");
    }

    /**
     * Clicks as after a pause: the single-click guard and the double-click window are cleared first
     * (both keep the last time in statics, and Robolectric restarts its clock for every test).
     */
    public static void tap(View view) {
        pause();
        view.performClick();
    }

    /** Clears the single-click guard and the double-click window. */
    public static void pause() {
        try {
            Field id = SingleClickAspect.class.getDeclaredField("mLastId");
            id.setAccessible(true);
            id.setInt(SingleClickAspect.aspectOf(), View.NO_ID);
            Field last = DoubleClickHelper.class.getDeclaredField("sLastTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
