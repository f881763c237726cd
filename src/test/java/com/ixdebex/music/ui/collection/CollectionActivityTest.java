/*
 * Exercises the collections screen against Backend. collect() adds collections straight through
 * the API and blocks until the server answers, so each test has its data in place before
 * CollectionActivity loads. The tests then read the four tab fragments through TabAdapter: the
 * first row of each list, a load-more retry per tab, a failed pull to refresh, and opening a
 * collected paper in QuestionActivity. The last test stars accompaniments in the player instead
 * and checks that the accompaniment tab lists one of each list type in the order they were
 * starred.
 */
package com.ixdebex.music.ui.collection;

import static com.ixdebex.music.ui.question.Session.api;
import static com.ixdebex.music.ui.question.Session.body;
import static com.ixdebex.music.ui.question.Session.row;
import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.accompaniment.AccompanimenListActivity;
import com.ixdebex.music.ui.accompaniment.AccompanimenPlayActivity;
import com.ixdebex.music.ui.collection.adapter.TabAdapter;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.question.Session;
import com.lzx.starrysky.StarrySky;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** My collections in four tabs, and practising a paper's collected questions. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Before
    public void setUp() {
        Accounts.login("13900000192");
    }

    /**
     * The extra field is sent only when it is not null; the two exam collections below share paper
     * 2 and differ only in extra.
     */
    private static void collect(String type, String typeId, String extra) {
        // blockingFirst waits for the server's answer, so the collection exists before any
        // activity asks for the list.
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
        // The list id differs by tab: tabs 0 and 2 use ry_list, tab 1 ry_jianpu and tab 3 ry_type.
        int[] lists = {R.id.ry_list, R.id.ry_jianpu, R.id.ry_list, R.id.ry_type};
        // Each row shows more than its name, so these are matched with contains against all texts
        // of the first row.
        String[] names = {"视唱练耳入门", "视唱 第1条", "歌唱祖国", "单音听辨 实战一"};
        for (int i = 0; i < 4; i++) {
            RecyclerView list = tabAdapter.getItem(i).getView().findViewById(lists[i]);
            Backend.waitUntil(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()); // not the empty view
            String first = texts(row(list, 0)).toString();
            assertTrue(first, first.contains(names[i]));
        }

        tabs.getTabAt(3).select();
        RecyclerView papers = tabAdapter.getItem(3).getView().findViewById(R.id.ry_type);
        // Tapping the collected paper captures an intent instead of opening a screen; its flag
        // extra is 2.
        row(papers, 0).performClick();
        Intent practise = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), practise.getComponent().getClassName());
        assertEquals(2, practise.getIntExtra("flag", 0));

        QuestionActivity q = Robolectric.buildActivity(QuestionActivity.class, practise).setup().get();
        // The status layout hides once the questions have loaded; 1/2 counts the two questions
        // collected for paper 2 above.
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
            // For every tab the retry after a failed page asks for page 2 again.
            assertEquals(Arrays.asList(2, 2), Backend.failLoadMoreTwice(adapter.getLoadMoreModule()));
        }
        // A failed pull to refresh of the collected questions stops the spinner.
        SwipeRefreshLayout refresh = tabAdapter.getItem(3).getView().findViewById(R.id.swiperefreshlayout);
        // The pull runs while Backend is offline, and the wait holds until the spinner has
        // stopped.
        Backend.offline(() -> Session.pull(refresh), () -> !refresh.isRefreshing());
    }

    /**
     * Reads Music names from a list's adapter, as in the accompaniment tab.
     */
    private static List<String> names(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .map(m -> ((Music) m).getName()).collect(Collectors.toList());
    }

    @Test
    public void accompanimentsOfEveryKindStarredInThePlayerAreListed() {
        // The other cases collect 歌唱祖国 without the player; here the player stars it.
        api().deleteCollection(body("type", "accompaniment", "typeId", "71")).blockingFirst();
        // The players started below need media info for the tone file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.getHostUrl() + "files/tone.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // One piece from each of the list types 1 to 3, indexed by type minus one; the final
        // assertion expects the tab in this starring order.
        String[] pieces = {"歌唱祖国", "小星星", "艺考伴奏 上海"};
        for (int type = 1; type <= 3; type++) {
            AccompanimenListActivity kind = Robolectric.buildActivity(AccompanimenListActivity.class,
                    new Intent().putExtra("type", type)).setup().get();
            RecyclerView rows = kind.findViewById(R.id.ry_music);
            Backend.waitUntil(() -> !names(rows).isEmpty());
            // The row is found by name, since a piece need not be first in its list.
            Session.tap(rows, names(rows).indexOf(pieces[type - 1]));
            ImageView star = Robolectric.buildActivity(AccompanimenPlayActivity.class,
                    shadowOf(kind).getNextStartedActivity()).setup().get().findViewById(R.id.iv_colection);
            // Waits for the unstarred tint first, so the click toggles from a known state after
            // the player has read it.
            Backend.waitUntil(() -> new PorterDuffColorFilter(Color.parseColor("#606060"), PorterDuff.Mode.SRC_ATOP)
                    .equals(star.getColorFilter()));
            star.performClick();
            // The starred tint appears once the server has answered the collect request.
            Backend.waitUntil(() -> new PorterDuffColorFilter(Color.parseColor("#ECA221"), PorterDuff.Mode.SRC_ATOP)
                    .equals(star.getColorFilter()));
        }
        // This class has no tearDown, so playback and listeners are stopped here.
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayerEventListener();

        CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        TabAdapter tabAdapter = (TabAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter();
        RecyclerView accompaniments = tabAdapter.getItem(2).getView().findViewById(R.id.ry_list);
        Backend.waitUntil(() -> !names(accompaniments).isEmpty());
        // The accompaniment tab lists the three pieces in the same order they were starred.
        assertEquals(Arrays.asList(pieces), names(accompaniments));
    }
}
