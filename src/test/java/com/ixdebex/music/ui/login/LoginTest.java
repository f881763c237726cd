/*
 * Drives the login screens against the stub backend. It covers SMS login with a wrong and then a
 * right code, and a saved token the server rejects. It also covers resetting a password through
 * the forgot screen and then logging in with it. Each screen is built by hand from the intents the
 * previous one recorded. Button enablement and toasts serve as the signals that a request has
 * finished.
 */
package com.ixdebex.music.ui.login;

import static com.ixdebex.music.ui.login.Accounts.next;
import static com.ixdebex.music.ui.login.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.login.entity.CustomEntity;
import com.ixdebex.music.ui.setting.SettingActivity;
import com.ixdebex.music.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SMS login or register, password login, forgotten password; an expired token (1002). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Each test starts the backend before touching a login screen.
        Backend.start();
    }

    @Test
    public void phoneAndSmsCodeLogInStoreTheUserAndOpenHome() {
        String phone = "13800000081";
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        TextView send = a.findViewById(R.id.tv_login_send);
        // A seven-digit number is refused on the device with a phone-error toast before any
        // request is sent.
        type(a, R.id.et_login_phone, "1380000");
        send.performClick();
        assertEquals(a.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_login_phone, phone);
        send.performClick();
        // The send button turns disabled once the code request succeeds and the countdown starts.
        Backend.waitUntil(() -> !send.isEnabled());
        // The countdown text starts from 60 seconds.
        assertEquals(a.getString(R.string.login_code_wait, 60), send.getText().toString());
        String code = server.StubServer.lastSmsCode(phone);
        // This picks a code sure to differ from the one sent. If the server sent 111111 it types
        // 222222, otherwise 111111.
        type(a, R.id.et_login_code, code.equals("111111") ? "222222" : "111111");
        a.findViewById(R.id.btn_login_commit).performClick();
        // The commit button is disabled during the request and re-enabled when the error comes
        // back.
        Backend.waitUntil(() -> a.findViewById(R.id.btn_login_commit).isEnabled());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isLogin(a));

        // Retrying with the sent code succeeds without asking for a new one.
        type(a, R.id.et_login_code, code);
        a.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(() -> UserManager.isLogin(a));
        CustomEntity user = UserManager.getLoginUSer(a);
        assertEquals(phone, user.getPhone());
        // A new phone gets a generated nickname ending in its last four digits.
        assertEquals("用户0081", user.getNick());
        assertEquals(HomeActivity.class.getName(), next(a));
    }

    @Test
    public void expiredTokenSendsTheUserBackToPhoneLogin() {
        Accounts.login("13800000082");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CustomEntity user = UserManager.getLoginUSer(setting);
        // The saved token is replaced so that the next authenticated request is rejected.
        user.setToken("expired");
        UserManager.saveUser(setting, user);
        // Exiting from settings makes such a request, so the rejection is what finishes the
        // screen.
        Accounts.tap(setting.findViewById(R.id.sb_setting_exit));
        Backend.waitUntil(setting::isFinishing);
        assertEquals(LoginPhoneActivity.class.getName(), next(setting));
        // The rejected token clears the saved login, and the user is sent to phone login with a
        // toast.
        assertFalse(UserManager.isLogin(setting));
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetThenPasswordLogsIn() {
        String phone = "13800000091";
        Accounts.login(phone);
        // Logging out after registering leaves an account that exists but has no session, ready
        // for the password flow.
        UserManager.loginOut(org.robolectric.RuntimeEnvironment.getApplication());
        LoginPhoneActivity phoneLogin = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        phoneLogin.findViewById(R.id.tv_login_password).performClick();
        assertEquals(LoginPassWordActivity.class.getName(), next(phoneLogin));
        // Robolectric does not launch the started activity, so each next screen is built
        // separately once the intent has been checked.
        LoginPassWordActivity a = Robolectric.buildActivity(LoginPassWordActivity.class).setup().get();
        a.findViewById(R.id.tv_login_forget).performClick();
        assertEquals(ForgotPassWordActivity.class.getName(), next(a));

        ForgotPassWordActivity f = Robolectric.buildActivity(ForgotPassWordActivity.class).setup().get();
        type(f, R.id.et_login_phone, phone);
        f.findViewById(R.id.tv_login_send).performClick();
        Backend.waitUntil(() -> !f.findViewById(R.id.tv_login_send).isEnabled());
        type(f, R.id.et_login_code, server.StubServer.lastSmsCode(phone));
        type(f, R.id.et_login_password, "secret9");
        f.findViewById(R.id.btn_login_commit).performClick();
        // The forgot screen finishes only once the reset succeeds with the emailed code and new
        // password.
        Backend.waitUntil(f::isFinishing);

        // The password screen built earlier is still alive, so the login continues on it.
        type(a, R.id.et_login_phone, phone);
        type(a, R.id.et_login_password, "wrong");
        a.findViewById(R.id.btn_login_commit).performClick();
        // The button is disabled as soon as the request is sent and re-enabled when the
        // wrong-password answer arrives.
        assertFalse(a.findViewById(R.id.btn_login_commit).isEnabled());
        Backend.waitUntil(() -> a.findViewById(R.id.btn_login_commit).isEnabled());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_password, "secret9");
        a.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(() -> UserManager.isLogin(a));
        assertEquals(phone, UserManager.getPhone(a));
        assertEquals(HomeActivity.class.getName(), next(a));
        // A password login must store a non-empty token, as the SMS login does.
        assertTrue(UserManager.getToken(a).length() > 0);
    }
}
