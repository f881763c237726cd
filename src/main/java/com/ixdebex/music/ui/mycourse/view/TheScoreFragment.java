/*
 * Shows a paged list of course items in a pull-to-refresh RecyclerView, driven by
 * TheScorePresenter. initView creates the presenter and the adapter, and initData then asks for
 * the first page. The presenter answers through the view callbacks: showList replaces the rows,
 * showMore appends a page, and showMoreFail marks the footer as failed. A page shorter than 15
 * items tells the adapter's load-more module that there is nothing more to fetch.
 */
package com.ixdebex.music.ui.mycourse.view;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.ui.course.adapter.CourseListdapter;
import com.ixdebex.music.ui.home.model.AllListBean;
import com.ixdebex.music.ui.mycourse.MyCourseActivity;
import com.ixdebex.music.ui.mycourse.contract.TheScoreContract;
import com.ixdebex.music.ui.mycourse.presenter.TheScorePresenter;

import java.util.List;

public class TheScoreFragment extends AppFragment<MyCourseActivity> implements TheScoreContract.View {
    private AppActivity mActivity;
    private RecyclerView ryList;
    private CourseListdapter mAdapter;
    private List<AllListBean> mDatas;
    private TheScorePresenter tp;
    private SwipeRefreshLayout srRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_the_score;
    }

    /**
     * Only the type string goes into the arguments bundle, under the key "type", so it is restored
     * with the fragment.
     */
    public static TheScoreFragment newInstance(String type, int id) {
        TheScoreFragment instance = new TheScoreFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    protected void initData() {
        // This relies on tp being created in initView, so initView must run before initData or
        // this call hits a null presenter.
        tp.loadList(mActivity);
    }

    @Override
    protected void initView() {
        mActivity = getAttachActivity();
        // The fragment is passed as the presenter's view, so results come back through showList,
        // showMore and showMoreFail.
        tp = new TheScorePresenter(this);
        srRefresh = findViewById(R.id.sr_refresh);
        ryList = findViewById(R.id.ry_list);
        mAdapter = new CourseListdapter();

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        ryList.setLayoutManager(manager);
        ryList.setAdapter(mAdapter);

        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // The adapter's load-more module calls onLoadMore once the list scrolls within 4 items of
        // its end, so the next page is requested before the user reaches the bottom.
        mAdapter.getLoadMoreModule().setPreLoadNumber(4);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                tp.loadMore(mActivity);
            }
        });

        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Stop the spinner after a while even if no response arrives
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                srRefresh.setRefreshing(false);
                            }
                        }
                    }, 5000);

                    // A refresh requests the first page again, and showList replaces all rows and
                    // stops the spinner, whichever of it and the timer comes first.
                    tp.loadList(mActivity);
                }
            });
        }

    }

    @Override
    public void showList(List<AllListBean> list) {
        // A null list leaves the rows and the spinner as they are, so the spinner is then cleared
        // only by the refresh timer.
        if (list != null) {
            mDatas = list;
            mAdapter.replaceData(list);
            if (srRefresh != null) {
                srRefresh.setRefreshing(false);
            }
            // Pages are taken to hold 15 items, so a shorter one is the last: 12 rows calls
            // loadMoreEnd and load-more stops firing, while 15 calls loadMoreComplete and the next
            // scroll to the end asks for more.
            if (list.size() < 15) {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void showMore(List<AllListBean> list) {
        mAdapter.addData(list);
        // The same 15-item test as showList decides whether this appended page ends the list.
        if (list.size() < 15) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showMoreFail() {
        // The footer offers a retry, which asks for the same page again.
        mAdapter.getLoadMoreModule().loadMoreFail();
    }
}
