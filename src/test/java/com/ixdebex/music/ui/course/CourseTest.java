/*
 * Covers the course screens against Backend with one logged-in account. list() opens
 * CourseListActivity for a type and waits for rows. detail() builds CourseDetailActivity from a
 * captured intent and waits for the pager, and icon() reads which drawable resource the collect
 * button shows. The tests go from list to detail, chapter video, intro, collect and uncollect,
 * buying and my courses. They also check the free and priced labels and paging: the load-more
 * state after short and full pages, the retry of a failed page, and that later pages keep the
 * list's type.
 */
package com.ixdebex.music.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.common.VideoPlayActivity;
import com.ixdebex.music.ui.course.adapter.CourseListdapter;
import com.ixdebex.music.ui.course.presenter.AllListPresenter;
import com.ixdebex.music.ui.home.model.AllListBean;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.mycourse.MyCourseActivity;
import com.ixdebex.music.ui.mycourse.adapter.TabAdapter;
import com.ixdebex.music.ui.mycourse.view.TheScoreFragment;
import com.ixdebex.music.ui.mycourse.view.VideoFragment;
import com.ixdebex.music.ui.question.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Course lists, course detail (catalogue, intro, chapter video, collect, buy) and my courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void setUp() {
        Accounts.login("13800002001");
    }

    private static CourseListActivity list(int type) {
        CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        RecyclerView rows = list.findViewById(R.id.ry_list);
        // The adapter is empty until the first response arrives.
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        return list;
    }

    private static CourseDetailActivity detail(Intent open) {
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        // Only the server's answer fills the pager; the buy label has the layout's text before it.
        ViewPager pager = detail.findViewById(R.id.vp_home_pager);
        Backend.waitUntil(() -> pager.getAdapter() != null);
        return detail;
    }

    private static int icon(CourseDetailActivity detail) {
        // The shadow records the resource a drawable was created from, so icons are compared by
        // R.drawable id.
        return shadowOf(((ImageView) detail.findViewById(R.id.is_collection)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseOpenWatchCollectBuyAndMyCourses() {
        CourseListActivity list = list(1);
        assertEquals("好课推荐", ((TitleBar) list.findViewById(R.id.title_bar)).getTitleView().getText());
        RecyclerView rows = list.findViewById(R.id.ry_list);
        // Row 1 is the second course, whose intent carries id 2 and type videoAlbum.
        Session.tap(rows, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("id", 0));
        assertEquals("videoAlbum", open.getStringExtra("type"));

        CourseDetailActivity detail = detail(open);
        // Covers the title, both tabs and both catalogue rows; a chapter row reads as number, two
        // spaces, name, and only chapter one carries 试看.
        assertTrue(Session.texts(detail).containsAll(
                java.util.Arrays.asList("乐理基础精讲", "列表", "介绍", "1  第一课 音程", "试看", "2  第二课 和弦")));
        // The free chapter plays in the video player.
        Session.tap(detail.findViewById(R.id.ry_catalog), 0);
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The chapter name is searched for in the string form of the extras, so the test does not
        // depend on which key carries it.
        assertTrue(String.valueOf(video.getExtras()).contains("第一课 音程"));
        // A chapter that is not free stays closed until the course is bought.
        Session.tap(detail.findViewById(R.id.ry_catalog), 1);
        assertEquals("当前不是试看章节或未购买", ShadowToast.getTextOfLatestToast());
        // A locked chapter toasts and starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The intro tab shows the HTML content.
        ((ViewPager) detail.findViewById(R.id.vp_home_pager)).setCurrentItem(1);
        // tv_notes can only be found once the intro page's view exists.
        Backend.waitUntil(() -> detail.findViewById(R.id.tv_notes) != null);
        assertEquals("音程、和弦与调式。", ((TextView) detail.findViewById(R.id.tv_notes)).getText().toString().trim());

        // Collect, and the server remembers it; then uncollect.
        assertEquals(R.drawable.ic_collection_no, icon(detail));
        detail.findViewById(R.id.is_collection).performClick();
        Backend.waitUntil(() -> icon(detail) == R.drawable.ic_collection_yes);
        // A second detail screen from the same intent shows the collected icon the server now
        // reports.
        CourseDetailActivity again = detail(open);
        assertEquals(R.drawable.ic_collection_yes, icon(again));
        again.findViewById(R.id.is_collection).performClick();
        Backend.waitUntil(() -> icon(again) == R.drawable.ic_collection_no);

        // Buying asks the server for a WeChat order and hands it to WeChat, which is not installed.
        again.findViewById(R.id.tv_buy).performClick();
        // The only sign that the order reached the payment SDK is its failed-send log under this
        // tag.
        Backend.waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // The buy label keeps the price, since nothing was paid.
        assertEquals("￥19.90购买", ((TextView) again.findViewById(R.id.tv_buy)).getText().toString());

        // Nothing is paid, so both tabs of my courses answer empty lists.
        MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        Backend.waitUntil(() -> mine.findViewById(R.id.ry_list) != null);
        ShadowToast.reset();
        // Waits a fixed 1.5 s so that a late toast or started activity from the empty answers
        // would have time to show before the null checks.
        long end = System.currentTimeMillis() + 1500;
        Backend.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("[视频, 乐谱]", Session.texts(mine.findViewById(R.id.tab)).toString());
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.ry_list)).getAdapter().getItemCount());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void freeAndPricedCourses() {
        CourseListActivity hot = list(0);
        assertEquals("本周热门", ((TitleBar) hot.findViewById(R.id.title_bar)).getTitleView().getText());
        CourseListActivity good = list(1);
        RecyclerView rows = good.findViewById(R.id.ry_list);
        List<String> shown = Session.texts(rows);
        // In a row's texts the price comes two entries after the name: 免费 for a free course,
        // ￥19.90 for a priced one.
        assertEquals("免费", shown.get(shown.indexOf("视唱练耳入门") + 2));
        assertEquals("￥19.90", shown.get(shown.indexOf("乐理基础精讲") + 2));

        Session.tap(rows, 0);
        CourseDetailActivity free = detail(shadowOf(good).getNextStartedActivity());
        TextView buy = free.findViewById(R.id.tv_buy);
        assertEquals("免费观看", buy.getText().toString());
        buy.performClick();
        // Tapping buy on a free course only toasts its label.
        assertEquals("免费观看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesOfFifteenLoadMoreUntilAShortOrEmptyPage() throws Exception {
        CourseListActivity list = list(1);
        CourseListdapter adapter = (CourseListdapter) ((RecyclerView) list.findViewById(R.id.ry_list)).getAdapter();
        BaseLoadMoreModule more = adapter.getLoadMoreModule();
        // The server's first page of recommended courses is short: paging ends at once.
        assertEquals(2, adapter.getData().size());
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());

        // A full page keeps paging on; a failed next page is asked for again, and the next page
        // (empty on the server) ends it.
        list.showMusicList(courses(15));
        // Fifteen rows make a full page, so the module is Complete and more pages may follow.
        assertEquals(LoadMoreStatus.Complete, more.getLoadMoreStatus());
        assertEquals(Arrays.asList(2, 2), Backend.failLoadMoreTwice(more));
        // Asks for the next page, which the server answers empty, and waits until the module
        // leaves Loading.
        more.loadMoreToLoading();
        Backend.waitUntil(() -> more.getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());
        // showMusicList replaced the two server rows, and the empty page added none, leaving
        // exactly the 15 injected.
        assertEquals(15, adapter.getData().size());
    }

    @Test
    public void laterPagesKeepTheListsFilter() {
        CourseListActivity hot = list(0);
        CourseListdapter adapter = (CourseListdapter) ((RecyclerView) hot.findViewById(R.id.ry_list)).getAdapter();
        // The server holds a single page of each list, so its page 1 stands in for a later page.
        new AllListPresenter(hot).loadMoreData(hot, null, true, 1);
        // More than two rows means the second answer has been appended to the first page.
        Backend.waitUntil(() -> adapter.getData().size() > 2);
        // The appended ids repeat the hot list's 1 and 3, showing the later page was asked for
        // with the same list type.
        assertEquals("[1, 3, 1, 3]",
                adapter.getData().stream().map(AllListBean::getId).collect(Collectors.toList()).toString());
    }

    @Test
    public void myCoursesAndScoresAskForAFailedNextPageAgain() throws Exception {
        // Clears earlier logs so the count below sees only this screen's two requests.
        ShadowLog.reset();
        MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        // Both tabs have their (empty) first page once both requests have completed.
        Backend.waitUntil(() -> ShadowLog.getLogsForTag("BaseObserver").stream()
                .filter(l -> "onComplete".equals(l.msg)).count() == 2);
        TabAdapter tabs = (TabAdapter) ((ViewPager) mine.findViewById(R.id.viewPager)).getAdapter();
        ((VideoFragment) tabs.getItem(0)).showMusicList(courses(15));
        ((TheScoreFragment) tabs.getItem(1)).showList(courses(15));
        for (int tab = 0; tab < 2; tab++) {
            // Each tab's list is found inside its own fragment view.
            CourseListdapter adapter = (CourseListdapter) ((RecyclerView) tabs.getItem(tab).getView().findViewById(R.id.ry_list)).getAdapter();
            assertEquals(Arrays.asList(2, 2), Backend.failLoadMoreTwice(adapter.getLoadMoreModule()));
        }
    }

    /**
     * Builds n courses with ids from 100 and an amount of "0", enough to fill a page in the paging
     * tests.
     */
    private static List<AllListBean> courses(int n) {
        List<AllListBean> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            AllListBean bean = new AllListBean();
            bean.setId(100 + i);
            bean.setName("课程" + i);
            bean.setAmount("0");
            out.add(bean);
        }
        return out;
    }
}
