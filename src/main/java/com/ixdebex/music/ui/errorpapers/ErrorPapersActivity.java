/*
 * Shows a pull-to-refresh, endlessly scrolling list of PapersBean items that PapersPresenter
 * fetches 15 at a time, and opens a question screen when one is tapped. The page counter is shared
 * by three paths: pull-to-refresh resets it to 1, load-more raises it before asking, and showFail
 * lowers it again when a later page fails. The presenter is created in initView, so initView must
 * run before initData sends the first request. Results come back through the PapersContract.View
 * callbacks showList and showFail.
 */
package com.ixdebex.music.ui.errorpapers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.hjq.bar.TitleBar;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.errorpapers.adapter.PapersAdapter;
import com.ixdebex.music.ui.errorpapers.contract.PapersContract;
import com.ixdebex.music.ui.errorpapers.presenter.PapersPresenter;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.QuestionActivity;

import java.util.List;

public class ErrorPapersActivity extends AppActivity implements PapersContract.View {
    private AppActivity mActivity;
    private TitleBar titlebar;
    private RecyclerView ryType;

    private SwipeRefreshLayout srRefresh;

    private PapersAdapter mAdapter;
    private PapersPresenter tp;


    /**
     * Number of the page last requested, starting at 1, so that a failed load-more can roll back
     * one step and be asked for again.
     */
    int page = 1;


    // Network availability is checked by the CheckNet aspect before the activity is started
    @CheckNet
    public static void start(Context context, String title, String catId) {
        Intent intent = new Intent(context, ErrorPapersActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", catId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers;
    }

    @Override
    protected void initView() {
        // Kept so the anonymous listeners below can hand the activity to the presenter, which
        // takes an AppActivity rather than a plain Context.
        mActivity = this;
        tp = new PapersPresenter(this);
        titlebar = findViewById(R.id.titlebar);
        ryType = findViewById(R.id.ry_type);
        srRefresh = findViewById(R.id.sr_refresh);

        titlebar.setTitle(getString("title"));

        srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from the first page, whatever page load-more had
                // reached.
                page = 1;
                tp.loadList(mActivity, page);
            }
        });

        mAdapter = new PapersAdapter();

        ryType.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ryType.setLayoutManager(layoutManager);
        ryType.setAdapter(mAdapter);
        // The empty layout appears when the adapter holds no items, for example after a first page
        // that returned nothing.
        mAdapter.setEmptyView(R.layout.layout_empty);

        // Load-more fires on its own as the list nears its end, and each firing asks for the page
        // after the current one.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                tp.loadList(mActivity, page);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                PapersBean entity = mAdapter.getData().get(position);
                // The tapped bean is flagged with setTest(true) before it is passed to
                // QuestionActivity.startError, so the flag travels with it.
                entity.setTest(true);
                QuestionActivity.startError(getContext(), entity);
            }
        });

    }

    @Override
    protected void initData() {
        // The first request uses the field's starting value, page 1.
        tp.loadList(mActivity, page);
    }


    @Override
    public void showList(List<PapersBean> paperList) {
        // The page size 15 given here is the same size PapersPresenter puts in its request, so
        // both sides count pages the same way.
        setPageData(srRefresh, mAdapter, paperList, page, 15);
    }

    @Override
    public void showFail() {
        srRefresh.setRefreshing(false);
        // A failed further page is asked for again when the footer is tapped.
        if (page > 1) {
            // For example, if page 3 fails, page drops back to 2 and the next load-more asks for 3
            // again. A failed first page leaves page at 1.
            page--;
            mAdapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
