/*
 * A two-pane browser shows categories in a left list and, on the right, a two-column grid of
 * course items for the selected category, with pull-to-refresh and paging. The fragment is the
 * View of MusicSpectrumContract. initData asks the presenter for categories, showItem stores them
 * and requests the first category's items, showList replaces the grid, and showMore appends later
 * pages. The field value holds the current category's value and is shared by left-item clicks,
 * refresh and load-more, so every request targets the same category. initView must run before
 * initData because it creates the presenter that initData calls.
 */
package com.ixdebex.music.ui.home.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.SingleClick;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.TitleBarFragment;
import com.ixdebex.music.ui.course.CourseDetailActivity;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.home.adapter.SpectrumLeftAdapter;
import com.ixdebex.music.ui.home.adapter.SpectrumRightAdapter;
import com.ixdebex.music.ui.home.contract.MusicSpectrumContract;
import com.ixdebex.music.ui.home.model.SpectrumLeftBean;
import com.ixdebex.music.ui.home.model.SpectrumRightBean;
import com.ixdebex.music.ui.home.presenter.MusicSpectrumPresenter;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.utils.SpaceItemDecoration;

import java.util.List;

public final class VideoAlbumFragment extends TitleBarFragment<HomeActivity> implements MusicSpectrumContract.View {

    public static VideoAlbumFragment newInstance() {
        return new VideoAlbumFragment();
    }
    private ImageView mImageView;
    private RecyclerView ryItem;
    private SwipeRefreshLayout srRefresh;
    private RecyclerView ryRight;
    SpectrumLeftAdapter spectrumLeftAdapter;
    private SpectrumRightAdapter spectrumRightAdapter;
    private MusicSpectrumPresenter mp;
    private AppActivity mActivity;
    private List<SpectrumRightBean> rightDatas;
    private List<SpectrumLeftBean> leftDatas;
    /**
     * Only showItem reads this index, to pick the initial category. Left-item clicks move the
     * adapter highlight and value but leave this field at 0.
     */
    private int selectItem=0;
    /**
     * This stays empty until showItem runs, so a refresh or load-more before then sends an empty
     * category.
     */
    private String value ="";

    @Override
    protected void initView() {
        mp = new MusicSpectrumPresenter(this);
        mActivity = getAttachActivity();
        ryItem = findViewById(R.id.ry_item);
        srRefresh = findViewById(R.id.sr_refresh);
        ryRight = findViewById(R.id.ry_right);
        spectrumLeftAdapter = new SpectrumLeftAdapter();
        ryItem.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        ryItem.setLayoutManager(linearLayoutManager);
        ryItem.setAdapter(spectrumLeftAdapter);
        spectrumLeftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // leftDatas is set in showItem together with the adapter's data, so any clickable
                // position is a valid index into it.
                spectrumLeftAdapter.setSelectItem(i);
                value=leftDatas.get(i).getValue();
                // Choosing a category reloads the grid from its first page rather than appending
                // to it.
                mp.loadRightList(mActivity,value);
            }
        });
        spectrumRightAdapter = new SpectrumRightAdapter();
        GridLayoutManager gridLayoutManager=new GridLayoutManager(mActivity,2);
        // The 7.5 dp spacing is converted to pixels for the current screen density before being
        // applied between grid cells.
        ryRight.addItemDecoration(new SpaceItemDecoration(PUtil.dip2px(mActivity,7.5f)));
        ryRight.setLayoutManager(gridLayoutManager);
        ryRight.setAdapter(spectrumRightAdapter);
        spectrumRightAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?,?> baseQuickAdapter, @NonNull View view, int i) {
                // The item's id is passed with the source tag "videoAlbum" to the course detail
                // screen.
                CourseDetailActivity.start(getContext(),spectrumRightAdapter.getItem(i).getId(),"videoAlbum");
            }
        });
        // Each load-more asks for the next page of the category held in value at that moment.
        spectrumRightAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> mp.loadMore(mActivity,value));
        //设置SwipeRefreshLayout的监听
        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // The spinner is forced off after 5 seconds in case no showList callback
                    // clears it sooner.
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                //显示或隐藏刷新进度条
                                srRefresh.setRefreshing(false);
                            }
                        }
                    }, 5000); //5秒以后不刷新
                    mp.loadRightList(mActivity,value);
                }
            });
        }

    }

    @Override
    protected void initData() {
        // Only the categories are requested here. The grid fills once showItem chains into
        // loadRightList.
        mp.loadList(mActivity);

    }


    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @SingleClick
    @Override
    public void onClick(@NonNull View view) {

        // No view IDs have cases, so every click reaches the empty default.
        switch (view.getId()) {


            default:
        }
    }


    @Override
    public void showItem(List<SpectrumLeftBean> datas) {
        // A null or empty category list is ignored, leaving the previous categories and grid in
        // place. With selectItem at 0, a non-empty list always has the needed index.
        if (datas != null && datas.size() !=0) {
            this.leftDatas=datas;
            value=datas.get(selectItem).getValue();
            spectrumLeftAdapter.replaceData(datas);
            mp.loadRightList(mActivity,datas.get(selectItem).getValue());
        }

    }

    @Override
    public void showList(List<SpectrumRightBean> datas) {
        // A null result leaves both the grid and the refresh spinner as they were.
        if (datas != null ) {
            this.rightDatas=datas;
            spectrumRightAdapter.replaceData(datas);
            srRefresh.setRefreshing(false);
            // A page shorter than 15 is treated as the last one. For example, 12 items call
            // loadMoreEnd and paging stops, while exactly 15 call loadMoreComplete and reaching
            // the bottom requests another page.
            if (datas.size()<15){
                spectrumRightAdapter.getLoadMoreModule().loadMoreEnd();
            }else {
                spectrumRightAdapter.getLoadMoreModule().loadMoreComplete();
            }

        }
    }
    @Override
    public void showMore(List<SpectrumRightBean> datas) {
        // Unlike showList, this has no null check, so datas must be non-null. The same 15-item
        // rule decides whether paging continues.
        spectrumRightAdapter.addData(datas);
        if (datas.size()<15){
            spectrumRightAdapter.getLoadMoreModule().loadMoreEnd();
        }else {
            spectrumRightAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showMoreFail() {
        // The footer offers a retry, which asks for the same page again.
        spectrumRightAdapter.getLoadMoreModule().loadMoreFail();
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide ry_item, sr_refresh and ry_right. showList calls srRefresh
        // without the null check used in initView.
        return R.layout.fragment_vedio_album;
    }
}
