/*
 * Shows a two-column category screen, with CategoryEntity items on the left and the chosen item's
 * list on the right. initView builds the presenter and both RecyclerViews, and initData asks for
 * the left list. showItem fills the left list and requests the right list for the first entry's
 * catId, and showList places each answer in the right adapter. Tapping a left item marks it
 * selected and requests that item's right list. initData and the tap handler both use cp, so they
 * depend on initView having created it first.
 */
package com.ixdebex.music.ui.home.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.ixdebex.music.R;
import com.ixdebex.music.app.TitleBarFragment;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.home.adapter.ItemLeftAdapter;
import com.ixdebex.music.ui.home.adapter.ItemRightAdapter;
import com.ixdebex.music.ui.home.contract.ClassContract;
import com.ixdebex.music.ui.home.model.CategoryEntity;
import com.ixdebex.music.ui.home.presenter.ClassPresenter;

import java.util.List;

public final class ClassFragment extends TitleBarFragment<HomeActivity> implements ClassContract.View {

    private TitleBar titleBar;
    private RecyclerView ryItem,ryList;

    ClassPresenter cp;
    ItemLeftAdapter mAdapter;
    ItemRightAdapter mRightAdapter;

    public static ClassFragment newInstance() {
        Bundle bundle = new Bundle();
        ClassFragment fragment = new ClassFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classifition;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return !super.isStatusBarEnabled();
    }

    @Override
    protected void initView() {
        cp = new ClassPresenter(this);
        titleBar = findViewById(R.id.title_bar);
        ryItem = findViewById(R.id.ry_item);
        ryList = findViewById(R.id.ry_list);

        //使用左侧侧recyclerview
        mAdapter = new ItemLeftAdapter(getAttachActivity());
        ryItem.setHasFixedSize(true);
        LinearLayoutManager manager  = new LinearLayoutManager(getAttachActivity());
        ryItem.setLayoutManager(manager);
        ryItem.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The selected position is stored and the whole left list is redrawn so the highlight
            // moves. getCatId() must not return null, or toString throws.
            mAdapter.setSelectItem(position);
            mAdapter.notifyDataSetChanged();
            cp.loadRightList(getAttachActivity(), mAdapter.getItem(position).getCatId().toString());
        });

        //右侧
        mRightAdapter = new ItemRightAdapter();
        ryList.setHasFixedSize(true);
        LinearLayoutManager manager1  = new LinearLayoutManager(getAttachActivity());
        ryList.setLayoutManager(manager1);
        ryList.setAdapter(mRightAdapter);

    }

    @Override
    protected void initData() {
        cp.loadList(getAttachActivity());
    }

    @Override
    public void showItem(List<CategoryEntity> list) {
        // A null list is ignored and the old items stay. An empty list reaches the adapter but
        // sends no right-list request, since there is no first catId.
        if(list != null) {
            mAdapter.setData(list);
            //传递第一个catId
            if (!list.isEmpty()) {
                cp.loadRightList(getAttachActivity(),list.get(0).getCatId().toString());
            }
        }
    }

    @Override
    public void showList(List<CategoryEntity> list) {
        if(list != null) {
            // A null reply keeps what the right list already shows; otherwise the adapter's data
            // is replaced by the new list.
            mRightAdapter.setNewInstance(list);
        }
    }
}
