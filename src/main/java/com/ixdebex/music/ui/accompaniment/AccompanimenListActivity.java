/*
 * Shows a paged, searchable list of accompaniment music, with the kind chosen by the int "type"
 * extra. MusicPresenter loads the data and calls back showMusicList, showFail and
 * showProvinceList. Every request sends the shared page, search text, type and provinceId fields.
 * A search, a refresh, a region pick and initData all reset to page 1, and load-more increments
 * the page. Tapping an item either opens the player or asks the user to buy membership.
 */
package com.ixdebex.music.ui.accompaniment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.aop.DebugLog;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.MenuDialog;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.ui.home.adapter.MusicListAdapter;
import com.ixdebex.music.ui.home.contract.MusicContract;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.home.model.ProvinceEntity;
import com.ixdebex.music.ui.home.presenter.MusicPresenter;
import com.ixdebex.music.ui.vip.VipActivity;

import java.util.ArrayList;
import java.util.List;

public final class AccompanimenListActivity extends AppActivity implements MusicContract.View {

    private SwipeRefreshLayout srRefresh;

    private EditText etName;

    private RecyclerView ryMusic;

    private ImageView musicSearch;

    MusicListAdapter adapter;

    private TitleBar titlebar;

    /**
     * The first entry is the local "全部地区" item from initData, and any provinces returned by the
     * server are appended after it.
     */
    private List<ProvinceEntity> provinceList = new ArrayList<>();

    /**
     * If the "type" extra is not 1, 2 or 3, this default is kept and the layout's title is left
     * unchanged.
     */
    String type = "written";

    int page = 1;

    private MusicPresenter mp;

    AppActivity mActivity;

    /**
     * Tells showFail whether the failed request was a next page, so the page increment can be
     * undone.
     */
    boolean loadMore = false;

    /**
     * Stays null until a region is picked in showSelect.
     */
    Long provinceId = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accompaniment_list;
    }

    @CheckNet
    @DebugLog
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AccompanimenListActivity.class);
        intent.putExtra("type", type);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mActivity = this;
        mp = new MusicPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        musicSearch = findViewById(R.id.music_search);
        etName = findViewById(R.id.et_name);
        srRefresh = findViewById(R.id.sr_refresh);
        ryMusic = findViewById(R.id.ry_music);
        // For example, type 3 maps to "art" and is the only case that sets a right title, which
        // gives onRightClick a visible button.
        if (getInt("type") == 1) {
            type = "written";
            titlebar.setTitle("正谱伴奏");
        } else if (getInt("type") == 2) {
            type = "impromptu";
            titlebar.setTitle("即兴伴奏");
        } else if (getInt("type") == 3) {
            type = "art";
            titlebar.setRightTitle("更换地区");
            titlebar.setRightColor(Color.parseColor("#0000ff"));
            titlebar.setTitle("全部地区");
        }


        setOnClickListener(musicSearch);

        // 初始化列表
        adapter = new MusicListAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ryMusic.setLayoutManager(linearLayoutManager);
        ryMusic.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The outer adapter field is named explicitly because the callback's own parameter
                // shadows it. Confirming the dialog opens VipActivity and closes this list.
                if (AccompanimenListActivity.this.adapter.getItem(position).isCanPlay()) {
                    AccompanimenPlayActivity.start(getContext(), AccompanimenListActivity.this.adapter.getItem(position));
                } else {
                    new MessageDialog.Builder(getContext())
                            .setMessage("该伴奏只有会员才能使用！请开通伴奏会员后继续")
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

        adapter.getLoadMoreModule().setEnableLoadMore(true);
        // The load-more callback fires while 4 items are still left below, so the next page
        // arrives before the end of the list.
        adapter.getLoadMoreModule().setPreLoadNumber(4);
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is set before page++ so that showFail can roll the page back. For
                // example, if the request for page 2 fails, page drops back to 1, and the next
                // footer tap asks for page 2 again.
                loadMore = true;
                page++;
                mp.loadMusicData(mActivity, page, etName.getText().toString(), type, provinceId);
            }
        });

        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // This delayed task clears the spinner after 5000 ms whether or not a response
                    // has arrived.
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
                    mp.loadMusicData(mActivity, page, etName.getText().toString(), type, provinceId);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == musicSearch) {
            page = 1;
            loadMore = false;
            mp.loadMusicData(mActivity, page, etName.getText().toString(), type, provinceId);
        }
    }

    @Override
    public void showMusicList(List<Music> list) {
        // Passes the list, the current page and a page size of 15 to the shared setPageData helper
        // together with the refresh layout and adapter.
        setPageData(srRefresh, adapter, list, page, 15);
    }

    @Override
    public void showFail() {
        // A failed next page is asked for again when the footer is tapped; a failed first page
        // leaves the list as it is.
        if (loadMore) {
            page--;
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onRightClick(View view) {
        // Opens the region picker for any type, although only type 3 shows a right title.
        showSelect();
    }

    @Override
    protected void initData() {
        // Clearing first keeps a single "全部地区" entry at the top if initData runs again.
        provinceList.clear();
        ProvinceEntity all = new ProvinceEntity();
        all.setProvince("全部地区");
        provinceList.add(all);
        page = 1;
        loadMore = false;
        // Relies on initView having already created mp and set mActivity. The list request is sent
        // before the province request.
        mp.loadMusicData(mActivity, page, etName.getText().toString(), type, provinceId);

        // 请求省份数据
        mp.loadProvinceData(mActivity);
    }

    @Override
    public void showProvinceList(List<ProvinceEntity> list) {
        // A null or empty response leaves only the local all-regions entry.
        if (list != null && list.size() > 0) {
            provinceList.addAll(list);
        }
    }

    private void showSelect() {
        new MenuDialog.Builder(this)
                .setList(provinceList)
                .setListener(new MenuDialog.OnListener<ProvinceEntity>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, ProvinceEntity item) {
                        titlebar.setTitle(item.getProvince());
                        // Picking a region replaces the filter and reloads from page 1 using the
                        // current search text.
                        provinceId = item.getId();
                        page = 1;
                        loadMore = false;
                        mp.loadMusicData(mActivity, page, etName.getText().toString(), type, provinceId);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancelling only shows a toast, and the current title and provinceId stay
                        // as they were.
                        toast("取消选择");
                    }
                })
                .show();
    }
}
