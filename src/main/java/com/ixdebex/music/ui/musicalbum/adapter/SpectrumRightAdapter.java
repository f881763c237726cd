/*
 * Binds each grid item's name, count, price label and cover image, loading the cover with Glide.
 * Implementing LoadMoreModule gives the adapter the getLoadMoreModule footer that the activity
 * uses for paging.
 */
package com.ixdebex.music.ui.musicalbum.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.musicalbum.model.SpectrumRightBean;

import java.math.BigDecimal;

public class SpectrumRightAdapter extends BaseQuickAdapter<SpectrumRightBean, BaseViewHolder> implements LoadMoreModule {


    public SpectrumRightAdapter() {
        super(R.layout.item_spectrum);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SpectrumRightBean spectrumRightBean) {
        baseViewHolder.setText(R.id.text_name,spectrumRightBean.getName());
        // Appending an empty string turns the count into a String, so setText shows the number
        // instead of treating it as a resource id.
        baseViewHolder.setText(R.id.tv_num,spectrumRightBean.getTimes()+"");
        // compareTo ignores scale, so an amount of 0.00 also gets the free label, where equals
        // would not.
        if(spectrumRightBean.getAmount().compareTo(new BigDecimal(0))==0){
            baseViewHolder.setText(R.id.tv_price,"免费");
        }else{
            baseViewHolder.setText(R.id.tv_price,"￥"+spectrumRightBean.getAmount());
        }
        GlideApp.with(getContext())
                .load(spectrumRightBean.getCover())
                .into(((ImageView)baseViewHolder.getView(R.id.iv_cover)));
    }
}
