/*
 * Shows every saved Record in a swipe-to-refresh list and plays the tapped one through StarrySky,
 * highlighting the playing row until playback stops. The static start method is the entry point.
 * It builds an AspectJ join point and hands it to the debug-log aspect through a
 * RecordListStartClosure. When run, that closure leads to a network check, which either shows a
 * toast or launches this activity. Join point data and annotations are shared between these steps
 * through static fields.
 */
package com.ixdebex.music.ui.record;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.aop.CheckNetAspect;
import com.ixdebex.music.aop.DebugLog;
import com.ixdebex.music.aop.DebugLogAspect;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.db.Record;
import com.ixdebex.music.manager.ActivityManager;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.litepal.LitePal;

public final class RecordListActivity extends AppActivity {
    private static final String TAG = "RecordListActivity";

    private SwipeRefreshLayout srRefresh;
    private RecyclerView ryMusic;
    BaseQuickAdapter<Record, BaseViewHolder> adapter;
    AppActivity mActivity;
    private TitleBar titlebar;
    /**
     * Adapter position of the row being played, or -1 when nothing plays; since positions start at
     * 0, -1 matches no row in convert.
     */
    int playInedx = -1;

    @Override
    protected void initView() {
        this.mActivity = this;
        titlebar = findViewById(R.id.titlebar);
        srRefresh = findViewById(R.id.sr_refresh);
        ryMusic = findViewById(R.id.ry_music);
        // initData runs synchronously here, so the spinner is hidden right after the list is
        // replaced.
        srRefresh.setOnRefreshListener(() -> {
            initData();
            srRefresh.setRefreshing(false);
        });
        // Registered with TAG as its key; a stop event clears the highlight by resetting playInedx
        // and rebinding all rows.
        StarrySky.with().addPlayerEventListener(playbackStage -> {
            if (playbackStage.isStop()) {
                playInedx = -1;
                adapter.notifyDataSetChanged();
            }
        }, TAG);
        (adapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.item_record) {
            @Override
            protected void convert(BaseViewHolder holder, Record item) {
                holder.setText(R.id.record_name, item.name);
                holder.setText(R.id.record_date, item.date.toString());
                // Compared against the holder's current position, so after a click at position 2
                // only row 2 turns blue while the others show a black name and grey date.
                if (playInedx == holder.getAdapterPosition()) {
                    holder.setTextColor(R.id.record_name, Color.BLUE);
                    holder.setTextColor(R.id.record_date, Color.BLUE);
                } else {
                    holder.setTextColor(R.id.record_name, Color.BLACK);
                    holder.setTextColor(R.id.record_date, Color.parseColor("#999999"));
                }
            }
        }).setUseEmpty(true);
        // With setUseEmpty enabled, this layout is shown instead of rows when the loaded list is
        // empty.
        adapter.setEmptyView(R.layout.layout_empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ryMusic.setLayoutManager(linearLayoutManager);
        ryMusic.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Record item = RecordListActivity.this.adapter.getItem(position);
                SongInfo songInfo = new SongInfo();
                // A fresh random id on each tap, so replaying the same recording still creates a
                // distinct song entry.
                songInfo.setSongId(UUID.randomUUID().toString());
                songInfo.setSongUrl(item.path);
                songInfo.setSongName(item.name);
                // The playlist is cleared first so the tapped recording is the only queued item.
                StarrySky.with().clearPlayList();
                StarrySky.with().playMusicByInfo(songInfo);
                StarrySky.with().setRepeatMode(1, false);
                // The whole list is rebound, so the previously highlighted row also returns to
                // normal colours.
                playInedx = position;
                RecordListActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops playback and clears player listeners before the activity goes away, so no stop
        // callback reaches this adapter afterwards.
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayerEventListener();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Loads all Record rows on every call and replaces the adapter's list; the adapter must
        // already exist, so this depends on initView having run first.
        List<Record> all = LitePal.findAll(Record.class);
        Log.d("TAG", "initData: " + all);
        adapter.setNewInstance(all);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    // Woven by ajc
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Builds the static join point for start(Context) once per class load; start reuses it on
        // every call.
        Factory factory = new Factory("RecordListActivity.java", RecordListActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.ixdebex.music.ui.record.RecordListActivity", "android.content.Context", "context", "", "void"), 58);
    }

    /**
     * Reached from RecordListStartClosure.run when the debug-log aspect proceeds; looks up and
     * caches the CheckNet annotation of start, then applies the network check.
     */
    static final void startWithNetCheck(Context context, JoinPoint joinPoint) {
        try {
            CheckNetAspect aspect = CheckNetAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = checkNetAnnotation;
            if (annotation == null) {
                annotation = RecordListActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(CheckNet.class);
                checkNetAnnotation = annotation;
            }

            startWithNetCheckAdvice(context, joinPoint, aspect, proceedingJoinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Blocks the launch with a toast only when the application and its ConnectivityManager are
     * both available and report no connected network; if either is null, the activity still
     * starts.
     */
    private static final void startWithNetCheckAdvice(Context context, JoinPoint joinPoint, CheckNetAspect aspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet checkNet) {
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }

        startIntent(context, proceedingJoinPoint);
    }

    @CheckNet
    @DebugLog
    public static void start(Context context) {
        try {
            // The join point carries the context as its only argument and has no target, because
            // start is static.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            Object[] state = new Object[]{context, joinPoint};
            // The closure keeps context and join point in this state array so the aspect can
            // resume the launch.
            ProceedingJoinPoint proceedingJoinPoint = new RecordListStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = debugLogAnnotation;
            if (annotation == null) {
                // Reflection happens only on the first call; later calls reuse the cached
                // annotation.
                annotation = RecordListActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(DebugLog.class);
                debugLogAnnotation = annotation;
            }

            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final void startIntent(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, RecordListActivity.class);
        // A new task is required when starting from outside an Activity
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Throws the given Throwable unchanged, checked or not, without wrapping; the RuntimeException
     * return type lets callers write throw rethrow(...), though it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Set once in the static initializer; the two annotation fields below start null and are
     * filled on first use.
     */
    private static JoinPoint.StaticPart startJoinPoint;
    private static Annotation checkNetAnnotation;
    private static Annotation debugLogAnnotation;
}
