/*
 * Lists the categories for the id given to start and lets the user open one by tapping it.
 * ExamsPresenter loads the whole list in one request, both on first display and on
 * pull-to-refresh, with no paging. showList stops the refresh indicator and replaces the adapter
 * data only when the list is non-empty. A tapped item is routed by its type string to the spectrum
 * screen or the papers screen.
 */
package com.ixdebex.music.ui.exams;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.exams.adapter.ExamsAdapter;
import com.ixdebex.music.ui.exams.contract.ExamsContract;
import com.ixdebex.music.ui.exams.presenter.ExamsPresenter;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.papers.PapersActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumActivity;

import java.util.List;

public class ExamsActivity extends AppActivity implements ExamsContract.View {
    private AppActivity mActivity;
    private TitleBar titlebar;
    private RecyclerView ryData;
    private SwipeRefreshLayout refreshLayout;

    private ExamsAdapter examsAdapter;
    /**
     * Created in initView, so initData and the refresh listener rely on initView having run first.
     */
    private ExamsPresenter qp;


    // Network availability is checked by the CheckNet aspect before the activity is started
    @CheckNet
    public static void start(Context context, String title, String catId) {
        Intent intent = new Intent(context, ExamsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", catId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_exam;
    }

    @Override
    protected void initView() {
        mActivity = this;
        qp = new ExamsPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        ryData = findViewById(R.id.ry_data);
        refreshLayout = findViewById(R.id.refreshlayout);

        titlebar.setTitle(getString("title"));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends the same request as the first load, using the id extra supplied
                // to start.
                qp.loadList(mActivity, getString("id"));
            }
        });

        examsAdapter = new ExamsAdapter();
        ryData.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ryData.setLayoutManager(layoutManager);

        // The click listener is attached before the adapter is set on the RecyclerView, which does
        // not change when taps are delivered.
        examsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                // Type "solfeggio" opens
                // SimpleSpectrumActivity and "exam" opens PapersActivity. Any other type only
                // shows a toast and does not navigate.
                CategoryEntity entity = examsAdapter.getItem(position);
                // The constant is compared first, so a null type falls through to the toast branch
                // instead of throwing.
                if ("solfeggio".equals(entity.getType())) {
                    SimpleSpectrumActivity.start(mActivity, entity);
                } else if ("exam".equals(entity.getType())) {
                    PapersActivity.start(mActivity, entity);
                } else {
                    ToastUtils.show("未知类型 不支持跳转 请更新APP");
                }

            }
        });
        // The adapter starts empty and gets its items only when showList receives a non-empty
        // list.
        ryData.setAdapter(examsAdapter);
    }


    @Override
    protected void initData() {
        // The list is requested once the views exist, using the id extra from start.
        qp.loadList(mActivity, getString("id"));
    }

    @Override
    public void showList(List<CategoryEntity> list) {
        // The indicator is stopped first, so it clears even when the list is null or empty.
        refreshLayout.setRefreshing(false);
        if (list != null) {
            // A null or empty result leaves the items already shown in place, for example after a
            // refresh that returns nothing.
            if (list.size() > 0) {
                examsAdapter.setNewInstance(list);
            }
        }
    }

}
