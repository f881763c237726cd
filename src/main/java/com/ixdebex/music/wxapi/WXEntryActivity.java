package com.ixdebex.music.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享跳转页面
 */
public final class WXEntryActivity extends WXCallbackActivity {

}
