package com.ixdebex.music.wxapi;

import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdebex.music.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The WeChat pay result screen renders each result code WeChat hands it. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void eachResultCodeIsShown() {
        check(BaseResp.ErrCode.ERR_OK, "支付成功", "支付成功", R.drawable.ic_success);
        check(BaseResp.ErrCode.ERR_USER_CANCEL, "支付失败", "支付失败，用户取消支付", R.drawable.ic_fail);
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());
        check(BaseResp.ErrCode.ERR_COMM, "支付失败 ", "支付失败：-1", R.drawable.ic_fail);
    }

    private static void check(int code, String title, String tips, int image) {
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(code)).setup().get();
        assertEquals(tips, ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(texts(a.findViewById(R.id.titlebar)).contains(title));
        ImageView icon = a.findViewById(R.id.image);
        assertEquals(image, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The intent WeChat sends back after a payment, built with the SDK's own message channel. */
    private static Intent fromWeChat(int code) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }
}
