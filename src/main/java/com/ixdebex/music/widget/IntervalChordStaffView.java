package com.ixdebex.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * One interval or chord on a clef-less staff: its notes stand in one column. Same 12-unit grid and
 * tone-keyboard tags as {@link ToneStaffView}: "1".."7" add a note (inheriting the octave shift of
 * the note before), "10".."14" set the last note's accidental, "8"/"9" move it an octave up/down.
 * Preset notes ({@link #setPreTags}) come first in {@link #getTags()} and cannot be deleted.
 */
public class IntervalChordStaffView extends View {

    static final List<String> TONES = Arrays.asList("1", "2", "3", "4", "5", "6", "7");
    static final List<String> ACCIDENTALS = Arrays.asList("10", "11", "12", "13", "14");
    private static final int[] ACCIDENTAL_RES = {R.mipmap.ic_left_jing, R.mipmap.ic_left_b,
            R.mipmap.ic_left_x, R.mipmap.ic_left_bb, R.mipmap.ic_left_14};
    /** Notes allowed on one staff when no {@link #setNextlen} is set (a seven-note chord). */
    private static final int MAX_NOTES = 7;

    private final LinkedList<String> tags = new LinkedList<>();
    private List<Note> notes = new ArrayList<>();
    private int preCount;
    private int nextlen;
    private int staffColor = Color.BLACK;
    private int noteRes = R.mipmap.icon_do;
    private OnNextListener onNextListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public interface OnNextListener {
        /** The staff holds the {@link #setNextlen} notes; the selection may move on. */
        void next(IntervalChordStaffView currentView);
    }

    public IntervalChordStaffView(Context context) {
        super(context);
    }

    public IntervalChordStaffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStaffColor(int color) {
        staffColor = color;
        invalidate();
    }

    /** After this many notes the staff calls {@link OnNextListener#next}; 0 = never. Also the most notes it takes. */
    public void setNextlen(int nextlen) {
        this.nextlen = nextlen;
    }

    public void setOnNextListener(OnNextListener listener) {
        onNextListener = listener;
    }

    /** Preset tags first, then the entered ones; the live list. */
    public List<String> getTags() {
        return tags;
    }

    public void setPreTags(List<String> preTags) {
        show(preTags);
    }

    /** Shows the given tags read-only, with blue notes. */
    public void checkAnswer(List<String> answerTags) {
        noteRes = R.mipmap.icon_do_blue;
        show(answerTags);
    }

    private void show(List<String> fixed) {
        if (fixed == null) return;
        tags.clear();
        tags.addAll(fixed);
        preCount = tags.size();
        try {
            notes = calculate(tags);
        } catch (RuntimeException e) {
            ToastUtils.show("答案存在问题 请联系管理员");
        }
        invalidate();
    }

    public void add(String tag) {
        List<String> before = new ArrayList<>(tags);
        boolean editable = tags.size() > preCount;
        String last = editable ? tags.getLast() : null;
        if (("8".equals(tag) && "9".equals(last)) || ("9".equals(tag) && "8".equals(last))) {
            tags.removeLast();
        } else if (ACCIDENTALS.contains(tag) && ACCIDENTALS.contains(last)) {
            tags.set(tags.size() - 1, tag);
        } else {
            tags.add(tag);
        }
        try {
            notes = calculate(tags);
        } catch (RuntimeException e) {
            tags.clear();
            tags.addAll(before);
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        invalidate();
        if (TONES.contains(tag) && nextlen > 0 && notes.size() == nextlen && onNextListener != null) {
            onNextListener.next(this);
        }
    }

    /** Deletes the last entered tag; preset tags stay. */
    public void remove() {
        if (tags.size() > preCount) {
            // every shorter tag list was accepted before, so this cannot fail
            tags.removeLast();
            notes = calculate(tags);
            invalidate();
        }
    }

    private List<Note> calculate(List<String> tags) {
        List<Note> notes = new ArrayList<>();
        int max = nextlen > 0 ? nextlen : MAX_NOTES;
        for (String tag : tags) {
            int tone = TONES.indexOf(tag);
            if (tone >= 0) {
                if (notes.size() == max) throw new RuntimeException("最多" + max + "个音");
                Note note = new Note();
                // "1" (C) sits on the first ledger line below the staff; each step is half a unit.
                note.pos = 2.5f + tone * 0.5f;
                if (!notes.isEmpty()) note.shift = lastNote(notes).shift;
                note.pos += note.shift;
                notes.add(note);
            } else if (ACCIDENTALS.contains(tag)) {
                lastNote(notes).accidental = ACCIDENTAL_RES[ACCIDENTALS.indexOf(tag)];
            } else if ("8".equals(tag) || "9".equals(tag)) {
                float step = "8".equals(tag) ? 3.5f : -3.5f;
                lastNote(notes).pos += step;
                lastNote(notes).shift += step;
            } else {
                throw new RuntimeException("不支持的按键");
            }
            if (!notes.isEmpty() && (lastNote(notes).pos < 0 || lastNote(notes).pos > 11)) {
                throw new RuntimeException("超出音域");
            }
        }
        return notes;
    }

    private static Note lastNote(List<Note> notes) {
        if (notes.isEmpty()) throw new RuntimeException("还未按下单音");
        return notes.get(notes.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = getHeight() / 12f;
        if (unit <= 0) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(staffColor);
        for (int i = 3; i <= 7; i++) {
            canvas.drawLine(0, unit * (i + 1), getWidth(), unit * (i + 1), paint);
        }
        if (notes.isEmpty()) return;
        Bitmap head = scaled(noteRes, unit);
        int headW = head.getWidth();
        float left = getWidth() / 2f - headW / 2f;
        List<Note> sorted = new ArrayList<>(notes);
        Collections.sort(sorted, (a, b) -> Float.compare(a.pos, b.pos));
        // A note a second above a note in the main column moves one head to the right.
        boolean prevShifted = true;
        for (int i = 0; i < sorted.size(); i++) {
            boolean shifted = i > 0 && !prevShifted && sorted.get(i).pos - sorted.get(i - 1).pos <= 0.5f;
            sorted.get(i).x = shifted ? left + headW : left;
            prevShifted = shifted;
        }
        paint.setColor(Color.BLACK);
        List<float[]> placed = new ArrayList<>();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Note note = sorted.get(i);
            float bottom = getHeight() - note.pos * unit;
            canvas.drawBitmap(head, note.x, bottom - head.getHeight(), paint);
            for (int t = 0; t < 12; t++) {
                if ((t < 3 && t >= 12 - Math.ceil(note.pos + 1)) || (t > 7 && t < 12 - Math.floor(note.pos + 1))) {
                    canvas.drawLine(note.x - unit / 2, unit * (t + 1), note.x + headW + unit / 2, unit * (t + 1), paint);
                }
            }
            if (note.accidental != 0) {
                Bitmap acc = scaled(note.accidental, 2 * unit);
                // Accidentals closer than 2.5 units stand in further columns to the left.
                int column = 0;
                for (int k = 0; k < placed.size(); k++) {
                    float[] p = placed.get(k);
                    if (p[0] == column && Math.abs(p[1] - note.pos) < 2.5f) {
                        column++;
                        k = -1;
                    }
                }
                placed.add(new float[]{column, note.pos});
                float accX = left - acc.getWidth() * (column + 1) - unit / 5;
                canvas.drawBitmap(acc, accX, bottom - acc.getHeight() / 2f - unit / 2 - unit / 5, paint);
            }
        }
    }

    private Bitmap scaled(int res, float height) {
        Bitmap raw = ((BitmapDrawable) getResources().getDrawable(res)).getBitmap();
        int h = Math.max(1, (int) height);
        return Bitmap.createScaledBitmap(raw, Math.max(1, raw.getWidth() * h / raw.getHeight()), h, true);
    }

    private static class Note {
        /** Units above the bottom edge to the bottom of the note head, octave shift included. */
        float pos;
        /** Octave shift carried over to the next note. */
        float shift;
        int accidental;
        float x;
    }
}
