/*
 * Runs once per process before any activity. It registers the application with ActivityManager and
 * sets up ToastUtils with the interceptor. It plants a Timber debug tree only when AppConfig
 * enables logging, then initialises LitePal and the recorder.
 */
package com.ixdebex.music.app;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.other.ToastInterceptor;
import com.zlw.main.recorderlib.RecordManager;

import org.litepal.LitePal;

import timber.log.Timber;

/**
 * Sets up what the app's code expects before any screen starts.
 */
public final class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityManager.getInstance().init(this);
        ToastUtils.init(this);
        ToastUtils.setToastInterceptor(new ToastInterceptor());
        // Without this tree, Timber calls such as DebugLogAspect's write nothing.
        if (AppConfig.isLogEnable()) {
            Timber.plant(new Timber.DebugTree());
        }
        LitePal.initialize(this);
        RecordManager.getInstance().init(this, AppConfig.isLogEnable());
    }
}
