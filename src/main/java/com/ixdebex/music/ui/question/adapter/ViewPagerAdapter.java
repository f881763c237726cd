/*
 * Pager adapter that serves fragments from a list it holds by reference. Because getItemPosition
 * always returns POSITION_NONE, calling setDatas and then notifyDataSetChanged makes the pager
 * drop and rebuild every page.
 */
package com.ixdebex.music.ui.question.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per question fragment; only the page in view is resumed.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the visible page reaches RESUMED; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position must lie within the list; the stored instance is returned, not a new
        // fragment.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as gone, so no stale fragment survives a data
        // change.
        return POSITION_NONE;
    }

    /** Replaces every page with the given fragments. */
    public void setDatas(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }
}
