package com.ixdebex.music.ui.collection;

import static com.ixdebex.music.ui.question.Session.api;
import static com.ixdebex.music.ui.question.Session.body;
import static com.ixdebex.music.ui.question.Session.row;
import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.collection.adapter.TabAdapter;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.question.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** My collections in four tabs, and practising a paper's collected questions. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Before
    public void setUp() {
        Accounts.login("13900000192");
    }

    private static void collect(String type, String typeId, String extra) {
        api().addCollection(extra == null ? body("type", type, "typeId", typeId)
                : body("type", type, "typeId", typeId, "extra", extra)).blockingFirst();
    }

    @Test
    public void fourTabsAndPractiseCollectedQuestions() {
        collect("videoAlbum", "1", null);
        collect("solfeggio", "501", null);
        collect("accompaniment", "71", null);
        collect("exam", "2", "101");
        collect("exam", "2", "109");
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("视唱 简谱 伴奏 试卷", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());

        ViewPager pager = a.findViewById(R.id.viewPager);
        TabAdapter tabAdapter = (TabAdapter) pager.getAdapter();
        int[] lists = {R.id.ry_list, R.id.ry_jianpu, R.id.ry_list, R.id.ry_type};
        String[] names = {"视唱练耳入门", "视唱 第1条", "歌唱祖国", "单音听辨 实战一"};
        for (int i = 0; i < 4; i++) {
            RecyclerView list = tabAdapter.getItem(i).getView().findViewById(lists[i]);
            Backend.waitUntil(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()); // not the empty view
            String first = texts(row(list, 0)).toString();
            assertTrue(first, first.contains(names[i]));
        }

        tabs.getTabAt(3).select();
        RecyclerView papers = tabAdapter.getItem(3).getView().findViewById(R.id.ry_type);
        row(papers, 0).performClick();
        Intent practise = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), practise.getComponent().getClassName());
        assertEquals(2, practise.getIntExtra("flag", 0));

        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, practise).setup().get();
        Backend.waitUntil(() -> !q.getStatusLayout().isShow());
        assertEquals("1/2", ((TextView) q.findViewById(R.id.tv_index)).getText().toString());
        assertTrue(q.getTest());
    }

    @Test
    public void failedNextPageOfEachTabIsAskedForAgain() throws Exception {
        collect("videoAlbum", "1", null);
        collect("solfeggio", "501", null);
        collect("accompaniment", "71", null);
        collect("exam", "2", "101");
        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        TabAdapter tabAdapter = (TabAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter();
        int[] lists = {R.id.ry_list, R.id.ry_jianpu, R.id.ry_list, R.id.ry_type};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = tabAdapter.getItem(tab).getView().findViewById(lists[tab]);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            Backend.waitUntil(() -> !adapter.getData().isEmpty());
            assertEquals(Arrays.asList(2, 2), Backend.failLoadMoreTwice(adapter.getLoadMoreModule()));
        }
        // A failed pull to refresh of the collected questions stops the spinner.
        SwipeRefreshLayout refresh = tabAdapter.getItem(3).getView().findViewById(R.id.swiperefreshlayout);
        Backend.offline(() -> Session.pull(refresh), () -> !refresh.isRefreshing());
    }
}
