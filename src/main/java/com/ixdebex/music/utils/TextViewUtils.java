/*
 * Replaces the text part of a TextView's content with a bitmap of a small padded label. The label
 * is built by laying out an off-screen LinearLayout, capturing its drawing cache and wrapping the
 * result in an ImageSpan.
 */
package com.ixdebex.music.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextViewUtils {
    /**
     * 可以设置tag的TextView
     *
     * @param textView
     * @param tag
     * @param text
     */

    public static void addTagToTextView(TextView textView, String tag, String text) {
        addTagToTextView(textView, tag, text, Color.parseColor("#FDA413"));
    }

    public static void addTagToTextView(TextView textView, String tag, String text, int color) {
        // A null or empty tag becomes the empty string, so the span then covers the whole content.
        if (TextUtils.isEmpty(tag)) {
            tag = "";
        }
        String content = tag + text;
        LinearLayout linearLayout = new LinearLayout(textView.getContext());
        TextView tagTextView = new TextView(textView.getContext());
        tagTextView.setText(text);
        tagTextView.setTextSize(12);
        tagTextView.setTextColor(color);
        tagTextView.setIncludeFontPadding(false);
        tagTextView.setPadding(PUtil.dip2px(textView.getContext(), 3f), 0, PUtil.dip2px(textView.getContext(), 3f), 0);
        tagTextView.setHeight(PUtil.dip2px(textView.getContext(), 17f));
        tagTextView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = PUtil.dip2px(textView.getContext(), 6f);
        params.bottomMargin = PUtil.dip2px(textView.getContext(), 3f);

        linearLayout.addView(tagTextView, params);
        linearLayout.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the label size itself to its text. The layout width then
        // adds 9dp beyond the label's measured width, which covers the 6dp left margin plus 3dp
        // more.
        linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        linearLayout.layout(0, 0, tagTextView.getMeasuredWidth() + PUtil.dip2px(textView.getContext(), 9f), tagTextView.getMeasuredHeight());
        // The bitmap is created before destroyDrawingCache releases the cache the label was drawn
        // into.
        Bitmap bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
        linearLayout.destroyDrawingCache();
        ImageSpan span = new ImageSpan(textView.getContext(), bitmap);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // For example, tag "AB" and text "xyz" give content "ABxyz" and a span over indices 2 to
        // 5. "AB" stays plain and "xyz" shows as the label image, because the label view was given
        // the text, not the tag.
        builder.setSpan(span, tag.length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(builder);
    }
}
