/*
 * Binds spectrum items into rows showing the name, a times count, a price label and a cover image
 * loaded with Glide, with load-more support through LoadMoreModule.
 */
package com.ixdebex.music.ui.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.home.model.SpectrumRightBean;

import java.math.BigDecimal;

/**
 * <pre>
 *     desc   : 适配器
 * </pre>
 */
public class SpectrumRightAdapter extends BaseQuickAdapter<SpectrumRightBean, BaseViewHolder> implements LoadMoreModule {

    public SpectrumRightAdapter() {
        super(R.layout.item_spectrum);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpectrumRightBean item) {
        helper.setText(R.id.text_name, item.getName());
        helper.setText(R.id.tv_num, item.getTimes() + "");
        // An amount numerically equal to zero, whatever its scale, shows the free label. Otherwise
        // the value gets the yuan sign in front, so 5.00 shows ￥5.00.
        if (item.getAmount().compareTo(new BigDecimal(0)) == 0) {
            helper.setText(R.id.tv_price, "免费");
        } else {
            helper.setText(R.id.tv_price, "￥" + item.getAmount());
        }
        GlideApp.with(getContext())
                .load(item.getCover())
                .into((ImageView) helper.getView(R.id.iv_cover));// 封面

    }
}
