/*
 * Shows a list of image sources given as strings in zoomable PhotoView pages, each loaded through
 * Glide with a text watermark drawn over it.
 */
package com.ixdebex.music.ui.common.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.hjq.base.BaseAdapter;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppAdapter;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.utils.WatermarkTransformation;

public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @Override
    public ImagePreviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final PhotoView mPhotoView;

        private ViewHolder() {
            super(R.layout.image_preview_item);
            // The layout's root view is cast directly, so image_preview_item must have a PhotoView
            // as its root or creating a holder throws ClassCastException.
            mPhotoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // Each bind builds a new WatermarkTransformation from the fixed text, PUtil.dip2px of
            // 50 for this context, and 70. Glide then loads into the same reused PhotoView, which
            // drops the earlier request for that view.
            GlideApp.with(getContext())
                    .load(getItem(position))
                    .transform( new WatermarkTransformation("示例水印", PUtil.dip2px(getContext(), 50), 70))
                    .into(mPhotoView);
        }
    }
}
