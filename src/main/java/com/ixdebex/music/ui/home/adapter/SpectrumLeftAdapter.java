/*
 * Left-hand list adapter built on the list library's BaseQuickAdapter that highlights the one row
 * whose position matches selectItem.
 */
package com.ixdebex.music.ui.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.SpectrumLeftBean;

/**
 * <pre>
 *     desc   : 适配器
 * </pre>
 */
public class SpectrumLeftAdapter extends BaseQuickAdapter<SpectrumLeftBean, BaseViewHolder> {

    private int selectItem = 0;

    public SpectrumLeftAdapter() {
        super(R.layout.item_left);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpectrumLeftBean item) {
        helper.setText(R.id.item_name, item.getName());
        // Each bind sets both the background and the text colour, so a recycled row never keeps
        // the highlight of an item it showed before.
        if (selectItem == helper.getAdapterPosition()) {
            helper.getView(R.id.item_name).setBackgroundDrawable(helper.itemView.getResources().getDrawable(R.drawable.spectrum_selectar_bg));
            ((TextView) helper.getView(R.id.item_name)).setTextColor(helper.itemView.getResources().getColor(R.color.black));
        } else {
            helper.getView(R.id.item_name).setBackgroundColor(helper.itemView.getResources().getColor(R.color.tab_unselect));
            ((TextView) helper.getView(R.id.item_name)).setTextColor(helper.itemView.getResources().getColor(R.color.text_66));
        }
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        // Every row is rebound, so the old highlight is cleared and the new one drawn. The index
        // is not checked against the item count; a value outside it leaves no row highlighted.
        notifyDataSetChanged();
    }
}
