/*
 * Shows a paged list of exam papers for one category passed in through the intent, and lets the
 * user filter it by province or college (picked by the category's area type) and, when the
 * category's subject is 1, by a two-tab switch. initView wires the views and listeners, and
 * initData seeds the area pick list with an "all" entry and asks for the first page. Each filter
 * change, pull-to-refresh and tab switch resets page to 1 and calls PapersPresenter.loadList with
 * the shared page, provinceId, collegeId and subject fields, while load-more increments page
 * first. The presenters answer through showList, showProvinceList and showCollegeList.
 */
package com.ixdebex.music.ui.papers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.MenuDialog;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.ui.common.contract.AreaContract;
import com.ixdebex.music.ui.common.presenter.AreaPresenter;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.home.model.CollegeEntity;
import com.ixdebex.music.ui.home.model.ProvinceEntity;
import com.ixdebex.music.ui.papers.adapter.PapersAdapter;
import com.ixdebex.music.ui.papers.contract.PapersContract;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.papers.presenter.PapersPresenter;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.vip.VipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 真题模拟页
 */
public class PapersActivity extends AppActivity implements PapersContract.View, AreaContract.View {
    /**
     * Fetches paper pages; its results come back through showList.
     */
    private PapersPresenter tp;
    private AreaContract.Presenter areaPresenter;
    private AppActivity mActivity;
    private TitleBar titlebar;
    private SwipeRefreshLayout srRefresh;
    private TabLayout tabLayout;
    private RecyclerView ryType;
    private PapersAdapter mAdapter;
    private CategoryEntity category;

    /**
     * 1-based page of the next or current request; set back to 1 by every new query and raised by
     * one on load-more, then read by showList.
     */
    int page = 1;
    /**
     * True only while the latest request came from load-more; every reset path sets it back to
     * false.
     */
    boolean loadMore = false;
    /**
     * Stays null until a province is chosen in showProvinceSelect, and is then sent unchanged with
     * every later request.
     */
    Long provinceId;
    Long collegeId = null;
    /**
     * Stays null unless the category's subject is 1; it is then 1 or 2, following the selected
     * tab.
     */
    Integer subject = null;

    /**
     * Pick lists whose first entry is the "all" placeholder added in initData, followed by
     * whatever the area presenter returns.
     */
    private List<ProvinceEntity> provinceList =new ArrayList<>();
    private List<CollegeEntity> collegeList =new ArrayList<>();

    /**
     * Checks connectivity through the application; with no active or connected network it shows a
     * toast and never launches, but if the application or service is unavailable it launches
     * anyway.
     */
    public static void start(Context context, CategoryEntity category) {
        // 无网络时提示并不跳转
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        // The category travels as the "other" extra and is read back in initView.
        context.startActivity(new Intent(context, PapersActivity.class).putExtra("other", category));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers;
    }

