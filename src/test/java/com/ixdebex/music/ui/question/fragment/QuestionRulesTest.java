package com.ixdebex.music.ui.question.fragment;

import static com.ixdebex.music.ui.question.fragment.QuestionPage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdebex.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer rules behind the question pages: when an answer counts, what is shown of it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionRulesTest {

    @Test
    public void choiceQuestions() {
        QuestionPage p = QuestionPage.open(SELECT);
        // Leaving an untouched choice question leaves it unanswered.
        p.go(COMPLETION);
        assertNull(p.bean(SELECT).getRight());
        p.go(SELECT).option(0).performClick();
        p.assertAnswered(true, 5);

        // Two right options: taps only select, the button submits; the set must match exactly.
        p.go(MULTI_SELECT).option(0).performClick();
        assertNull(p.bean().getRight());
        assertEquals(View.VISIBLE, p.visibility(R.id.btn_answer));
        p.view(R.id.btn_answer).performClick();
        p.assertAnswered(false, 0);
        assertEquals(R.mipmap.select_true, p.badge(2));
        assertEquals(0, p.badge(1));
    }

    @Test
    public void blanksTakeAnyAlternativeTrimmed() {
        QuestionPage p = QuestionPage.open(COMPLETION);
        p.blank(0).setText(" g ");
        p.blank(1).setText("C");
        p.view(R.id.btn_answer).performClick();
        p.assertAnswered(true, 5);
        assertEquals("", p.text(R.id.tv_answer));
        // Changed to a wrong answer and left, the page loses its score.
        p.blank(1).setText("D");
        p.go(TONE);
        assertEquals(false, p.bean(COMPLETION).getRight());
        assertEquals(0, p.bean(COMPLETION).getScore(), 0);
    }

    @Test
    public void blanksScrolledOutOfTheListAreGraded() {
        QuestionPage p = QuestionPage.open(COMPLETION);
        // Room for one blank, as when there are more blanks than fit: the other row leaves the list.
        RecyclerView list = p.view(R.id.recyclerview);
        list.getLayoutParams().height = p.option(0).getHeight();
        list.requestLayout();
        p.blank(0).setText("G");
        p.blank(1).setText("C");
        p.view(R.id.btn_answer).performClick();
        p.assertAnswered(true, 5);
    }

    @Test
    public void leavingAPageRecordsWhatWasKeyed() {
        QuestionPage p = QuestionPage.open(TONE);
        p.keys("1", "3", "10", "5", "8");
        p.go(SCALE);
        assertEquals(true, p.bean(TONE).getRight());
        assertEquals(5, p.bean(TONE).getScore(), 0);
        // An empty staff is no answer.
        p.go(RHYTHM);
        assertNull(p.bean(SCALE).getRight());
    }

    @Test
    public void enharmonicKeysAndLabels() {
        QuestionPage p = QuestionPage.open(ENHARMONIC);
        p.keys("82", "10", "12", "13", "14");
        assertEquals("你的选择：[G][#][×][bb][ヰ]", p.text(R.id.tv_select));
        // Only the last accidental key shows as chosen.
        View keyboard = p.view(R.id.my_key);
        assertEquals(R.mipmap.huanyuan_blue_icon, shadowOf(keyboard.findViewWithTag("14").getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.jing_icon, shadowOf(keyboard.findViewWithTag("10").getBackground()).getCreatedFromResId());
        p.keys("xiaoxie");
        assertEquals("a", ((TextView) keyboard.findViewWithTag("69")).getText().toString());
        p.keys("delete", "delete", "delete", "delete", "75", "73");
        assertEquals("你的选择：[G][g][e]", p.text(R.id.tv_select));
        p.keys("daxie");
        assertEquals("G", ((TextView) keyboard.findViewWithTag("82")).getText().toString());
    }
}
