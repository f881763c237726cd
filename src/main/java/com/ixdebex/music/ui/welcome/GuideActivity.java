/*
 * A stored boolean flag decides the start route. initData reads the flag, and when it is set it
 * opens the home screen straight away. Otherwise it fills the pager with three image pages and
 * shows the complete button only on the last page. Tapping that button stores the flag and then
 * opens home, so later starts skip the guide.
 */
package com.ixdebex.music.ui.welcome;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.welcome.adapter.GuideAdapter;
import com.ixdebex.music.utils.SPUtils;

import java.util.Arrays;

/**
 * Launcher: shows the guide pages on the first start only, then opens the home screen.
 */
public final class GuideActivity extends AppActivity {

    private ViewPager2 mViewPager;
    private View mCompleteView;

    @Override
    protected int getLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_guide_pager);
        mCompleteView = findViewById(R.id.btn_guide_complete);
        setOnClickListener(mCompleteView);
    }

    @Override
    protected void initData() {
        if (SPUtils.getSpBoolean(this, SPUtils.SP_WELCOME, false)) {
            openHome();
            // Returning here skips building the adapter for a screen that is about to close.
            return;
        }
        GuideAdapter adapter = new GuideAdapter(this);
        adapter.setData(Arrays.asList(R.drawable.guide_1_bg, R.drawable.guide_2_bg, R.drawable.guide_3_bg));
        mViewPager.setAdapter(adapter);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // With the three pages set above, only position 2 counts as last.
                boolean last = position == adapter.getItemCount() - 1;
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift between pages.
                mCompleteView.setVisibility(last ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mCompleteView) {
            // The flag is stored before leaving, so the next start takes the early branch in
            // initData.
            SPUtils.saveSpBoolean(this, SPUtils.SP_WELCOME, true);
            openHome();
        }
    }

    private void openHome() {
        HomeActivity.start(this);
        // Finishing removes the guide from the back stack, so Back on the home screen does not
        // return here.
        finish();
    }
}
