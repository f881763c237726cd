/*
 * Shows a two-pane browser: a vertical list of categories on the left and a two-column grid of
 * items on the right, both filled by MusicAlbumPresenter through the MusicAlbumContract.View
 * callbacks. initData asks for the categories. showItem stores them and requests the items of the
 * first category, and showList and showMore then fill the grid. The field value holds the current
 * category's key and is shared by category clicks, swipe refresh and load-more, so every
 * right-side request goes to the selected category.
 */
package com.ixdebex.music.ui.musicalbum;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.SingleClick;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.course.CourseDetailActivity;
import com.ixdebex.music.ui.musicalbum.adapter.SpectrumLeftAdapter;
import com.ixdebex.music.ui.musicalbum.adapter.SpectrumRightAdapter;
import com.ixdebex.music.ui.musicalbum.contract.MusicAlbumContract;
import com.ixdebex.music.ui.musicalbum.model.SpectrumLeftBean;
import com.ixdebex.music.ui.musicalbum.model.SpectrumRightBean;
import com.ixdebex.music.ui.musicalbum.presenter.MusicAlbumPresenter;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.utils.SpaceItemDecoration;

import java.util.List;

public final class MusicAlbumActivity extends AppActivity implements MusicAlbumContract.View {
    private ImageView mImageView;
    private TitleBar titlebar;
    private AppActivity mActivity;
    private RecyclerView ryItem;
    private RecyclerView ryRight;
    private SwipeRefreshLayout srRefresh;
    SpectrumLeftAdapter   spectrumLeftAdapter;
    private SpectrumRightAdapter spectrumRightAdapter;
    /**
     * Index of the category loaded first. Nothing in this class changes it, so showItem always
     * starts from the first category.
     */
    private int selectItem = 0;
    private MusicAlbumPresenter mp;
    private List<SpectrumRightBean> rightDatas;
    private List<SpectrumLeftBean> leftDatas;
    /**
     * Key of the current category. It stays empty until showItem or a category click sets it.
     */
    private String value="";

    public TitleBar getTitlebar() {
        return titlebar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_album;
    }

    @Override
    protected void initView() {
        // Created before any listener is attached, since each listener below calls it.
        mp = new MusicAlbumPresenter(this);
        mActivity = this;
        titlebar = findViewById(R.id.titlebar);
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
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The highlight moves at once, before the new items arrive. The adapter only gets
                // data in showItem, where leftDatas is also set, so a clicked position always has
                // a matching entry.
                spectrumLeftAdapter.setSelectItem(position);

                // Saving the key here lets later refresh and load-more calls follow this category.
                value = leftDatas.get(position).getValue();
                mp.loadRightList(mActivity, value);
            }
        });

        spectrumRightAdapter = new SpectrumRightAdapter();
        GridLayoutManager gd = new GridLayoutManager(mActivity, 2);
        // PUtil.dip2px turns 7.5dp into pixels for the current screen before it is handed to the
        // decoration.
        ryRight.addItemDecoration(new SpaceItemDecoration(PUtil.dip2px(mActivity,  7.5f)));
        ryRight.setLayoutManager(gd);
        ryRight.setAdapter(spectrumRightAdapter);
        spectrumRightAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SpectrumRightBean item = spectrumRightAdapter.getItem(position);

                // The item's id and the source tag "musicAlbum" are passed to the detail screen.
                CourseDetailActivity.start(getContext(), item.getId() ,"musicAlbum");
            }
        });

        spectrumRightAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next batch of the current category. The result comes back through
                // showMore or showMoreFail.
                mp.loadMore(mActivity, value);
            }
        });

        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Stop the refresh indicator after 5 seconds in case no data arrives
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                srRefresh.setRefreshing(false);
                            }
                            }
                    }, 5000);
                    // Reloads the first batch of the current category. showList stops the
                    // indicator as soon as a non-null batch arrives.
                    mp.loadRightList(mActivity, value);
                }
            });
        }
    }

    @Override
    protected void initData() {
        mp.loadList(mActivity);

    }

    @Override
    public void showItem(List<SpectrumLeftBean> datas) {
        // An empty or missing category list leaves the screen untouched, so the grid is never
        // requested.
        if (datas==null||datas.size()==0){
            return;
        }
        this.leftDatas = datas;
        // With selectItem at 0, this picks the first category. That keeps value in step with the
        // highlighted row, which also defaults to 0 in the adapter.
        value = datas.get(selectItem).getValue();
        spectrumLeftAdapter.replaceData(datas);

        mp.loadRightList(mActivity, datas.get(selectItem).getValue());
    }

    @Override
    public void showList(List<SpectrumRightBean> datas) {
        if (datas == null) {
            return;
        }
        this.rightDatas = datas;
        // replaceData drops the earlier pages, so a refresh starts the grid again from the first
        // batch.
        spectrumRightAdapter.replaceData(datas);
        srRefresh.setRefreshing(false);
        // A batch smaller than 15 is treated as the last one: 12 items ends paging, while exactly
        // 15 re-arms load-more for another request.
        if (datas.size()<15){
            spectrumRightAdapter.getLoadMoreModule().loadMoreEnd();
        }else{
            spectrumRightAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showMore(List<SpectrumRightBean> datas) {
        // Appends to the pages already shown. The same 15-item rule decides whether more can be
        // loaded.
        spectrumRightAdapter.addData(datas);
        if (datas.size()<15){
            spectrumRightAdapter.getLoadMoreModule().loadMoreEnd();
        }else{
            spectrumRightAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void showMoreFail() {
        // The footer offers a retry, which asks for the same page again.
        spectrumRightAdapter.getLoadMoreModule().loadMoreFail();
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_name:

                break;
        }
    }

}
