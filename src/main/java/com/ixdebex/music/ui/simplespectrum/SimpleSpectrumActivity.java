/*
 * Shows a paged list of notation items for one category, optionally filtered by a province or a
 * college and, when the category's subject is 1, by a tab-chosen subject. Tab switches, picker
 * choices, pull-to-refresh and initData each set page to 1 and call jp.loadList with the same
 * argument set. The load-more listener advances the page instead. Results return through showList,
 * and showFail undoes the page step when a next-page load fails. The area presenter fills the
 * province or college list behind the picker that the title bar's right button opens, and the
 * fields page, loadMore, provinceId, collegeId and subject are the shared query state that every
 * request reads.
 */
package com.ixdebex.music.ui.simplespectrum;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.MenuDialog;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.ui.common.contract.AreaContract;
import com.ixdebex.music.ui.common.presenter.AreaPresenter;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.home.model.CollegeEntity;
import com.ixdebex.music.ui.home.model.ProvinceEntity;
import com.ixdebex.music.ui.simplespectrum.adapter.JianPuAdapter;
import com.ixdebex.music.ui.simplespectrum.contract.JianPuContract;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;
import com.ixdebex.music.ui.simplespectrum.presenter.JianPuPresenter;
import com.ixdebex.music.ui.vip.VipActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 简谱列表页
 */
public class SimpleSpectrumActivity extends AppActivity implements JianPuContract.View, AreaContract.View {

    private AppActivity mActivity;
    private JianPuPresenter jp;
    private AreaContract.Presenter areaPresenter;
    private CategoryEntity category;
    private TitleBar titlebar;
    private SwipeRefreshLayout srRefresh;
    private RecyclerView ryJianpu;
    private JianPuAdapter mAdapter;
    private TabLayout tabLayout;

    //定义分页
    int page = 1;
    /**
     * Records whether the pending request is a next-page load, so showFail knows whether to undo
     * the page increment.
     */
    boolean loadMore = false;
    /**
     * collegeId and provinceId stay null until the user picks an entry in the matching picker, and
     * subject stays null unless the category's subject is 1.
     */
    Long collegeId = null;
    Long provinceId;
    Integer subject = null;

    //省份与学校列表
    private List<ProvinceEntity> provinceList = new ArrayList<>();
    /**
     * initData puts one "all" placeholder first in each list, and the presenter callbacks append
     * the loaded entries after it.
     */
    private List<CollegeEntity> collegeList = new ArrayList<>();

    /**
     * The category travels as the serializable extra "other". initView reads it back under the
     * same key and dereferences it at once, so this screen must be opened with a category.
     */
    public static void start(Context context, CategoryEntity category) {
        Intent intent = new Intent(context, SimpleSpectrumActivity.class);
        intent.putExtra("other", category);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_spectrum;
    }

