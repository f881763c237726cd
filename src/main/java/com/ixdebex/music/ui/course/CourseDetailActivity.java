/*
 * Shows one course or music album and lets the user buy it or add it to or remove it from a
 * collection. The static start path runs through debug-log around advice, then a network check,
 * and only then sends an Intent carrying the "id" and "type" extras. After the views are bound,
 * initData asks the presenter for either an mp3 album or a course detail, and the
 * CourseDetailsContract.View callbacks fill the screen, flip the collection icon or start a
 * payment. The collapsing toolbar's scrim state switches the title colour and the status-bar font
 * between dark and light.
 */
package com.ixdebex.music.ui.course;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.aop.CheckNetAspect;
import com.ixdebex.music.aop.DebugLog;
import com.ixdebex.music.aop.DebugLogAspect;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.app.AppFragment;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.ui.course.contract.CourseDetailsContract;
import com.ixdebex.music.ui.course.fragment.CourseCatalogFragment;
import com.ixdebex.music.ui.course.fragment.NotesFragment;
import com.ixdebex.music.ui.course.presenter.CourseDetailsPresenter;
import com.ixdebex.music.ui.home.model.CourseDetailsBean;
import com.ixdebex.music.widget.XCollapsingToolbarLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.annotation.Annotation;
import java.math.BigDecimal;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public final class CourseDetailActivity extends AppActivity
        implements XCollapsingToolbarLayout.OnScrimsListener, CourseDetailsContract.View {

    /**
     * Looked up by reflection on the start method the first time they are needed, then kept, so
     * later calls skip getDeclaredMethod.
     */
    private static Annotation checkNetAnnotation;
    private static Annotation debugLogAnnotation;
    /**
     * Built once in the static initializer; each start call makes a fresh join point from it.
     */
    private static JoinPoint.StaticPart startStaticPart = null;

    private XCollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private TitleBar titlebar;
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private AppCompatImageView acivCover;
    private ImageView isCollection;
    private TextView tvBuy;
    /**
     * Mirrors the collection icon; onClick reads it to choose between add and delete, and
     * showData, addSucess and deleteSucess keep it in step.
     */
    private boolean is_Collection;

    AppActivity mActivity;

    /**
     * Created anew for each payment in toWXPay.
     */
    private IWXAPI iwxapi;
    CourseDetailsPresenter courseDetailsPresenter;
    CourseDetailsBean courseDetailsBean;

    static {
        // Must run before any start call, because start passes startStaticPart to Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CourseDetailActivity.java", CourseDetailActivity.class);
        startStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.ixdebex.music.ui.course.CourseDetailActivity",
                        "android.content.Context:int:java.lang.String", "context:id:type", "", "void"), 74);
    }

    @CheckNet
    @DebugLog
    public static void start(Context context, int id, String type) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null,
                    new Object[]{context, Conversions.intObject(id), type});
            DebugLogAspect debugLogAspect = DebugLogAspect.aspectOf();
            // CourseDetailStartClosure.run reads these four slots by position, so their order and
            // count must match that method.
            Object[] state = {context, Conversions.intObject(id), type, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CourseDetailStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = debugLogAnnotation;
            // A null cache falls back to reflection, whose argument types must match the start
            // signature exactly or NoSuchMethodException is thrown on through rethrow.
            if (annotation == null) {
                annotation = CourseDetailActivity.class
                        .getDeclaredMethod("start", Context.class, int.class, String.class)
                        .getAnnotation(DebugLog.class);
                debugLogAnnotation = annotation;
            }
            debugLogAspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reached from CourseDetailStartClosure.run once the debug-log advice proceeds.
     */
    static void startChecked(Context context, int id, String type, JoinPoint joinPoint) {
        try {
            CheckNetAspect checkNetAspect = CheckNetAspect.aspectOf();
            Annotation annotation = checkNetAnnotation;
            if (annotation == null) {
                annotation = CourseDetailActivity.class
                        .getDeclaredMethod("start", Context.class, int.class, String.class)
                        .getAnnotation(CheckNet.class);
                checkNetAnnotation = annotation;
            }
            checkNetThenStart(context, id, type, checkNetAspect, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 没有网络连接时提示并放弃跳转
     */
    private static void checkNetThenStart(Context context, int id, String type,
                                          CheckNetAspect checkNetAspect, CheckNet checkNet) {
        // If the application or the ConnectivityManager is missing, the check is skipped and the
        // launch goes ahead; only a missing or disconnected active network stops it.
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
        launch(context, id, type);
    }

    private static void launch(Context context, int id, String type) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        // A context that is not an Activity, such as the application, has no task to join, so
        // startActivity needs FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_course;
    }

    @Override
    protected void initView() {

        // initData relies on mActivity and courseDetailsPresenter, both set here.
        mActivity = this;
        titlebar = findViewById(R.id.titlebar);
        courseDetailsPresenter = new CourseDetailsPresenter(this);
        mCollapsingToolbarLayout = findViewById(R.id.ctl_home_bar);
        mToolbar = findViewById(R.id.tb_home_title);
        acivCover = findViewById(R.id.aciv_cover);
        isCollection = findViewById(R.id.is_collection);
        tvBuy = findViewById(R.id.tv_buy);
        mTabLayout = findViewById(R.id.tl_home_tab);
        mViewPager = findViewById(R.id.vp_home_pager);
        setOnClickListener(tvBuy, isCollection);

        // Lets ImmersionBar pad the toolbar so it sits below the status bar.
        ImmersionBar.setTitleBar(getActivity(), mToolbar);
        mCollapsingToolbarLayout.setOnScrimsListener(this);

        titlebar = findViewById(R.id.titlebar);

    }

    @Override
    protected void initData() {
        // "musicAlbum" loads an album with the id passed as a string; any other type asks for a
        // course detail by int id, which is the branch CourseListActivity's "videoAlbum" takes.
        if ("musicAlbum".equals(getString("type"))) {
            courseDetailsPresenter.loadMp3(mActivity, String.valueOf(getInt("id")));
        } else {
            courseDetailsPresenter.getCourseDetail(mActivity, getInt("id"));
        }
    }

    @Override
    public boolean isStatusBarDarkFont() {
        // Dark status-bar font is the default before the layout is bound; afterwards it follows
        // the scrim, matching onScrimsStateChange.
        return mCollapsingToolbarLayout == null || mCollapsingToolbarLayout.isScrimsShown();
    }

    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        // Scrim shown gives a black title with a dark status-bar font; scrim hidden gives a white
        // title with a light font.
        if (shown) {
            titlebar.setTitleColor(ContextCompat.getColor(this, R.color.black));
            getStatusBarConfig().statusBarDarkFont(true).init();
        } else {
            titlebar.setTitleColor(ContextCompat.getColor(this, R.color.white));
            getStatusBarConfig().statusBarDarkFont(false).init();
        }
    }

    /**
     * 显示数据
     */
    @Override
    public void showData(CourseDetailsBean data) {
        GlideApp.with(this).load(data.getCover()).into(acivCover);
        courseDetailsBean = data;

        titlebar.setTitle(data.getName());
        // A new adapter is built on each call, so a repeated showData replaces both tabs instead
        // of adding more.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(CourseCatalogFragment.newInstance(data), "列表");
        mPagerAdapter.addFragment(NotesFragment.newInstance(data.getContent()), "介绍");
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        if (data.isBuy()) {
            tvBuy.setText("已购买");
        } else {
            // The amount is converted through BigDecimal and compared with zero; zero shows as
            // free, any other value is printed as given, e.g. 9.9 shows "￥9.9购买".
            float amount = new BigDecimal(data.getAmount()).floatValue();
            if (amount == 0) {
                tvBuy.setText("免费观看");
            } else
                tvBuy.setText("￥" + data.getAmount() + "购买");
        }

        is_Collection = data.getCollection();
        if (data.getCollection()) {
            isCollection.setImageResource(R.drawable.ic_collection_yes);
        } else {
            isCollection.setImageResource(R.drawable.ic_collection_no);
        }
    }

    private void toWXPay(PayReq payReq) {
        // The API object is registered with the app id taken from the request, and sendReq runs on
        // a new thread so the calling thread does not wait for it.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(payReq.appId);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                iwxapi.sendReq(payReq);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    @Override
    public void addSucess() {
        // Flag and icon change together, so the next tap on the icon sends a delete.
        is_Collection = true;
        isCollection.setImageResource(R.drawable.ic_collection_yes);
    }

    @Override
    public void deleteSucess() {
        // Resets both, so the next tap on the icon sends an add.
        is_Collection = false;
        isCollection.setImageResource(R.drawable.ic_collection_no);
    }

    @Override
    public void pay(PayReq payReq) {
        toWXPay(payReq);
    }

    @Override
    public void onClick(View view) {
        if (view == tvBuy) {
            // Needs showData to have set courseDetailsBean; the same three cases as the button
            // label apply, and only a paid, unbought course reaches the presenter.
            if (courseDetailsBean.isBuy()) {
                ToastUtils.show("已购买");
            } else {
                float amount = new BigDecimal(courseDetailsBean.getAmount()).floatValue();
                if (amount == 0) {
                    ToastUtils.show("免费观看");
                } else
                    courseDetailsPresenter.buyCourse(mActivity, getString("type"), getInt("id"));
            }

        } else if (view == isCollection) {
            // The local flag, not the icon, decides which request is sent; the item is named by
            // the type and id extras from the launching Intent.
            if (!is_Collection) {
                courseDetailsPresenter.addCollection(mActivity, getString("type"), String.valueOf(getInt("id")));
            } else {
                courseDetailsPresenter.deleteCollection(mActivity, getString("type"), String.valueOf(getInt("id")));
            }

        }
    }

    // 将受检异常原样抛出，无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast a no-op at run time, so the original Throwable is thrown;
        // the RuntimeException return type exists only so callers can write throw rethrow(...).
        throw (T) thrown;
    }

}
