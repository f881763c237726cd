package com.ixdebex.music.widget.htmltext;

import android.content.Context;

import java.util.List;

/** Taps on the images and links of an {@link HtmlText}. */
public interface OnTagClickListener {

    /** @param imageUrlList every image of the text, in order; position is the tapped one */
    void onImageClick(Context context, List<String> imageUrlList, int position);

    void onLinkClick(Context context, String url);
}
