/*
 * Fills an item_hot row for each album with its name, its getTimes count, a price label and a
 * cover image loaded through GlideApp. Implementing LoadMoreModule lets the base adapter add
 * load-more paging to the list.
 */
package com.ixdebex.music.ui.course.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.home.model.AllListBean;

public class CourseListdapter extends BaseQuickAdapter<AllListBean,BaseViewHolder> implements LoadMoreModule {

    public CourseListdapter() {
        super(R.layout.item_hot);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllListBean item) {
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_num,item.getTimes()+"");
        // Only the exact string "0" shows the free label. Any other amount, "0.00" included, is
        // shown after the currency sign.
        if("0".equals(item.getAmount())){
            helper.setText(R.id.tv_price,"免费");
        }else{
            helper.setText(R.id.tv_price,"￥"+item.getAmount());
        }
        GlideApp.with(getContext()).load(item.getCover()).into((ImageView) helper.getView(R.id.iv_cover));
    }
}
