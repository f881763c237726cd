/*
 * Draws the array passed to setWaveData as bars spread evenly across the width, one per byte. Each
 * bar rises from the bottom edge to a height of |value| / 127 of the view height, and is never
 * shorter than 1 px.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spectrum bars of the recording in RecordDialog: one bar per byte of the last FFT data, height
 * proportional to the magnitude (0..127).
 */
public class AudioView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so onDraw draws nothing until data arrives.
     */
    private byte[] data = new byte[0];

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#336DFE"));
    }

    public void setWaveData(byte[] data) {
        // The array is kept by reference, not copied.
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.length == 0) {
            return;
        }
        // For example, a width of 300 px with 150 bytes gives bars 2 px wide.
        float barWidth = (float) getWidth() / data.length;
        float bottom = getHeight();
        for (int i = 0; i < data.length; i++) {
            // A byte of -128 gives 128/127, which is slightly taller than the view.
            float height = Math.max(1, Math.abs(data[i]) / 127f * bottom);
            // Subtracting 1 leaves a 1 px gap between neighbouring bars.
            canvas.drawRect(i * barWidth, bottom - height, (i + 1) * barWidth - 1, bottom, paint);
        }
    }
}
