/*
 * Covers the settings screen for a signed-in user and again after sign-out. Changing the phone or
 * the password first passes SafeDialog: verify requests an SMS code and reads it back from
 * StubServer. The screen then starts the reset activity with a "code" extra, which started checks
 * for. The other tests toggle the recommendation switch, open the linked pages, check for updates,
 * clear the cache and log out, or cancel the account through two confirmations. Backend.start runs
 * before each test, and each test then signs in with its own phone number. right reads a
 * SettingBar's right-hand text.
 */
package com.ixdebex.music.ui.setting;

import static com.ixdebex.music.ui.login.Accounts.next;
import static com.ixdebex.music.ui.login.Accounts.tap;
import static com.ixdebex.music.ui.login.Accounts.type;
import static com.ixdebex.music.ui.question.Session.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hjq.widget.layout.SettingBar;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.about.AboutActivity;
import com.ixdebex.music.ui.common.BrowserActivity;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.login.LoginPhoneActivity;
import com.ixdebex.music.utils.SPUtils;
import com.ixdebex.music.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (phone and password through SafeDialog, switch, pages, cache, log out, cancel account). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void changePhoneThenSetPasswordAfterSmsVerification() {
        String phone = "13800000101";
        String newPhone = "13900000102";
        Accounts.login(phone);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        // The phone is shown masked, keeping the first three and last four digits.
        assertEquals("138****0101", right(setting, R.id.sb_setting_phone));

        tap(setting.findViewById(R.id.sb_setting_phone));
        Dialog safe = verify(phone);
        assertEquals("138****0101", ((TextView) safe.findViewById(R.id.tv_safe_phone)).getText().toString());
        // started waits for the reset activity's intent and checks that it carries a "code" extra.
        Intent reset = started(setting);
        assertEquals(PhoneResetActivity.class.getName(), reset.getComponent().getClassName());
        PhoneResetActivity phoneReset = Robolectric.buildActivity(PhoneResetActivity.class, reset).setup().get();
        type(phoneReset, R.id.et_login_phone, newPhone);
        phoneReset.findViewById(R.id.tv_login_send).performClick();
        // Waiting until the send button is disabled before reading the code ensures the request
        // has reached the stub server.
        Backend.waitUntil(() -> !phoneReset.findViewById(R.id.tv_login_send).isEnabled());
        type(phoneReset, R.id.et_login_code, server.StubServer.lastSmsCode(newPhone));
        phoneReset.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(phoneReset::isFinishing);
        assertEquals(newPhone, UserManager.getPhone(setting));
        // Pausing and resuming refreshes the bar from the stored phone, so it now shows the new
        // number masked.
        controller.pause().resume();
        assertEquals("139****0102", right(setting, R.id.sb_setting_phone));

        tap(setting.findViewById(R.id.sb_setting_password));
        // The password flow verifies against the new number, because the stored phone has changed.
        verify(newPhone);
        reset = started(setting);
        assertEquals(PasswordResetActivity.class.getName(), reset.getComponent().getClassName());
        PasswordResetActivity passwordReset = Robolectric.buildActivity(PasswordResetActivity.class, reset).setup().get();
        // Only the new password is typed. Success finishes the activity and shows the
        // string-resource toast.
        type(passwordReset, R.id.et_login_password, "secret10");
        passwordReset.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(passwordReset::isFinishing);
        assertEquals(passwordReset.getString(R.string.password_reset_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchPagesUpdateCacheAndLogOut() throws Exception {
        Accounts.login("13800000103");
        // Writing 2048 bytes to the cache folder gives a known size: 2048 / 1024 = 2.0KB, as the
        // cache bar asserts below.
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // While signed in, the login bar is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.sb_setting_login).getVisibility());

        android.widget.CompoundButton recommend = setting.findViewById(R.id.sb_setting_switch);
        assertTrue(recommend.isChecked());
        recommend.performClick();
        // The switch starts checked, and one tap stores false under "individualization".
        assertFalse(SPUtils.getSpBoolean(setting, "individualization", true));

        tap(setting.findViewById(R.id.sb_setting_agreement));
        Intent agreement = shadowOf(setting).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement page opens in BrowserActivity, with the url being the host plus
        // "agreement.html".
        assertEquals(AppConfig.getHostUrl() + "agreement.html", agreement.getStringExtra("url"));
        tap(setting.findViewById(R.id.sb_setting_about));
        assertEquals(AboutActivity.class.getName(), next(setting));
        tap(setting.findViewById(R.id.sb_setting_userinfo));
        assertEquals(PersonalDataActivity.class.getName(), next(setting));

        tap(setting.findViewById(R.id.sb_setting_update));
        Backend.waitUntil(() -> dialogWith(R.id.tv_update_name) != null);
        // checkUpdate is called directly with the app's own versionCode, which gives the no-update
        // toast.
        setting.checkUpdate(new JSONObject().fluentPut("versionCode", AppConfig.getVersionCode()));
        assertEquals(setting.getString(R.string.update_no_update), ShadowToast.getTextOfLatestToast());

        assertEquals("2.0KB", right(setting, R.id.sb_setting_cache));
        tap(setting.findViewById(R.id.sb_setting_cache));
        // Clearing is asynchronous, so the test waits until the file is gone and the size text has
        // changed.
        Backend.waitUntil(() -> !cached.exists() && !"2.0KB".equals(right(setting, R.id.sb_setting_cache)));

        tap(setting.findViewById(R.id.sb_setting_exit));
        // Logging out clears the login, opens LoginPhoneActivity and finishes the settings screen.
        Backend.waitUntil(() -> !UserManager.isLogin(setting));
        assertEquals(LoginPhoneActivity.class.getName(), next(setting));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void cancelAccountConfirmsTwiceAndSignsOut() {
        Accounts.login("13800000104");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.sb_setting_cancellation));
        // Cancelling asks twice. The second dialog is a new instance, and only its confirm signs
        // the user out.
        Dialog first = dialogWith(R.id.tv_message_message);
        assertEquals("确定注销账号吗？账号注销后将不可找回！",
                ((TextView) first.findViewById(R.id.tv_message_message)).getText().toString());
        first.findViewById(R.id.tv_ui_confirm).performClick();
        Dialog second = dialogWith(R.id.tv_message_message);
        assertTrue(first != second);
        second.findViewById(R.id.tv_ui_confirm).performClick();
        Backend.waitUntil(() -> !UserManager.isLogin(setting));
        assertEquals(LoginPhoneActivity.class.getName(), next(setting));

        // A new settings screen after sign-out hides the phone and exit bars. Its login bar opens
        // LoginPhoneActivity and finishes the screen.
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.sb_setting_phone).getVisibility());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.sb_setting_exit).getVisibility());
        tap(loggedOut.findViewById(R.id.sb_setting_login));
        assertEquals(LoginPhoneActivity.class.getName(), next(loggedOut));
        assertTrue(loggedOut.isFinishing());
    }

    /** In the shown SafeDialog: asks for a code for the phone, types it and confirms. */
    private static Dialog verify(String phone) {
        Dialog safe = dialogWith(R.id.et_safe_code);
        TextView countdown = safe.findViewById(R.id.cv_safe_countdown);
        countdown.performClick();
        // A tap on the countdown requests the code and starts the countdown at 60 s.
        assertEquals("60 s", countdown.getText().toString());
        // The test waits until the stub server holds a code for this phone, then types it in.
        Backend.waitUntil(() -> server.StubServer.lastSmsCode(phone) != null);
        ((EditText) safe.findViewById(R.id.et_safe_code)).setText(server.StubServer.lastSmsCode(phone));
        safe.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirming with the right code dismisses the dialog before the reset activity starts.
        assertFalse(safe.isShowing());
        return safe;
    }

    private static Intent started(SettingActivity setting) {
        Backend.waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertNotNull(intent.getStringExtra("code"));
        return intent;
    }

    /**
     * The SettingBar's right-hand view holds the value the bar displays, such as the masked phone
     * or the cache size.
     */
    private static String right(SettingActivity setting, int id) {
        return ((SettingBar) setting.findViewById(id)).getRightView().getText().toString();
    }
}
