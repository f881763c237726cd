/*
 * Main screen that hosts the home, class and me fragments in a ViewPager and keeps it in step with
 * a bottom navigation bar. start passes the fragment class to show, and onNewIntent maps that
 * class to a page index and selects both the page and the matching tab. On first use a privacy
 * dialog must be accepted, or the screen closes. After loading the pages, an update check runs and
 * checkUpdate offers an update dialog when the server reports a newer version. A double back press
 * moves the task to the back and then finishes all activities.
 */
package com.ixdebex.music.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.dialog.PrivacyAgreementDialog;
import com.ixdebex.music.dialog.UpdateDialog;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.other.DoubleClickHelper;
import com.ixdebex.music.ui.home.contract.UpdateCheckContract;
import com.ixdebex.music.ui.home.fragment.ClassFragment;
import com.ixdebex.music.ui.home.fragment.HomeFragment;
import com.ixdebex.music.ui.home.fragment.MeFragment;
import com.ixdebex.music.ui.home.presenter.UpdateCheckPresenter;
import com.ixdebex.music.utils.SPUtils;

/**
 *    desc   : 首页界面
 */
public final class HomeActivity extends AppActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, UpdateCheckContract.View {

    /**
     * Opens the screen on the home fragment.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    /**
     * The fragment class travels as the serializable "index" extra. A context that is not an
     * Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> fragment) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", fragment);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager mViewPager;
    private BottomNavigationView mBottomNavigationView;
    UpdateCheckPresenter updateCheckPresenter;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        updateCheckPresenter = new UpdateCheckPresenter(this);
        mViewPager = findViewById(R.id.vp_home_pager);
        mBottomNavigationView = findViewById(R.id.bv_home_navigation);
        // With a null tint list, the icons keep their own colors instead of being tinted by
        // selection state.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        Menu menu = mBottomNavigationView.getMenu();
        // Each tab gets a long-click listener that returns true, which consumes long presses so
        // they trigger nothing else.
        for (int i = 0; i < menu.size(); i++) {
            mBottomNavigationView.findViewById(menu.getItem(i).getItemId()).setOnLongClickListener(view -> true);
        }
        // The dialog appears until the user agrees once; the stored flag then suppresses it on
        // later launches.
        if (!SPUtils.getSpBoolean(getContext(),"privacyagreement",false)){
            new PrivacyAgreementDialog.Builder(getContext())
                    .setCancel("拒绝")
                    .setConfirm("同意")
                    .setListener(new PrivacyAgreementDialog.OnListener(){

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            SPUtils.saveSpBoolean(getContext(),"privacyagreement",true);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Refusing the agreement closes this screen.
                            finish();
                        }
                    })
                    .create().show();
        }
    }

    @Override
    protected void initData() {
        // The order of these additions sets the page indices 0, 1 and 2 used by onNewIntent and
        // onNavigationItemSelected.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(ClassFragment.newInstance());
        mPagerAdapter.addFragment(MeFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        updateCheckPresenter.checkUpdate(this, AppConfig.getVersionCode());
        // The launch intent is run through onNewIntent so the requested page is selected on first
        // start too; it must come after the adapter is set.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new extras visible to getSerializable below.
        setIntent(intent);
        int index = mPagerAdapter.getFragmentIndex((Class<?>) getSerializable("index"));
        // A class that is not one of the three pages yields -1 and leaves the current page
        // unchanged.
        if (index == -1) {
            return;
        }

        mViewPager.setCurrentItem(index);
        switch (index) {
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.menu_home);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.home_found);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.home_me);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_home) {
            mViewPager.setCurrentItem(0);
            return true;
        } else if (itemId == R.id.home_found) {
            mViewPager.setCurrentItem(1);
            return true;
        } else if (itemId == R.id.home_me) {
            mViewPager.setCurrentItem(2);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint; a second press counted by DoubleClickHelper as
        // a double click goes on to exit.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }
        // 移动到后台
        moveTaskToBack(false);
        // The 300 ms delay lets the task move to the back before every activity is finished.
        postDelayed(() -> {
            // 销毁掉所有的界面
            ActivityManager.getInstance().finishAllActivities();
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter and the listener on destroy drops their references to this
        // activity.
        mViewPager.setAdapter(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
    }

    @Override
    public void checkUpdate(JSONObject jsonObject) {
        // An update is offered only when the server's versionCode is higher. With a current
        // version of 5, versionCode 7 and minCode 6, the dialog is shown and forced because 5 < 6;
        // with minCode 4 it is optional.
        if (jsonObject.getInteger("versionCode") > AppConfig.getVersionCode()) {
            new UpdateDialog.Builder(this)
                    // 版本名
                    .setVersionName(jsonObject.getString("versionName"))
                    // 是否强制更新
                    .setForceUpdate(AppConfig.getVersionCode() < jsonObject.getInteger("minCode"))
                    // 更新日志
                    .setUpdateLog(jsonObject.getString("log"))
                    // 下载 url
                    .setDownloadUrl(jsonObject.getString("url"))
                    .show();
        }
    }
}
