/*
 * Lists SolfeggioEntity items from JianPuPresenter in pages of 20, using the
 * activity_simple_spectrum layout with its title bar hidden. The page and loadMore fields carry
 * the paging state. initData and pull-to-refresh set page to 1 and clear loadMore; the load-more
 * listener sets loadMore and raises page, and every request goes to loadList with that page.
 * showList passes the page to setPageData, and showFail uses loadMore to tell a failed next page
 * from a failed first one. Tapping a row opens the player for playable items and otherwise shows a
 * MessageDialog that leads to VipActivity.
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
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.ui.collection.CollectionActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumPlayActivity;
import com.ixdebex.music.ui.simplespectrum.adapter.JianPuAdapter;
import com.ixdebex.music.ui.simplespectrum.contract.JianPuContract;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;
import com.ixdebex.music.ui.simplespectrum.presenter.JianPuPresenter;
import com.ixdebex.music.ui.vip.VipActivity;

import java.util.List;

public class SimpleSpectrumFragment extends AppFragment<CollectionActivity> implements JianPuContract.View{
    private TitleBar titlebar;
    private SwipeRefreshLayout srRefresh;
    private RecyclerView ryJianpu;
    private AppActivity mActivity;
    private JianPuPresenter jp;
    private JianPuAdapter mAdapter;
    /**
     * catId and provinceId are never assigned in this class, so every loadList call passes null
     * for both, next to the two literal nulls.
     */
    private Integer catId;

    /**
     * 1-based page number. It is reset on refresh and in initData, raised on each load-more and
     * lowered again when that page fails.
     */
    int page =1;
    /**
     * True only while the latest request was a load-more; showFail reads it to decide whether to
     * roll page back.
     */
    boolean loadMore = false;
    Long provinceId = null;

    public static SimpleSpectrumFragment newInstance(String type, int status){
        SimpleSpectrumFragment fragment = new SimpleSpectrumFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        mActivity = getAttachActivity();
        jp = new JianPuPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        srRefresh = findViewById(R.id.sr_refresh);
        ryJianpu = findViewById(R.id.ry_jianpu);
        // The layout carries a title bar that this embedded list does not show.
        titlebar.setVisibility(View.GONE);
        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // showFail never stops the spinner, so on a failed refresh this 5000 ms timer
                    // is what ends it.
                    srRefresh.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                srRefresh.setRefreshing(false);
                            }
                        }

                    }, 5000);
                    page = 1;
                    loadMore = false;
                    jp.loadList(mActivity,page, catId, provinceId,null,null, true);
                }
            });
        }
        mAdapter = new JianPuAdapter();
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().setPreLoadNumber(4);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Set before the request so that a failure of this page is recognised in showFail.
                loadMore = true;
                page++;
                jp.loadList(mActivity,page, catId, provinceId, null,null, true);
            }
        });
        ryJianpu.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        ryJianpu.setLayoutManager(manager);
        ryJianpu.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (mAdapter.getItem(position).isCanPlay()){
                    // The whole adapter list and the tapped position are passed, so the player
                    // also receives the rows around the tapped one.
                    SimpleSpectrumPlayActivity.start(getContext(),mAdapter.getData(),position);
                }else {
                    new MessageDialog.Builder(getContext()).setMessage("该内容只有试题会员才能使用！请开通试题会员后继续")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    VipActivity.start(getContext());
                                    finish();
                                }
                            }).show();
                }

            }
        });
    }

    @Override
    protected void initData() {
        page =1 ;
        loadMore = false;
        // Passes 1 directly; after the reset above, this equals page.
        jp.loadList(mActivity,1, catId, provinceId,null,null, true);
    }

    @Override
    public void showList(List<SolfeggioEntity> list) {
        setPageData(srRefresh, mAdapter,list,page,20);
    }

    @Override
    public void showFail() {
        // A failed next page is asked for again when the footer is tapped; a failed first page
        // leaves the list as it is.
        if (loadMore) {
            // Example: page 3 fails, page returns to 2, and the retry from the footer raises it to
            // 3 again.
            page--;
            mAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_spectrum;
    }
}
