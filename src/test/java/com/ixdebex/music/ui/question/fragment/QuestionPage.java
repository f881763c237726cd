package com.ixdebex.music.ui.question.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.ixdebex.music.Backend;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.login.Accounts;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.question.adapter.ViewPagerAdapter;
import com.ixdebex.music.ui.question.model.QuestionBean;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Signs in, opens the stand-in backend's all-types paper ("1") in practice mode and drives one of
 * its pages as a user does: key taps, taps on staves and options, feedback.
 */
final class QuestionPage {

    /** Page of each question of paper 1 (exam ids 101..115 in order). */
    static final int SELECT = 0, COMPLETION = 1, TONE = 2, SCALE = 3, RHYTHM = 4, MELODY = 5,
            INTERVAL = 6, CHORD = 7, INTERVAL_QUALITY = 8, CHORD_QUALITY = 9, ENHARMONIC = 10,
            CALCULATE = 11, CHORD_CALCULATE = 12, UNKNOWN = 13, MULTI_SELECT = 14;

    final QuestionActivity activity;
    final ViewPager pager;
    Fragment fragment;

    private QuestionPage(QuestionActivity activity) {
        this.activity = activity;
        pager = activity.findViewById(R.id.vp_problem);
        Backend.waitUntil(() -> pager.getAdapter() != null);
    }

    static QuestionPage open(int page) {
        Accounts.login("13800006116");
        PapersBean paper = new PapersBean();
        paper.setId("1");
        paper.setName("全题型练习");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionActivity.start(from, paper, true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        QuestionPage p = new QuestionPage(Robolectric.buildActivity(QuestionActivity.class, intent).setup().get());
        p.go(page);
        return p;
    }

    /** Turns the pager to the page, as a swipe does (the page left behind records its answer). */
    QuestionPage go(int page) {
        pager.setCurrentItem(page, false);
        Backend.waitUntil(() -> true);
        fragment = ((ViewPagerAdapter) pager.getAdapter()).getItem(page);
        assertNotNull(fragment.getView());
        return this;
    }

    /** The question the page records its answer on (the activity's list holds this object). */
    QuestionBean bean() {
        return (QuestionBean) fragment.requireArguments().getSerializable("other");
    }

    QuestionBean bean(int page) {
        return (QuestionBean) ((ViewPagerAdapter) pager.getAdapter()).getItem(page).requireArguments().getSerializable("other");
    }

    /** Taps the keyboard keys with these tags, in order. */
    QuestionPage keys(String... tags) {
        View keyboard = view(R.id.my_key);
        for (String tag : tags) {
            View key = keyboard.findViewWithTag(tag);
            assertNotNull("no key " + tag, key);
            key.performClick();
        }
        return this;
    }

    <T extends View> T view(int id) {
        return fragment.requireView().findViewById(id);
    }

    /** The i-th view of a row of staves (rhythm / melody: of the first row, where 1 is the divider). */
    @SuppressWarnings("unchecked")
    <T extends View> T staff(int container, int i) {
        ViewGroup group = view(container);
        if (group.getChildAt(0) instanceof LinearLayout) group = (ViewGroup) group.getChildAt(0);
        return (T) group.getChildAt(i);
    }

    /** The row of a choice option or a blank (scrolled into view first). */
    View option(int i) {
        RecyclerView list = view(fragment instanceof SelectFragment ? R.id.ry_daan : R.id.recyclerview);
        list.scrollToPosition(i);
        frame();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    EditText blank(int i) {
        return option(i).findViewById(R.id.et_input);
    }

    /** The image resource behind an option's letter badge (0 for none). */
    int badge(int i) {
        frame();
        Drawable background = option(i).findViewById(R.id.tv_position).getBackground();
        return background instanceof BitmapDrawable ? shadowOf(background).getCreatedFromResId() : 0;
    }

    /** Lets a frame pass, so pending layouts happen (not long enough to end an animation). */
    void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    int visibility(int id) {
        return view(id).getVisibility();
    }

    /** Asserts the recorded result and that the page plays the matching Lottie animation. */
    void assertAnswered(boolean right, float score) {
        assertEquals(right, bean().getRight());
        assertEquals(score, bean().getScore(), 0.001f);
        LottieAnimationView lottie = view(R.id.lottie_answer);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        // The view loads its animation through Lottie's cache, which hands out one composition per file.
        LottieComposition[] expected = new LottieComposition[1];
        LottieCompositionFactory.fromRawRes(activity, right ? R.raw.answer_right : R.raw.answer_error)
                .addListener(c -> expected[0] = c);
        Backend.waitUntil(() -> expected[0] != null && lottie.getComposition() == expected[0]);
    }
}
