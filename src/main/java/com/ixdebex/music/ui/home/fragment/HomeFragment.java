/*
 * Builds the home screen: a banner, shortcut buttons that open other screens, and featured and hot
 * course lists backed by HomePresenter. initView creates the presenter and wires views and
 * adapters, then initData requests the banner and both lists. The presenter answers through
 * showBanner and showGood, and pull-to-refresh reruns initData. The daily practice and daily video
 * buttons also go through the presenter, whose callbacks open a player with the result or show a
 * toast when nothing came back.
 */
package com.ixdebex.music.ui.home.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.ui.accompaniment.AccompanimenListActivity;
import com.ixdebex.music.ui.common.BrowserActivity;
import com.ixdebex.music.ui.course.CourseDetailActivity;
import com.ixdebex.music.ui.course.CourseListActivity;
import com.ixdebex.music.ui.daily.ActivityTikTok;
import com.ixdebex.music.ui.daily.DailyPapersActivity;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.home.adapter.HomeGoodAdapter;
import com.ixdebex.music.ui.home.adapter.HotAdapter;
import com.ixdebex.music.ui.home.contract.HomeContract;
import com.ixdebex.music.ui.home.model.HomeBean;
import com.ixdebex.music.ui.home.model.HomeGoodBean;
import com.ixdebex.music.ui.home.model.HomeHotBean;
import com.ixdebex.music.ui.home.model.VideoBean;
import com.ixdebex.music.ui.home.presenter.HomePresenter;
import com.ixdebex.music.ui.paino.PainoActivity;
import com.ixdebex.music.ui.simplespectrum.SimpleSpectrumPlayActivity;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.utils.SpaceItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

/**
 * 主页
 */
