package com.ixdebex.music.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.manager.ActivityManager;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Advice for {@link CheckNet}. Nothing weaves it: hand-woven code fetches the instance with
 * {@link #aspectOf()}.
 */
public final class CheckNetAspect {

    private static final CheckNetAspect INSTANCE = new CheckNetAspect();

    public static CheckNetAspect aspectOf() {
        return INSTANCE;
    }

    /** Proceeds unless no network is connected, in which case it toasts the hint and returns null. */
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return null;
                }
            }
        }
        return joinPoint.proceed();
    }
}
