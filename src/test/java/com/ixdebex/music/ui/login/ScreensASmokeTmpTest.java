package com.ixdebex.music.ui.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.about.AboutActivity;
import com.ixdebex.music.ui.common.BrowserActivity;
import com.ixdebex.music.ui.common.ImageSelectActivity;
import com.ixdebex.music.ui.setting.PersonalDataActivity;
import com.ixdebex.music.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensASmokeTmpTest {
    @Test
    public void smoke() throws Exception {
        Backend.start();
        LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_login_phone)).setText("13800001234");
        TextView send = a.findViewById(R.id.tv_login_send);
        send.performClick();
        Backend.waitUntil(() -> !send.isEnabled());
        System.out.println("send text: " + send.getText());
        ((EditText) a.findViewById(R.id.et_login_code)).setText(server.StubServer.lastSmsCode("13800001234"));
        a.findViewById(R.id.btn_login_commit).performClick();
        Backend.waitUntil(() -> UserManager.isLogin(a));
        System.out.println("next: " + shadowOf(a).getNextStartedActivity());
        PersonalDataActivity p = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        System.out.println("nick: " + ((TextView) p.findViewById(R.id.tv_person_nick)).getText());
        AboutActivity ab = Robolectric.buildActivity(AboutActivity.class).setup().get();
        System.out.println("about: " + ((TextView) ab.findViewById(R.id.tv_about_version)).getText());
        BrowserActivity.start(a, "http://x/y.html", "T");
        Intent bi = shadowOf(a).getNextStartedActivity();
        BrowserActivity b = Robolectric.buildActivity(BrowserActivity.class, bi).setup().get();
        System.out.println("browser: " + shadowOf((android.webkit.WebView) b.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());
        List<String> got = new ArrayList<>();
        ImageSelectActivity.start(a, got::addAll);
        ImageSelectActivity s = Robolectric.buildActivity(ImageSelectActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/x/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(s).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        System.out.println("picked: " + got + " finishing=" + s.isFinishing());
    }
}
