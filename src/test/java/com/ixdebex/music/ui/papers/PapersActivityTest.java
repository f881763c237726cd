/*
 * Exercises the papers list against the test backend, which is started before each test. Helpers
 * fetch a category with the same request the categories tab uses. They build the activity with it
 * as the "other" extra and wait until the adapter holds data. rows reads PapersBean names from the
 * adapter data rather than from views, and await polls until that list matches exactly. The tests
 * cover tab and region reloads, which mode each kind of row tap starts, the VIP prompt, the school
 * menu and its cancel toast, the "试做" button in bound and rebound rows, paging to the end and
 * pull-to-refresh.
 */
package com.ixdebex.music.ui.papers;

import static com.ixdebex.music.ui.question.Session.api;
import static com.ixdebex.music.ui.question.Session.body;
import static com.ixdebex.music.ui.question.Session.row;
import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.question.Session;
import com.ixdebex.music.ui.vip.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A category's papers (tabs, region / school filter, paging, refresh) and opening one. */
@RunWith(RobolectricTestRunner.class)
public class PapersActivityTest {

    @Before
    public void setUp() {
        // Every test needs the backend before its first request, including the classList call
        // inside category.
        Backend.start();
    }

    /** The category as the categories tab gets it from the server. */
    static CategoryEntity category(String parentId, int catId) {
        // blockingFirst waits for the first emission, so the helper returns the server's JSON
        // synchronously.
        JSONObject r = api().classList(body("parentId", parentId, "subChild", false)).blockingFirst();
        for (CategoryEntity c : r.getJSONArray("data").toJavaList(CategoryEntity.class)) {
            // Matches on catId only. An unknown id fails right here rather than later with a null
            // extra.
            if (c.getCatId() == catId) return c;
        }
        throw new AssertionError("no category " + catId);
    }

    static PapersActivity open(CategoryEntity category) {
        PapersActivity a = Robolectric.buildActivity(PapersActivity.class,
                new Intent().putExtra("other", category)).setup().get();
        // Returns only once the first page has rows, so it cannot open a category whose first load
        // is empty.
        Backend.waitUntil(() -> !rows(a).isEmpty());
        return a;
    }

    static List<String> rows(PapersActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView list = a.findViewById(R.id.ry_type);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Reads the adapter's data list, so rows that are not laid out still count. The empty view
        // is not in this list, which is why await(a) can wait for an empty result.
        for (Object o : adapter.getData()) names.add(((com.ixdebex.music.ui.papers.model.PapersBean) o).getName());
        return names;
    }

    /** Waits until the list shows exactly the expected names (after a reload). */
    static void await(PapersActivity a, String... names) {
        // Compares string forms of both lists; with no names this waits for an empty list.
        Backend.waitUntil(() -> rows(a).toString().equals(java.util.Arrays.asList(names).toString()));
    }

