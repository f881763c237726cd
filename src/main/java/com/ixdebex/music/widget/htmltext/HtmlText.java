/*
 * Renders an HTML string into a TextView. Each img tag becomes an ImageHolder placeholder, which
 * shows the loader's default drawable until the loader's callback swaps in the bitmap or the error
 * drawable and sets the text again. With a tag listener, each image span and each link span gets a
 * ClickableSpan over the same range, and taps are routed to the listener. Call the setters before
 * into, because into reads the loader and listener when it runs. Loads still pending read the
 * loader field again when they finish.
 */
package com.ixdebex.music.widget.htmltext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an HTML string in a TextView ({@link Html#fromHtml}); {@code <img>} images come through the
 * {@link HtmlImageLoader} and are put in when loaded; image and link taps go to the
 * {@link OnTagClickListener}.
 */
public class HtmlText {

    /**
     * Raw HTML as given; null makes into clear the view.
     */
    private final String source;
    /**
     * Optional; null means no ImageGetter, so images are left to Html's own handling.
     */
    private HtmlImageLoader imageLoader;
    private OnTagClickListener onTagClickListener;

    private HtmlText(String source) {
        this.source = source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    public HtmlText setImageLoader(HtmlImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public HtmlText setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
        return this;
    }

    public void into(final TextView textView) {
        if (source == null) {
            textView.setText(null);
            return;
        }
        // The getter runs once per img tag during fromHtml, so each image gets its own holder and
        // load.
        Html.ImageGetter imageGetter = imageLoader == null ? null : new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String url) {
                return load(textView, url);
            }
        };
        Spanned spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        // A mutable copy, so click spans can be added and link spans removed.
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        if (onTagClickListener != null) {
            // The list is filled before any click span exists, so every tap hands over all image
            // sources, indexed by position.
            final List<String> imageUrls = new ArrayList<>();
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (int i = 0; i < images.length; i++) {
                imageUrls.add(images[i].getSource());
            }
            for (int i = 0; i < images.length; i++) {
                // Index into the getSpans array, which is the same order imageUrls was filled in.
                final int position = i;
                clickable(text, images[i], new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onTagClickListener.onImageClick(widget.getContext(), imageUrls, position);
                    }
                });
            }
            // The returned array is a copy, so removing spans inside the loop is allowed.
            for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
                clickable(text, link, new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onTagClickListener.onLinkClick(widget.getContext(), link.getURL());
                    }
                });
                // Removed after clickable read its range; the reverse order would give -1 bounds.
                // Without the removal, the URLSpan would stay as a second clickable span over the
                // same text.
                text.removeSpan(link);
            }
            // ClickableSpans only get taps when the view has this movement method.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
    }

    private static void clickable(SpannableStringBuilder text, Object span, ClickableSpan click) {
        // Reuses the start and end of the existing span, so the span must still be attached when
        // this runs.
        text.setSpan(click, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the holder at once. The loader may answer later or inside loadImage, and either
     * answer replaces the holder's content.
     */
    private Drawable load(final TextView textView, String url) {
        final ImageHolder holder = new ImageHolder();
        holder.set(imageLoader.getDefaultDrawable());
        imageLoader.loadImage(url, new HtmlImageLoader.Callback() {
            @Override
            public void onLoadComplete(Bitmap bitmap) {
                holder.set(new BitmapDrawable(textView.getResources(), bitmap));
                refresh();
            }

            @Override
            public void onLoadFailed() {
                holder.set(imageLoader.getErrorDrawable());
                refresh();
            }

            // The holder's bounds already changed in set, so only a new layout is needed.
            private void refresh() {
                // Setting the same text again lays it out with the new image size.
                textView.setText(textView.getText());
            }
        });
        return holder;
    }

    /** Stand-in drawable of one image, sized to its current content. */
    private class ImageHolder extends Drawable {
        /**
         * Null draws nothing and sizes the holder 0 by 0.
         */
        private Drawable content;

        void set(Drawable drawable) {
            content = drawable;
            if (drawable == null) {
                setBounds(0, 0, 0, 0);
                return;
            }
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int max = imageLoader.getMaxWidth();
            // Scales proportionally to the max width when the image is wider or fitWidth is on,
            // e.g. 1200x800 with max 600 gives 600x400, and 300x200 with fitWidth gives 600x400.
            // width > 0 keeps the division safe.
            if (max > 0 && width > 0 && (width > max || imageLoader.fitWidth())) {
                height = height * max / width;
                width = max;
            }
            // Negative intrinsic sizes (a drawable with no size reports -1) are clamped to 0.
            drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
            // The image span reserves room from this drawable's bounds, so they mirror the
            // content's.
            setBounds(drawable.getBounds());
        }

        @Override
        public void draw(Canvas canvas) {
            if (content != null) content.draw(canvas);
        }

        /**
         * Alpha and color filter are ignored; content is drawn as is.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
