package com.ixdebex.music.app;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.base.BaseFragment;
import com.ixdebex.music.aop.SingleClickAspect;

import java.util.List;

/** Base of the app's fragments, hosted by an {@link AppActivity}. */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> {

    /** Registers this as the listener; an onClick marked @SingleClick drops quick repeats. */
    @Override
    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(v -> SingleClickAspect.aspectOf().click(this, v));
        }
    }

    /** Shows the host's wait dialog. */
    public void showDialog() {
        A activity = getAttachActivity();
        if (activity != null) {
            activity.showDialog();
        }
    }

    /** Same as {@link AppActivity#setPageData}. */
    protected <T> void setPageData(SwipeRefreshLayout refresh, BaseQuickAdapter<T, ?> adapter,
                                   List<T> list, int page, int pageSize) {
        AppActivity.showPage(refresh, adapter, list, page, pageSize);
    }
}
