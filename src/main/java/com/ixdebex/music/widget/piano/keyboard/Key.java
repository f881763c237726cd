package com.ixdebex.music.widget.piano.keyboard;

import android.graphics.RectF;

/** One key of {@link PianoKeyBoard}. */
public class Key {
    private final int code;
    final RectF bounds = new RectF();
    boolean pressed;
    int streamId;

    Key(int code) {
        this.code = code;
    }

    /** Key number on an 88-key piano (see Const). */
    public int getCode() {
        return code;
    }
}
