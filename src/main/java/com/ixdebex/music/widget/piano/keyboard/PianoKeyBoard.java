/*
 * Scrollable multi-touch piano. The keys come from Const codes, sorted by pitch and split into
 * white and black lists, and are laid out once per size change over the whole keyboard width.
 * position (first visible white key) shifts both drawing and hit tests by the same offset. Touches
 * map pointer ids to keys. Pressing plays the key's sample from the chosen sound map through
 * SoundPlayUtils and records the stream. Releasing stops that stream only when no other pointer
 * still holds the key. The listener is told of presses, releases, layout and paging.
 */
package com.ixdebex.music.widget.piano.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.ixdebex.music.widget.piano.Const;
import com.ixdebex.music.widget.piano.sound.SoundPlayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * On-screen piano of the keys in {@link Const}, showing {@link #VISIBLE_WHITE_KEYS} white keys at a
 * time. Multi-touch: every pressed key plays its sample of the current sound mode.
 */
public class PianoKeyBoard extends View {

    /** White keys in view; positions run from 0 to white keys minus this. */
    static final int VISIBLE_WHITE_KEYS = 8;

    /**
     * Ascending pitch, so index i is the i-th white key from the left.
     */
    private final List<Key> whiteKeys = new ArrayList<>();
    private final List<Key> blackKeys = new ArrayList<>();
    /**
     * Pointer id to the key that pointer currently holds.
     */
    private final SparseArray<Key> pointerKeys = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Static map shared with SoundPlayUtils; it is swapped by setSoundMode, not copied.
     */
    private Map<Integer, Integer> sounds = Const.SOUND_PIANO;
    private KeyListener keyListener;
    /**
     * Index of the leftmost visible white key, kept within 0..getMaxMovePosition().
     */
    private int position;
    private float whiteWidth;
    /**
     * Makes finshInit fire only on the first nonzero width.
     */
    private boolean initialised;

    public interface KeyListener {
        void onKeyPressed(Key key);

        void onKeyUp(Key key);

        /** The keys are laid out. */
        void finshInit();

        /** The keyboard moved itself to this first white key (showNext / showPrevious). */
        void currentFirstKeyPosition(int progress);
    }

    public PianoKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded before any touch so press can look up sound ids.
        SoundPlayUtils.init(context.getApplicationContext());
        List<Integer> codes = new ArrayList<>(Const.BLACKKEY_CODE);
        codes.addAll(Arrays.asList(Const.WHITEKEY_CODE));
        // Sorting the merged codes puts both lists in pitch order.
        Collections.sort(codes);
        for (Integer code : codes) {
            boolean black = Const.BLACKKEY_CODE.contains(code);
            (black ? blackKeys : whiteKeys).add(new Key(code));
        }
    }

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /** 0 = piano, 1 = female voice, 2 = male voice. */
    public void setSoundMode(int mode) {
        // Any value other than 1 or 2 falls back to piano.
        sounds = mode == 1 ? Const.SOUND_WOMAN : mode == 2 ? Const.SOUND_MAN : Const.SOUND_PIANO;
    }

    public int getMaxMovePosition() {
        // With the 21 white codes in Const, this is 21 - 8 = 13.
        return whiteKeys.size() - VISIBLE_WHITE_KEYS;
    }

    /** Scrolls so that white key {@code position} is the first one in view. */
    public void moveToPosition(int position) {
        // Clamps both ends, e.g. 20 becomes 13 and -3 becomes 0.
        this.position = Math.max(0, Math.min(position, getMaxMovePosition()));
        invalidate();
    }

    public void showPrevious() {
        // Pages by a full screen of keys, clamped: from 0, next goes to 8, then 13; previous from
        // 13 goes to 5.
        page(-VISIBLE_WHITE_KEYS);
    }

    public void showNext() {
        page(VISIBLE_WHITE_KEYS);
    }

    private void page(int delta) {
        moveToPosition(position + delta);
        // Reports the clamped position; moveToPosition alone does not notify.
        if (keyListener != null) keyListener.currentFirstKeyPosition(position);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // E.g. a 720 px wide view gives 90 px per white key; 21 white keys then span 1890 px in
        // keyboard coordinates.
        whiteWidth = w / (float) VISIBLE_WHITE_KEYS;
        for (int i = 0; i < whiteKeys.size(); i++) {
            // Every key is laid out, including those scrolled out of view; scrolling is only an
            // offset.
            whiteKeys.get(i).bounds.set(i * whiteWidth, 0, (i + 1) * whiteWidth, h);
        }
        for (Key key : blackKeys) {
            // A black key straddles the border before the white key one semitone above it.
            int next = 0;
            while (whiteKeys.get(next).getCode() < key.getCode()) next++;
            // Every black code needs a higher white code, or the search runs past the list. For
            // code 29, the next white key is 30 at index 1, so with 90 px keys the black key spans
            // 63..117 px and 62% of the height.
            float border = next * whiteWidth;
            key.bounds.set(border - whiteWidth * 0.3f, 0, border + whiteWidth * 0.3f, h * 0.62f);
        }
        // Layout can happen with width 0; the listener waits for a real size.
        if (!initialised && w > 0) {
            initialised = true;
            if (keyListener != null) keyListener.finshInit();
        }
    }

    /** The key under a point of the view, black keys first; null outside the keys. */
    Key keyAt(float x, float y) {
        // View x plus the scroll offset gives keyboard x, matching the translate in onDraw:
        // position 8, width 90, x 10 gives 730, inside white key 8.
        float keyX = x + position * whiteWidth;
        // Black keys overlap the tops of white keys, so they are tested first.
        for (Key key : blackKeys) {
            if (key.bounds.contains(keyX, y)) return key;
        }
        for (Key key : whiteKeys) {
            if (key.bounds.contains(keyX, y)) return key;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only meaningful for the down and up actions of one pointer.
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                press(event.getPointerId(index), keyAt(event.getX(index), event.getY(index)));
                break;
            case MotionEvent.ACTION_MOVE:
                // MOVE carries every pointer. A finger sliding onto another key releases the old
                // key and presses the new one; sliding off all keys just releases.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int id = event.getPointerId(i);
                    Key key = keyAt(event.getX(i), event.getY(i));
                    if (key != pointerKeys.get(id)) {
                        release(id);
                        press(id, key);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                release(event.getPointerId(index));
                break;
            case MotionEvent.ACTION_CANCEL:
                while (pointerKeys.size() > 0) release(pointerKeys.keyAt(0));
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void press(int pointerId, Key key) {
        // Touches outside any key are not tracked.
        if (key == null) return;
        pointerKeys.put(pointerId, key);
        key.pressed = true;
        Integer soundId = sounds.get(key.getCode());
        // Without a sound id for this code, no sample plays, but the key still shows and reports
        // as pressed.
        if (soundId != null) key.streamId = SoundPlayUtils.play(soundId);
        if (keyListener != null) keyListener.onKeyPressed(key);
        invalidate();
    }

    private void release(int pointerId) {
        Key key = pointerKeys.get(pointerId);
        if (key == null) return;
        pointerKeys.remove(pointerId);
        // Another finger still holds this key, so it stays down and its sound keeps playing.
        if (pointerKeys.indexOfValue(key) >= 0) return;
        key.pressed = false;
        // Stops the stream of the key's latest press.
        SoundPlayUtils.stop(key.streamId);
        if (keyListener != null) keyListener.onKeyUp(key);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scrolls by whole white keys; keyAt adds the same offset.
        canvas.translate(-position * whiteWidth, 0);
        paint.setTextSize(whiteWidth / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Key key : whiteKeys) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(key.pressed ? Color.rgb(150, 200, 255) : Color.WHITE);
            canvas.drawRect(key.bounds, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(key.bounds, paint);
            // Code 40 is middle C, so codes 28, 40 and 52 label C3, C4 and C5. Java's % and / give
            // -12 % 12 = 0 and -12 / 12 = -1 for the lower octave.
            if ((key.getCode() - 40) % 12 == 0) {
                // C keys carry their octave name, C4 being middle C.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText("C" + (4 + (key.getCode() - 40) / 12), key.bounds.centerX(),
                        key.bounds.bottom - whiteWidth / 4, paint);
            }
        }
        // Black keys are drawn after the white ones so they cover the white keys' upper part.
        paint.setStyle(Paint.Style.FILL);
        for (Key key : blackKeys) {
            paint.setColor(key.pressed ? Color.rgb(40, 90, 160) : Color.BLACK);
            canvas.drawRect(key.bounds, paint);
        }
        canvas.restore();
    }
}
