/*
 * Renders a course's notes, passed in as an HTML string, into a TextView. initView reads the
 * string from the arguments and finds tvNotes. initData then gives the string to HtmlText, which
 * fetches embedded images through Glide as bitmaps and writes the rendered text into tvNotes. The
 * loader supplies no placeholder or error drawable, and taps on images and links are handled by
 * empty methods.
 */
package com.ixdebex.music.ui.course.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.widget.htmltext.HtmlImageLoader;
import com.ixdebex.music.widget.htmltext.HtmlText;
import com.ixdebex.music.widget.htmltext.OnTagClickListener;

import java.util.List;

public class NotesFragment extends AppFragment {
    private AppActivity mActivity;
    private TextView tvNotes;
    private String content;

    public static NotesFragment newInstance(String content) {
        NotesFragment fragment = new NotesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // mActivity is the context Glide uses for every image request in initData.
        mActivity = (AppActivity) getAttachActivity();
        if (getArguments() != null) {
            content = getArguments().getString("content");
        }
        tvNotes = (TextView) findViewById(R.id.tv_notes);

    }

    @Override
    protected void initData() {
        HtmlText.from(content)
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(@NonNull String s, @NonNull Callback callback) {
                        // Each image URL is loaded as a Bitmap and handed to HtmlText's callback
                        // once ready. Only onResourceReady is overridden, so the callback hears
                        // only of images that load.
                        Glide.with(mActivity).asBitmap().load(s).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                callback.onLoadComplete(resource);
                            }
                        });
                    }

                    // Both drawables are null, getMaxWidth returns 0 and fitWidth returns false.
                    // These are the only sizing and placeholder values this loader gives HtmlText.
                    @Override
                    public Drawable getDefaultDrawable() {
                        return null;
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return null;
                    }

                    @Override
                    public int getMaxWidth() {
                        return 0;
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .setOnTagClickListener(new OnTagClickListener() {
                    // Image taps and link taps reach these empty methods, so nothing happens on
                    // either.
                    @Override
                    public void onImageClick(Context context, List<String> urlList, int position) {

                    }

                    @Override
                    public void onLinkClick(Context context, String url) {

                    }
                }).into(tvNotes);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_notes;
    }
}
