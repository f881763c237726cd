/*
 * Opens a URL in a WebView under a title bar. start packs the url and title into the intent,
 * initView prepares the WebView, and initData reads both extras back to set the title and load the
 * page.
 */
package com.ixdebex.music.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hjq.bar.TitleBar;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;

/**
 * Shows a web page under its title.
 */
public final class BrowserActivity extends AppActivity {

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
        // is needed or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.wv_browser_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString("title"));
        mWebView.loadUrl(getString("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super so the WebView's resources are freed while the activity still
        // exists.
        mWebView.destroy();
        super.onDestroy();
    }
}
