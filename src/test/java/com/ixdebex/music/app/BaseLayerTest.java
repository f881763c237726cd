/*
 * Robolectric unit tests of the app's base layer, run under a plain Application. Covered are the
 * double-click timing, ActivityManager's finish-all with kept classes, the CheckNet and DebugLog
 * aspects driven through a hand-built join point, the SingleClick aspect's repeat window, and
 * AppActivity's extras getters, setPageData paging and title-bar back. Each test works on the
 * shadowed clock or on activities it builds itself.
 */
package com.ixdebex.music.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNetAspect;
import com.ixdebex.music.aop.DebugLogAspect;
import com.ixdebex.music.aop.SingleClick;
import com.ixdebex.music.aop.SingleClickAspect;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.other.DoubleClickHelper;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Rules of the base layer: a screen's extras, paging and title bar, the double-click window, finish-all, the aspects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLayerTest {

    private Application app;

    @Before
    public void setUp() {
        // ToastUtils is needed for the CheckNet toast, and ActivityManager must know the
        // application for finish-all and getApplication.
        app = RuntimeEnvironment.getApplication();
        ToastUtils.init(app);
        ActivityManager.getInstance().init(app);
    }

    @Test
    public void doubleClickIsASecondCallWithinTheWindow() {
        // Jumps far ahead so the first call cannot count as a repeat of anything earlier.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        assertFalse(DoubleClickHelper.isOnDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertTrue(DoubleClickHelper.isOnDoubleClick());
        // 500 ms after a call counts as a double click; 1600 ms after the last call does not.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1600));
        assertFalse(DoubleClickHelper.isOnDoubleClick());
    }

    @Test
    public void finishAllActivitiesKeepsOnlyTheGivenClasses() {
        ActivityController<First> first = Robolectric.buildActivity(First.class).create();
        ActivityController<Kept> kept = Robolectric.buildActivity(Kept.class).create();

        // Finishes every tracked activity except instances of the listed classes.
        ActivityManager.getInstance().finishAllActivities(Kept.class);
        assertTrue(first.get().isFinishing());
        assertFalse(kept.get().isFinishing());
        first.destroy();

        // With no classes to keep, every tracked activity is finishing.
        ActivityManager.getInstance().finishAllActivities();
        assertTrue(kept.get().isFinishing());
        assertEquals(app, ActivityManager.getInstance().getApplication());
    }

    @Test
    public void checkNetRefusesOfflineWithAToastAndProceedsOnline() throws Throwable {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline to the aspect.
        shadowOf(manager).setActiveNetworkInfo(null);
        // A one-element array is a counter the anonymous closure can change.
        int[] runs = new int[1];
        // Offline, the aspect returns null without proceeding, so the counter stays at 0.
        assertNull(CheckNetAspect.aspectOf().aroundJoinPoint(joinPoint(runs), null));
        assertEquals(0, runs[0]);
        assertEquals(app.getString(R.string.common_network_hint), ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals("started", CheckNetAspect.aspectOf().aroundJoinPoint(joinPoint(runs), null));
        assertEquals(1, runs[0]);

        // DebugLog logs around the call and proceeds exactly once
        assertEquals("started", DebugLogAspect.aspectOf().aroundJoinPoint(joinPoint(runs), null));
        assertEquals(2, runs[0]);
    }

    /**
     * The repeat window is checked for the same view and listener; ten seconds ahead clears
     * earlier clicks.
     */
    @Test
    public void singleClickDropsARepeatOnTheSameViewWithinTheInterval() {
        int[] clicks = new int[1];
        View.OnClickListener listener = new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(app);
        view.setId(1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        SingleClickAspect.aspectOf().click(listener, view);
        SingleClickAspect.aspectOf().click(listener, view);
        assertEquals(1, clicks[0]);
        // 1100 ms is past the interval, so the third click goes through.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        SingleClickAspect.aspectOf().click(listener, view);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void screenBaseReadsExtrasPagesListsAndLeavesByTheTitleBar() {
        Intent intent = new Intent().putExtra("id", 7).putExtra("title", "T").putExtra("type", true);
        Screen screen = Robolectric.buildActivity(Screen.class, intent).setup().get();
        assertEquals(7, screen.getInt("id"));
        assertEquals("T", screen.getString("title"));
        assertTrue(screen.getBoolean("type"));
        // A missing key reads as null.
        assertNull(screen.getSerializable("other"));

        Rows rows = new Rows();
        // A do-nothing listener; the test only reads the status setPageData leaves.
        rows.getLoadMoreModule().setOnLoadMoreListener(() -> { });
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(screen);
        refresh.setRefreshing(true);
        // Page 1 of 2 ends the refresh, fills the data and marks load-more Complete; page 2 of 2
        // appends and marks End; page 1 with null data empties the list, and a null refresh layout
        // is accepted.
        screen.setPageData(refresh, rows, Arrays.asList("a", "b"), 1, 2);
        assertFalse(refresh.isRefreshing());
        assertEquals(Arrays.asList("a", "b"), rows.getData());
        assertEquals(LoadMoreStatus.Complete, rows.getLoadMoreModule().getLoadMoreStatus());
        screen.setPageData(refresh, rows, Collections.singletonList("c"), 2, 2);
        assertEquals(Arrays.asList("a", "b", "c"), rows.getData());
        assertEquals(LoadMoreStatus.End, rows.getLoadMoreModule().getLoadMoreStatus());
        screen.setPageData(null, rows, null, 1, 2);
        assertTrue(rows.getData().isEmpty());

        TitleBar bar = screen.findViewById(R.id.title_bar);
        // The title bar's left view finishes the screen.
        bar.getLeftView().performClick();
        assertTrue(screen.isFinishing());
    }

    /** A join point for start(Context) whose proceeding counts a run and answers "started". */
    private ProceedingJoinPoint joinPoint(int[] runs) {
        // Builds a join point for a public static (modifier bits 1 + 8 = 9) start(Context) method.
        // Calling proceed on the result runs the closure below instead of a real method.
        Factory factory = new Factory("BaseLayerTest.java", BaseLayerTest.class);
        ProceedingJoinPoint jp = (ProceedingJoinPoint) Factory.makeJP(factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.ixdebex.music.app.BaseLayerTest",
                        "android.content.Context", "context", "", "void"), 1), null, null, app);
        return new AroundClosure(new Object[]{app, jp}) {
            @Override
            public Object run(Object[] args) {
                runs[0]++;
                return "started";
            }
        }.linkClosureAndJoinPoint(65536);
    }

    /**
     * Minimal AppActivity with an existing layout and empty init hooks, so only the base class
     * behaviour is tested.
     */
    public static class Screen extends AppActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate, which needs an AppCompat theme when it inflates the
            // layout.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.about_activity;
        }

        @Override
        protected void initView() {}

        @Override
        protected void initData() {}
    }

    /**
     * Implementing LoadMoreModule gives this adapter the load-more module setPageData drives.
     */
    static class Rows extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {
        Rows() {
            super(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {}
    }

    /**
     * Plain activities that ActivityManager tracks through the application's lifecycle callbacks.
     */
    public static class First extends Activity {}

    public static class Kept extends Activity {}
}
