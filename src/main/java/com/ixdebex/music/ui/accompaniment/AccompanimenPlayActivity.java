/*
 * Shows one accompaniment track, plays it through StarrySky, and lets the user seek, pause or
 * resume, record over it and toggle whether it is collected. Opening goes through start, which
 * hands a join point to the DebugLogAspect around advice. Proceeding runs
 * AccompanimenPlayStartClosure, which calls startAroundCheck; that shows a toast instead of
 * launching when no connection is active. initView binds the views and presenter before initData
 * reads the Music extra written by launch, starts playback and queries the collection state.
 * Player callbacks drive the play icon, seek bar and time labels, and onDestroy stops playback and
 * drops the listeners.
 */
package com.ixdebex.music.ui.accompaniment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.hjq.bar.TitleBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.aop.DebugLog;
import com.ixdebex.music.aop.DebugLogAspect;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.RecordDialog;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.ui.common.ImagePreviewActivity;
import com.ixdebex.music.ui.home.contract.PlayMusicContract;
import com.ixdebex.music.ui.home.model.Music;
import com.ixdebex.music.ui.home.presenter.PlayMusicPresenter;
import com.ixdebex.music.ui.question.contract.CollectionContract;
import com.ixdebex.music.ui.question.presenter.CollectionPresenter;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.utils.WatermarkTransformation;
import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 伴奏播放界面
 */
