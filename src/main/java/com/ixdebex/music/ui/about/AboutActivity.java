/*
 * Shows the about screen and fills its version line by formatting the about_version string with
 * AppConfig's version name. initData has nothing further to load.
 */
package com.ixdebex.music.ui.about;

import android.widget.TextView;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.other.AppConfig;

/**
 * About page: the app's name and version.
 */
public final class AboutActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {
        TextView version = findViewById(R.id.tv_about_version);
        version.setText(getString(R.string.about_version, AppConfig.getVersionName()));
    }

    @Override
    protected void initData() {
    }
}
