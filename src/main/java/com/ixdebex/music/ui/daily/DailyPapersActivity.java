/*
 * Shows one type of daily practice papers in a refreshable list. The type arrives as an intent
 * extra from start, picks the screen title and is sent to DailyPapersPresenter on first load and
 * on each pull-to-refresh. The presenter calls back into showList, which hands the papers to the
 * adapter. A tap on a row opens the question screen if the paper can be opened, and otherwise
 * offers the membership screen; the adapter's test button always opens the paper in test mode.
 */
package com.ixdebex.music.ui.daily;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.ui.daily.adapter.DailyPapersAdapter;
import com.ixdebex.music.ui.daily.contract.DailyPapersContract;
import com.ixdebex.music.ui.daily.presenter.DailyPapersPresenter;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.QuestionActivity;
import com.ixdebex.music.ui.vip.VipActivity;

import java.util.List;

public class DailyPapersActivity extends AppActivity implements DailyPapersContract.View {
    /**
     * Defaults to "1", but initView replaces it before initData first uses it.
     */
    String type = "1";
    private TitleBar titlebar;
    private SwipeRefreshLayout srRefresh;
    private TabLayout tabLayout;
    private RecyclerView ryType;
    private DailyPapersAdapter mAdapter;
    private AppActivity mActivity;
    private DailyPapersPresenter tp;

    @CheckNet
    public static void start(Context context, String type) {
        context.startActivity(new Intent(context, DailyPapersActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers;
    }

    @Override
    protected void initView() {
        mActivity = this;
        tp = new DailyPapersPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        srRefresh = findViewById(R.id.sr_refresh);
        tabLayout = findViewById(R.id.tablayout);
        ryType = findViewById(R.id.ry_type);

        // Reads back the value that start stored under the same "type" key.
        type = (String) this.getSerializable("type");
        // Only types "1", "2" and "3" get a title here; any other value keeps whatever title the
        // layout declares.
        if ("1".equals(type)) {
            titlebar.setTitle("练耳每日一练");
        } else if ("2".equals(type)) {
            titlebar.setTitle("乐理每日一练");
        } else if ("3".equals(type)) {
            titlebar.setTitle("常识每日一练");
        }
        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The delayed stop is queued before the request, so the spinner ends after
                    // 5000 ms even if no reply ever reaches showList.
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh != null) { // 超时后停止刷新动画
                                srRefresh.setRefreshing(false);
                            }
                        }
                    }, 5000);
                    // Uses mActivity because this inside the listener is the anonymous class, not
                    // the activity the presenter needs.
                    tp.loadList(mActivity, type);
                }
            });
        }

        mAdapter = new DailyPapersAdapter();
        ryType.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ryType.setLayoutManager(layoutManager);
        ryType.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.layout_empty);

        mAdapter.setOnTestClick(new DailyPapersAdapter.OnTestClick() {
            @Override
            public void onClick(PapersBean item) {
                // The test button passes true for test mode whatever the item's own isTest flag
                // says.
                QuestionActivity.start(getContext(), item, true);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position comes from the adapter's own click callback, so it indexes the same
                // list that was last passed to setPageData.
                PapersBean papersBean = mAdapter.getData().get(position);
                if (papersBean.isCanOpen()) {
                    QuestionActivity.start(getContext(), papersBean, papersBean.isTest());
                } else {
                    new MessageDialog.Builder(getContext())
                            .setMessage("该内容只有试题会员才能使用！请开通试题会员后继续")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    VipActivity.start(getContext());
                                    // The paper list is closed once the user goes to the
                                    // membership screen.
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        tp.loadList(this, type);
    }

    @Override
    public void showList(List<PapersBean> list) {
        // All presenter results arrive here, both the first load and each refresh.
        setPageData(srRefresh, mAdapter, list, 1, 50);
    }
}
