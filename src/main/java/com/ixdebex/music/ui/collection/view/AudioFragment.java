/*
 * Shows a list of Music items that loads in pages. initView creates a presenter bound to this
 * fragment and wires the load-more footer and the swipe gesture to it, and initData asks for the
 * first page. The presenter answers through the three show callbacks, which replace the rows,
 * append rows, or put the footer into its failed state. The fragment keeps no page number: it only
 * calls loadMusicData for a fresh list and loadMoreData for the next one, so paging state lives in
 * the presenter.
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
import com.ixdebex.music.ui.collection.contract.Mp3Contract;
import com.ixdebex.music.ui.collection.presenter.Mp3Presenter;
import com.ixdebex.music.ui.home.adapter.MusicListAdapter;
import com.ixdebex.music.ui.home.model.AllListBean;
import com.ixdebex.music.ui.home.model.Music;

import java.util.List;

/**
 * Shares R.layout.fragment_video, and so the sr_refresh and ry_list ids, with VideoFragment.
 */
public class AudioFragment extends AppFragment<CollectionActivity> implements Mp3Contract.View{
    private AppActivity mActivity;
    private RecyclerView ryList;
    private List<AllListBean> mDatas;
    private Mp3Presenter mp;
    private MusicListAdapter mAdapter;
    private SwipeRefreshLayout srRefresh;

    public static AudioFragment newInstance(String type, int status){
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        mp = new Mp3Presenter(this);
        mActivity = getAttachActivity();
        srRefresh = findViewById(R.id.sr_refresh);
        ryList = findViewById(R.id.ry_list);
        mAdapter = new MusicListAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        ryList.setLayoutManager(manager);
        ryList.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // With a pre-load number of 4, the footer's listener fires while about four items are
        // still left below the visible ones. The next page is therefore usually requested before
        // the user reaches the end.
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
        // The null check lets the fragment work with a layout that has no sr_refresh view; the
        // list then grows only through load-more.
        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is stopped after 5000 ms even if no list arrives; a successful
                    // answer stops it sooner in showMusicList.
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
        // Uses mp and mActivity, so initView must have run before this.
        mp.loadMusicData(mActivity);
    }

    @Override
    public void showMusicList(List<Music> list) {
        // A null list leaves the current rows, footer and spinner untouched.
        if(list !=null){
            if (srRefresh != null) {
                srRefresh.setRefreshing(false);
            }
            mAdapter.replaceData(list);
            // Fifteen counts as a full page: 12 rows end paging and hide further load-more, while
            // 15 or more re-arm the footer for the next page.
            if (list.size() < 15) {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }else {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void showMore(List<Music> list) {
        // There is no null check here, so the presenter must pass a list; an empty one gives 0 <
        // 15 and ends paging.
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
