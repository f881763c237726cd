/*
 * Shows a list of image URLs one per page in a ViewPager, with a "current/total" indicator. start
 * puts a copy of the URLs and the start index into the intent. initData feeds the URLs to
 * ImagePreviewAdapter, a RecyclerView adapter, and wraps it in RecyclerPagerAdapter so the
 * ViewPager can page through it. The activity also listens for page changes to keep the indicator
 * up to date.
 */
package com.ixdebex.music.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.common.adapter.ImagePreviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, swipeable preview of a list of images, opened at the tapped one.
 */
public final class ImagePreviewActivity extends AppActivity implements ViewPager.OnPageChangeListener {

    private static final String INTENT_KEY_IMAGES = "images";
    private static final String INTENT_KEY_INDEX = "index";

    private ViewPager mViewPager;
    private TextView mIndicatorView;
    private ImagePreviewAdapter mAdapter;

    public static void start(Context context, List<String> urls, int index) {
        // A null or empty list opens nothing, so the preview never starts with zero pages.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type.
        intent.putStringArrayListExtra(INTENT_KEY_IMAGES, new ArrayList<>(urls));
        intent.putExtra(INTENT_KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_image_preview);
        mIndicatorView = findViewById(R.id.tv_image_preview_indicator);
    }

    @Override
    protected void initData() {
        mAdapter = new ImagePreviewAdapter(this);
        mAdapter.setData(getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES));
        mViewPager.setAdapter(new RecyclerPagerAdapter<>(mAdapter));
        mViewPager.addOnPageChangeListener(this);
        // The start index comes from the intent; getInt is defined outside this class.
        int index = getInt(INTENT_KEY_INDEX);
        mViewPager.setCurrentItem(index);
        // Called directly because setCurrentItem reports no selection when the index is already
        // current, as with 0. For example, index 2 of 5 images shows "3/5".
        onPageSelected(index);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are 0-based, hence the +1.
        mIndicatorView.setText((position + 1) + "/" + mAdapter.getItemCount());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /** Shows the pages of a RecyclerView adapter in a ViewPager. */
    private static final class RecyclerPagerAdapter<VH extends RecyclerView.ViewHolder> extends PagerAdapter {

        /**
         * RecyclerView adapter whose holders this class turns into pages.
         */
        private final RecyclerView.Adapter<VH> mAdapter;

        RecyclerPagerAdapter(RecyclerView.Adapter<VH> adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getItemCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Creates a fresh holder for every page, with no recycling. The holder itself is
            // returned as the page key, which is why destroyItem and isViewFromObject cast the
            // object back to a ViewHolder.
            VH holder = mAdapter.createViewHolder(container, mAdapter.getItemViewType(position));
            mAdapter.bindViewHolder(holder, position);
            // ViewPager only keeps the returned object, so the page's view must be added to the
            // container here.
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(((RecyclerView.ViewHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((RecyclerView.ViewHolder) object).itemView == view;
        }
    }
}
