/*
 * Binds each course chapter to an item_course_catalog row. Each row shows a running number and the
 * chapter name, and a trial-view label appears only for chapters flagged free.
 */
package com.ixdebex.music.ui.course.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.VideoBean;

public class CourseCatalogAdapter extends BaseQuickAdapter<VideoBean,BaseViewHolder> {

    public CourseCatalogAdapter() {
        super(R.layout.item_course_catalog);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        // The adapter position starts at 0, so the first row reads "1  name" and the tenth reads
        // "10  name".
        helper.setText(R.id.tv_name,(helper.getAdapterPosition() + 1) +"  "+item.getName());
        if(item.isFree()){
            helper.setVisible(R.id.tv_isSee,true);
            helper.setText(R.id.tv_isSee,"试看");
        }else{
            helper.setVisible(R.id.tv_isSee,false);
        }
    }
}
