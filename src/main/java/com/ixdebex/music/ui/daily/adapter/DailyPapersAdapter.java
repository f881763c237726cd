/*
 * Binds daily papers to list rows. Each row shows the paper's date rewritten in Chinese year,
 * month and day form. It also has a test button, shown only for papers that are not already tests.
 * Taps on that button go to the single OnTestClick listener, which the activity sets once before
 * the list is filled.
 */
package com.ixdebex.music.ui.daily.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.papers.model.PapersBean;

public class DailyPapersAdapter extends BaseQuickAdapter<PapersBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Stays null until setOnTestClick is called; clicks made before then are ignored.
     */
    OnTestClick onTestClick;

    public DailyPapersAdapter() {
        super(R.layout.item_daily_papers);
    }

    public void setOnTestClick(DailyPapersAdapter.OnTestClick onTestClick) {
        this.onTestClick = onTestClick;
    }

    @Override
    protected void convert(BaseViewHolder helper, PapersBean item) {

        // The button is hidden for test papers and gets no new listener, so the hidden button's
        // old listener from a recycled row can never fire.
        helper.setVisible(R.id.btn_test, !item.isTest());
        if (!item.isTest()) {
            helper.getView(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is the paper bound to this row at bind time, so each rebind swaps in
                    // the row's current paper.
                    if (onTestClick != null) {
                        onTestClick.onClick(item);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(item.getShowDate())) {
            String s = item.getShowDate();
            // A non-empty showDate must hold at least three dash-separated parts, year, month and
            // day in that order; fewer parts would fail on the index reads below.
            String[] split = s.split("-");
            helper.setText(R.id.type_name, split[0] + "年" + split[1] + "月" + split[2] + "日");
        } else {
            helper.setText(R.id.type_name, "");
        }
    }

    /**
     * Callback for the per-row test button.
     */
    public interface OnTestClick {
        void onClick(PapersBean item);
    }
}
