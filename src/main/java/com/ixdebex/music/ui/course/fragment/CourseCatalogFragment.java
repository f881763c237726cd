/*
 * Lists a course's video chapters and opens the player for a chapter only when it may be watched.
 * The course comes in serialized in the arguments under "data". initView reads it, fills the
 * adapter with its video list, and then checks the same course for purchase and price whenever a
 * row is clicked.
 */
package com.ixdebex.music.ui.course.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.ui.common.VideoPlayActivity;
import com.ixdebex.music.ui.course.adapter.CourseCatalogAdapter;
import com.ixdebex.music.ui.home.model.CourseDetailsBean;
import com.ixdebex.music.ui.home.model.VideoBean;

import java.math.BigDecimal;
import java.util.List;

public class CourseCatalogFragment extends AppFragment {
    private RecyclerView ryCatalog;
    private AppActivity mActivity;
    private List<VideoBean> mDatas;
    private CourseCatalogAdapter mAdapter;
    CourseDetailsBean bean;

    /**
     * Stores the course in the arguments bundle so it outlives re-creation of the fragment.
     * initView reads it back under the same "data" key.
     */
    public static CourseCatalogFragment newInstance(CourseDetailsBean bean) {
        CourseCatalogFragment fragment = new CourseCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // mActivity is set here and later serves as the context of the list's LinearLayoutManager.
        mActivity = (AppActivity) getActivity();
        return R.layout.fragment_course_catalog;
    }

    @Override
    protected void initView() {
        ryCatalog = (RecyclerView) findViewById(R.id.ry_catalog);
        if (getArguments() != null) {
            bean = (CourseDetailsBean) getArguments().getSerializable("data");
            mDatas = bean.getVideoList();
        }
        mAdapter = new CourseCatalogAdapter();
        ryCatalog.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        ryCatalog.setLayoutManager(manager);
        ryCatalog.setAdapter(mAdapter);
        // A missing or empty video list leaves the adapter with no rows.
        if(mDatas!=null && mDatas.size()!=0){
            mAdapter.setNewInstance(mDatas);
        }
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, android.view.View view, int position) {
                VideoBean item = mAdapter.getItem(position);
                // A chapter plays when any one of these holds: the chapter is free, the course is
                // bought, the course has no amount, or the amount parses to zero. For example,
                // "0.00" becomes 0f and the chapter plays. With "9.9", a non-free chapter of an
                // unbought course shows the toast instead.
                if(item.isFree() || bean.isBuy() || bean.getAmount()==null || new BigDecimal(bean.getAmount()).floatValue() == 0f){
                    new VideoPlayActivity.Builder()
                            .setVideoTitle(item.getName())
                            .setVideoSource(item.getUrl())
                            .start(getAttachActivity());
                }else{
                    ToastUtils.show("当前不是试看章节或未购买");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }
}
