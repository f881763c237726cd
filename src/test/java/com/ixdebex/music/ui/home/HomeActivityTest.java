/*
 * Covers the home shell and its three tabs, each in a fresh HomeActivity with the backend started
 * first. The shell tests cover the privacy agreement dialog and its saved answer, and the update
 * dialog in optional and forced forms. They also cover opening a tab by fragment class, switching
 * tabs, and the press-back-twice exit. The tab tests wait for asynchronous loads and check where
 * each tap leads by reading the recorded started intents. Shared helpers build the tab intent,
 * locate fragments, banner pages and grid cells, and build version JSON for checkUpdate.
 */
package com.ixdebex.music.ui.home;

import static com.ixdebex.music.ui.question.Session.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.about.AboutActivity;
import com.ixdebex.music.ui.collection.CollectionActivity;
import com.ixdebex.music.ui.common.BrowserActivity;
import com.ixdebex.music.ui.course.CourseDetailActivity;
import com.ixdebex.music.ui.daily.ActivityTikTok;
import com.ixdebex.music.ui.daily.DailyPapersActivity;
import com.ixdebex.music.ui.errorpapers.ErrorPapersActivity;
import com.ixdebex.music.ui.exams.ExamsActivity;
import com.ixdebex.music.ui.feedback.FeedbcakActivity;
import com.ixdebex.music.ui.home.fragment.ClassFragment;
import com.ixdebex.music.ui.home.fragment.HomeFragment;
import com.ixdebex.music.ui.home.fragment.MeFragment;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.login.LoginPhoneActivity;
import com.ixdebex.music.ui.mycourse.MyCourseActivity;
import com.ixdebex.music.ui.papers.PapersActivity;
import com.ixdebex.music.ui.record.RecordListActivity;
import com.ixdebex.music.ui.setting.PersonalDataActivity;
import com.ixdebex.music.ui.setting.SettingActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumPlayActivity;
import com.ixdebex.music.ui.vip.VipActivity;
import com.ixdebex.music.utils.SPUtils;
import com.ixdebex.music.utils.UserManager;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The home shell (agreement, update check, tabs, back) and its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        // Every test needs the backend for the home data, the update check or the logins.
        Backend.start();
    }

    @Test
    public void privacyAgreementIsAskedUntilAccepted() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // dialogWith finds the showing dialog that contains the given view. On a first launch,
        // that is the privacy dialog.
        Dialog privacy = dialogWith(R.id.tv_message_message);
        // Tapping the message text opens the agreement in the in-app browser without closing the
        // dialog.
        privacy.findViewById(R.id.tv_message_message).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        assertEquals(AppConfig.getHostUrl() + "agreement.html",
                shadowOf((WebView) page.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());

        // Confirming closes the dialog and keeps the home screen open.
        privacy.findViewById(R.id.tv_ui_confirm).performClick();
        assertFalse(privacy.isShowing());
        assertFalse(home.isFinishing());
        // A second launch after accepting shows no privacy dialog, which shows the answer was
        // saved.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(dialogWith(R.id.tv_message_message));

        // Resetting the saved "privacyagreement" flag to false brings the dialog back for the next
        // launch.
        SPUtils.saveSpBoolean(home, "privacyagreement", false);
        HomeActivity refused = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Cancelling the agreement finishes the home activity.
        dialogWith(R.id.tv_message_message).findViewById(R.id.tv_ui_cancel).performClick();
        assertTrue(refused.isFinishing());
    }

    @Test
    public void updateDialogShowsWhenTheServerIsNewerAndIsForcedBelowMinCode() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The update check runs when home opens, so the test waits for the update dialog to
        // appear.
        Backend.waitUntil(() -> dialogWith(R.id.tv_update_name) != null);
        Dialog update = dialogWith(R.id.tv_update_name);
        assertEquals("1.1.0", text(update.findViewById(R.id.tv_update_name)));
        // The close button is visible because the backend's minimum code does not force this
        // update.
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_update_close).getVisibility());
        // Tapping update hands the apk address to a VIEW intent and dismisses the dialog.
        update.findViewById(R.id.tv_update_update).performClick();
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppConfig.getHostUrl() + "files/update.apk", download.getDataString());
        assertFalse(update.isShowing());

        // A server code equal to the app's own is not newer, so no dialog shows. The earlier
        // dialog was already dismissed, so null here means nothing new opened.
        home.checkUpdate(version(AppConfig.getVersionCode(), 0));
        assertNull(dialogWith(R.id.tv_update_name));
        // For example, with an app version code of 5, the server reports 7 and a minimum of 6.
        // Since 5 is below 6, the update is forced.
        home.checkUpdate(version(AppConfig.getVersionCode() + 2, AppConfig.getVersionCode() + 1));
        Dialog forced = dialogWith(R.id.tv_update_name);
        // A forced update hides the close button and makes the dialog non-cancelable.
        assertEquals(View.GONE, forced.findViewById(R.id.tv_update_close).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void tabsOpenByClassAndBackTwiceExits() {
        // The tab is chosen by fragment class through the start intent. MeFragment maps to page 2
        // and the me menu item.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intentFor(MeFragment.class)).setup();
        HomeActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        BottomNavigationView nav = home.findViewById(R.id.bv_home_navigation);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.home_me, nav.getSelectedItemId());
        // A bottom-navigation click moves the pager to the found tab at page 1.
        nav.findViewById(R.id.home_found).performClick();
        assertEquals(1, pager.getCurrentItem());
        // A new intent to a running home switches tabs too, here to page 0 with menu_home
        // selected.
        controller.newIntent(intentFor(HomeFragment.class));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.id.menu_home, nav.getSelectedItemId());

        // Clearing the double-click window makes the first back press count as the first of a
        // pair.
        Accounts.pause();
        home.onBackPressed();
        // The first press only shows the exit hint and keeps the activity open.
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The second press inside the window finishes, and it does so after a delay, hence the 300
        // ms idle.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeTabShowsBannerAndCoursesAndRefreshes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView good = home.findViewById(R.id.ry_good);
        RecyclerView hot = home.findViewById(R.id.ry_hot);
        Banner<?, ?> banner = home.findViewById(R.id.banner);
        // The good list, the hot list and the banner each load two items from the backend. All
        // three must arrive before any child view is read.
        Backend.waitUntil(() -> good.getAdapter().getItemCount() == 2 && hot.getAdapter().getItemCount() == 2
                && banner.getRealCount() == 2);
        assertEquals("视唱练耳入门", text(good.getChildAt(0).findViewById(R.id.tv_name)));
        // The first good course shows as free while the second shows a yuan price with two
        // decimals.
        assertEquals("免费", text(good.getChildAt(0).findViewById(R.id.tv_price1)));
        assertEquals("￥19.90", text(good.getChildAt(1).findViewById(R.id.tv_price1)));
        assertEquals("艺考视唱冲刺", text(hot.getChildAt(1).findViewById(R.id.tv_name)));
        hot.getChildAt(1).performClick();
        Intent course = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The second hot course carries id 3, passed as an int extra to the course detail.
        assertEquals(3, course.getIntExtra("id", 0));

        // The first banner page links to a web page, opened in the browser with its title.
        bannerPage(banner, 0).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("用户协议", link.getStringExtra("title"));
        // Adapter position 2 is real page 1 under the one-page offset that bannerPage uses. The
        // idle lets the pager settle before the page is looked up.
        banner.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        bannerPage(banner, 1).performClick();
        course = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // Real page 1 links to course 1 rather than a web page.
        assertEquals(1, course.getIntExtra("id", 0));

        SwipeRefreshLayout refresh = home.findViewById(R.id.swiperefreshlayout);
        // The spinner is set by hand and onRefresh is called on the fragment directly. The spinner
        // going false then proves the fragment itself stops it after reloading.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(home, HomeFragment.class)).onRefresh();
        Backend.waitUntil(() -> !refresh.isRefreshing());
    }

    @Test
    public void dailyEntriesOpenSolfeggioPapersAndVideos() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The solfeggio entry fetches data before starting the player, so the test waits for a
        // started intent.
        home.findViewById(R.id.tv_daily_solfeggio).performClick();
        Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SimpleSpectrumPlayActivity.class.getName(), Accounts.next(home));
        int[] papers = {R.id.tv_daily_ear, R.id.tv_daily_theory, R.id.tv_daily_general};
        for (int i = 0; i < papers.length; i++) {
            home.findViewById(papers[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(DailyPapersActivity.class.getName(), intent.getComponent().getClassName());
            // The three paper entries pass types "1", "2" and "3" in the order ear, theory,
            // general.
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("type"));
        }
        for (int id : new int[]{R.id.tv_video_ear, R.id.tv_video_theory, R.id.tv_video_solfeggio}) {
            home.findViewById(id).performClick();
            // Each video entry loads before starting ActivityTikTok, so each one waits on its own
            // intent.
            Backend.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(ActivityTikTok.class.getName(), Accounts.next(home));
        }
    }

    @Test
    public void categoryTabLoadsChildrenOfTheTappedCategoryAndOpensThemByType() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intentFor(ClassFragment.class)).setup().get();
        RecyclerView left = home.findViewById(R.id.ry_item);
        RecyclerView right = home.findViewById(R.id.ry_list);
        // The category tab has three left categories, and the first of them has two right-hand
        // rows.
        Backend.waitUntil(() -> left.getAdapter().getItemCount() == 3 && right.getAdapter().getItemCount() == 2);
        assertEquals("练耳", text(right.getChildAt(0).findViewById(R.id.tv_name)));
        // A row's grid cells open by row type. The first row opens papers and the second opens the
        // solfeggio list.
        child(right, 0, 0).performClick();
        assertEquals(PapersActivity.class.getName(), Accounts.next(home));
        child(right, 1, 0).performClick();
        assertEquals(SimpleSpectrumActivity.class.getName(), Accounts.next(home));

        // Tapping another left category reloads the right list with that category's children, here
        // one row.
        left.getChildAt(1).performClick();
        Backend.waitUntil(() -> right.getAdapter().getItemCount() == 1);
        assertEquals("考级", text(right.getChildAt(0).findViewById(R.id.tv_name)));
        child(right, 0, 0).performClick();
        Intent exams = shadowOf(home).getNextStartedActivity();
        assertEquals(ExamsActivity.class.getName(), exams.getComponent().getClassName());
        // The exam category is passed as the string id "211", the same id ExamsActivityTest starts
        // with.
        assertEquals("211", exams.getStringExtra("id"));
    }

    @Test
    public void meTabShowsTheUserAndOpensEachEntry() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intentFor(MeFragment.class)).setup().get();
        // With no user saved, the name shows the login prompt and the avatar leads to phone login.
        assertEquals("点击登录", text(home.findViewById(R.id.tv_name)));
        Accounts.tap(home.findViewById(R.id.sdv_avatar));
        assertEquals(LoginPhoneActivity.class.getName(), Accounts.next(home));

        Accounts.login("13800000071");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intentFor(MeFragment.class)).setup();
        home = controller.get();
        // After login, a fresh home shows the nickname the backend gave. In these tests it ends
        // with the phone's last four digits.
        assertEquals("用户0071", text(home.findViewById(R.id.tv_name)));
        Object[][] entries = {{R.id.sdv_avatar, PersonalDataActivity.class}, {R.id.rl_colection, CollectionActivity.class},
                {R.id.rl_feedback, FeedbcakActivity.class}, {R.id.rl_about, AboutActivity.class},
                {R.id.rl_setting, SettingActivity.class}, {R.id.my_record, RecordListActivity.class},
                {R.id.tv_course, MyCourseActivity.class}, {R.id.rl_vip, VipActivity.class},
                {R.id.tv_error, ErrorPapersActivity.class}};
        // tap clears the click guards, so the same activity can take these taps in quick
        // succession.
        for (Object[] e : entries) {
            Accounts.tap(home.findViewById((Integer) e[0]));
            assertEquals(((Class<?>) e[1]).getName(), Accounts.next(home));
        }
        // The error-book entry passes its own label as the "title" extra that ErrorPapersActivity
        // shows.
        Accounts.tap(home.findViewById(R.id.tv_error));
        assertEquals(text(home.findViewById(R.id.tv_error)), shadowOf(home).getNextStartedActivity().getStringExtra("title"));

        // Logged out, the page shows the default avatar again.
        ImageView avatar = home.findViewById(R.id.sdv_avatar);
        // This wait makes sure the avatar was first replaced by the user's image. Without it, the
        // later default-avatar check would pass trivially.
        Backend.waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_avatar);
        UserManager.loginOut(home);
        // Pause and resume make the me page re-read the login state after loginOut.
        controller.pause().resume();
        assertEquals("点击登录", text(home.findViewById(R.id.tv_name)));
        assertEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /**
     * HomeActivity.start is called with the application context, so the resulting intent is read
     * from the application's shadow.
     */
    static Intent intentFor(Class<? extends AppFragment<?>> tab) {
        HomeActivity.start(RuntimeEnvironment.getApplication(), tab);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The tab fragment is found by type among the attached fragments. The test fails with the type
     * if it is missing.
     */
    private static Object fragment(HomeActivity home, Class<?> type) {
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type);
    }

    /** The shown banner page of the given real position. */
    private static View bannerPage(Banner<?, ?> banner, int real) {
        // The banner's ViewPager2 keeps its pages in an inner RecyclerView, which is its first
        // child.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View v = pages.getChildAt(i);
            // Adapter positions here are one past the real positions, so real page 0 is sought at
            // position 1. Only attached children are searched.
            if (pages.getChildAdapterPosition(v) == real + 1) return v;
        }
        throw new AssertionError("banner page " + real);
    }

    /** A child cell in the grid of a right-hand row. */
    private static View child(RecyclerView right, int row, int cell) {
        // Each right-hand row holds a grid of cells under gv_list. The cell index picks one of
        // them.
        return ((ViewGroup) right.getChildAt(row).findViewById(R.id.gv_list)).getChildAt(cell);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Only versionCode and minCode decide which dialog checkUpdate shows in these cases. The other
     * fields just complete the object.
     */
    private static JSONObject version(int code, int minCode) {
        return new JSONObject().fluentPut("versionCode", code).fluentPut("versionName", "9")
                .fluentPut("minCode", minCode).fluentPut("log", "log").fluentPut("url", "http://x/a.apk");
    }
}
