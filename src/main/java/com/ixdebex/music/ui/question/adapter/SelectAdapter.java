/*
 * Shows the options of a choice question: each item's "content" HTML is rendered into tv_select,
 * and each option's state is kept in selectList at the same index as the data. A null entry means
 * unmarked, true means selected or correct, and false means a wrong pick. Data must be loaded
 * through setNewInstance so selectList gets one null per option. setSelectItem toggles options
 * until checkAnswer switches to answer mode, which locks selection. convert draws each state as a
 * tick icon, a cross icon or the option's letter.
 */
package com.ixdebex.music.ui.question.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.widget.htmltext.HtmlImageLoader;
import com.ixdebex.music.widget.htmltext.HtmlText;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    private int selectItem = -1;
    private List<Boolean> selectList = new ArrayList<>();
    public SelectAdapter() {
        super(R.layout.item_question_select
        );
    }

    private boolean showAnswer = false;
    /**
     * Expects answer in the same order and size as the options. Every correct option ends up true,
     * whether picked or not, because before answer mode entries are only null or true. Wrong
     * options that were picked become false, and unpicked wrong ones stay null. For example, with
     * A correct, B wrong and picked, and C wrong, the result is A tick, B cross, C letter.
     */
    public void checkAnswer(List<JSONObject> answer) {
        showAnswer = true;
        for (int i = 0; i < answer.size(); i++) {
            if(answer.get(i).getBoolean("isAnswer")){
                if(selectList.get(i) == null){
                    selectList.set(i,true);
                }else{
                    //之前选中的正确才算选中
                    selectList.set(i,answer.get(i).getBoolean("isAnswer") && selectList.get(i));
                }
                // Only rows whose state may change are redrawn.
                notifyItemChanged(i);

            }else{
                if(selectList.get(i) != null && selectList.get(i)){
                    selectList.set(i,false);
                    notifyItemChanged(i);
                }

            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super binds the row and runs convert first; the option's HTML content is rendered
        // afterwards.
        super.onBindViewHolder(holder, position);
        View view = holder.getView(R.id.tv_select);
        HtmlText.from(getData().get(position).getString("content")).setImageLoader(new HtmlImageLoader() {
            @Override
            public void loadImage(String url, Callback callback) {
                // Images inside the HTML are fetched as bitmaps with Glide and handed back through
                // the loader's callback.
                Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.onLoadComplete(resource);
                    }
                });

            }

            @Override
            public Drawable getDefaultDrawable() {
                return null;
            }

            @Override
            public Drawable getErrorDrawable() {
                return null;
            }

            @Override
            public int getMaxWidth() {
                // Read when an image is sized, so this is the width the option view has at that
                // moment.
                return view.getWidth();
            }

            @Override
            public boolean fitWidth() {
                return false;
            }
        }).into((TextView) view);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JSONObject s) {
        // Three states from the same entry: true shows the tick icon, false shows the error icon,
        // and null restores the white background and the letter.
        if(selectList.get(baseViewHolder.getAdapterPosition()) != null && selectList.get(baseViewHolder.getAdapterPosition())){
            baseViewHolder.getView(R.id.tv_position).setBackgroundDrawable( baseViewHolder.itemView.getResources().getDrawable(R.mipmap.select_true));
            baseViewHolder.setText(R.id.tv_position,"");
        }else if(selectList.get(baseViewHolder.getAdapterPosition()) != null && !selectList.get(baseViewHolder.getAdapterPosition())){
            baseViewHolder.getView(R.id.tv_position).setBackgroundDrawable( baseViewHolder.itemView.getResources().getDrawable(R.mipmap.select_error));
            baseViewHolder.setText(R.id.tv_position,"");
        }else{
            baseViewHolder.getView(R.id.tv_position).setBackgroundColor( baseViewHolder.itemView.getResources().getColor(R.color.white));
            // The letter comes from position plus 65: 0 gives 'A', 1 gives 'B'.
            baseViewHolder.setText(R.id.tv_position, (char)(baseViewHolder.getAdapterPosition() + 65)+"");
        }
    }


    public void setSelectItem(int position) {
        // Taps are ignored once answers are shown.
        if(showAnswer){
            return;
        }
        selectItem = position;
        // Toggles between true and null. Several entries can be true at once, so more than one
        // option can be picked.
        if(selectList.get(position) !=null && selectList.get(position)){
            selectList.set(position,null);
        }else{
            selectList.set(position,true);
        }

        notifyItemChanged(position);
    }

    public List<Boolean> getSelectList() {
        // Returns the live list, so changes made by a caller affect what convert draws.
        return selectList;
    }

    @Override
    public void setNewInstance(List<JSONObject> items) {
        super.setNewInstance(items);
        // Rebuilds the state list with one null per new item, so earlier marks never carry over.
        selectList.clear();
        for (int i = 0; i < items.size(); i++) {
            selectList.add(null);
        }
    }
}
