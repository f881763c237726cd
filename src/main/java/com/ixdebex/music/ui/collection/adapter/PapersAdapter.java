/*
 * Shows each PapersBean as a row of the item_type layout with only its name filled in;
 * LoadMoreModule turns on BaseQuickAdapter's load-more support for the list.
 */
package com.ixdebex.music.ui.collection.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.papers.model.PapersBean;

public class PapersAdapter extends BaseQuickAdapter<PapersBean, BaseViewHolder> implements LoadMoreModule {
    public PapersAdapter() {
        super(R.layout.item_type);
    }


    @Override
    protected void convert(BaseViewHolder holder, PapersBean item) {
        holder.setText(R.id.type_name,item.getName());
    }
}
