/*
 * Drives each question type of paper 1 through QuestionPage. Each test opens the paper at one page
 * and taps keys, options or blanks as a user would. It then checks the recorded right flag and
 * score, together with the feedback animation, through assertAnswered. Many tests answer, change
 * the answer and submit again, which shows that a page grades its latest submission. Every test
 * starts from its own QuestionPage.open call, which signs in and builds a new activity.
 */
package com.ixdebex.music.ui.question.fragment;

import static com.ixdebex.music.ui.question.fragment.QuestionPage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixdebex.music.R;
import com.ixdebex.music.widget.IntervalChordStaffView;
import com.ixdebex.music.widget.MelodyStaffView;
import com.ixdebex.music.widget.RhythmStaffView;
import com.ixdebex.music.widget.ScaleStaffView;
import com.ixdebex.music.widget.ToneStaffView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Answering each of the 12 question types of a practice paper from the stand-in backend: keys
 * tapped on the page's own keyboard, the answer checked and recorded, the right / wrong animation
 * and, after a wrong answer, the solution shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionTypesTest {

    /**
     * On a single-choice page one tap on an option submits at once. Option 1 is wrong here, so the
     * result is wrong with a score of 0.
     */
    @Test
    public void selectOneTapSubmitsAndMarksTheOptions() {
        QuestionPage p = QuestionPage.open(SELECT);
        p.option(1).performClick();
        p.assertAnswered(false, 0);
        // The right option gets the tick, the chosen wrong one the cross; the rest keep their letter.
        assertEquals(R.mipmap.select_true, p.badge(0));
        assertEquals(R.mipmap.select_error, p.badge(1));
        // Option 2 was neither chosen nor right, so its badge still shows the letter "C".
        assertEquals("C", ((TextView) p.option(2).findViewById(R.id.tv_position)).getText().toString());
        // Tapping the right option after answering changes nothing: option 1 keeps its cross, so
        // the first tap is final.
        p.option(0).performClick();
        assertEquals(R.mipmap.select_error, p.badge(1));
    }

    @Test
    public void completionShowsTheAnswersWhenWrong() {
        QuestionPage p = QuestionPage.open(COMPLETION);
        // Blanks are filled with setText, and only the button submits. "D" misses in the second
        // blank, so the whole question scores 0 even though the first blank matches.
        p.blank(0).setText("G");
        p.blank(1).setText("D");
        p.view(R.id.btn_answer).performClick();
        p.assertAnswered(false, 0);
        // Once the answer is submitted, the answer button is hidden.
        assertEquals(View.GONE, p.visibility(R.id.btn_answer));
        // tv_answer lists the accepted text for each blank, in upper and lower case.
        assertEquals("正确答案:\n\n1：G 或 g\n2：C 或 c\n", p.text(R.id.tv_answer));
    }

    @Test
    public void toneIsKeyedOnTheStaff() {
        QuestionPage p = QuestionPage.open(TONE);
        ToneStaffView staff = p.view(R.id.my_tone_staff);
        // The keys land on the staff as tags in the order typed, and "ok" grades them. A match
        // scores 5 and keeps the answer staff hidden.
        p.keys("1", "3", "10", "5", "8", "ok");
        assertEquals("[1, 3, 10, 5, 8]", staff.getTags().toString());
        p.assertAnswered(true, 5);
        assertEquals(View.GONE, p.visibility(R.id.my_tone_staff_answer));
        // delete takes the octave mark with its note; a wrong answer loses the score and shows the key.
        p.keys("delete", "6", "ok");
        p.assertAnswered(false, 0);
        assertEquals(View.VISIBLE, p.visibility(R.id.my_tone_staff_answer));
        // The answer staff holds the same five tags as the first entry, which is why that entry
        // scored.
        assertEquals("[1, 3, 10, 5, 8]", ((ToneStaffView) p.view(R.id.my_tone_staff_answer)).getTags().toString());
    }

    @Test
    public void scaleTakesAKeySignatureAndAnOctaveShift() {
        QuestionPage p = QuestionPage.open(SCALE);
        // The full ten-key sequence matches and scores 5. Deleting only the last key is enough to
        // make it wrong.
        p.keys("15", "5", "6", "7", "1", "8", "2", "3", "4", "5", "ok");
        p.assertAnswered(true, 5);
        p.keys("delete", "ok");
        p.assertAnswered(false, 0);
        assertEquals(View.VISIBLE, p.visibility(R.id.my_tone_staff_answer));
        assertEquals("[15, 5, 6, 7, 1, 8, 2, 3, 4, 5]", ((ScaleStaffView) p.view(R.id.my_tone_staff_answer)).getTags().toString());
    }

    @Test
    public void rhythmIsKeyedBarByBarWithPartialScore() {
        QuestionPage p = QuestionPage.open(RHYTHM);
        // In a rhythm row, child 1 is the divider, so the bars are children 0 and 2. Keys go into
        // the bar that has focus, and tapping bar2 moves input there.
        RhythmStaffView bar1 = p.staff(R.id.rhythmstaff, 0), bar2 = p.staff(R.id.rhythmstaff, 2);
        p.keys("85", "56", "56", "52", "52", "56");
        bar2.performClick();
        p.keys("57", "56", "ok");
        assertEquals("[85, 56, 56, 52, 52, 56]", bar1.getTags().toString());
        assertEquals("[57, 56]", bar2.getTags().toString());
        // One bar right out of two gives half of 10, which is 5, while right stays false.
        p.assertAnswered(false, 5);
        assertEquals(View.VISIBLE, p.visibility(R.id.rhythmstaff_answer));
        // delete drops the trailing 56 from bar 2 and 57 replaces it, giving [57, 57]. Both bars
        // now match, for the full 10.
        p.keys("delete", "57", "ok");
        p.assertAnswered(true, 10);
    }

    @Test
    public void melodyTakesTonesWithDurations() {
        QuestionPage p = QuestionPage.open(MELODY);
        // Melody bars use the same layout, children 0 and 2 of the first row, with tones and
        // duration keys mixed in one bar.
        MelodyStaffView bar1 = p.staff(R.id.melodystaff, 0), bar2 = p.staff(R.id.melodystaff, 2);
        p.keys("85", "1", "56", "2", "56", "3", "57");
        bar2.performClick();
        p.keys("5", "57", "5", "56", "ok");
        // Bar 2 ends with 56 and is wrong, so the page scores 5 of 10 and shows the answer staff.
        p.assertAnswered(false, 5);
        assertEquals(View.VISIBLE, p.visibility(R.id.melodystaff_answer));
        // A second duration replaces the first.
        p.keys("57", "ok");
        assertEquals("[85, 1, 56, 2, 56, 3, 57]", bar1.getTags().toString());
        assertEquals("[5, 57, 5, 57]", bar2.getTags().toString());
        // After the extra 57, both bars match and the score is the full 10.
        p.assertAnswered(true, 10);
    }

    @Test
    public void intervalsMoveOnAfterTwoNotesAndChordsTakeThree() {
        QuestionPage p = QuestionPage.open(INTERVAL);
        // Interval staves are children 1 and 3 of their row. Two keys fill the first staff, and
        // input then moves to the second without a tap.
        IntervalChordStaffView first = p.staff(R.id.intervalchordstaff, 1), second = p.staff(R.id.intervalchordstaff, 3);
        p.keys("1", "3", "2", "6", "ok");
        assertEquals("[1, 3]", first.getTags().toString());
        assertEquals("[2, 6]", second.getTags().toString());
        // One of the two intervals is wrong, which gives half of 5, or 2.5.
        p.assertAnswered(false, 2.5f);
        assertEquals(View.VISIBLE, p.visibility(R.id.answerintervalchordstaff));
        // The answer row expects [2, 5] in the second staff, so changing only 6 to 5 makes the
        // page right.
        assertEquals("[2, 5]", ((IntervalChordStaffView) p.staff(R.id.answerintervalchordstaff, 3)).getTags().toString());
        p.keys("delete", "5", "ok");
        p.assertAnswered(true, 5);

        // On the chord page, three keys go into one staff and the chord scores 5.
        p.go(CHORD).keys("1", "3", "5", "ok");
        p.assertAnswered(true, 5);
    }

    @Test
    public void intervalQualityIsGradedOnEachKey() {
        QuestionPage p = QuestionPage.open(INTERVAL_QUALITY);
        // Quality pages grade on every key press with no "ok". Key 20 is wrong and reveals the
        // answer text at once.
        p.keys("20");
        p.assertAnswered(false, 0);
        assertEquals("正确答案:大三度 ", p.text(R.id.tv_answer));
        p.keys("21");
        // A right key after a wrong one replaces the result and scores 5.
        p.assertAnswered(true, 5);
        // Only the last key pressed is highlighted.
        View keyboard = p.view(R.id.my_key);
        assertEquals(Color.BLUE, ((TextView) keyboard.findViewWithTag("21")).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) keyboard.findViewWithTag("20")).getCurrentTextColor());
        // A wrong key after the right one takes the score back.
        p.keys("20");
        p.assertAnswered(false, 0);
    }

    @Test
    public void chordQualityIsGradedOnEachKey() {
        QuestionPage p = QuestionPage.open(CHORD_QUALITY);
        // Key 30 is right at once. Key 33 after it overwrites the result with wrong and 0 and
        // shows the answer.
        p.keys("30");
        p.assertAnswered(true, 5);
        p.keys("33");
        p.assertAnswered(false, 0);
        assertEquals("正确答案:大三和弦 ", p.text(R.id.tv_answer));
    }

    @Test
    public void enharmonicTakesALetterAndAnAccidental() {
        QuestionPage p = QuestionPage.open(ENHARMONIC);
        // Lower case turns the letter keys into 69..75.
        p.keys("xiaoxie", "72", "11");
        // tv_select shows each keyed part in brackets, the letter first and then the accidental.
        assertEquals("你的选择：[d][b]", p.text(R.id.tv_select));
        p.keys("ok");
        p.assertAnswered(false, 0);
        // The expected letter is upper-case D, so the lower-case d fails.
        assertEquals("正确答案:D b ", p.text(R.id.tv_answer));
        // Two deletes clear both parts. After "daxie", tag 79 gives D, which with accidental 11
        // scores 5.
        p.keys("delete", "delete", "daxie", "79", "11", "ok");
        assertEquals("你的选择：[D][b]", p.text(R.id.tv_select));
        p.assertAnswered(true, 5);
        // Swapping the accidental for 10 makes the answer wrong again, so the result follows the
        // latest "ok".
        p.keys("delete", "10", "ok");
        p.assertAnswered(false, 0);
    }

    @Test
    public void calculationAddsToThePresetNote() {
        QuestionPage p = QuestionPage.open(CALCULATE);
        IntervalChordStaffView staff = p.view(R.id.intervalchordstaffview1);
        // The calculation staff starts with a preset tag 1 before any key is pressed.
        assertEquals("[1]", staff.getTags().toString());
        p.keys("4", "ok");
        p.assertAnswered(false, 0);
        IntervalChordStaffView answer = p.view(R.id.answerIntervalchordstaffview);
        assertEquals(View.VISIBLE, answer.getVisibility());
        // Key 4 is wrong, and the answer staff shows 3 as the expected note.
        assertEquals("[3]", answer.getTags().toString());
        p.keys("delete", "delete", "3", "ok");
        // Two deletes and key 3 leave [1, 3], so the preset 1 survives the deletes.
        assertEquals("[1, 3]", staff.getTags().toString());
        p.assertAnswered(true, 5);
    }

    @Test
    public void unknownTypeAsksForAnUpdateAndStaysUnanswered() {
        QuestionPage p = QuestionPage.open(UNKNOWN);
        // An unrecognised type fills tv_content with an update prompt that names the type from the
        // paper data.
        assertEquals("未知的题目类型[sing] 请升级到最新版本", p.text(R.id.tv_content));
        p.go(MULTI_SELECT);
        // Leaving that page records nothing, so right is still null after turning to another page.
        assertNull(p.bean(UNKNOWN).getRight());
    }
}
