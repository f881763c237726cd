/*
 * Binds category entries into a grid cell layout: each entry's name goes into the text view and
 * its image is loaded into the icon view through the app's Glide API. The constructor that takes a
 * list lets a caller hand over child entries directly, as the right-hand category adapter does for
 * its nested grid.
 */
package com.ixdebex.music.ui.home.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.home.model.CategoryEntity;

import java.util.List;

public class GridviewAdapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder> {

    public GridviewAdapter() {
        super(R.layout.item_gv);
    }

    public GridviewAdapter(List<CategoryEntity> data) {
        super(R.layout.item_gv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntity item) {
        helper.setText(R.id.text_name, item.getName());
        // Glide is started from the adapter's context, so image loads follow that context's
        // lifecycle.
        GlideApp.with(getContext())
                .load(item.getImg())
                .into((ImageView) helper.getView(R.id.img_icon));
    }
}
