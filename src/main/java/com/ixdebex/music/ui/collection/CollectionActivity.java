/*
 * Shows four tabs of collected items, each backed by its own fragment. initView finds the tab
 * strip, pager and title bar and gives the title bar to ImmersionBar. initData then builds the
 * titles and fragments, wires them into the pager through TabAdapter, and selects the first tab.
 */
package com.ixdebex.music.ui.collection;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.collection.adapter.TabAdapter;
import com.ixdebex.music.ui.collection.view.AudioFragment;
import com.ixdebex.music.ui.collection.view.QuestionsFragment;
import com.ixdebex.music.ui.collection.view.SimpleSpectrumFragment;
import com.ixdebex.music.ui.collection.view.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public final class CollectionActivity extends AppActivity {

    private TitleBar titlebar;
    private TabLayout tab;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.acvitity_collection;
    }

    @Override
    protected void initView() {
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);
        titlebar = findViewById(R.id.titlebar);

        ImmersionBar.with(this)
                .titleBar(titlebar);
    }

    @Override
    protected void initData() {
        // Index i labels fragment i below. The tab count comes from the fragment list, so this
        // list needs at least as many entries.
        List<String> titleList = new ArrayList<>();
        titleList.add("视唱");
        titleList.add("简谱");
        titleList.add("伴奏");
        titleList.add("试卷");

        List<Fragment> list=new ArrayList<>();
        list.clear();
        list.add(VideoFragment.newInstance("0",0));
        list.add(SimpleSpectrumFragment.newInstance("1",1));
        list.add(AudioFragment.newInstance("2",2));
        list.add(QuestionsFragment.newInstance("3",3));
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);

        // With four pages, a limit of 3 keeps every other page alive whichever tab is shown, so
        // fragments are not torn down when switching.
        viewPager.setOffscreenPageLimit(3);

        TabAdapter tabAdapter=new TabAdapter(getSupportFragmentManager(), list, titleList, getContext());
        viewPager.setAdapter(tabAdapter);
        //更新布局
        tab.setupWithViewPager(viewPager);
        tab.getTabAt(0).select();
    }
}
