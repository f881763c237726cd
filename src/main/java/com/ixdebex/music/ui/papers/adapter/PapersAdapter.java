/*
 * Binds paper entries into list rows with load-more support. Each row shows the entry name tagged
 * with one of two labels and colors, chosen by isTest. Entries that are not tests also get a
 * button whose clicks go to a listener set by the caller.
 */
package com.ixdebex.music.ui.papers.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.utils.TextViewUtils;

public class PapersAdapter extends BaseQuickAdapter<PapersBean, BaseViewHolder> implements LoadMoreModule {
    public PapersAdapter() {
        super(R.layout.item_type);
    }

    public interface OnTestClick {
        void onClick(PapersBean bean);
    }
    /**
     * Stays null until setOnTestClick is called, so clicks made before then are ignored.
     */
    OnTestClick onTestClick;

    public void setOnTestClick(OnTestClick onTestClick) {
        this.onTestClick = onTestClick;
    }

    @Override
    protected void convert(BaseViewHolder holder, PapersBean item) {
        // Only non-test entries show the button and get a click listener.
        holder.setVisible(R.id.btn_test, !item.isTest());
        if(!item.isTest()){
            holder.getView(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onTestClick!=null){
                        onTestClick.onClick(item);
                    }
                }
            });
        }
        TextViewUtils.addTagToTextView(holder.getView(R.id.type_name),item.getName(),item.isTest()?"测验":"实战",Color.parseColor(item.isTest()?"#FDA413":"#33CC66"));

    }
}
