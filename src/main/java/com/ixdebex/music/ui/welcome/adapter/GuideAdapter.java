/*
 * Shows a list of drawable resource ids as full-item images. Each view holder inflates the guide
 * item layout once. On bind, it sets the image from the Integer at that position.
 */
package com.ixdebex.music.ui.welcome.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hjq.base.BaseAdapter;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppAdapter;

public final class GuideAdapter extends AppAdapter<Integer> {

    public GuideAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * The item layout's root view is cast straight to ImageView, so that layout's root must be an
     * ImageView or construction throws ClassCastException.
     */
    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView mImageView;

        private ViewHolder() {
            super(R.layout.guide_item);
            mImageView = (ImageView) getItemView();
        }
        @Override
        public void onBindView(int position) {
            mImageView.setImageResource(getItem(position));
        }
    }
}