public final class HomeFragment extends AppFragment<HomeActivity> implements HomeContract.View, SwipeRefreshLayout.OnRefreshListener {
    private TextView tvZhengpu,tvJixing,tvYikao,tvYuepu,tvGood,tvHot;
    /**
     * Attach activity cached in initView and passed to presenter calls and most screen starts.
     */
    private AppActivity mActivity;
    private HomePresenter hp;
    private Banner banner;
    private RecyclerView ryGood,ryHot;
    private HomeGoodAdapter homeGoodAdapter;
    private HotAdapter hotAdapter;
    private SwipeRefreshLayout swiperefreshlayout;
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void initView() {
        // initData and onClick both use hp, so they rely on initView having run first.
        hp = new HomePresenter(this);
        mActivity = getAttachActivity();

        banner = findViewById(R.id.banner);
        tvZhengpu = findViewById(R.id.tv_zhengpu);
        tvJixing = findViewById(R.id.tv_jixing);
        tvYikao = findViewById(R.id.tv_yikao);
        tvYuepu = findViewById(R.id.tv_yuepu);

        tvGood = findViewById(R.id.tv_good);
        ryGood = findViewById(R.id.ry_good);
        tvHot = findViewById(R.id.tv_hot);
        ryHot = findViewById(R.id.ry_hot);
        swiperefreshlayout =findViewById(R.id.swiperefreshlayout);
        swiperefreshlayout.setOnRefreshListener(this);
        // Both calls route taps to onClick below; the second takes ids because those views have no
        // field here.
        setOnClickListener(tvZhengpu,tvJixing,tvYikao,tvYuepu,tvHot,tvGood);
        setOnClickListener(R.id.tv_paino,R.id.tv_daily_solfeggio,R.id.tv_daily_theory,R.id.tv_daily_ear,R.id.tv_daily_general,
                R.id.tv_video_solfeggio,R.id.tv_video_theory,R.id.tv_video_ear);

        homeGoodAdapter = new HomeGoodAdapter();
        GridLayoutManager manager = new GridLayoutManager(mActivity,2);
        // Grid spacing is given as 7.5 dp and converted to pixels with PUtil.dip2px for the
        // current screen.
        ryGood.addItemDecoration(new SpaceItemDecoration(PUtil.dip2px(mActivity,7.5f)));
        ryGood.setLayoutManager(manager);
        ryGood.setAdapter(homeGoodAdapter);
        // Featured taps open the course detail with "videoAlbum", the same type string used for
        // hot items and video banners.
        homeGoodAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeGoodBean dbean = homeGoodAdapter.getItem(position);
            CourseDetailActivity.start(getContext(),dbean.getId(),"videoAlbum");
        });

        hotAdapter = new HotAdapter();
        ryHot.setHasFixedSize(true);
        LinearLayoutManager manager2  = new LinearLayoutManager(mActivity);
        ryHot.setLayoutManager(manager2);
        ryHot.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeHotBean dbean = hotAdapter.getItem(position);
            CourseDetailActivity.start(getContext(),dbean.getId(),"videoAlbum");

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_daily_solfeggio:
                //每日一练
                hp.dailySolfeggio(mActivity);
                break;
            case R.id.tv_daily_theory:
            case R.id.tv_daily_ear:
            case R.id.tv_daily_general:
                // The theory, ear and general buttons share this branch, and each view's tag
                // selects what DailyPapersActivity opens; getTag() must not be null, or toString
                // throws.
                DailyPapersActivity.start(mActivity,view.getTag().toString());
                break;

            // The three video buttons fall through to one call, with each view's tag carrying the
            // type sent to the presenter.
            case R.id.tv_video_solfeggio:
                //视频视唱
            case R.id.tv_video_theory:
                //视频乐理
            case R.id.tv_video_ear:
                //视频听音
                hp.dailyVideo(mActivity,view.getTag().toString());
                break;

            case R.id.tv_paino:
                //电子琴
                PainoActivity.start(mActivity);
                break;
            // The three accompaniment buttons open the same list screen, told apart by the
            // arguments 1, 2 and 3.
            case R.id.tv_zhengpu:
                //正谱伴奏
                AccompanimenListActivity.start(mActivity,1);
                break;
            case R.id.tv_jixing:
                //简谱伴奏
                AccompanimenListActivity.start(mActivity,2);
                break;
            case R.id.tv_yikao:
                //伴奏一考
                AccompanimenListActivity.start(mActivity,3);
                break;
            case R.id.tv_yuepu:
                //无声乐谱
                Toast.makeText(getContext(),"考试模式 即将开放",Toast.LENGTH_SHORT).show();
                break;
            // Hot and featured open the same course list screen, told apart by 0 and 1.
            case R.id.tv_hot:
                //热门
                CourseListActivity.start(mActivity,0);
                break;
            case R.id.tv_good:
                //精选
                CourseListActivity.start(mActivity,1);
                break;
        }
    }

    @Override
    protected void initData() {
        // Both requests go out together; showBanner and showGood each stop the refresh spinner, so
        // whichever answers first ends it.
        hp.loadBannerData(mActivity);
        hp.loadGood(mActivity);
    }

    @Override
    public void showBanner(List<HomeBean> list) {
        // The spinner is cleared before the null check so that a failed banner load still ends the
        // refresh.
        swiperefreshlayout.setRefreshing(false);
        if(list == null ) return;
        // A new adapter is built on each call, so a refresh replaces the banner contents. Images
        // get rounded corners with a 30 px radius.
        banner.setAdapter(new BannerImageAdapter<HomeBean>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, HomeBean data, int position, int size) {
                    Glide.with(holder.itemView)
                            .load(data.getImg())
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                            .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The cast holds because the adapter holds HomeBean items. "link" opens the
                // browser with the link and title, "video" opens the course detail, and any other
                // type does nothing.
                HomeBean bean = (HomeBean) data;
                if("link".equals(bean.getType())){
                    //链接
                    BrowserActivity.start(getContext(),bean.getLink(),bean.getTitle());
                }else if("video".equals(bean.getType())){
                    //视频
                    CourseDetailActivity.start(getContext(),bean.getTypeId(),"videoAlbum");

                }
            }
        }).setIndicator(new CircleIndicator(getContext()));
    }

    /**
     * The last non-empty lists handed to the adapters.
     */
    List<HomeGoodBean> goodDatas;
    List<HomeHotBean> hotDatas;
    @Override
    public void showGood(List<HomeGoodBean> goodDatas ,List<HomeHotBean> hotDatas) {
        swiperefreshlayout.setRefreshing(false);
        // A null or empty reply leaves the current featured items on screen, so a refresh that
        // returns nothing keeps the old data; the hot list follows the same rule.
        if(goodDatas != null &&goodDatas.size() != 0) {
            homeGoodAdapter.setNewInstance(goodDatas);
            this.goodDatas = goodDatas;
        }

        if(hotDatas!= null && hotDatas.size() != 0) {
            hotAdapter.setNewInstance(hotDatas);
            this.hotDatas = hotDatas;
        }
    }

    @Override
    public void dailySolfeggio(List<SolfeggioEntity> list) {
        // Playback starts at index 0. A null or empty list shows a toast asking the user to
        // contact the administrator.
        if(list != null && list.size() > 0){
           SimpleSpectrumPlayActivity.start(mActivity,list,0);
        }else{
            ToastUtils.show("没有找到每日一练 请联系管理员");
        }
    }

    @Override
    public void dailyVideo(List<VideoBean> list) {
        if(list != null && list.size() > 0 ){
            // Same rule as daily solfeggio: the video player opens at index 0, or a toast appears
            // when there are no videos.
            ActivityTikTok.start(mActivity,list,0);
        }else{
            ToastUtils.show("没有找到每日一讲视频 请联系管理员");
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns both initial requests, and the spinner stops in showBanner or
        // showGood.
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }
}
