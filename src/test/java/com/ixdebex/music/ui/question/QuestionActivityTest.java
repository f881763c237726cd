/*
 * Tests the question screen under Robolectric against the test backend. Before each test it logs
 * in, stops any StarrySky playback and registers a 60-second tone with the shadow MediaPlayer so
 * audio can start and end. Helpers fetch a paper from papersList, start QuestionActivity through
 * its own start method and wait until the status layout hides. page, index and star read the
 * current ViewPager fragment, the position label and the star drawable. The tests cover scratch
 * paper, the answer sheet, audio, video analysis, scoring and wrong answers, changed choices, the
 * collection star, a failed daily-exam request, practice versus exam, and a locked paper.
 */
package com.ixdebex.music.ui.question;

import static com.ixdebex.music.ui.question.Session.api;
import static com.ixdebex.music.ui.question.Session.body;
import static com.ixdebex.music.ui.question.Session.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.dialog.BottomQuestionDialog;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.common.VideoPlayActivity;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.adapter.ViewPagerAdapter;
import com.ixdebex.music.ui.question.contract.QuestionContract;
import com.ixdebex.music.ui.question.presenter.QuestionPresenter;
import com.ixdebex.music.widget.RoundButton;
import com.lzx.starrysky.StarrySky;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The question screen: scratch paper, answer sheet, audio, video analysis, submitting and the collection star. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Before
    public void setUp() {
        // The login runs before any screen is built in each test.
        Accounts.login("13900000017");
        // StarrySky is reached statically, so playback is stopped first to keep isPlaying and
        // isIdle checks from seeing sound left by a previous test.
        StarrySky.with().stopMusic();
        // The shadow MediaPlayer needs MediaInfo for a data source before it can play it; this
        // gives the tone 60000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.getHostUrl() + "files/tone.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Keeps the newest player so a test can read the data source the app gave it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = player);
    }

    /**
     * Static and overwritten on every creation, so it holds only the most recent player.
     */
    private static MediaPlayer lastPlayer;

    /** Paper id of category catId, as the papers list gives it. */
    static PapersBean paper(int catId, String id) {
        // Requests page 1 with size 20, so the wanted paper must be among the first 20 of its
        // category.
        JSONObject r = api().papersList(body("catId", catId, "page", 1, "size", 20)).blockingFirst();
        // id.equals puts the known non-null id first, so a bean without an id does not throw.
        for (PapersBean p : r.getJSONArray("data").toJavaList(PapersBean.class)) if (id.equals(p.getId())) return p;
        throw new AssertionError("no paper " + id);
    }

    /** Opens the paper through QuestionActivity.start and waits for its questions. */
    static ActivityController<QuestionActivity> open(PapersBean paper, boolean practice) {
        // A bare host activity lets the test call QuestionActivity.start as the app does, then
        // build the intent it started.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).create().get();
        QuestionActivity.start(host, paper, practice);
        return open(shadowOf(host).getNextStartedActivity());
    }

    static ActivityController<QuestionActivity> open(Intent intent) {
        ActivityController<QuestionActivity> c = Robolectric.buildActivity(QuestionActivity.class, intent).setup();
        // The status layout hides once questions are shown, which marks the load as finished.
        Backend.waitUntil(() -> !c.get().getStatusLayout().isShow());
        return c;
    }

    /** Submits from the answer sheet and confirms the first question. */
    static void submit(QuestionActivity a) {
        a.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // Only the first confirm is accepted here; callers handle any further dialog, such as the
        // unfinished-questions warning.
        assertEquals("确认是否交卷或再检查一下？", Session.confirm());
    }

    static View page(QuestionActivity a) {
        ViewPager pager = a.findViewById(R.id.vp_problem);
        // Takes the fragment at the pager's current item, so it follows setCurrentItem and sheet
        // jumps.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static String index(QuestionActivity a) {
        return ((TextView) a.findViewById(R.id.tv_index)).getText().toString();
    }

    static int star(QuestionActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.iv_colection)).getDrawable()).getCreatedFromResId();
    }

    private static int strokes(View drawView) {
        // Draws onto a 100×100 bitmap and counts the paths the shadow canvas recorded, which gives
        // one per remaining stroke.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        drawView.draw(canvas);
        return shadowOf(canvas).getPathPaintHistoryCount();
    }

    private static void stroke(View drawView) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up with one timestamp make one stroke from (10, 10) to (50, 60).
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 60, 0));
    }

    @Test
    public void scratchPaperAnswerSheetAudioAndVideoAnalysis() {
        // Practice ("试做") on a paper of tone, interval, chord and choice questions.
        QuestionActivity a = open(paper(111, "2"), true).get();
        // The label is the 1-based position over the question count.
        assertEquals("1/4", index(a));
        // Question audio: the page's player shows and plays the question's sound.
        Backend.waitUntil(() -> StarrySky.with().isPlaying());
        assertEquals(View.VISIBLE, page(a).findViewById(R.id.playmusicview).getVisibility());

        // Video analysis of the first question.
        View analysis = page(a).findViewById(R.id.btn_analysis);
        assertEquals(View.VISIBLE, analysis.getVisibility());
        analysis.performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The analysis button passes the video URL built from the host URL as "video_source".
        assertEquals(AppConfig.getHostUrl() + "files/video.mp4", video.getStringExtra("video_source"));

        // Scratch paper: draw, undo, clean, close.
        a.findViewById(R.id.iv_paint).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_paint).getVisibility());
        View draw = a.findViewById(R.id.drawView);
        stroke(draw);
        stroke(draw);
        assertEquals(2, strokes(draw));
        a.findViewById(R.id.btn_prev).performClick();
        // btn_prev removes only the last of the two strokes.
        assertEquals(1, strokes(draw));
        stroke(draw);
        a.findViewById(R.id.btn_clean).performClick();
        // btn_clean removes every stroke, including the one just added.
        assertEquals(0, strokes(draw));
        stroke(draw);
        a.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_paint).getVisibility());
        // Closing also clears the drawing, so the stroke made just before close is gone.
        assertEquals(0, strokes(draw));

        // Answer sheet: one cell per question; a tap jumps there.
        a.findViewById(R.id.iv_menu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomQuestionDialog);
        RecyclerView cells = sheet.findViewById(R.id.recyclerview);
        assertEquals(4, cells.getAdapter().getItemCount());
        row(cells, 2).performClick();
        // A cell tap dismisses the sheet and moves the pager.
        assertFalse(sheet.isShowing());
        assertEquals("3/4", index(a));
        // The label is 1-based and the pager index 0-based: cell 2 gives "3/4" and item 2.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_problem)).getCurrentItem());
    }

    @Test
    public void paperAudioPlaysOnceInExamMode() {
        QuestionActivity a = open(paper(112, "4"), false).get();
        Backend.waitUntil(() -> StarrySky.with().isPlaying());
        // Unlike practice mode, the page's player is hidden in exam mode even though audio plays.
        assertEquals(View.GONE, page(a).findViewById(R.id.playmusicview).getVisibility());
        // The app hands the tone URL to a MediaPlayer, compared here with the source registered in
        // setUp.
        assertEquals(DataSource.toDataSource(AppConfig.getHostUrl() + "files/tone.mp3"),
                Shadow.<ShadowMediaPlayer>extract(lastPlayer).getDataSource());
        // Advancing 61 s passes the 60 s duration, after which StarrySky is idle, so the tone is
        // not played again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(StarrySky.with().isIdle());
    }

    @Test
    public void submitWarnsSendsWrongAnswersAndShowsScore() {
        QuestionActivity a = open(paper(2111, "8"), false).get(); // exam mode: choice, blank, theory
        RecyclerView options = page(a).findViewById(R.id.ry_daan);
        row(options, 0).performClick(); // the right choice

        submit(a);
        // Two questions are still unanswered, so this second confirm appears before the paper is
        // sent.
        assertEquals("还有题目未做完 确定提交？", Session.confirm());
        // One right choice gives 5.0, shown in a message dialog once the result returns.
        Backend.waitUntil(() -> "5.0分".equals(Session.message()));

        JSONObject wrong = api().examErrorList(body("id", "8")).blockingFirst();
        // Unanswered questions count as wrong on the server side.
        assertEquals(2, wrong.getJSONArray("data").size()); // the blank and the theory question
        Session.confirm(); // 查看错题
        Intent redo = shadowOf(a).getNextStartedActivity();
        // Accepting the score dialog starts an activity with flag 1 and the same paper as "other".
        assertEquals(1, redo.getIntExtra("flag", 0));
        assertEquals("8", ((PapersBean) redo.getSerializableExtra("other")).getId());
    }

    @Test
    public void perfectPaperShowsItsScore() {
        QuestionActivity a = open(paper(2199, "10"), false).get(); // exam mode: one choice question
        row(page(a).findViewById(R.id.ry_daan), 0).performClick(); // the right choice

        submit(a);
        // With the only question right, the full 5.0 is shown.
        Backend.waitUntil(() -> "5.0分".equals(Session.message()));
    }

    @Test
    public void aChoiceChangedToAWrongOneScoresNothing() {
        QuestionActivity a = open(paper(2199, "10"), false).get(); // exam mode: one choice question
        RecyclerView options = page(a).findViewById(R.id.ry_daan);
        row(options, 0).performClick(); // the right choice
        a.findViewById(R.id.iv_menu).performClick(); // the sheet records the page's answer
        ShadowDialog.getLatestDialog().dismiss();
        row(options, 1).performClick(); // a wrong one as well

        submit(a);
        // The later wrong pick replaces the right one, so the single question scores 0.0.
        Backend.waitUntil(() -> "0.0分".equals(Session.message()));
    }

    @Test
    public void starCollectsAndIsSetFromTheServerOnLoad() {
        PapersBean paper = paper(111, "2");
        ActivityController<QuestionActivity> c = open(paper, true);
        // A fresh paper opens with the star empty.
        assertEquals(R.drawable.ic_collection_no, star(c.get()));
        c.get().findViewById(R.id.iv_colection).performClick();
        Backend.waitUntil(() -> star(c.get()) == R.drawable.ic_collection_yes);
        // Destroying the first screen means the next open must read the star from the server
        // again.
        c.pause().stop().destroy();

        QuestionActivity a = open(paper, true).get();
        // The star is set only after the load, so it is polled.
        Backend.waitUntil(() -> star(a) == R.drawable.ic_collection_yes);
        ((ViewPager) a.findViewById(R.id.vp_problem)).setCurrentItem(1);
        // The star follows the current question: the second question shows it empty, and back on
        // the first it is set again.
        assertEquals(R.drawable.ic_collection_no, star(a));
        ((ViewPager) a.findViewById(R.id.vp_problem)).setCurrentItem(0);
        assertEquals(R.drawable.ic_collection_yes, star(a));
        a.findViewById(R.id.iv_colection).performClick();
        Backend.waitUntil(() -> star(a) == R.drawable.ic_collection_no);
        // The uncollect is then checked directly through papersIsCollection for paper 2.
        JSONObject ids = api().papersIsCollection(body("id", "2")).blockingFirst();
        assertEquals("", ids.getString("data"));
    }

    @Test
    public void failedDailyExamRequestIsReportedToTheView() {
        QuestionActivity a = open(paper(111, "2"), true).get();
        List<Object> failed = new ArrayList<>();
        // A dynamic proxy implements the view, recording the argument of every dailyExamError call
        // and returning null for every method.
        QuestionContract.View view = (QuestionContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {QuestionContract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dailyExamError")) failed.add(args[0]);
                    return null;
                });
        // The presenter's dailyExam call runs inside Backend.offline, and the test passes once
        // dailyExamError has received true.
        Backend.offline(() -> new QuestionPresenter(view).dailyExam(a, "1", 2, true), () -> failed.contains(true));
    }

    @Test
    public void modesBackSubmitRefusalSheetColoursAndLockedPaper() {
        // Practice: submitting is refused; wrong answers show red, right ones blue, open ones grey.
        QuestionActivity a = open(paper(2111, "8"), true).get();
        RecyclerView options = page(a).findViewById(R.id.ry_daan);
        row(options, 1).performClick(); // a wrong choice, graded at once
        a.findViewById(R.id.iv_menu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView cells = sheet.findViewById(R.id.recyclerview);
        // Colours are compared as full ARGB ints: red for the wrongly answered first question,
        // grey for the unanswered second.
        assertEquals(0xFFEF101D, ((RoundButton) row(cells, 0).findViewById(R.id.tv_index)).getCurrentTextColor());
        assertEquals(0xFF888888, ((RoundButton) row(cells, 1).findViewById(R.id.tv_index)).getCurrentTextColor());
        sheet.findViewById(R.id.btn_submit).performClick();
        // In practice mode submit only shows a message; nothing is sent.
        assertEquals("练习模式 无法交卷", Session.message());
        a.onBackPressed();
        // Back in practice mode finishes at once without asking.
        assertTrue(a.isFinishing());

        // Exam: a wrong answer shows blue like any answered one; back asks before giving up.
        QuestionActivity exam = open(paper(2111, "8"), false).get();
        row(page(exam).findViewById(R.id.ry_daan), 1).performClick();
        exam.findViewById(R.id.iv_menu).performClick();
        cells = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        // 0xFF336DFE is the answered colour, used here for a wrong answer too.
        assertEquals(0xFF336DFE, ((RoundButton) row(cells, 0).findViewById(R.id.tv_index)).getCurrentTextColor());
        ShadowDialog.getLatestDialog().dismiss();
        exam.onBackPressed();
        // Back in exam mode does not finish until the give-up confirm is accepted.
        assertFalse(exam.isFinishing());
        assertEquals("确定放弃考试吗?", Session.confirm());
        assertTrue(exam.isFinishing());

        // A locked paper stays locked even when opened directly: nothing loads, buttons only say so.
        QuestionActivity locked = Robolectric.buildActivity(QuestionActivity.class, new Intent()
                .putExtra("other", paper(111, "3")).putExtra("type", true)).setup().get();
        // Building the screen directly skips the list's VIP check; the screen itself shows this
        // toast and loads nothing.
        Backend.waitUntil(() -> "开通会员后可答题".equals(ShadowToast.getTextOfLatestToast()));
        // The status layout stays shown because no questions arrived.
        assertTrue(locked.getStatusLayout().isShow());
        locked.findViewById(R.id.iv_menu).performClick();
        // With no paper loaded, the menu button only toasts instead of opening the sheet.
        assertEquals("试卷加载中", ShadowToast.getTextOfLatestToast());
    }
}
