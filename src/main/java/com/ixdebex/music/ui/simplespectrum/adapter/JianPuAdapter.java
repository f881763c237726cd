/*
 * Binds each notation item to an item_jianpu row, showing a 1-based row number, the name, the
 * practice count and the play count. Implementing LoadMoreModule supplies the getLoadMoreModule
 * calls the list screen uses for paging.
 */
package com.ixdebex.music.ui.simplespectrum.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;

public class JianPuAdapter extends BaseQuickAdapter<SolfeggioEntity, BaseViewHolder> implements LoadMoreModule {

    public JianPuAdapter() {
        super(R.layout.item_jianpu);
    }

    @Override
    protected void convert(BaseViewHolder holder, SolfeggioEntity item) {
        // The number is the adapter position plus one, so the first row shows 1.
        holder.setText(R.id.tv_num, (holder.getAdapterPosition() + 1) + "");
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_lian_num, "练习次数:" + item.getCustomTimes());
        holder.setText(R.id.tv_star_num, "播放次数" + item.getTimes());
    }
}
