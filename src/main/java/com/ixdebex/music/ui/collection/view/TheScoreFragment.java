/*
 * Shows a list of AllListBean rows through CourseListdapter, filled by TheScorePresenter. initView
 * creates the presenter and hooks both the swipe gesture and the load-more footer to it. initData
 * and refresh call loadList for a fresh list, and the footer calls loadMore for the next one; no
 * page number is kept here. The presenter reports back through showList, showMore and
 * showMoreFail, which replace rows, append rows, or put the footer into its retry state.
 */
package com.ixdebex.music.ui.collection.view;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.ui.collection.CollectionActivity;
import com.ixdebex.music.ui.collection.contract.TheScoreContract;
import com.ixdebex.music.ui.collection.presenter.TheScorePresenter;
import com.ixdebex.music.ui.course.adapter.CourseListdapter;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

public class TheScoreFragment extends AppFragment<CollectionActivity> implements TheScoreContract.View {


    private RecyclerView ryList;
    private AppActivity mActivity;
    /**
     * Set from each non-null list given to showList; rows appended by showMore are not added to
     * it.
     */
    private List<AllListBean> mDatas;
    private TheScorePresenter tp;
    private CourseListdapter mAdapter;
    private SwipeRefreshLayout srRefresh;

    public static TheScoreFragment newInstance(String type, int status){
        TheScoreFragment fragment = new TheScoreFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        // tp and mActivity are created in initView, so initView must run first.
        tp.loadList(mActivity);
    }

    @Override
    protected void initView() {
        mActivity = getAttachActivity();
        tp = new TheScorePresenter(this);
        srRefresh = findViewById(R.id.sr_refresh);
        ryList = findViewById(R.id.ry_list);
        mAdapter = new CourseListdapter();

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        ryList.setLayoutManager(manager);
        ryList.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more fires once fewer than about four rows remain below the screen.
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
                    // Whatever the presenter does, the spinner is cleared after 5000 ms; a
                    // non-null showList clears it earlier.
                    srRefresh.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                srRefresh.setRefreshing(false);
                            }
                        }

                    }, 5000);
                    tp.loadList(mActivity);
                }
            });
        }
    }

    @Override
    public void showList(List<AllListBean> list) {
        if(list !=null){
            this.mDatas = list;
            mAdapter.replaceData(list);
            if (srRefresh != null) {
                srRefresh.setRefreshing(false);
            }
            // Below 15 rows the list counts as complete: 9 rows end paging, while 15 or 20 leave
            // load-more on.
            if (list.size() < 15) {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }else {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void showMore(List<AllListBean> list) {
        // list must not be null, because its size is read right after addData; an empty list ends
        // paging because 0 is below 15.
        mAdapter.addData(list);
        if (list.size() < 15) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        }else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showMoreFail() {
        // The footer offers a retry, which asks for the same page again.
        mAdapter.getLoadMoreModule().loadMoreFail();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_the_score;
    }
}
