/*
 * A Glide transformation that copies the image into a pooled bitmap of the same size and draws
 * gray text, rotated about the centre, over it. The result keeps the source's size, not outWidth
 * or outHeight. equals, hashCode and updateDiskCacheKey are all built from the text, size and
 * alpha, so Glide's caches reuse results with equal settings and keep different settings apart.
 */
package com.ixdebex.music.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Draws a text watermark, turned -30 degrees, across the middle of the image. */
public class WatermarkTransformation extends BitmapTransformation {

    /**
     * Prefixed to the hash and the disk key, so these keys differ from those built by other
     * transformations.
     */
    private static final String ID = "com.ixdebex.music.utils.WatermarkTransformation";

    private final String mText;
    private final int mTextSize;
    private final int mAlpha;

    /**
     * @param text     watermark text
     * @param textSize text size in px
     * @param alpha    text opacity, 0-255
     */
    public WatermarkTransformation(String text, int textSize, int alpha) {
        mText = text;
        mTextSize = textSize;
        mAlpha = alpha;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // When the source reports no config, ARGB_8888 is used.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        Canvas canvas = new Canvas(result);
        // Both bitmaps share one size, so drawing at the origin fills the result.
        canvas.drawBitmap(toTransform, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        // This must come after setColor, because setColor also sets alpha to that of GRAY, which
        // is opaque.
        paint.setAlpha(mAlpha);
        paint.setTextSize(mTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Rotating about the centre keeps the centred text in the middle. A negative angle turns
        // it counter-clockwise.
        canvas.rotate(-30, width / 2f, height / 2f);
        // With CENTER alignment, x is the text's horizontal middle. y is the baseline, so the
        // letters sit just above the centre point.
        canvas.drawText(mText, width / 2f, height / 2f, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WatermarkTransformation)) {
            return false;
        }
        WatermarkTransformation other = (WatermarkTransformation) o;
        return mText.equals(other.mText) && mTextSize == other.mTextSize && mAlpha == other.mAlpha;
    }

    @Override
    public int hashCode() {
        return (ID + mText).hashCode() * 31 * 31 + mTextSize * 31 + mAlpha;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The "/" separates size and alpha. Size 4 with alpha 80 gives "4/80", while size 48 with
        // alpha 0 gives "48/0".
        messageDigest.update((ID + mText + mTextSize + "/" + mAlpha).getBytes(Charset.forName("UTF-8")));
    }
}
