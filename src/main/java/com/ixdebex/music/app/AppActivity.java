package com.ixdebex.music.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.ixdebex.music.action.ToastAction;
import com.ixdebex.music.aop.SingleClickAspect;
import com.ixdebex.music.dialog.WaitDialog;

import java.util.Collections;
import java.util.List;

/**
 * Base of the app's screens: layout, initView, initData (BaseActivity); the layout's TitleBar gets
 * this as its listener (left button goes back) and sits below the immersive status bar.
 */
public abstract class AppActivity extends BaseActivity implements ToastAction, OnTitleBarListener {

    private TitleBar mTitleBar;
    private ImmersionBar mStatusBarConfig;
    private BaseDialog mDialog;

    @Override
    protected void initLayout() {
        super.initLayout();
        mTitleBar = findTitleBar(getContentView());
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        getStatusBarConfig().init();
        if (mTitleBar != null) {
            ImmersionBar.setTitleBar(this, mTitleBar);
        }
    }

    static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar bar = findTitleBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    /** Status bar settings, created on first use with {@link #isStatusBarDarkFont()}. */
    public ImmersionBar getStatusBarConfig() {
        if (mStatusBarConfig == null) {
            mStatusBarConfig = ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont());
        }
        return mStatusBarConfig;
    }

    /** Dark status bar icons (for light screens). */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {}

    @Override
    public void onRightClick(View view) {}

    /** Registers this as the listener; an onClick marked @SingleClick drops quick repeats. */
    @Override
    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(v -> SingleClickAspect.aspectOf().click(this, v));
        }
    }

    /** Shows a wait dialog that the user cannot cancel. */
    public void showDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this).setCancelable(false).create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Shows one page of a paged list: stops the refresh spinner, replaces the data on page 1 and
     * appends otherwise, and ends loading more when the page is shorter than pageSize.
     */
    protected <T> void setPageData(SwipeRefreshLayout refresh, BaseQuickAdapter<T, ?> adapter,
                                   List<T> list, int page, int pageSize) {
        showPage(refresh, adapter, list, page, pageSize);
    }

    static <T> void showPage(SwipeRefreshLayout refresh, BaseQuickAdapter<T, ?> adapter,
                             List<T> list, int page, int pageSize) {
        if (refresh != null) {
            refresh.setRefreshing(false);
        }
        if (list == null) {
            list = Collections.emptyList();
        }
        if (page == 1) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }
        if (list.size() < pageSize) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        mDialog = null;
        super.onDestroy();
    }
}