    private static void pick(int position) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.lv_menu_list);
        // performItemClick with a freshly inflated row runs the dialog's item listener as a tap
        // would; position doubles as the id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    @Test
    public void tabsAndRegionFilterReloadTheList() {
        PapersActivity a = open(category("11", 113));
        TitleBar bar = a.findViewById(R.id.titlebar);
        // The title starts as the "all" entry, which is also item 0 of the menu.
        assertEquals("全部地区", bar.getTitleView().getText().toString());
        assertEquals("更换", bar.getRightView().getText().toString());
        TabLayout tabs = a.findViewById(R.id.tablayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        await(a, "北京统考 练耳真题");

        // Selecting the second tab replaces the list rather than adding to it.
        tabs.getTabAt(1).select();
        await(a, "上海统考 练耳模拟");

        bar.getRightView().performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        // The "all" entry plus three others.
        assertEquals(4, items.getAdapter().getCount());
        assertEquals("全部地区", items.getAdapter().getItem(0).toString());
        // Picking item 1 sets the title to that item's text and reloads, leaving nothing under the
        // second tab.
        pick(1);
        assertEquals("北京", bar.getTitleView().getText().toString());
        await(a);
        RecyclerView list = a.findViewById(R.id.ry_type);
        assertEquals(1, list.getAdapter().getItemCount()); // the empty view

        bar.getRightView().performClick();
        // Item 2 brings back the second tab's paper, so the chosen filter and the selected tab
        // apply together.
        pick(2);
        await(a, "上海统考 练耳模拟");
    }

    @Test
    public void openAsExamOrPracticeOrVipPrompt() {
        PapersActivity a = open(category("11", 111));
        RecyclerView list = a.findViewById(R.id.ry_type);
        assertEquals("[全题型练习, 单音听辨 实战一, 单音听辨 实战二（会员）]", rows(a).toString());

        // A test paper opens in practice mode, a real one in exam mode, "试做" in practice mode.
        row(list, 0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        // The boolean "type" extra is true for practice mode and false for exam mode, as the three
        // checks here show.
        assertTrue(started.getBooleanExtra("type", false));
        row(list, 1).performClick();
        assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra("type", true));
        // The btn_test click is handled by the button rather than the row, so it starts practice
        // even on a real paper.
        row(list, 1).findViewById(R.id.btn_test).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("type", false));

        // A locked paper stays locked: the VIP prompt leads to the plans and closes the list.
        row(list, 2).performClick();
        // A locked row starts nothing itself; only accepting the confirm dialog leads on.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals("该内容只有试题会员才能使用！请开通试题会员后继续", Session.confirm());
        assertEquals(VipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Accepting the prompt both starts VipActivity and finishes the list.
        assertTrue(a.isFinishing());
    }

    @Test
    public void schoolFilterPagingRefreshAndTryButton() throws Exception {
        PapersActivity a = open(category("11", 112));
        TitleBar bar = a.findViewById(R.id.titlebar);
        assertEquals("全部学校", bar.getTitleView().getText().toString());
        await(a, "华北音乐学院 练耳真题");
        bar.getRightView().performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        assertEquals("[全部学校, 华北音乐学院, 华东音乐学院, 西南音乐学院]", names(items));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_cancel).performClick();
        // Cancelling only shows a toast; the title keeps its previous value.
        assertEquals("取消选择", ShadowToast.getTextOfLatestToast());
        assertEquals("全部学校", bar.getTitleView().getText().toString());

        // Rules of the paper rows: "试做" only on real (non-test) papers, also in recycled rows.
        a = open(category("11", 111));
        RecyclerView list = a.findViewById(R.id.ry_type);
        // Row 0 is a test paper. != VISIBLE accepts both hidden and gone.
        assertTrue(row(list, 0).findViewById(R.id.btn_test).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_test).getVisibility());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, 0);
        // Binding row 0's data into row 1's holder checks that the button is hidden again, not
        // left visible from the earlier bind.
        assertTrue(holder.itemView.findViewById(R.id.btn_test).getVisibility() != View.VISIBLE);

        // Paging: a short page ends loading more; the next page is appended, not swapped in.
        BaseLoadMoreModule more = adapter.getLoadMoreModule();
        // The first page here was short, so End is set before any scroll.
        assertEquals(LoadMoreStatus.End, more.getLoadMoreStatus());
        // Forcing a load requests the next page anyway; End again afterwards means that page was
        // short too.
        more.loadMoreToLoading();
        Backend.waitUntil(() -> more.getLoadMoreStatus() == LoadMoreStatus.End);
        // Still three rows: page 1's rows are kept, so whatever the next page returned was added
        // rather than swapped in.
        assertEquals(3, rows(a).size());

        // Pull to refresh reloads page 1 and stops the spinner.
        SwipeRefreshLayout refresh = a.findViewById(R.id.sr_refresh);
        // Session.pull shows the spinner and calls the layout's refresh listener directly, as a
        // finger pull would.
        Session.pull(refresh);
        Backend.waitUntil(() -> !refresh.isRefreshing());
        // Refresh reloads page 1 in place of the list, so the count stays at three instead of
        // doubling.
        assertEquals(3, rows(a).size());
    }

    private static String names(ListView items) {
        List<String> out = new ArrayList<>();
        // Collects each menu item's toString into one string so the whole menu is compared at
        // once.
        for (int i = 0; i < items.getAdapter().getCount(); i++) out.add(items.getAdapter().getItem(i).toString());
        return out.toString();
    }
}