    @Override
    protected void initView() {
        mActivity = this;
        tp = new PapersPresenter(this);
        areaPresenter = new AreaPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        srRefresh = findViewById(R.id.sr_refresh);
        tabLayout = findViewById(R.id.tablayout);
        ryType = findViewById(R.id.ry_type);

        // Later handlers all dereference category, so this activity must be started with that
        // extra, as start does.
        category = (CategoryEntity) getSerializable("other");
        // Area type 1 means a province filter and 2 a college filter; any other type keeps the
        // category name as title and makes the right button do nothing.
        if (category.getAreaType() == 1) {
            titlebar.setTitle("全部地区");
            titlebar.setRightTitle("更换");
        }else if (category.getAreaType() == 2){
            titlebar.setTitle("全部学校");
            titlebar.setRightTitle("更换");
        }else{
            titlebar.setTitle(category.getName());
        }

        // The first tab added is selected, and subject is set to 1 to match it. The listener is
        // attached after the tabs are added, so adding them sends no request.
        if (category.getSubject() == 1) {
            subject = 1;
            tabLayout.setVisibility(View.VISIBLE);
            String[] tabs = {"真题", "模拟"};
            for (int i = 0; i < tabs.length; i++) {
                TabLayout.Tab tab = tabLayout.newTab().setText(tabs[i]);
                tab.setTag(i + 1);
                tabLayout.addTab(tab);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                        // Position 0 gives subject 1 (真题) and position 1 gives subject 2 (模拟);
                        // this matches the tags set above.
                        subject = tab.getPosition() + 1;
                        page = 1;
                        loadMore = false;
                        tp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject);

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        }

        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Hides the spinner after 5000 ms whatever happens, so it cannot spin forever
                    // if no response arrives.
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh != null) srRefresh.setRefreshing(false);
                        }
                    }, 5000);
                    page = 1;
                    loadMore = false;
                    tp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject);

                }
            });
        }

        mAdapter = new PapersAdapter();
        ryType.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        ryType.setLayoutManager(mLinearLayoutManager);
        // Increments page before the request, so the presenter is asked for the next page, and
        // showList later reports that same page number.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadMore = true;
                tp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject);

            }
        });
        ryType.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.layout_empty);
        // The test button always opens in test mode; a plain item tap opens in test mode only if
        // the bean asks for it.
        mAdapter.setOnTestClick(new PapersAdapter.OnTestClick() {
            @Override
            public void onClick(PapersBean itemBean) {
                // 试做
                openPapers(itemBean, true);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position indexes the adapter's current data, which holds every page loaded so
                // far.
                PapersBean itemBean = mAdapter.getData().get(position);
                openPapers(itemBean, false);
            }
        });

    }

    /**
     * Opens the question page if the paper is openable, in test mode if either the caller or the
     * bean requests it. Otherwise it offers membership; confirming opens VipActivity and also
     * closes this activity.
     */
    private void openPapers(PapersBean itemBean, boolean isTest) {
        if (itemBean.isCanOpen()) {
            QuestionActivity.start(getContext(), itemBean, isTest || itemBean.isTest());
        } else {
            new MessageDialog.Builder(getContext())
                    .setMessage("该内容只有试题会员才能使用！请开通试题会员后继续")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            VipActivity.start(getContext());
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void initData() {
        // Clearing before adding the placeholder keeps a repeated initData from stacking several
        // "all" entries.
        if (category.getAreaType() == 1) {
            provinceList.clear();
            ProvinceEntity p =new ProvinceEntity();
            p.setProvince("全部地区");
            provinceList.add(p);
            areaPresenter.loadProvinceData(mActivity);
        } else if (category.getAreaType() == 2) {
            collegeList.clear();
            CollegeEntity c=new CollegeEntity();
            c.setCollege("全部学校");
            collegeList.add(c);
            areaPresenter.loadCollegeData(mActivity);
        }
        page = 1;
        loadMore = false;
        // Passes a literal 1, the same value just stored in page, so showList pairs the result
        // with page 1.
        tp.loadList(this, 1, category.getCatId(), provinceId, collegeId, subject);

    }


    @Override
    public void showList(List<PapersBean> list) {
        // Passes the current page and a page size of 20 to the shared setPageData helper, which
        // gets the refresh view and adapter along with them.
        setPageData(srRefresh, mAdapter, list, page, 20);
    }

    @Override
    public void onRightClick(View view) {
        // Handles the title bar's right button, labelled "更换" only for area types 1 and 2.
        if (category.getAreaType() == 1) {
            showProvinceSelect();
        } else if (category.getAreaType() == 2){
            showCollegeSelect();
        }
    }


    @Override
    public void showProvinceList(List<ProvinceEntity> list) {
        // Ignores null or empty results, so the placeholder stays first and the list never
        // shrinks.
        if(list!=null && list.size()>0){
            provinceList.addAll(list);
        }
    }

    @Override
    public void showCollegeList(List<CollegeEntity> list) {
        if(list!=null && list.size()>0){
            collegeList.addAll(list);
        }
    }
    /**
     * 选择省
     */
    private void showProvinceSelect() {

        // Shows the list as it is at the time of the click; before the presenter has answered,
        // only the placeholder is there.
        new MenuDialog.Builder(this)
                // 设置列表
                .setList(provinceList)
                .setListener(new MenuDialog.OnListener<ProvinceEntity>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, ProvinceEntity item) {
                        // Sets the title and provinceId and reloads from page 1, keeping collegeId
                        // and subject as they are.
                        titlebar.setTitle(item.getProvince());
                        provinceId = item.getId();
                        page = 1;
                        loadMore = false;
                        tp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject);

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Cancelling only shows a toast; the current filter and list stay as they
                        // are.
                        toast("取消选择");
                    }
                })
                .show();
    }

    /**
     * 选择学校
     */
    private void showCollegeSelect() {

        new MenuDialog.Builder(this)
                // 设置列表
                .setList(collegeList)
                .setListener(new MenuDialog.OnListener<CollegeEntity>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, CollegeEntity item) {
                        // Same flow as the province picker, but stores collegeId and keeps
                        // provinceId as it is.
                        titlebar.setTitle(item.getCollege());
                        collegeId = item.getId();
                        page = 1;
                        loadMore = false;
                        tp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject);

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        toast("取消选择");
                    }
                })
                .show();
    }


}
