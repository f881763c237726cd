/*
 * Keeps the items behind a BaseAdapter in one list whose size is the item count; setData swaps in
 * a new list and redraws every row.
 */
package com.ixdebex.music.app;

import android.content.Context;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A {@link BaseAdapter} over a list of items. */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    private List<T> mData = new ArrayList<>();

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getItemCount never meets null; a non-null list is
        // kept as given, so later changes by the caller show up here.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }
}
