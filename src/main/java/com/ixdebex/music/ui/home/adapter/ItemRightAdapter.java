/*
 * Binds each top-level category into a card with an image, a name and a nested grid of its child
 * categories. Every bind builds a new GridviewAdapter over the children and attaches it with a
 * fresh four-column GridLayoutManager. A click in that grid opens a screen chosen by the child's
 * type string.
 */
package com.ixdebex.music.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.exams.ExamsActivity;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.papers.PapersActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumActivity;

public class ItemRightAdapter extends BaseQuickAdapter<CategoryEntity
        , BaseViewHolder> {

    public ItemRightAdapter() {
        super(R.layout.item_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntity item) {
        GlideApp.with(getContext())
                .load(item.getImg())
                .into((ImageView) helper.getView(R.id.img_1));
        helper.setText(R.id.tv_name, item.getName());
        GridviewAdapter gridviewAdapter = new GridviewAdapter(item.getChildren());
        RecyclerView rv_list = helper.getView(R.id.gv_list);
        // With four columns, eight children fill two rows and a ninth starts a third row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        rv_list.setLayoutManager(gridLayoutManager);
        rv_list.setAdapter(gridviewAdapter);

        gridviewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // The type decides the destination. solfeggio opens the simple spectrum screen
                // with the entity. exams opens the exam screen with the name and the category id
                // as a string. exam opens the papers screen. Any other value, including null, does
                // nothing, because equals is called on the literals.
                String type = gridviewAdapter.getItem(i).getType();
                if ("solfeggio".equals(type)) {
                    // 普通查询
                    SimpleSpectrumActivity.start(getContext(), gridviewAdapter.getItem(i));
                } else if ("exams".equals(type)) {
                    //  证书考试
                    ExamsActivity.start(getContext(), gridviewAdapter.getItem(i).getName(), gridviewAdapter.getItem(i).getCatId().toString());
                }else if ("exam".equals(type)) {
                    //等级考试
                    PapersActivity.start(getContext(),gridviewAdapter.getItem(i));
                }
            }
        });
    }

}
