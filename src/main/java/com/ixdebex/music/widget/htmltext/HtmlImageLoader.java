package com.ixdebex.music.widget.htmltext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Loads the images of an {@link HtmlText}. */
public interface HtmlImageLoader {

    void loadImage(String url, Callback callback);

    /** Shown while an image loads; null for none. */
    Drawable getDefaultDrawable();

    /** Shown when an image fails; null for none. */
    Drawable getErrorDrawable();

    /** Widest an image may be drawn, in px; 0 or less for no limit. */
    int getMaxWidth();

    /** Whether every image is stretched to {@link #getMaxWidth()}. */
    boolean fitWidth();

    interface Callback {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed();
    }
}
