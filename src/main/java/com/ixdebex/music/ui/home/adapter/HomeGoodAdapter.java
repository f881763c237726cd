/*
 * Binds home-page goods into rows showing the name, a times count, a price label and a cover image
 * loaded with Glide.
 */
package com.ixdebex.music.ui.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.home.model.HomeGoodBean;

import java.math.BigDecimal;

public class HomeGoodAdapter extends BaseQuickAdapter<HomeGoodBean, BaseViewHolder> {

    public HomeGoodAdapter() {
        super(R.layout.item_good);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGoodBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // Appending an empty string turns the count into text, so the String form of setText is
        // used and not one that takes a resource id.
        helper.setText(R.id.tv_num, item.getTimes()+"");
        // A null amount, or any value numerically equal to zero, shows the free label. compareTo
        // ignores scale, so 0.00 counts as zero here where equals would not match it; 12.50 shows
        // ￥12.50.
        if (item.getAmount() == null || item.getAmount().compareTo(new BigDecimal(0)) == 0) {
            helper.setText(R.id.tv_price1, "免费");
        } else {
            helper.setText(R.id.tv_price1, "￥" + item.getAmount());
        }

        GlideApp.with(getContext())
                .load(item.getCover())
                .into((ImageView) helper.getView(R.id.iv_cover));
    }
}
