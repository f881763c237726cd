/*
 * Binds hot-list items into rows showing the name, a times count, a price label and a cover image
 * loaded with Glide.
 */
package com.ixdebex.music.ui.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.home.model.HomeHotBean;

import java.math.BigDecimal;

public class HotAdapter extends BaseQuickAdapter<HomeHotBean, BaseViewHolder> {

    public HotAdapter() {
        super(R.layout.item_hot);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeHotBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // The empty-string append makes the count text, so it is not taken as a resource id.
        helper.setText(R.id.tv_num, item.getTimes()+"");
        // compareTo ignores scale, so 0 and 0.00 both give the free label, while 9.90 shows ￥9.90.
        if (item.getAmount().compareTo(new BigDecimal(0)) == 0) {
            helper.setText(R.id.tv_price, "免费");
        } else {
            helper.setText(R.id.tv_price, "￥" + item.getAmount());
        }
        GlideApp.with(getContext())
                .load(item.getCover())
                .into((ImageView) helper.getView(R.id.iv_cover));
    }
}
