package com.ixdebex.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * What a key does on each answer staff: what it adds or replaces, what it refuses (with the
 * refusal as a toast, the staff unchanged), and how the melody staff draws what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffInputRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Keys the tags on the staff, one after another. */
    private static void keys(Object staff, String... tags) {
        for (String tag : tags) {
            if (staff instanceof ToneStaffView) ((ToneStaffView) staff).add(tag);
            else if (staff instanceof ScaleStaffView) ((ScaleStaffView) staff).add(tag);
            else if (staff instanceof RhythmStaffView) ((RhythmStaffView) staff).add(tag);
            else ((MelodyStaffView) staff).add(tag);
        }
    }

    private static void assertRefused(String toast, String tags, List<String> actual) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(tags, actual.toString());
    }

    @Test
    public void toneStaffAccidentalsOctavesAndLimit() {
        ToneStaffView staff = new ToneStaffView(context);
        keys(staff, "10");
        assertRefused("还未按下单音", "[]", staff.getTags());
        // A second accidental replaces the first; 9 right after 8 takes the 8 back.
        keys(staff, "1", "10", "11", "3", "8", "9", "5", "9");
        assertEquals("[1, 11, 3, 5, 9]", staff.getTags().toString());
        // delete takes an octave mark together with its note.
        staff.remove();
        assertEquals("[1, 11, 3]", staff.getTags().toString());
        keys(staff, "1", "2", "3", "4", "5", "6", "7", "1");
        List<String> kept = drawing(staff, 800).calls;
        keys(staff, "2");
        assertRefused("单音最多10个", "[1, 11, 3, 1, 2, 3, 4, 5, 6, 7, 1]", staff.getTags());
        assertEquals(kept, drawing(staff, 800).calls);
    }

    @Test
    public void scaleStaffKeySignatureAndLimits() {
        ScaleStaffView staff = new ScaleStaffView(context);
        keys(staff, "15", "16");
        assertRefused("与上一个调号不一样", "[15]", staff.getTags());
        keys(staff, "15", "15", "15", "15", "15", "15", "15");
        assertRefused("不能超过7个调号", "[15, 15, 15, 15, 15, 15, 15]", staff.getTags());
        keys(staff, "1", "15");
        assertRefused("已经存在单音 不能再按下调号", "[15, 15, 15, 15, 15, 15, 15, 1]", staff.getTags());

        ScaleStaffView notes = new ScaleStaffView(context);
        keys(notes, "1", "2", "3", "4", "5", "6", "7", "1", "2", "3", "4", "5", "6", "7", "1");
        List<String> kept = drawing(notes, 800).calls;
        keys(notes, "2");
        assertRefused("调式最多15个", "[1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, 7, 1]", notes.getTags());
        assertEquals(kept, drawing(notes, 800).calls);
    }

    @Test
    public void scaleStaffEditOfATouchedNoteTakesOnlyAttributes() {
        // With a note touched, a tone is refused and an accidental goes right after that note,
        // replacing the one already there.
        ScaleStaffView staff = new ScaleStaffView(context);
        keys(staff, "1", "2");
        staff.layout(0, 0, 800, 120);
        long now = SystemClock.uptimeMillis();
        staff.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 60, 0));
        staff.draw(new Canvas(Bitmap.createBitmap(800, 120, Bitmap.Config.ARGB_8888)));
        staff.add("3");
        assertRefused("编辑模式下只允许添加属性", "[1, 2]", staff.getTags());
        keys(staff, "10", "11");
        assertEquals("[1, 11, 2]", staff.getTags().toString());
    }

    @Test
    public void rhythmStaffTimeSignatureRestsDotsAndTriplets() {
        RhythmStaffView staff = new RhythmStaffView(context);
        keys(staff, "85", "84");
        assertRefused("不能超过1个调号", "[85]", staff.getTags());
        // A refused key leaves the two beamed eighths drawn as they were.
        keys(staff, "52", "52");
        List<String> kept = drawing(staff, 800).calls;
        keys(staff, "83");
        assertRefused("已经存在单音 不能再按下拍号", "[85, 52, 52]", staff.getTags());
        assertEquals(kept, drawing(staff, 800).calls);
        keys(staff, "51", "51", "51");
        assertRefused("不允许再增加点了", "[85, 52, 52, 51, 51]", staff.getTags());
        keys(staff, "64", "10");
        assertRefused("休止符 无法按下#", "[85, 52, 52, 51, 51, 64]", staff.getTags());
        keys(staff, "63", "52", "53");
        assertRefused("三连音中无法按下其他旋律", "[85, 52, 52, 51, 51, 64, 63, 52]", staff.getTags());
        keys(staff, "51");
        assertRefused("三连音中不允许出现点", "[85, 52, 52, 51, 51, 64, 63, 52]", staff.getTags());
    }

    @Test
    public void melodyStaffTonesDurationsAndSignatures() {
        MelodyStaffView staff = new MelodyStaffView(context);
        keys(staff, "56");
        assertRefused("请先按下单音键盘", "[]", staff.getTags());
        keys(staff, "85", "15");
        assertRefused("已经存在拍号 不能再按下调号", "[85]", staff.getTags());
        // A duration right after a duration replaces it; delete takes a duration with its tone.
        keys(staff, "1", "56", "52", "2", "52", "14", "8");
        assertEquals("[85, 1, 52, 2, 52, 14, 8]", staff.getTags().toString());
        // A refused key leaves the two beamed eighths drawn as they were.
        keys(staff, "64");
        List<String> kept = drawing(staff, 800).calls;
        keys(staff, "11");
        assertRefused("休止符 无法按下b", "[85, 1, 52, 2, 52, 14, 8, 64]", staff.getTags());
        assertEquals(kept, drawing(staff, 800).calls);
        keys(staff, "9");
        assertRefused("休止符无法加减调", "[85, 1, 52, 2, 52, 14, 8, 64]", staff.getTags());
        staff.remove();
        staff.remove();
        staff.remove();
        staff.remove();
        assertEquals("[85, 1, 52]", staff.getTags().toString());
        staff.remove();
        assertEquals("[85]", staff.getTags().toString());
    }

    @Test
    public void melodyWholeNoteIsOneUnitTallAndLastsFourBeats() {
        // A whole note (58) with a double dot lasts 7 beats, so the two eighths after it start on
        // the half beat and share one beam; at 1.75 beats they would each keep their own flag.
        Drawing beamed = draw(800, "1", "58", "55", "2", "52", "3", "52");
        assertEquals(10, beamed.bitmapHeights.get(1).intValue());
        assertTrue(beamed.beams.size() > 0);
        assertEquals(0, draw(800, "1", "58", "2", "52", "3", "56").beams.size());
    }

    @Test
    public void melodyKeySignatureMovesBeamsWithTheNotes() {
        List<Float> plain = draw(2000, "68", "1", "52", "2", "54", "3", "52").beams;
        List<Float> inKey = draw(2000, "15", "68", "1", "52", "2", "54", "3", "52").beams;
        assertEquals(plain.size(), inKey.size());
        float shift = inKey.get(0) - plain.get(0);
        assertTrue(shift > 0);
        for (int i = 0; i < plain.size(); i++) {
            assertEquals(shift, inKey.get(i) - plain.get(i), 0.01f);
        }
    }

    @Test
    public void rhythmDoubleDotLastsOneAndThreeQuarterBeatsWhicheverKeysMakeIt() {
        // Two single dots, or a single dot and then the double-dot key, make the same note as the
        // double-dot key alone: a quarter of 1.75 beats, so the sixteenth after it ends the beat
        // alone and the two eighths after that share one beam.
        RhythmStaffView doubleDot = new RhythmStaffView(context);
        keys(doubleDot, "56", "55", "53", "52", "52");
        List<String> kept = drawing(doubleDot, 800).calls;
        for (String second : new String[]{"51", "55"}) {
            RhythmStaffView twoKeys = new RhythmStaffView(context);
            keys(twoKeys, "56", "51", second, "53", "52", "52");
            assertEquals(kept, drawing(twoKeys, 800).calls);
        }
    }

    @Test
    public void tripletMarkStaysAboveItsOctaveShiftedNotes() {
        // The mark, drawn right after the clef, sits one row (10 px) above its first note's stem.
        Drawing melody = draw(800, "63", "3", "52", "9", "3", "3");
        assertEquals(melody.tops.get(2) - 10, melody.tops.get(1), 0.01f);
        RhythmStaffView rhythm = new RhythmStaffView(context);
        keys(rhythm, "63", "52", "9", "52", "52");
        Drawing shifted = drawing(rhythm, 800);
        assertEquals(shifted.tops.get(2) - 10, shifted.tops.get(1), 0.01f);
    }

    @Test
    public void roundButtonKeepsANewStrokeColorWhenRefilled() {
        RoundButton button = new RoundButton(context);
        button.setStrokeColor(0xFF336DFE);
        button.setSolidColor(0xFFEF101D);
        assertEquals(0xFF336DFE, shadowOf((GradientDrawable) button.getBackground()).getStrokeColor());
    }

    @Test
    public void rhythmKeyboardSwitchesToEighthTimeSignatures() {
        KeyboardView keyboard = new KeyboardView(context);
        keyboard.setTypeKey(KeyboardView.RHYTHM_KEYBOARD);
        assertEquals(View.GONE, keyboard.findViewWithTag("68").getVisibility());
        keyboard.set8Pai();
        for (String tag : new String[]{"67", "68"}) {
            assertEquals(View.VISIBLE, keyboard.findViewWithTag(tag).getVisibility());
        }
        for (String tag : new String[]{"83", "84", "85"}) {
            assertEquals(View.GONE, keyboard.findViewWithTag(tag).getVisibility());
        }
    }

    /** What a melody staff of the given width (120 px high: 10 px a unit) draws. */
    private Drawing draw(int width, String... tags) {
        MelodyStaffView staff = new MelodyStaffView(context);
        keys(staff, tags);
        assertEquals(Arrays.asList(tags).toString(), staff.getTags().toString());
        return drawing(staff, width);
    }

    /** What the staff draws at the given width, 120 px high. */
    private static Drawing drawing(View staff, int width) {
        staff.layout(0, 0, width, 120);
        Drawing drawing = new Drawing(Bitmap.createBitmap(width, 120, Bitmap.Config.ARGB_8888));
        staff.draw(drawing);
        return drawing;
    }

    /**
     * Records the heights and tops of drawn images, the start x of beams (4 px lines) and, in
     * order, every image and line drawn.
     */
    private static final class Drawing extends Canvas {
        final List<Integer> bitmapHeights = new ArrayList<>();
        final List<Float> tops = new ArrayList<>();
        final List<Float> beams = new ArrayList<>();
        final List<String> calls = new ArrayList<>();

        Drawing(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmapHeights.add(bitmap.getHeight());
            tops.add(top);
            calls.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + left + "," + top);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            if (paint.getStrokeWidth() == 4) beams.add(startX);
            calls.add(paint.getStrokeWidth() + " px " + startX + "," + startY + " to " + stopX + "," + stopY);
        }
    }
}
