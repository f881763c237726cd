/*
 * Binds music entries into rows showing a 1-based number, the name and a strip of small tune boxes
 * built at bind time. It also takes part in the list library's load-more feature through
 * LoadMoreModule.
 */
package com.ixdebex.music.ui.home.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.Music;

/**
 * <pre>
 *     desc   : 适配器
 * </pre>
 */
public class MusicListAdapter extends BaseQuickAdapter<Music, BaseViewHolder> implements LoadMoreModule {

    public MusicListAdapter() {
        super(R.layout.item_music);
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        LinearLayout ll_item = helper.getView(R.id.ll_item);
        // Rows are recycled, so boxes from a previously bound item are cleared before new ones are
        // added; without this they would pile up.
        if (ll_item.getChildCount() != 0) {
            ll_item.removeAllViews();
        }
        // Layout param sizes are in pixels, so the strip is 50 px tall to match the 50 px boxes
        // added below.
        ll_item.getLayoutParams().height = 50;
        //填写新的音调
        if (!TextUtils.isEmpty(item.getTune())) {
            // The tune is split on hyphens: "C-E-G" gives three boxes, each 50 by 50 px with a 20
            // px right margin. An empty or null tune adds no boxes.
            String[] tunes = item.getTune().split("-");
            for (int i = 0; i < tunes.length; i++) {
                TextView textView = new TextView(helper.itemView.getContext());
                textView.setTextSize(10);
                textView.setPadding(8, 6, 8, 6);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(50
                        , 50);
                layoutParams.setMargins(0, 0, 20, 0);
                textView.setLayoutParams(layoutParams);
                textView.setText(tunes[i]);
                textView.setTextColor(helper.itemView.getContext().getResources().getColor(R.color.black));
                textView.setBackground(helper.itemView.getContext().getDrawable(R.drawable.shape_tune_bg));
                ll_item.addView(textView);
            }
        }
        helper.setText(R.id.music_name, item.getName());
        // Layout position plus one, so the first row shows 1.
        helper.setText(R.id.tv_num, String.valueOf(helper.getLayoutPosition() + 1));
    }
}