    @Override
    protected void initView() {
        mActivity = this;
        category = (CategoryEntity) getSerializable("other");
        jp = new JianPuPresenter(this);
        areaPresenter = new AreaPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        srRefresh = findViewById(R.id.sr_refresh);
        tabLayout = findViewById(R.id.tablayout);
        ryJianpu = findViewById(R.id.ry_jianpu);
        // Area type 1 gives a province picker and 2 a college picker. Any other value shows the
        // category name with no right title, and onRightClick then does nothing.
        if (category.getAreaType() == 1) {
            titlebar.setTitle("全部地区");
            titlebar.setRightTitle("更换");
        } else if (category.getAreaType() == 2) {
            titlebar.setTitle("全部学校");
            titlebar.setRightTitle("更换");
        } else {
            titlebar.setTitle(category.getName());
        }
        // The listener is attached only after both tabs are added, so adding them sends no
        // request. initData makes the first request, with subject already set to 1 for the "真题"
        // tab.
        if (category.getSubject() == 1) {
            subject = 1;
            tabLayout.setVisibility(View.VISIBLE);
            String[] tabs = new String[]{"真题", "模拟"};
            for (int i = 0; i < tabs.length; i++) {
                TabLayout.Tab tab = tabLayout.newTab().setText(tabs[i]);
                tab.setTag(i + 1);
                tabLayout.addTab(tab);
            }

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    //切换科目，重新开始请求列表
                    subject = tab.getPosition() + 1;
                    page = 1;
                    loadMore = false;
                    // The subject comes from the tab position: position 0 ("真题") gives 1 and
                    // position 1 ("模拟") gives 2, matching the tags set above.
                    jp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject, false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        if (null != srRefresh) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Turns the spinner off after 5 seconds whether or not the reload has
                    // answered.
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
                    jp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject, false);
                }
            });
        }
        mAdapter = new JianPuAdapter();
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        // Starts the next-page request once the list is scrolled to within 4 items of its end.
        mAdapter.getLoadMoreModule().setPreLoadNumber(4);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore = true;
                // The page is advanced before the request. If it fails, showFail steps it back, so
                // from page 1 a failed load of page 2 leaves page at 1 and the retry asks for 2
                // again.
                page++;
                jp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject, false);
            }
        });
        ryJianpu.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ryJianpu.setLayoutManager(manager);
        ryJianpu.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SolfeggioEntity entity = mAdapter.getItem(position);
                // A playable item opens the player with all loaded items and the tapped position.
                // Otherwise a membership prompt is shown, and confirming it opens the membership
                // screen and closes this list.
                if (entity.isCanPlay()) {
                    SimpleSpectrumPlayActivity.start(getContext(), mAdapter.getData(), position);
                } else {
                    new MessageDialog.Builder(getContext())
                            .setMessage("该内容只有试题+视唱会员才能使用！请开通试题+视唱会员后继续")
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
        });
    }

    @Override
    protected void initData() {
        // Each list is cleared and re-seeded before loading, so running initData again does not
        // duplicate the placeholder or the loaded entries.
        if (category.getAreaType() == 1) {
            provinceList.clear();
            ProvinceEntity entity = new ProvinceEntity();
            entity.setProvince("全部地区");
            provinceList.add(entity);
            areaPresenter.loadProvinceData(mActivity);
        } else if (category.getAreaType() == 2) {
            collegeList.clear();
            CollegeEntity entity = new CollegeEntity();
            entity.setCollege("全部学校");
            collegeList.add(entity);
            areaPresenter.loadCollegeData(mActivity);
        }
        page = 1;
        loadMore = false;
        jp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject, false);
    }

    @Override
    public void onRightClick(View view) {
        if (category.getAreaType() == 1) {
            showProvinceSelect();
        } else if (category.getAreaType() == 2) {
            showCollegeSelect();
        }
    }

    @Override
    public void showProvinceList(List<ProvinceEntity> list) {
        // A null or empty response leaves only the placeholder in the picker.
        if (null != list && list.size() > 0) {
            provinceList.addAll(list);
        }
    }

    @Override
    public void showCollegeList(List<CollegeEntity> list) {
        if (null != list && list.size() > 0) {
            collegeList.addAll(list);
        }
    }

    /**
     * 显示选择省份
     */
    private void showProvinceSelect() {
        new MenuDialog.Builder(this)
                .setList(provinceList)
                .setListener(new MenuDialog.OnListener<ProvinceEntity>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, ProvinceEntity item) {
                        // The title takes the chosen name, so picking the "全部地区" placeholder
                        // restores the starting title.
                        titlebar.setTitle(item.getProvince());
                        provinceId = item.getId();
                        page = 1;
                        loadMore = false;
                        // Only one picker exists per area type, so changing the province leaves
                        // collegeId untouched, and the reverse holds for the college picker.
                        jp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject, false);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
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
                .setList(collegeList)
                .setListener(new MenuDialog.OnListener<CollegeEntity>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, CollegeEntity item) {
                        titlebar.setTitle(item.getCollege());
                        collegeId = item.getId();
                        page = 1;
                        loadMore = false;
                        jp.loadList(mActivity, page, category.getCatId(), provinceId, collegeId, subject, false);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        toast("取消选择");
                    }
                })
                .show();
    }

    @Override
    public void showList(List<SolfeggioEntity> list) {
        // setPageData receives the page number this request was sent with and a page size of 20.
        setPageData(srRefresh, mAdapter, list, page, 20);
    }

    @Override
    public void showFail() {
        // A failed next page is asked for again when the footer is tapped; a failed first page
        // leaves the list as it is.
        if (loadMore) {
            page--;
            mAdapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
