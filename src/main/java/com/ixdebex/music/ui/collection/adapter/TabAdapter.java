/*
 * Supplies ViewPager pages from a fixed fragment list and tab labels from a parallel title list,
 * matched by position, and can force the pager to rebuild its pages after a data change.
 */
package com.ixdebex.music.ui.collection.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixdebex.music.R;

import java.util.List;

public class TabAdapter extends FragmentStatePagerAdapter {
    List<Fragment> mList;
    List<String> mTitle;
    /**
     * Counts how many upcoming getItemPosition calls still answer POSITION_NONE;
     * notifyDataSetChanged sets it.
     */
    int mChildCount = 0;
    Context mContext;

    public TabAdapter(FragmentManager fm, List<Fragment> mList, List<String> mTitle, Context mContext) {
        super(fm);
        this.mList = mList;
        this.mTitle = mTitle;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("李华----李华", mList.size() + "");
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitle.get(position);
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
        TextView tv = view.findViewById(R.id.tv_order_all_tab);
        tv.setText(mTitle.get(position));

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged with four fragments, the next four calls return
        // POSITION_NONE, so the pager drops and recreates each page it holds. From the fifth call
        // on, the default answer is used.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
