/*
 * Lists course catalogue videos, numbering each row from one before its name and tagging every row
 * with the same fixed preview label.
 */
package com.ixdebex.music.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.VideoBean;

public class MuLuAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    public MuLuAdapter() {
        super(R.layout.item_course_catalog);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        // Addition runs left to right before the string join, so position 0 becomes "1  " followed
        // by the name.
        helper.setText(R.id.tv_name, helper.getAdapterPosition()+1+"  "+item.getName());
        helper.setText(R.id.tv_isSee,"试看");
    }
}
