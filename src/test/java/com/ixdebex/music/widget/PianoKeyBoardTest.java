package com.ixdebex.music.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixdebex.music.widget.piano.keyboard.Key;
import com.ixdebex.music.widget.piano.keyboard.PianoKeyBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Which piano key a touch lands on, as the keyboard scrolls and pages. */
@RunWith(RobolectricTestRunner.class)
public class PianoKeyBoardTest {

    private PianoKeyBoard piano;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        piano = new PianoKeyBoard(RuntimeEnvironment.getApplication(), null);
        piano.setKeyListener(new PianoKeyBoard.KeyListener() {
            @Override
            public void onKeyPressed(Key key) {
                events.add("down " + key.getCode());
            }

            @Override
            public void onKeyUp(Key key) {
                events.add("up " + key.getCode());
            }

            @Override
            public void finshInit() {
                events.add("init");
            }

            @Override
            public void currentFirstKeyPosition(int progress) {
                events.add("first " + progress);
            }
        });
        // Eight white keys in view: each is 100 px wide; black keys reach 124 px down.
        piano.layout(0, 0, 800, 200);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        piano.onTouchEvent(event);
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void touchesFindWhiteAndBlackKeys() {
        assertEquals(13, piano.getMaxMovePosition());
        tap(50, 180);   // C3, the lowest key
        tap(100, 50);   // C#3 over the C3 / D3 border
        tap(100, 180);  // below the black key: D3
        touch(MotionEvent.ACTION_DOWN, 250, 180);
        touch(MotionEvent.ACTION_MOVE, 350, 180);  // sliding from E3 to F3
        touch(MotionEvent.ACTION_UP, 350, 180);
        assertEquals("[init, down 28, up 28, down 29, up 29, down 30, up 30, down 32, up 32, down 33, up 33]",
                events.toString());
    }

    @Test
    public void scrollingAndPagingShiftTheKeys() {
        piano.moveToPosition(7);
        tap(50, 180);   // first key in view is now middle C
        piano.showNext();
        tap(750, 180);  // paging stops at the last page, whose last key is B5
        piano.showPrevious();
        tap(50, 180);
        assertEquals("[init, down 40, up 40, first 13, down 63, up 63, first 5, down 37, up 37]",
                events.toString());
    }
}
