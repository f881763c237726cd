/*
 * Presents a paged list of AllListBean rows in CourseListdapter, driven by Mp4Presenter. The swipe
 * gesture and initData both call loadMusicData, which yields a fresh list through showMusicList.
 * The footer calls loadMoreData, which appends through showMore or reports showMoreFail. Page
 * tracking is left to the presenter; the fragment only decides from the size of each answer
 * whether the footer stays active.
 */
package com.ixdebex.music.ui.collection.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.ui.collection.CollectionActivity;
import com.ixdebex.music.ui.collection.contract.Mp4Contract;
import com.ixdebex.music.ui.collection.presenter.Mp4Presenter;
import com.ixdebex.music.ui.course.adapter.CourseListdapter;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.util.List;

/**
 * Uses the same fragment_video layout as AudioFragment, so it relies on the same sr_refresh and
 * ry_list ids.
 */
public class VideoFragment extends AppFragment<CollectionActivity> implements Mp4Contract.View{

    private RecyclerView ryList;
    private AppActivity mActivity;
    /**
     * Holds only the last refreshed list; showMore appends to the adapter, not to this field.
     */
    private List<AllListBean> mDatas;
    private Mp4Presenter mp;
    private CourseListdapter mAdapter;
    private SwipeRefreshLayout srRefresh;
    public static VideoFragment newInstance(String type, int status){
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        mp = new Mp4Presenter(this);
        mActivity = getAttachActivity();
        srRefresh = findViewById(R.id.sr_refresh);
        ryList = findViewById(R.id.ry_list);
        mAdapter = new CourseListdapter();

        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        ryList.setLayoutManager(manager);
        ryList.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Four rows ahead of the end, the footer asks for the next page without waiting for the
        // user to reach the bottom.
        mAdapter.getLoadMoreModule().setPreLoadNumber(4);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mp.loadMoreData(mActivity);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

            }
        });
        // Guarded because sr_refresh may be absent; without it, only the first load and load-more
        // fill the list.
        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Ends the spinner after 5000 ms even if showMusicList is never called for
                    // this refresh.
                    srRefresh.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                srRefresh.setRefreshing(false);
                            }
                        }

                    }, 5000);
                    mp.loadMusicData(mActivity);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Needs mp and mActivity from initView, so initView must run before this.
        mp.loadMusicData(mActivity);
    }

    @Override
    public void showMusicList(List<AllListBean> list) {
        // A null answer leaves the rows, footer and spinner as they were.
        if(list !=null){
            this.mDatas = list;
            mAdapter.replaceData(list);
            if (srRefresh != null) {
                srRefresh.setRefreshing(false);
            }
            // Example: a first page of 10 rows calls loadMoreEnd and the footer stops; 15 rows
            // call loadMoreComplete, and the next scroll loads more.
            if (list.size() < 15) {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }else {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void showMore(List<AllListBean> list) {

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
        return R.layout.fragment_video;
    }
}
