/*
 * Plain RecyclerView adapter for a left-hand category list that highlights one row. setData
 * replaces the contents of the adapter's own list and refreshes every row. onBindViewHolder paints
 * the row whose position equals selectItem with the selected background and black text, and paints
 * all other rows with the unselected colours. Clicks go to an optional listener together with the
 * row's current position, and getItem lets that listener look up the entity.
 */
package com.ixdebex.music.ui.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class ItemLeftAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list: setData copies entries into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<CategoryEntity> list = new ArrayList<>();
    private AppActivity mActivity;
    private OnItemClickListener mClickListener;

    public ItemLeftAdapter(AppActivity mActivity) {
        this.mActivity = mActivity;
    }

    public void setData(List<CategoryEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_left, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Index of the highlighted row, starting at the first row; onBindViewHolder compares it with
     * each bound position.
     */
    private int selectItem = 0;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.item_name.setText(list.get(position).getName());
        // The listener is set on every bind because views are recycled. getAdapterPosition is read
        // at click time so the index stays correct after items move. null is passed where an
        // adapter is expected because this class is not a BaseQuickAdapter.
        myViewHolder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(null, v, myViewHolder.getAdapterPosition());
            }
        });
        // Both branches set the background and the text colour, because a recycled view may still
        // carry the other state.
        if (position == selectItem) {
            //设置左边选中时的背景色
            myViewHolder.item_name.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.selectar_bg));
            //设置左边选中时的文字样式
            myViewHolder.item_name.setTextColor(mActivity.getResources().getColor(R.color.black));
        } else {
            //设置左边未选中时的背景色
            myViewHolder.item_name.setBackgroundColor(mActivity.getResources().getColor(R.color.tab_unselect));
            //设置左边未选中时的文字样式
            myViewHolder.item_name.setTextColor(mActivity.getResources().getColor(R.color.text_66));
        }
    }

    public CategoryEntity getItem(int position) {
        return list.get(position);
    }

    /**
     * Only stores the index. Rows show the new highlight once they are bound again, for instance
     * after notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_name;


        public MyViewHolder(@NonNull View view) {
            super(view);
            item_name =  view.findViewById(R.id.item_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }
}
