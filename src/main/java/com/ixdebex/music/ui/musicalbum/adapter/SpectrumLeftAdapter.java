/*
 * Renders the category list and marks one row as selected by comparing each row's adapter position
 * with selectItem. The activity calls setSelectItem on a click, which rebinds every row so the old
 * highlight is cleared and the new one is drawn.
 */
package com.ixdebex.music.ui.musicalbum.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.musicalbum.model.SpectrumLeftBean;

public class SpectrumLeftAdapter extends BaseQuickAdapter<SpectrumLeftBean, BaseViewHolder> {

    /**
     * 选中的position
     */

    private int selectItem=0;


    public SpectrumLeftAdapter() {
        super(R.layout.item_left);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SpectrumLeftBean spectrumLeftBean) {
        baseViewHolder.setText(R.id.item_name,spectrumLeftBean.getName());
        // Both branches set the background and the text color, because recycled views keep
        // whatever styling was applied to them last.
        if (selectItem==baseViewHolder.getAdapterPosition()){
            baseViewHolder.getView(R.id.item_name).setBackgroundDrawable(baseViewHolder.itemView.getResources().getDrawable(R.drawable.spectrum_selectar_bg));
            ((TextView) baseViewHolder.getView(R.id.item_name)). setTextColor(baseViewHolder.itemView.getResources().getColor(R.color.black));
        }
        else{
            baseViewHolder.getView(R.id.item_name).setBackgroundColor(baseViewHolder.itemView.getResources().getColor(R.color.tab_unselect) );
            ((TextView) baseViewHolder.getView(R.id.item_name)). setTextColor(baseViewHolder.itemView.getResources().getColor(R.color.text_66));
        }
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        // A full rebind is used because the previously selected row is not tracked.
        notifyDataSetChanged();
    }
}
