/*
 * Drives the accompaniment screens under Robolectric against the Backend test server, with one
 * account logged in before each test. list() opens the list activity for a type extra and returns
 * only once rows have arrived, and names() and title() read the adapter data and the title bar.
 * The tests cover the three list types, search, region switching, the members-only gate and the
 * load-more retry. They also cover the player: tune buttons, pause, and collecting, confirmed both
 * through Mp3Presenter and by reopening the player. tearDown stops StarrySky playback and clears
 * its listeners so a player started in one test does not run on into the next.
 */
package com.ixdebex.music.ui.accompaniment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.collection.contract.Mp3Contract;
import com.ixdebex.music.ui.collection.presenter.Mp3Presenter;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.question.Session;
import com.lzx.starrysky.StarrySky;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The accompaniment lists (types, search, region) and the player (tunes, playback, collect). */
@RunWith(RobolectricTestRunner.class)
public class AccompanimentTest {

    @Before
    public void setUp() {
        Accounts.login("13800002301");
        // Gives the shadow MediaPlayer a 3000 ms duration for the tone file on the host so the
        // player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.getHostUrl() + "files/tone.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayerEventListener();
    }

    /**
     * The type extra picks the list: 1, 2 and 3 give the titles asserted in listsSearchAndRegion.
     * Loading is asynchronous, so the wait on a non-empty adapter is what makes the returned
     * activity usable.
     */
    private static AccompanimenListActivity list(int type) {
        AccompanimenListActivity list = Robolectric.buildActivity(AccompanimenListActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        Backend.waitUntil(() -> !names(list).isEmpty());
        return list;
    }

    /**
     * Casts every adapter item to Music, so it only works on the ry_music list.
     */
    private static List<String> names(AccompanimenListActivity list) {
        RecyclerView rows = list.findViewById(R.id.ry_music);
        return ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().stream()
                .map(m -> ((Music) m).getName()).collect(Collectors.toList());
    }

    private static String title(AccompanimenListActivity list) {
        return ((TitleBar) list.findViewById(R.id.titlebar)).getTitleView().getText().toString();
    }

    @Test
    public void listsSearchAndRegion() {
        AccompanimenListActivity written = list(1);
        assertEquals("正谱伴奏", title(written));
        assertEquals("[歌唱祖国, 茉莉花]", names(written).toString());
        ((EditText) written.findViewById(R.id.et_name)).setText("茉莉");
        written.findViewById(R.id.music_search).performClick();
        // Waits for one row because the unfiltered list has two, so a size of 1 means the search
        // answer has replaced it.
        Backend.waitUntil(() -> names(written).size() == 1);
        assertEquals("[茉莉花]", names(written).toString());

        AccompanimenListActivity impromptu = list(2);
        assertEquals("即兴伴奏", title(impromptu));
        assertEquals("[小星星]", names(impromptu).toString());

        AccompanimenListActivity art = list(3);
        assertEquals("全部地区", title(art));
        TitleBar bar = art.findViewById(R.id.titlebar);
        assertEquals("更换地区", bar.getRightView().getText().toString());
        bar.getRightView().performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list)).performItemClick(null, 2, 2);
        Backend.waitUntil(() -> names(art).toString().equals("[艺考伴奏 上海]"));
        assertEquals("上海", title(art));
        bar.getRightView().performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list)).performItemClick(null, 1, 1);
        Backend.waitUntil(() -> names(art).toString().equals("[艺考伴奏（会员）]"));
        // For this account the members-only piece opens a dialog with the message below instead of
        // the player.
        Session.tap(art.findViewById(R.id.ry_music), 0);
        assertEquals("该伴奏只有会员才能使用！请开通伴奏会员后继续",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message)).getText().toString());
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        RecyclerView rows = list(1).findViewById(R.id.ry_music);
        // The same page number twice means that after a failure the retry asks for page 2 again
        // instead of moving on.
        assertEquals(Arrays.asList(2, 2),
                Backend.failLoadMoreTwice(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getLoadMoreModule()));
    }

    @Test
    public void playShowsTunesAndCollects() {
        AccompanimenListActivity list = list(1);
        Session.tap(list.findViewById(R.id.ry_music), 0);
        // The intent captured from the list tap is used to build the player, since Robolectric
        // only records a started activity.
        AccompanimenPlayActivity play = Robolectric.buildActivity(AccompanimenPlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("歌唱祖国", ((TitleBar) play.findViewById(R.id.titlebar)).getTitleView().getText().toString());
        assertEquals("[C, D, bE]", Session.texts(play.findViewById(R.id.ll_tune)).toString());
        // Playback starts on its own when the player opens; the tap on iv_play then pauses it.
        Backend.waitUntil(() -> StarrySky.with().isPlaying());
        play.findViewById(R.id.iv_play).performClick();
        assertEquals(true, StarrySky.with().isPaused());

        ImageView star = play.findViewById(R.id.iv_colection);
        star.performClick();
        // The star's tint changes only once the collect request has been answered, so waiting on
        // the filter waits for the server.
        Backend.waitUntil(() -> new PorterDuffColorFilter(Color.parseColor("#ECA221"), PorterDuff.Mode.SRC_ATOP)
                .equals(star.getColorFilter()));
        // The collections screen now lists it.
        List<String> collected = new ArrayList<>();
        // The anonymous view appends "end" after the names, so the wait below can tell the
        // callback has run even when no names come back.
        new Mp3Presenter(new Mp3Contract.View() {
            @Override
            public void showMusicList(List<Music> data) {
                collected.addAll(data.stream().map(Music::getName).collect(Collectors.toList()));
                collected.add("end");
            }

            @Override
            public void showMore(List<Music> data) {}

            @Override
            public void showMoreFail() {}
        }).loadMusicData(play);
        // Expects exactly the piece starred above followed by the marker.
        Backend.waitUntil(() -> collected.contains("end"));
        assertEquals("[歌唱祖国, end]", collected.toString());

        // Opened again, the player shows it collected and the first tap removes it.
        ImageView again = Robolectric.buildActivity(AccompanimenPlayActivity.class, play.getIntent()).setup().get()
                .findViewById(R.id.iv_colection);
        // The reopened player reads the collected state on its own, so the star starts in the
        // starred tint before any tap.
        Backend.waitUntil(() -> new PorterDuffColorFilter(Color.parseColor("#ECA221"), PorterDuff.Mode.SRC_ATOP)
                .equals(again.getColorFilter()));
        again.performClick();
        // One tap unstars it, and the tint returns to the unstarred one.
        Backend.waitUntil(() -> new PorterDuffColorFilter(Color.parseColor("#606060"), PorterDuff.Mode.SRC_ATOP)
                .equals(again.getColorFilter()));
    }
}
