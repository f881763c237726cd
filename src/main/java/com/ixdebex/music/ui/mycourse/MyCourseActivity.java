/*
 * Shows the My Course screen as two swipeable tabs, videos and scores, each backed by its own
 * fragment. initView looks up the tab strip, pager and title bar and lets ImmersionBar pad the
 * title bar for the status bar. initData then builds index-aligned title and fragment lists, hands
 * them to TabAdapter and links the tab strip to the pager, so it relies on initView having run
 * first.
 */
package com.ixdebex.music.ui.mycourse;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.mycourse.adapter.TabAdapter;
import com.ixdebex.music.ui.mycourse.view.TheScoreFragment;
import com.ixdebex.music.ui.mycourse.view.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public final class MyCourseActivity extends AppActivity {
    private TabLayout tab;
    private ViewPager viewPager;
    private TitleBar titlebar;

    @Override
    protected int getLayoutId() {
        return R.layout.acvitity_mycourse;
    }

    @Override
    protected void initView() {
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);

        titlebar = findViewById(R.id.titlebar);
        ImmersionBar.with(this).titleBar(titlebar);

    }

    @Override
    protected void initData() {
        List<String> tabslist = new ArrayList<>();
        tabslist.add("视频");
        tabslist.add("乐谱");

        List<Fragment> mFragments = new ArrayList<>();
        mFragments.clear();
        // Position 0 must match the first title and position 1 the second, because TabAdapter
        // pairs fragments and titles by index.
        mFragments.add(VideoFragment.newInstance("0", 0));
        mFragments.add(TheScoreFragment.newInstance("1", 1));

        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);

        // A limit of 3 exceeds the two pages, so neither fragment is destroyed when the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(3);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), mFragments, tabslist, getContext());
        viewPager.setAdapter(adapter);
        // Tab labels come from the adapter's getPageTitle, that is, from the titles list above.
        tab.setupWithViewPager(viewPager);
        // Selects the first tab, the video list, when the screen opens.
        tab.getTabAt(0).select();

    }
}
