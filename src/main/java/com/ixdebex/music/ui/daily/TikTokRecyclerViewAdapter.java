/*
 * Binds each VideoBean to a full-row video player item. Every bind gives the player a fresh
 * looping data source from the item's URL, switches its playback engine, and fills the date, name
 * and cover poster. Because rows are recycled, each field is written on every bind so nothing from
 * a previous item stays visible.
 */
package com.ixdebex.music.ui.daily;

import android.text.TextUtils;

import cn.jzvd.JZDataSource;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.VideoBean;
import com.ixdebex.music.widget.JzvdStdTikTok;

import java.util.List;

public class TikTokRecyclerViewAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    /**
     * Log tag, which differs from the class name.
     */
    public static final String TAG = "AdapterTikTokRecyclerView";

    public TikTokRecyclerViewAdapter() {
        super(R.layout.item_tiktok);
    }

    /**
     * Starts with the given list already loaded into the adapter.
     */
    public TikTokRecyclerViewAdapter(List<VideoBean> data) {
        super(R.layout.item_tiktok, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoBean item) {
        JzvdStdTikTok video = holder.getView(R.id.videoplayer);
        //设置视频地址，循环播放
        JZDataSource jzDataSource = new JZDataSource(item.getUrl());
        // Looping makes the clip restart at its end instead of stopping.
        jzDataSource.looping = true;
        video.setUp(jzDataSource, 0);
        //切换播放内核
        video.setMediaInterface(JZMediaIjk.class);
        // Date, name and cover are set only when present. Empty values clear what a recycled row
        // showed before.
        if (!TextUtils.isEmpty(item.getShowDate())) {
            holder.setText(R.id.tv_date, item.getShowDate());
        } else {
            holder.setText(R.id.tv_date, "");
        }
        if (!TextUtils.isEmpty(item.getName())) {
            holder.setText(R.id.tv_name, item.getName());
        } else {
            holder.setText(R.id.tv_name, "");
        }
        if (!TextUtils.isEmpty(item.getCover())) {
            Glide.with(getContext()).load(item.getCover()).into(video.posterImageView);
        } else {
            // Clearing cancels any pending cover load for this recycled view and removes the old
            // poster.
            Glide.with(getContext()).clear(video.posterImageView);
        }
    }
}
