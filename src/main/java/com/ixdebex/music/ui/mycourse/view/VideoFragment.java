/*
 * Shows a paged list of course items in a pull-to-refresh RecyclerView, fed by Mp4Presenter.
 * initView builds the presenter, adapter and listeners, and initData then requests the first page
 * through loadMusicData. The presenter calls back into showMusicList to replace the rows, into
 * showMore to append a page, and into showMoreFail to flag a failed page. The load-more footer is
 * closed for good once a page arrives with fewer than 15 items.
 */
package com.ixdebex.music.ui.mycourse.view;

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
import com.ixdebex.music.ui.course.adapter.CourseListdapter;
import com.ixdebex.music.ui.home.model.AllListBean;
import com.ixdebex.music.ui.mycourse.MyCourseActivity;
import com.ixdebex.music.ui.mycourse.contract.Mp4Contract;
import com.ixdebex.music.ui.mycourse.presenter.Mp4Presenter;

import java.util.List;

public class VideoFragment extends AppFragment<MyCourseActivity> implements Mp4Contract.View {
    private AppActivity mActivity;
    private RecyclerView ryList;
    private CourseListdapter mAdapter;
    private List<AllListBean> mDatas;
    private Mp4Presenter mp;
    private SwipeRefreshLayout srRefresh;
    /**
     * Only the type string is saved in the arguments bundle, under the key "type".
     */
    public static VideoFragment newInstance(String type, int id) {
        VideoFragment instance = new VideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initView() {
        // The presenter is created before mActivity is set, but it is handed only this fragment,
        // so the order does not affect the calls that later pass mActivity.
        mp = new Mp4Presenter(this);
        mActivity = getAttachActivity();
        srRefresh = findViewById(R.id.sr_refresh);

        ryList = findViewById(R.id.ry_list);
        mAdapter = new CourseListdapter();


        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        ryList.setLayoutManager(manager);
        ryList.setAdapter(mAdapter);

        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Load-more fires when the list scrolls within 4 items of the end, so loadMoreData runs
        // ahead of the user reaching the last row.
        mAdapter.getLoadMoreModule().setPreLoadNumber(4);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mp.loadMoreData(mActivity);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
            }
        });
        if (srRefresh!=null){
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Stop the spinner after a while even if no response arrives
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh!=null) {
                                srRefresh.setRefreshing(false);
                            }
                        }
                    },5000);

                    // Pulling down reloads the first page through the same call as initData, and
                    // the result replaces every row instead of adding to them.
                    mp.loadMusicData(mActivity);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // mp is assigned in initView, so that method has to run first for this call to find a
        // presenter.
        mp.loadMusicData(mActivity);
    }

    @Override
    public void showMusicList(List<AllListBean> list) {
        // When the list is null nothing changes, and a running spinner stays on until the 5-second
        // timer clears it.
        if (list!=null){
            mDatas = list;
            mAdapter.replaceData(list);
            if (srRefresh != null) {
                srRefresh.setRefreshing(false);
            }
            // A page under 15 items is treated as the last one: 8 items calls loadMoreEnd so the
            // footer stops asking, while 15 or more calls loadMoreComplete and leaves load-more
            // on.
            if (list.size()<15){
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }else {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void showMore(List<AllListBean> list) {
        // New items go after the existing rows, and the same 15-item rule then decides whether
        // another page may be requested.
        mAdapter.addData(list);
        if (list.size()<15){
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
}
