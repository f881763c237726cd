/*
 * Lists either recommended or weekly-hot courses in a paged RecyclerView and opens
 * CourseDetailActivity when an item is tapped. Launching follows the detail screen's path:
 * debug-log advice, a closure, a network check, then an Intent with an int "type" extra that picks
 * which of the two nullable filters goes with each page request. Paging state is shared by the
 * load-more listener, the pull-to-refresh listener and the AllListContract.View callbacks:
 * PAGE_COUNT is the page being asked for, mTempPageCount the next page to fetch, and isLoadMore
 * tells a reply whether to append or replace.
 */
package com.ixdebex.music.ui.course;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.aop.CheckNetAspect;
import com.ixdebex.music.aop.DebugLog;
import com.ixdebex.music.aop.DebugLogAspect;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.ui.course.adapter.CourseListdapter;
import com.ixdebex.music.ui.course.contract.AllListContract;
import com.ixdebex.music.ui.course.presenter.AllListPresenter;
import com.ixdebex.music.ui.home.model.AllListBean;

import java.lang.annotation.Annotation;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public final class CourseListActivity extends AppActivity
        implements AllListContract.View {

    private static Annotation checkNetAnnotation;
    private static Annotation debugLogAnnotation;
    private static JoinPoint.StaticPart startStaticPart = null;

    /**
     * One of the pair is true and the other null, chosen in initView from the type extra and sent
     * unchanged with every page request.
     */
    private Boolean good;
    private Boolean hot;

    private AppActivity mActivity;
    private RecyclerView ryList;
    private TitleBar titleBar;

    private CourseListdapter mAdapter;
    private List<AllListBean> mDatas;
    private AllListPresenter ap;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CourseListActivity.java", CourseListActivity.class);
        startStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.ixdebex.music.ui.course.CourseListActivity",
                        "android.content.Context:int", "context:type", "", "void"), 54);
    }

    @CheckNet
    @DebugLog
    public static void start(Context context, int type) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null, context, Conversions.intObject(type));
            DebugLogAspect debugLogAspect = DebugLogAspect.aspectOf();
            // CourseListStartClosure.run reads these three slots by position: context, boxed type,
            // join point.
            Object[] state = {context, Conversions.intObject(type), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new CourseListStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = debugLogAnnotation;
            if (annotation == null) {
                annotation = CourseListActivity.class.getDeclaredMethod("start", Context.class, int.class)
                        .getAnnotation(DebugLog.class);
                debugLogAnnotation = annotation;
            }
            debugLogAspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reached from CourseListStartClosure.run once the debug-log advice proceeds.
     */
    static void startChecked(Context context, int type, JoinPoint joinPoint) {
        try {
            CheckNetAspect checkNetAspect = CheckNetAspect.aspectOf();
            Annotation annotation = checkNetAnnotation;
            if (annotation == null) {
                annotation = CourseListActivity.class.getDeclaredMethod("start", Context.class, int.class)
                        .getAnnotation(CheckNet.class);
                checkNetAnnotation = annotation;
            }
            checkNetThenStart(context, type, checkNetAspect, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 没有网络连接时提示并放弃跳转
     */
    private static void checkNetThenStart(Context context, int type,
                                          CheckNetAspect checkNetAspect, CheckNet checkNet) {
        // As on the detail screen, a missing application or ConnectivityManager lets the launch go
        // ahead; only a missing or disconnected active network stops it.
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
        launch(context, type);
    }

    private static void launch(Context context, int type) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("type", type);
        // A context that is not an Activity has no task to join, so startActivity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_list;
    }

    @Override
    protected void initView() {
        mActivity = this;
        ap = new AllListPresenter(this);
        // srRefresh is declared further down beside the paging fields; it is assigned here before
        // the listeners below capture it.
        srRefresh = findViewById(R.id.sr_refresh);
        ryList = findViewById(R.id.ry_list);
        titleBar = findViewById(R.id.title_bar);

        int type = getInt("type");

        // Type 1 selects recommended courses with good=true; any other value selects hot ones.
        if (type == 1) {
            good = true;
            hot = null;
            titleBar.setTitle("好课推荐");
        } else {
            good = null;
            hot = true;
            titleBar.setTitle("本周热门");
        }


        mAdapter = new CourseListdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        ryList.setLayoutManager(linearLayoutManager);
        ryList.setAdapter(mAdapter);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().setPreLoadNumber(4);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // Stops a second load for the same page. After page 1, PAGE_COUNT=1 and
            // mTempPageCount=2; a trigger sets PAGE_COUNT to 2 and requests it, a repeat trigger
            // before the reply sees 2==2 and returns, and a non-empty reply raises mTempPageCount
            // to 3, opening the guard again.
            if (PAGE_COUNT == mTempPageCount) {
                return;
            }
            isLoadMore = true;
            PAGE_COUNT = mTempPageCount;
            initData();
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Items always open as "videoAlbum", so the detail screen takes its course-detail
            // branch.
            CourseDetailActivity.start(getContext(), mAdapter.getItem(position).getId(), "videoAlbum");
        });


        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Turns the spinner off after 5 seconds even if no reply has come.
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                srRefresh.setRefreshing(false);
                            }
                        }
                    }, 5000);

                    // A refresh restarts paging at page 1 with page 2 next, and its reply replaces
                    // the list.
                    isLoadMore = false;
                    PAGE_COUNT = 1;
                    mTempPageCount = 2;
                    ap.loadMusicData(mActivity, good, hot, PAGE_COUNT);
                }
            });
        }

    }

    /**
     * Field initializers run before initView, so paging starts at page 1 with page 2 next.
     */
    private int PAGE_COUNT = 1;
    private int mTempPageCount = PAGE_COUNT + 1;
    private boolean isLoadMore = false;

    @Override
    protected void initData() {
        // Requests whatever page PAGE_COUNT holds; the load-more listener raises it before calling
        // here.
        ap.loadMusicData(mActivity, good, hot, PAGE_COUNT);
    }


    private SwipeRefreshLayout srRefresh;

    @Override
    public void showMusicList(List<AllListBean> values) {
        srRefresh.setRefreshing(false);
        // An empty or null result clears the list only on a refresh; during load more the list is
        // left as is and paging ends.
        if (values == null || values.size() == 0) {
            if (!isLoadMore) {
                mAdapter.setList(values);
                srRefresh.setRefreshing(false);
            } else {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            }
            return;
        }
        int requestSize = values.size();
        //如果是加载更多
        if (isLoadMore) {
            if (values.size() == 0) {
                mAdapter.getLoadMoreModule().loadMoreFail();
            } else {
                // Only an appended non-empty page moves mTempPageCount on, which reopens the
                // load-more guard.
                mTempPageCount++;
                mAdapter.addData(values);
            }
        } else {
            mAdapter.setNewInstance(values);
            srRefresh.setRefreshing(false);
        }
        // A reply shorter than 15 items counts as the last page: 9 items ends paging, while 15
        // leaves the footer ready for another load.
        if (requestSize < 15) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }


    @Override
    public void showFail() {
        // A failed next page is asked for again when the footer is tapped; a failed first page
        // leaves the list as it is.
        if (isLoadMore) {
            // For a failed page 3, PAGE_COUNT and mTempPageCount are both 3; this sets PAGE_COUNT
            // to 2, so the guard passes and the retry asks for page 3 again.
            PAGE_COUNT = mTempPageCount - 1;
            mAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void showMore(List<AllListBean> values) {
        // Appends without touching the page counters; the same 15-item rule decides whether paging
        // ends.
        mAdapter.addData(values);

        if (values.size() < 15) {
            mAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            mAdapter.getLoadMoreModule().loadMoreComplete();
        }

    }

    // 将受检异常原样抛出，无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes the cast a no-op at run time, so the original Throwable is thrown;
        // the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