public final class AccompanimenPlayActivity extends AppActivity
        implements OnPlayerEventListener, OnPlayProgressListener, PlayMusicContract.View, CollectionContract.View {

    /**
     * Used both as the log tag and as the key under which this screen registers its player event
     * listener.
     */
    private static final String TAG = "AccompanimenPlayActivit";

    /**
     * Static description of the start method, built once in the static block and shared by every
     * join point made in start.
     */
    private static final JoinPoint.StaticPart START_STATIC_PART;
    /**
     * DebugLog annotation of start, looked up by reflection on the first call and reused
     * afterwards.
     */
    private static Annotation debugLogAnnotation;

    private TitleBar titlebar;
    private Banner banner;
    private ImageView ivRecord, ivCover, ivPlay, ivColection;
    private LinearLayout llTune;
    private TextView tvCurrentTime, tvTotalTime;
    private SeekBar sbProgress;
    AppActivity mActivity;
    /**
     * True while the user drags the seek bar, so that player progress updates do not move the
     * thumb under their finger.
     */
    boolean trackingTouch = false;
    private PlayMusicPresenter playMusicPresenter;
    /**
     * Local copy of the collected state; onClick reads it to choose add or delete, and addSucess,
     * deleteSucess and isCollection keep it in step with the icon tint.
     */
    private boolean isCollection = false;

    static {
        // Builds the static join point that tells the aspect runtime which method start is, with
        // its parameter types and names.
        Factory factory = new Factory("AccompanimenPlayActivity.java", AccompanimenPlayActivity.class);
        START_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.ixdebex.music.ui.accompaniment.AccompanimenPlayActivity",
                        "android.content.Context:com.ixdebex.music.ui.home.model.Music", "context:type", "", "void"), 86);
    }

    @CheckNet
    @DebugLog
    public static void start(Context context, Music music) {
        try {
            // The join point carries both arguments so the advice can read them; the static method
            // has no this or target, hence the two nulls.
            JoinPoint joinPoint = Factory.makeJP(START_STATIC_PART, null, null, context, music);
            DebugLogAspect aspect = DebugLogAspect.aspectOf();
            // Argument layout the closure relies on: index 0 is the context, index 1 the music,
            // index 2 the join point.
            Object[] state = {context, music, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new AccompanimenPlayStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = debugLogAnnotation;
            // Only the first call pays for the reflective lookup; later calls take the cached
            // value.
            if (annotation == null) {
                annotation = AccompanimenPlayActivity.class.getDeclaredMethod("start", Context.class, Music.class)
                        .getAnnotation(DebugLog.class);
                debugLogAnnotation = annotation;
            }
            // The advice decides when to proceed; proceeding runs the closure, which calls
            // startAroundCheck.
            aspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            // rethrow lets checked exceptions from the advice escape unchanged, without being
            // wrapped or declared.
            throw rethrow(throwable);
        }
    }

    /**
     * 没有网络时提示，否则打开界面
     */
    static void startAroundCheck(Context context, Music music) {
        // If the application or the connectivity service is unavailable, the check is skipped and
        // the screen still opens.
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // A missing active network and a network that exists but is not connected are both
                // treated as offline.
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        launch(context, music);
    }

    @Override
    protected void initView() {
        mActivity = this;
        titlebar = findViewById(R.id.titlebar);
        banner = findViewById(R.id.banner);
        ivRecord = findViewById(R.id.iv_record);
        ivCover = findViewById(R.id.iv_cover);
        ivPlay = findViewById(R.id.iv_play);
        ivColection = findViewById(R.id.iv_colection);
        llTune = findViewById(R.id.ll_tune);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        sbProgress = findViewById(R.id.sb_progress);
        tvTotalTime = findViewById(R.id.tv_total_time);
        // Seek bar progress is in milliseconds because onPlayProgress sets its max and progress
        // from the player's position and duration.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the label for both user drags and programmatic changes, so the time
                // tracks the thumb while dragging.
                tvCurrentTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                trackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player only seeks when the drag ends, and progress updates resume only after
                // this seek has been requested.
                StarrySky.with().seekTo(seekBar.getProgress(), false);
                trackingTouch = false;
            }
        });
        setOnClickListener(ivRecord, ivPlay, ivColection);
        // Must exist before onClick can add or delete a collection.
        playMusicPresenter = new PlayMusicPresenter(this);
    }


    public void showBanner(List<String> urls) {
        // The single cover image is replaced by a swipeable banner, used only when the track has
        // at least one cover URL.
        ivCover.setVisibility(View.GONE);
        banner.setVisibility(View.VISIBLE);
        banner.setAdapter(new BannerImageAdapter<String>(urls) {
            @Override
            public void onBindView(BannerImageHolder holder, String imageUrl, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                Glide.with(holder.itemView)
                        .load(imageUrl)
                        .placeholder(R.drawable.cover_loading)
                        .error(R.drawable.default_cover)
                        .transform(new MultiTransformation<>(new CenterInside(), new WatermarkTransformation("示例品牌", PUtil.dip2px(getContext(), 40), 70)))
                        .into(holder.imageView);
            }

        }).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getContext()))
                .setOnBannerListener(new OnBannerListener<String>() {
                    @Override
                    public void OnBannerClick(String data, int position) {
                        // Empty URLs do not open the preview; otherwise the full URL list opens at
                        // the tapped position.
                        if (!TextUtils.isEmpty(data)) {
                            ImagePreviewActivity.start(getContext(), urls, position);
                        }
                    }
                });
    }

    private void record() {
        // Both permissions must be granted before the recording dialog opens.
        XXPermissions.with(this)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Stops any recording already in progress so the new dialog starts
                            // from a stopped recorder.
                            if (RecordManager.getInstance().getState().equals(RecordHelper.RecordState.RECORDING)) {
                                RecordManager.getInstance().stop();
                            }
                            new RecordDialog.Builder(getContext())
                                    .show();
                        } else {
                            // Partial grant: the user is sent to the settings page to grant the
                            // rest, and no dialog opens.
                            toast("获取部分权限成功，但部分权限未正常授予");
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        toast("被拒绝授权，请手动授予录音和储存权限");
                        // 跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(getActivity(), permissions);
                    }
                });
    }

    private static void launch(Context context, Music music) {
        Intent intent = new Intent(context, AccompanimenPlayActivity.class);
        // initData and onClick read the Music back under this same key.
        intent.putExtra("other", music);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Assumes the extra was written by launch; the value is read again in onClick instead of
        // being kept in a field.
        Music music = (Music) getSerializable("other");
        titlebar.setTitle(music.getName());
        addTune(music.getTune());
        new CollectionPresenter(this).isCollection(this, "accompaniment", String.valueOf(music.getId()));

        SongInfo songInfo = new SongInfo();
        // A fresh random id each time the screen opens, so the player treats every visit as a new
        // song.
        songInfo.setSongId(UUID.randomUUID().toString());
        songInfo.setSongUrl(music.getUrl());
        songInfo.setSongName(music.getName());

        // The playlist is cleared first so this track is the only entry in it.
        StarrySky.with().clearPlayList();
        StarrySky.with().playMusicByInfo(songInfo);
        StarrySky.with().setRepeatMode(1, false);
        StarrySky.with().addPlayerEventListener(this, TAG);
        StarrySky.with().setOnPlayProgressListener(this);

        // Without covers, the banner is never shown and the cover view stays as laid out.
        if (music.getCover() != null && music.getCover().size() > 0) {
            showBanner(music.getCover());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivRecord) {
            record();
        }else if(v == ivColection){
            String id = String.valueOf(((Music) getSerializable("other")).getId());
            // The icon tint changes only when a success callback arrives, not on the click itself.
            if (isCollection) {
                playMusicPresenter.deleteCollection(this, "accompaniment", id);
            } else {
                playMusicPresenter.addCollection(this, "accompaniment", id);
            }
        }else if(v == ivPlay){
            // Pauses while playing and resumes otherwise; restoreMusic continues from the paused
            // position.
            if (StarrySky.with().isPlaying()) {
                StarrySky.with().pauseMusic();
            }else {
                StarrySky.with().restoreMusic();
            }
        }
    }

    @Override
    public void addSucess() {
        isCollection = true;
        ivColection.setColorFilter(Color.parseColor("#ECA221"));
    }

    @Override
    public void deleteSucess() {
        isCollection = false;
        ivColection.setColorFilter(Color.parseColor("#606060"));
    }

    @Override
    public void isCollection(String collection_id) {
        // An empty or null collection id means the track is not collected, so the not-collected
        // state and tint are applied.
        if (TextUtils.isEmpty(collection_id)) {
            deleteSucess();
        } else {
            addSucess();
        }
    }

    /**
     * Example: "C-D-E" gives three 80 by 80 pixel chips, each with a 30 pixel right margin.
     */
    protected void addTune(String str) {
        String[] arr;
        // On empty input the method returns before clearing, so existing chips stay.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        arr = str.split("-");
        // Clearing first keeps repeated calls from stacking duplicate chips.
        llTune.removeAllViews();
        for (int i = 0; i < arr.length; i++) {
            TextView textView = new TextView(mActivity);
            textView.setTextSize(11);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
            lp.setMargins(0, 0, 30, 0);
            textView.setLayoutParams(lp);
            textView.setText(arr[i]);
            textView.setTextColor(mActivity.getResources().getColor(R.color.text_99));
            textView.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_tune_music_bg));
            llTune.addView(textView);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and removes all player event listeners, not just this screen's, so no
        // callbacks reach the destroyed views.
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayerEventListener();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accompaniment_play;
    }

    /**
     * Example: 125000 ms gives minutes 2 and seconds 5, so "02:05"; minutes are not capped at 59,
     * so one hour shows as "60:00".
     */
    private String formatTime(long milliseconds) {
        int minutes = (int) (milliseconds / (1000 * 60));
        int seconds = (int) ((milliseconds / 1000) % 60);
        String format = "mm:ss";
        return format.replace("mm", String.format(Locale.getDefault(), "%02d", minutes))
                .replace("ss", String.format(Locale.getDefault(), "%02d", seconds));
    }

    @Override
    public void onPlaybackStageChange(PlaybackStage stage) {
        // Logs every stage change at error level.
        Log.e(TAG, stage.getStage());

        if (PlaybackStage.PLAYING.equals(stage.getStage())) {
            ivPlay.setImageResource(R.drawable.shape_ic_pause);
        } else if (PlaybackStage.PAUSE.equals(stage.getStage())) {
            ivPlay.setImageResource(R.drawable.shape_ic_play);
        }else if(PlaybackStage.IDLE.equals(stage.getStage())){
            ivPlay.setImageResource(R.drawable.shape_ic_play);
            StarrySky.with().stopMusic();
        }
    }

    @Override
    public void onPlayProgress(long currPos, long duration) {
        // While dragging, updates are dropped entirely, including the total time label.
        if (trackingTouch) {
            return;
        }
        // Duration and position are cast to int because the seek bar works in ints.
        sbProgress.setMax((int) duration);
        sbProgress.setProgress((int) currPos);
        tvCurrentTime.setText(formatTime(currPos));
        tvTotalTime.setText(formatTime(duration));
    }

    /**
     * 不经包装地抛出任意异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the inferred type is unchecked, so any Throwable passes through; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
