/*
 * Binds each CategoryEntity to one row inflated from item_exams_type, showing only the entity's
 * name in the type_name text view.
 */
package com.ixdebex.music.ui.exams.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.home.model.CategoryEntity;

public class ExamsAdapter extends BaseQuickAdapter<CategoryEntity, BaseViewHolder>{
    public ExamsAdapter(){
        super(R.layout.item_exams_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryEntity item) {
        helper.setText(R.id.type_name, item.getName());
    }
}
