/*
 * Pager adapter that serves a fixed list of fragments with a matching list of titles, looked up by
 * position. The two lists must be the same length and in the same order, since getCount uses only
 * the fragment list while getPageTitle and getTabView index the title list. notifyDataSetChanged
 * and getItemPosition work together to make a refresh rebuild every page.
 */
package com.ixdebex.music.ui.mycourse.adapter;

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
    Context mContext;

    public TabAdapter(FragmentManager fm, List<Fragment> list, List<String> title, Context context) {
        super(fm);
        this.mList = list;
        this.mTitle = title;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Log.d("DevUser----DevUser", "" + mList.size());
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    //获取标题
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitle.get(position);
    }

    public View getTabView(int position) {
        // Inflates item_tab with no parent and puts the title at this position into its text view,
        // so the result can be used as a custom tab view.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
        TextView tv = v.findViewById(R.id.tv_order_all_tab);
        tv.setText(mTitle.get(position));
        return v;
    }

    int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Records how many pages exist at refresh time, so getItemPosition can give its answer
        // once for each of them.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // 刷新后让所有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        // For the first getCount calls after a refresh this returns POSITION_NONE, which makes the
        // pager drop and recreate those pages. With 2 pages, for example, the first two calls
        // return NONE and later calls fall back to the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
