/*
 * Tests the interval/chord staff view on its own, with no activity. Keys are fed through add as
 * tag strings, results are read back from getTags, and refusals are checked through the latest
 * toast. setNextlen with a listener makes the view call back once that many notes are held. Preset
 * tags and answer tags survive remove.
 */
package com.ixdebex.music.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The input rules of the interval / chord staff: what a key adds, replaces or refuses. */
@RunWith(RobolectricTestRunner.class)
public class IntervalChordStaffViewTest {

    private IntervalChordStaffView staff;

    @Before
    public void setUp() {
        // A fresh view for each test, so tags do not carry over between tests.
        staff = new IntervalChordStaffView(RuntimeEnvironment.getApplication());
    }

    private void keys(String... tags) {
        for (String tag : tags) staff.add(tag);
    }

    private void assertTags(String expected) {
        assertEquals(expected, staff.getTags().toString());
    }

    @Test
    public void tonesTakeAccidentalsAndOctaves() {
        keys("1", "10", "3", "11");
        assertTags("[1, 10, 3, 11]");
        // A second accidental replaces the first; 9 right after 8 takes the 8 back.
        keys("13", "8", "9");
        // Net effect: 11 became 13, and the 8 and 9 left no tag behind.
        assertTags("[1, 10, 3, 13]");
        staff.remove();
        assertTags("[1, 10, 3]");
    }

    @Test
    public void refusedKeysLeaveTheStaffUnchanged() {
        staff.add("10");
        assertEquals("还未按下单音", ShadowToast.getTextOfLatestToast());
        // 52 is a key this staff refuses.
        keys("1", "52");
        assertEquals("不支持的按键", ShadowToast.getTextOfLatestToast());
        // Middle C an octave down falls below the 12-unit grid; two octaves up is still on it.
        keys("9");
        assertEquals("超出音域", ShadowToast.getTextOfLatestToast());
        // Two 8s after a 1 stay in range, but an 8 after a 3 does not, so the limit depends on the
        // note.
        keys("8", "8");
        assertTags("[1, 8, 8]");
        keys("3", "8");
        assertEquals("超出音域", ShadowToast.getTextOfLatestToast());
        assertTags("[1, 8, 8, 3]");
    }

    @Test
    public void intervalStaffMovesOnAfterTwoNotesAndHoldsNoMore() {
        final List<IntervalChordStaffView> calls = new ArrayList<>();
        // With nextlen 2 the listener fires on the second note (5), not on the accidental 10. A
        // third note is then refused, but an accidental on the held note is still added.
        staff.setNextlen(2);
        staff.setOnNextListener(calls::add);
        keys("1", "10");
        assertEquals(0, calls.size());
        keys("5");
        assertEquals(Arrays.asList(staff), calls);
        keys("7");
        assertEquals("最多2个音", ShadowToast.getTextOfLatestToast());
        keys("11");
        assertTags("[1, 10, 5, 11]");
        assertEquals(1, calls.size());
    }

    @Test
    public void chordStaffTakesUpToSevenNotesWithoutMovingOn() {
        // Without setNextlen the listener must never be called; it throws if it is.
        staff.setOnNextListener(view -> { throw new AssertionError("no next without nextlen"); });
        keys("1", "3", "5", "7", "2", "4", "6", "1");
        assertTags("[1, 3, 5, 7, 2, 4, 6]");
        assertEquals("最多7个音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presetAndAnswerNotesCannotBeDeleted() {
        // Preset tags are kept through remove; only the keyed 5 is taken off.
        staff.setPreTags(Arrays.asList("1", "10"));
        keys("5");
        assertTags("[1, 10, 5]");
        staff.remove();
        staff.remove();
        assertTags("[1, 10]");

        IntervalChordStaffView answer = new IntervalChordStaffView(RuntimeEnvironment.getApplication());
        // checkAnswer fills a fresh view with the answer tags, and remove cannot take them off.
        answer.checkAnswer(Arrays.asList("2", "4", "6"));
        answer.remove();
        assertEquals("[2, 4, 6]", answer.getTags().toString());
    }
}
