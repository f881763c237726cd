/*
 * Shows a paged list of PapersBean items, and a tap opens an item in QuestionActivity. The page
 * field drives every request: refresh resets it to 1, load-more raises it, and initData sends
 * whatever it holds to the presenter's loadList. Results come back through showList, which hands
 * the page and a page size of 20 to setPageData along with the refresh layout and adapter.
 * showFail stops the spinner and undoes a failed load-more.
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
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.ui.collection.CollectionActivity;
import com.ixdebex.music.ui.collection.adapter.PapersAdapter;
import com.ixdebex.music.ui.collection.contract.PapersContract;
import com.ixdebex.music.ui.collection.presenter.PapersPresenter;
import com.ixdebex.music.ui.papers.model.PapersBean;
import com.ixdebex.music.ui.question.QuestionActivity;

import java.util.List;

public class QuestionsFragment extends AppFragment<CollectionActivity> implements PapersContract.View {

    private RecyclerView ryType;
    private List<PapersBean> mDatas;
    /**
     * 1-based. It is reset to 1 on refresh, raised by one on each load-more and lowered again when
     * that page fails.
     */
    private Integer page = 1;
    private PapersPresenter tp;
    private PapersAdapter typeAdapter;
    private SwipeRefreshLayout swiperefreshlayout;

    public static QuestionsFragment newInstance(String type, int status){
        QuestionsFragment fragment = new QuestionsFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_questions;
    }

    @Override
    protected void initView() {
        tp = new PapersPresenter(this);
        ryType = findViewById(R.id.ry_type);
        // Unguarded, so the layout must provide a swiperefreshlayout view or the next line throws
        // a NullPointerException.
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before initData makes the refresh fetch page 1 rather than the page
                // last reached.
                page = 1;
                initData();
            }
        });
        typeAdapter = new PapersAdapter();
        ryType.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getAttachActivity());
        ryType.setLayoutManager(manager);
        ryType.setAdapter(typeAdapter);
        // Shown by the adapter whenever it holds no items, for example after an empty first page.
        typeAdapter.setEmptyView(R.layout.layout_empty);
        typeAdapter.getLoadMoreModule().setPreLoadNumber(4);
        typeAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 2 is shown, this sets 3 and requests it; if that fails,
                // showFail drops it back to 2.
                page++;
                initData();
            }
        });
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The flag is set on the adapter's own item before that item is handed to
                // startCollection.
                PapersBean item = typeAdapter.getItem(position);
                item.setTest(true);
                QuestionActivity.startCollection(getContext(), item);
            }
        });
    }

    @Override
    protected void initData() {
        tp.loadList(getAttachActivity(), page);
    }

    @Override
    public void showList(List<PapersBean> list) {
        // page is read here, so it must still hold the number of the page that was requested; 20
        // is the page size given to setPageData.
        setPageData(swiperefreshlayout, typeAdapter, list, page, 20);
    }

    @Override
    public void showFail() {
        // The spinner stops; a failed next page is asked for again when the footer is tapped, and
        // a failed first page leaves the list as it is.
        swiperefreshlayout.setRefreshing(false);
        if (page > 1) {
            page--;
            typeAdapter.getLoadMoreModule().loadMoreFail();
        }
    }
}
