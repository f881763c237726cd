/*
 * Checks the piano screen by pressing keys with synthetic touches and reading which raw resources
 * the shadowed SoundPool played. The selected voice tab decides the sample's prefix, p, f or m as
 * asserted here. The seek bar's progress sets the keyboard's first key, so the same x plays a
 * different sample once an arrow moves it. Finally every black and white key code must have a raw
 * resource for each prefix, and the female sound list must have one entry per code.
 */
package com.ixdebex.music.ui.paino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.google.android.material.tabs.TabLayout;
import com.ixdebex.music.R;
import com.ixdebex.music.widget.piano.Const;
import com.ixdebex.music.widget.piano.keyboard.PianoKeyBoard;
import com.ixdebex.music.widget.piano.sound.SoundPlayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The piano plays each key's sample in the chosen voice; every sample the code loads ships. */
@RunWith(RobolectricTestRunner.class)
public class PainoTest {

    private static void press(PianoKeyBoard piano, float x) {
        // Down and up share one timestamp and sit 5 pixels above the keyboard's bottom edge, so
        // press needs the keyboard to have a height already.
        long now = SystemClock.uptimeMillis();
        piano.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, piano.getHeight() - 5, 0));
        piano.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, piano.getHeight() - 5, 0));
    }

    @Test
    public void keysPlayInTheChosenVoice() {
        PainoActivity paino = Robolectric.buildActivity(PainoActivity.class).setup().get();
        // Idling 100 ms lets delayed main-thread work from setup finish before the keyboard is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PianoKeyBoard piano = paino.findViewById(R.id.pianokeyboard);
        SeekBar seek = paino.findViewById(R.id.seekbar);
        ShadowSoundPool sounds = shadowOf(SoundPlayUtils.mSoundPlayer);
        // Clearing the play history means later checks see only this test's presses.
        sounds.clearPlayed();
        // The keyboard starts at its fourth white key, F3 (code 33).
        assertEquals(3, seek.getProgress());
        press(piano, 5);
        assertTrue(sounds.wasResourcePlayed(R.raw.p33));

        ((TabLayout) paino.findViewById(R.id.tl_paino_sound)).getTabAt(2).select();
        // Tab 2 gives the m samples; tab 1, selected next, gives the f samples.
        press(piano, 5);
        assertTrue(sounds.wasResourcePlayed(R.raw.m33));
        ((TabLayout) paino.findViewById(R.id.tl_paino_sound)).getTabAt(1).select();
        paino.findViewById(R.id.iv_right_arrow).performClick();
        // Moving right shifts which key sits at x = 5, so the next press must not play f33.
        assertNotEquals(3, seek.getProgress());
        press(piano, 5);
        assertTrue(sounds.getResourcePlaybacks(R.raw.f33).isEmpty());
        paino.findViewById(R.id.iv_left_arrow).performClick();
        // The left arrow returns to progress 3, and the same press now plays f33.
        assertEquals(3, seek.getProgress());
        press(piano, 5);
        assertTrue(sounds.wasResourcePlayed(R.raw.f33));

        // Every key has a piano, female and male sample under the name SoundPlayUtils loads.
        List<Integer> codes = new ArrayList<>(Const.BLACKKEY_CODE);
        // BLACKKEY_CODE is a collection and WHITEKEY_CODE an array, hence the two ways of adding
        // them.
        codes.addAll(Arrays.asList(Const.WHITEKEY_CODE));
        for (int code : codes) {
            for (String voice : new String[]{"p", "f", "m"}) {
                // getIdentifier returns 0 for a name with no raw resource, and the message names
                // the missing one, e.g. p33.
                assertNotEquals(voice + code, 0,
                        paino.getResources().getIdentifier(voice + code, "raw", paino.getPackageName()));
            }
        }
        // One female-voice entry is required per key code.
        assertEquals(codes.size(), Const.SOUND_WOMAN.size());
    }
}
