// Stand-in for Umeng's com.umeng.socialize.weixin.view.WXCallbackActivity: the screen WeChat calls back after a
// share or login. Without Umeng there is nothing to hand the result to, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
