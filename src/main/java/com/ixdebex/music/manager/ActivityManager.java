/*
 * Tracks every live activity through lifecycle callbacks registered on the application. Each
 * created activity is appended to a shared list and removed again when it is destroyed, so the
 * list stays in creation order. init must run before any tracking happens, and finishAllActivities
 * walks that list to close screens.
 */
package com.ixdebex.music.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keeps the application and every living activity, in creation order. */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Built eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {}

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second call unregisters the callbacks from the previous application first, so the same
     * events are never received twice.
     */
    public void init(Application application) {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Null until {@link #init(Application)}. */
    public Application getApplication() {
        return mApplication;
    }

    /** Finishes every tracked activity except those of the given classes. */
    @SafeVarargs
    public final void finishAllActivities(Class<? extends Activity>... keep) {
        List<Class<? extends Activity>> kept = Arrays.asList(keep);
        // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Classes match exactly, so a subclass of a kept class is still finished. Activities
            // already finishing are skipped rather than finished twice.
            if (!kept.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
