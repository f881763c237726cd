/*
 * Drives the solfeggio list and player screens under Robolectric, using the Backend and Session
 * test helpers. Each test logs in a fixed account, opens the list for a category built in code,
 * and waits for rows before asserting. The helpers chain together: list builds the screen and
 * waits, names filters the row texts, and pick works the title-bar menu and waits for the expected
 * names. The tone file registered in setUp gives the media shadow a 3000 ms clip, which both
 * players show as 00:03. tearDown stops playback and clears player listeners so one test's player
 * cannot call into the next test's screens.
 */
package com.ixdebex.music.ui.simplespectrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.accompaniment.AccompanimenPlayActivity;
import com.ixdebex.music.ui.common.ImagePreviewActivity;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.vip.VipActivity;
import com.ixdebex.music.widget.CoverBanner;
import com.ixdebex.music.widget.piano.keyboard.PianoKeyBoard;
import com.ixdebex.music.widget.piano.sound.SoundPlayUtils;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The solfeggio list with its filters, and playing a piece; the playback stages of both players. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSpectrumTest {

    /**
     * URL of the audio the players are given. setUp registers it with the media-player shadow so
     * it can be prepared and played.
     */
    static final String TONE = AppConfig.getHostUrl() + "files/tone.mp3";

    @Before
    public void setUp() {
        Accounts.login("13800002201");
        // MediaInfo(3000, 0) gives the clip a 3000 ms duration and no preparation delay. That
        // duration is why every total-time check expects 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TONE), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so a still-playing track or a listener
        // bound to a finished activity cannot fire into the next test.
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayerEventListener();
    }

    /**
     * Passes the category as the "other" extra; catId, areaType and subject pick what is loaded.
     * In these tests 121/1/1 gives region filters and 122/2/0 gives school filters. Returns only
     * once some loaded row text contains the category word, so callers never assert on an empty
     * list.
     */
    private static SimpleSpectrumActivity list(int catId, int areaType, int subject) {
        CategoryEntity category = new CategoryEntity();
        category.setCatId(catId);
        category.setName("视唱");
        category.setAreaType(areaType);
        category.setSubject(subject);
        SimpleSpectrumActivity list = Robolectric.buildActivity(SimpleSpectrumActivity.class,
                new Intent().putExtra("other", category)).setup().get();
        Backend.waitUntil(() -> !names(list).isEmpty());
        return list;
    }

    /**
     * Keeps only the row texts that contain the category word, which drops counters and other
     * labels in the same rows. Every piece name used in these tests contains that word.
     */
    private static List<String> names(SimpleSpectrumActivity list) {
        return Session.texts(list.findViewById(R.id.ry_jianpu)).stream()
                .filter(s -> s.contains("视唱")).collect(Collectors.toList());
    }

    /**
     * Opens the dialog behind the title bar's right view and clicks the item at position, passing
     * no row view. It then waits until the visible names equal expected exactly and in order, so a
     * stale list fails the wait.
     */
    private static void pick(SimpleSpectrumActivity list, int position, String... expected) {
        ((TitleBar) list.findViewById(R.id.titlebar)).getRightView().performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list);
        menu.performItemClick(null, position, position);
        Backend.waitUntil(() -> names(list).equals(Arrays.asList(expected)));
    }

    private static String title(SimpleSpectrumActivity list) {
        return ((TitleBar) list.findViewById(R.id.titlebar)).getTitleView().getText().toString();
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, as recorded by
     * Robolectric's drawable shadow. It is compared against R.drawable ids to tell the play icon
     * from the pause icon.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * True only when the image's filter equals a SRC_ATOP filter of that color. The star is
     * #606060 when not collected and #ECA221 when collected.
     */
    private static boolean tinted(View view, String color) {
        return new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) view).getColorFilter());
    }

    @Test
    public void listFiltersAndTheMembersOnlyPrompt() {
        // Region filters start at the all-regions title and show two tabs; the first tab holds a
        // single piece.
        SimpleSpectrumActivity list = list(121, 1, 1);
        assertEquals("全部地区", title(list));
        assertEquals("[真题, 模拟]", Session.texts(list.findViewById(R.id.tablayout)).toString());
        assertEquals("[视唱 第1条]", names(list).toString());
        ((TabLayout) list.findViewById(R.id.tablayout)).getTabAt(1).select();
        Backend.waitUntil(() -> names(list).size() == 2);
        assertEquals("[视唱 第2条, 视唱 第3条（会员）]", names(list).toString());
        // Menu position 1 narrows the list to one region, leaving only the members-only piece; the
        // title then becomes that region's name.
        pick(list, 1, "视唱 第3条（会员）");
        assertEquals("北京", title(list));

        // This account has no membership, so tapping the members-only row raises a prompt instead
        // of opening the player. Confirming the prompt starts VipActivity and finishes the list.
        Session.tap(list.findViewById(R.id.ry_jianpu), 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("该内容只有试题+视唱会员才能使用！请开通试题+视唱会员后继续",
                ((TextView) prompt.findViewById(R.id.tv_message_message)).getText().toString());
        prompt.findViewById(R.id.tv_ui_confirm).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());

        // areaType 2 switches the same screen to school filters.
        SimpleSpectrumActivity schools = list(122, 2, 0);
        assertEquals("全部学校", title(schools));
        pick(schools, 1, "院校视唱 第1条");
        assertEquals("华北音乐学院", title(schools));
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        // The helper takes the adapter's load-more module and returns one value per failed load.
        // Two equal values show that a failed request is repeated rather than skipped.
        RecyclerView rows = list(121, 1, 1).findViewById(R.id.ry_jianpu);
        assertEquals(Arrays.asList(2, 2),
                Backend.failLoadMoreTwice(((BaseQuickAdapter<?, ?>) rows.getAdapter()).getLoadMoreModule()));
    }

    @Test
    public void playAPieceStepThroughTheListAndFindThePitch() {
        SimpleSpectrumActivity list = list(121, 1, 1);
        ((TabLayout) list.findViewById(R.id.tablayout)).getTabAt(1).select();
        Backend.waitUntil(() -> names(list).size() == 2);
        // The full row texts are kept, not just the names, because the counters compared at the
        // end live in the same rows.
        List<String> before = Session.texts(list.findViewById(R.id.ry_jianpu));
        Session.tap(list.findViewById(R.id.ry_jianpu), 0);
        // The tap only records a start intent. Building the player from that intent is what opens
        // it, because Robolectric does not launch started activities.
        SimpleSpectrumPlayActivity play = Robolectric.buildActivity(SimpleSpectrumPlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView title = play.findViewById(R.id.tv_title);
        View star = play.findViewById(R.id.iv_colection);
        View playButton = play.findViewById(R.id.iv_play);
        assertEquals("视唱 第2条", title.getText().toString());

        // Collect and uncollect.
        Backend.waitUntil(() -> tinted(star, "#606060"));
        star.performClick();
        // Each click toggles collection, and the tint changes only once the result arrives, hence
        // the waits instead of direct asserts.
        Backend.waitUntil(() -> tinted(star, "#ECA221"));
        star.performClick();
        Backend.waitUntil(() -> tinted(star, "#606060"));

        // The accompaniment plays; this piece has no sung demo.
        play.findViewById(R.id.iv_accompaniment).performClick();
        // Playback starts asynchronously. The pause icon marks the playing state, and the total
        // time comes from the 3000 ms registered clip.
        Backend.waitUntil(() -> icon(playButton) == R.drawable.shape_ic_pause);
        assertEquals("00:03", ((TextView) play.findViewById(R.id.tv_total_time)).getText().toString());
        play.findViewById(R.id.iv_accompany).performClick();
        assertEquals("没有此歌曲信息", ShadowToast.getTextOfLatestToast());
        // After the sung-demo refusal, the unaccompanied button must still leave the player
        // playing.
        play.findViewById(R.id.iv_unaccompanied).performClick();
        Backend.waitUntil(() -> StarrySky.with().isPlaying());

        // Tapping a score image opens the preview at that image.
        CoverBanner banner = play.findViewById(R.id.banner);
        // Under Robolectric the banner has no size until it is measured and laid out. Without a
        // layout pass, ViewPager2 creates no page views and the view-holder lookup would find
        // nothing.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1000, 1000);
        // The first child of ViewPager2 is its internal RecyclerView. The attached child's adapter
        // position is used rather than assuming position 0.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pages.findViewHolderForAdapterPosition(pages.getChildAdapterPosition(pages.getChildAt(0))).itemView.performClick();
        Intent preview = shadowOf(play).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());

        // Next stops the music and shows the next piece, which needs a membership; the ends toast.
        play.findViewById(R.id.iv_next).performClick();
        assertEquals("视唱 第3条（会员）", title.getText().toString());
        // Changing piece stops the music, so the play icon is back without waiting.
        assertEquals(R.drawable.shape_ic_play, icon(playButton));
        play.findViewById(R.id.iv_accompaniment).performClick();
        assertEquals("该内容只有试题+视唱会员才能使用！请开通试题+视唱会员后继续",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_message)).getText().toString());
        // The members-only piece is last of the two pieces, so a further next only toasts. Two
        // prev clicks return to the first piece and then toast at the start.
        play.findViewById(R.id.iv_next).performClick();
        assertEquals("没有下一曲啦 请返回列表加载更多歌曲", ShadowToast.getTextOfLatestToast());
        play.findViewById(R.id.iv_prev).performClick();
        play.findViewById(R.id.iv_prev).performClick();
        assertEquals("视唱 第2条", title.getText().toString());
        assertEquals("没有上一曲啦", ShadowToast.getTextOfLatestToast());

        // The reference-pitch piano, in the female voice.
        play.findViewById(R.id.iv_standard).performClick();
        // The standard-pitch button swaps the button row for the piano panel.
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_piano).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.ll_btn).getVisibility());
        ((TabLayout) play.findViewById(R.id.tablayout)).getTabAt(1).select();
        PianoKeyBoard piano = play.findViewById(R.id.pianokeyboard);
        // Advances the main looper 100 ms so work posted by the new panel runs before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        // The touch lands 5 px from the left and 5 px above the bottom, on the first white key
        // below the black keys. The sound-pool shadow then confirms f33 was played.
        piano.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, piano.getHeight() - 5, 0));
        assertTrue(shadowOf(SoundPlayUtils.mSoundPlayer).wasResourcePlayed(R.raw.f33));
        play.findViewById(R.id.btn_piano_back).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.ll_btn).getVisibility());

        // Each opened piece counted a play and a practice.
        SimpleSpectrumActivity again = list(121, 1, 1);
        ((TabLayout) again.findViewById(R.id.tablayout)).getTabAt(1).select();
        Backend.waitUntil(() -> names(again).size() == 2);
        List<String> after = Session.texts(again.findViewById(R.id.ry_jianpu));
        // Piece 502 was opened twice, 503 once.
        assertEquals(2, count(after, 2) - count(before, 2));
        assertEquals(2, count(after, 3) - count(before, 3));
        assertEquals(1, count(after, 6) - count(before, 6));
    }

    /**
     * Strips every non-digit and parses what is left, so a text "plays 12" gives 12. Separate
     * numbers run together: "3 of 12" gives 312. A text with no digits throws
     * NumberFormatException.
     */
    private static int count(List<String> texts, int index) {
        return Integer.parseInt(texts.get(index).replaceAll("\\D", ""));
    }

    @Test
    public void playbackStagesDriveThePlayButtonOfBothPlayers() {
        // The piece is built in code with the tone URL as its only image and passed in a one-item
        // list with index 0. The player therefore opens without going through the list screen.
        com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity piece =
                new com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity();
        piece.setName("视唱");
        piece.setImg(Collections.singletonList(TONE));
        List<Object> pieces = new ArrayList<>(Collections.singletonList(piece));
        SimpleSpectrumPlayActivity solfeggio = Robolectric.buildActivity(SimpleSpectrumPlayActivity.class,
                new Intent().putExtra("other", (Serializable) pieces).putExtra("index", 0)).setup().get();
        stages(solfeggio.findViewById(R.id.iv_play), solfeggio.findViewById(R.id.tv_total_time));
        // Drops the solfeggio player's listeners before the second player opens, so only the
        // accompaniment screen reacts to the next stages.
        StarrySky.with().clearPlayerEventListener();

        Music music = new Music();
        music.setName("伴奏");
        music.setUrl(TONE);
        AccompanimenPlayActivity accompaniment = Robolectric.buildActivity(AccompanimenPlayActivity.class,
                new Intent().putExtra("other", music)).setup().get();
        stages(accompaniment.findViewById(R.id.iv_play), accompaniment.findViewById(R.id.tv_total_time));
    }

    /**
     * Drives the player directly instead of through the buttons, checking that each state change
     * reaches the icon. Only the first start is waited for; pause, restore and stop are asserted
     * at once, so their callbacks must arrive synchronously.
     */
    private static void stages(View playButton, TextView total) {
        StarrySky.with().playMusicByUrl(TONE);
        Backend.waitUntil(() -> icon(playButton) == R.drawable.shape_ic_pause);
        assertEquals("00:03", total.getText().toString());
        StarrySky.with().pauseMusic();
        assertEquals(R.drawable.shape_ic_play, icon(playButton));
        StarrySky.with().restoreMusic();
        assertEquals(R.drawable.shape_ic_pause, icon(playButton));
        StarrySky.with().stopMusic();
        assertEquals(R.drawable.shape_ic_play, icon(playButton));
    }
}
