/*
 * Binds each PapersBean to one item_type row showing only its name; the LoadMoreModule interface
 * gives the adapter the load-more footer that ErrorPapersActivity drives.
 */
package com.ixdebex.music.ui.errorpapers.adapter;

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
    protected void convert(BaseViewHolder helper, PapersBean item) {
        helper.setText(R.id.type_name, item.getName());
    }
}
