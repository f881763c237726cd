/*
 * Pager adapter that shows a list of ready-made views supplied by the caller as pages.
 * instantiateItem adds the view at the given position to the container and returns that same view
 * as the page key. isViewFromObject can then match pages by identity, and destroyItem can remove
 * them.
 */
package com.ixdebex.music.ui.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerViewAdapter extends PagerAdapter {
    List<View> viewPagerContentList;

    public ViewPagerViewAdapter(List<View> viewPagerContentList) {
        this.viewPagerContentList = viewPagerContentList;

    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        if (viewPagerContentList != null && viewPagerContentList.size() > 0) {
            return viewPagerContentList.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page must have been removed by destroyItem before
        // it is added again.
        container.addView(viewPagerContentList.get(position));
        return viewPagerContentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // 每次刷新数据时重新创建所有页面
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
