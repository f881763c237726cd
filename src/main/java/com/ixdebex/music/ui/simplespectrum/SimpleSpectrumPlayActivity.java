/*
 * Plays a sheet-music entry picked from a list and lets the user step through that list, switch
 * between audio tracks, practise on an on-screen piano, record, and mark the entry as collected.
 * start passes through a logging advice and a network check before launching with the list and
 * index as extras. initData reads them back, and index then selects the current entry for every
 * click, swipe and reload. Playback goes through StarrySky, whose stage and progress callbacks
 * drive the play icon, the seek bar and the time labels. CollectionPresenter answers through
 * addSucess, deleteSucess and isCollection, which keep the isCollection flag and the collection
 * icon tint in step.
 */
package com.ixdebex.music.ui.simplespectrum;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.aop.CheckNetAspect;
import com.ixdebex.music.aop.DebugLog;
import com.ixdebex.music.aop.DebugLogAspect;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.dialog.RecordDialog;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.ui.common.ImagePreviewActivity;
import com.ixdebex.music.ui.question.contract.CollectionContract;
import com.ixdebex.music.ui.question.presenter.CollectionPresenter;
import com.ixdebex.music.ui.simplespectrum.model.SolfeggioEntity;
import com.ixdebex.music.ui.simplespectrum.presenter.PlayTimesPresenter;
import com.ixdebex.music.ui.vip.VipActivity;
import com.ixdebex.music.utils.PUtil;
import com.ixdebex.music.utils.WatermarkTransformation;
import com.ixdebex.music.widget.CoverBanner;
import com.ixdebex.music.widget.piano.keyboard.Key;
import com.ixdebex.music.widget.piano.keyboard.PianoKeyBoard;
import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordHelper;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 *    desc   : 简谱键
 */
public final class SimpleSpectrumPlayActivity extends AppActivity implements OnPlayerEventListener, OnPlayProgressListener, CollectionContract.View {

    private static final String TAG = "AccompanimenPlayActivit";
    private ImageView ivBack;
    private ImageView ivNext;
    private ImageView ivPrev;
    private TextView tvTitle;
    private TabLayout tabLayout;
    private Button btnPianoBack;
    private Button leftArrow;
    private Button rightArrow;
    private CoverBanner banner;
    private ImageView ivRecord;
    private ImageView ivPlay;
    private ImageView ivColection;
    private ImageView ivStandard;
    private ImageView ivAccompaniment;
    private ImageView ivAccompany;
    private ImageView ivUnaccompanied;
    private TextView tvCurrentTime;
    private SeekBar sbProgress;
    private TextView tvTotalTime;
    private LinearLayout llBtn;
    private LinearLayout llPiano;
    private SeekBar seekBar;
    private PianoKeyBoard pianoKeyBoard;
    boolean trackingTouch = false; //声明一个变量，为不能根据音乐实时进度的接听条的滑动冲突，当滑动进度条时，seekbar不跟着一起动

    /**
     * Same object as this, set in initView; the listeners below use it as the Context for
     * presenter calls.
     */
    AppActivity mActivity;
    private CollectionPresenter presenter;
    private PlayTimesPresenter playTimesPresenter;
    /**
     * Entries received from the launching caller, kept for the activity's lifetime and read
     * through index.
     */
    private List<SolfeggioEntity> solfeggioList;
    /**
     * Position of the current entry in solfeggioList; every move is bounds-checked first, so it
     * stays between 0 and size - 1.
     */
    private int index;
    /**
     * Changed only by the presenter callbacks; onClick reads it to choose between delete and add.
     */
    private boolean isCollection = false;//是否收藏


    @CheckNet
    @DebugLog
    public static void start(Context context, List<SolfeggioEntity> other, int index) {
        // 已织入切面：先经过 DebugLog 切面，再经过 CheckNet 切面，最后执行跳转
        try {
            // The arguments are boxed into an Object[] for the join point, with index turned into
            // an Integer by Conversions.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{context, other, Conversions.intObject(index)});
            DebugLogAspect debugLogAspect = DebugLogAspect.aspectOf();
            // Order matters: StartClosure.run reads context, list, index and join point from
            // positions 0 to 3 of this array.
            Object[] state = {context, other, Conversions.intObject(index), joinPoint};
            // When the logging advice proceeds on this join point, StartClosure runs and carries
            // on with the network check and launch.
            ProceedingJoinPoint proceedingJoinPoint = new StartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = debugLogAnnotation;
            // The annotation is looked up by reflection only on the first call and cached in a
            // static field after that.
            if (annotation == null) {
                annotation = SimpleSpectrumPlayActivity.class.getDeclaredMethod("start", Context.class, List.class, Integer.TYPE).getAnnotation(DebugLog.class);
                debugLogAnnotation = annotation;
            }
            debugLogAspect.aroundJoinPoint(proceedingJoinPoint, (DebugLog) annotation);
        } catch (Throwable throwable) {
            // rethrow passes the original throwable on unchanged, checked or not, instead of
            // wrapping it.
            throw rethrow(throwable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_spectrum_play;
    }

    @Override
    protected void initView() {
        // Set before any listener is created, because the banner and dialog callbacks use
        // mActivity.
        mActivity = this;
        presenter = new CollectionPresenter(this);
        playTimesPresenter = new PlayTimesPresenter();
        ivBack = findViewById(R.id.iv_back);
        ivNext = findViewById(R.id.iv_next);
        ivPrev = findViewById(R.id.iv_prev);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout = findViewById(R.id.tablayout);
        btnPianoBack = findViewById(R.id.btn_piano_back);
        leftArrow = findViewById(R.id.iv_left_arrow);
        rightArrow = findViewById(R.id.iv_right_arrow);
        banner = findViewById(R.id.banner);
        ivRecord = findViewById(R.id.iv_record);
        ivPlay = findViewById(R.id.iv_play);
        ivColection = findViewById(R.id.iv_colection);
        ivStandard = findViewById(R.id.iv_standard);
        ivAccompaniment = findViewById(R.id.iv_accompaniment);
        ivAccompany = findViewById(R.id.iv_accompany);
        ivUnaccompanied = findViewById(R.id.iv_unaccompanied);
        tvCurrentTime = findViewById(R.id.tv_current_time);
        sbProgress = findViewById(R.id.sb_progress);
        tvTotalTime = findViewById(R.id.tv_total_time);
        llBtn = findViewById(R.id.ll_btn);
        llPiano = findViewById(R.id.ll_piano);
        seekBar = findViewById(R.id.seekbar);
        pianoKeyBoard = findViewById(R.id.pianokeyboard);
        //默认选中原唱
        ivStandard.setColorFilter(Color.TRANSPARENT);
        // A transparent filter leaves an icon in its own colors, while gray marks the unselected
        // track buttons.
        ivAccompaniment.setColorFilter(Color.GRAY);
        ivAccompany.setColorFilter(Color.GRAY);
        ivUnaccompanied.setColorFilter(Color.GRAY);

        pianoKeyBoard.setKeyListener(listener);
        // The seek bar's range equals the keyboard's scroll range, so every progress value is a
        // valid position for moveToPosition.
        seekBar.setMax(pianoKeyBoard.getMaxMovePosition());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged: " + progress);
                // Also fires for setProgress calls made by the key listener, which then moves the
                // keyboard to the position it has just reported.
                pianoKeyBoard.moveToPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // 上下的监听
        banner.setOnDirectionListener(new CoverBanner.OnDirectionListener() {
            @Override
            public void onDirection(CoverBanner.Direction direction) {
                // An UP swipe moves forward and a DOWN swipe moves back, and each stops with a
                // toast at its end of the list; with 5 entries, for example, UP at index 4 is
                // refused.
                if (solfeggioList.size() - 1 <= index && direction == CoverBanner.Direction.UP) {
                    ToastUtils.show("没有下一曲啦 请返回列表加载更多歌曲");
                    return;
                } else if (index == 0 && direction == CoverBanner.Direction.DOWN) {
                    ToastUtils.show("没有上一曲啦");
                    return;
                }


                // Any other direction returns and leaves index unchanged.
                if (direction == CoverBanner.Direction.DOWN) {
                    index--;
                } else if (direction == CoverBanner.Direction.UP) {
                    index++;
                } else {
                    return;
                }

                // Same steps as initMuiscInfo: count a play, ask again for the collection state,
                // stop and clear the player, reset the track tints, then replace the banner
                // images.
                SolfeggioEntity entity = solfeggioList.get(index);
                playTimesPresenter.playTimes(mActivity, entity.getId());
                presenter.isCollection(mActivity, "solfeggio", String.valueOf(solfeggioList.get(index).getId()));
                tvTitle.setText(entity.getName());
                StarrySky.with().stopMusic();
                StarrySky.with().clearPlayList();
                ivAccompaniment.setColorFilter(Color.GRAY);
                ivAccompany.setColorFilter(Color.GRAY);
                ivUnaccompanied.setColorFilter(Color.GRAY);
                // If the entry has no images, a single URI for the bundled default cover is used,
                // so the banner always has one page.
                if (entity.getImg() != null && entity.getImg().size() > 0) {
                    banner.getAdapter().setDatas(entity.getImg());
                    banner.getAdapter().notifyDataSetChanged();
                } else {
                    Resources resources = mActivity.getResources(); //获取到Resources对象
                    List<String> urls = new ArrayList<>();
                    urls.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(R.drawable.default_cover) + "/" + R.drawable.default_cover);
                    banner.getAdapter().setDatas(urls);
                    banner.getAdapter().notifyDataSetChanged();
                }
            }
        });


        ivRecord.setColorFilter(Color.GRAY);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 滑动进度改变时的回调
                tvCurrentTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动进度条时的回调
                trackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动进度条时的回调
                StarrySky.with().seekTo(seekBar.getProgress(), false);
                // Cleared after the seek, so progress updates resume from the new position.
                trackingTouch = false;
            }
        });
        // All thirteen views share onClick, which tells them apart by identity.
        setOnClickListener(ivRecord, ivPlay, ivStandard, ivAccompaniment, ivAccompany, ivUnaccompanied, ivColection, btnPianoBack, rightArrow, leftArrow, ivBack, ivNext, ivPrev);
    }

    @Override
    protected void initData() {
        // Keys and types must match startIntent: a Serializable list under "other" and an int
        // under "index"; an index outside the list throws at the get below.
        solfeggioList = (List<SolfeggioEntity>) getSerializable("other");
        index = (Integer) getSerializable("index");
        SolfeggioEntity entity = solfeggioList.get(index);
        tvTitle.setText(entity.getName());
        // Counts a play for the first entry shown; later entries are counted when the user moves
        // to them.
        playTimesPresenter.playTimes(this, entity.getId());
        if (entity.getImg() != null && entity.getImg().size() > 0) {
            showBanner(entity.getImg());
        } else {
            Resources resources = mActivity.getResources(); //获取到Resources对象
            List<String> urls = new ArrayList<>();
            urls.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(R.drawable.default_cover) + "/" + R.drawable.default_cover);
            showBanner(urls);
        }

        // The reply comes asynchronously in isCollection(String), which sets the flag and the icon
        // tint.
        presenter.isCollection(this, "solfeggio", String.valueOf(solfeggioList.get(index).getId()));
        // Both listeners are registered here and removed in onDestroy.
        StarrySky.with().addPlayerEventListener(this, TAG);//添加播放音乐相关回调
        StarrySky.with().setOnPlayProgressListener(this);//添加播放音乐相关回调
        tabLayout.setVisibility(View.VISIBLE);
        String[] titles = {"钢琴", "女声", "男声"};
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(titles[i]);
            tab.setTag(i + 1);
            tabLayout.addTab(tab);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // Passes the tab's zero-based position, which matches the order of titles: 0, 1
                // and 2.
                pianoKeyBoard.setSoundMode(tab.getPosition());
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click; index is valid here because each change to it is guarded.
        SolfeggioEntity entity = solfeggioList.get(index);
        if (v == ivRecord) {
            record();
        } else if (v == ivPlay) {
            // Toggles playback: pause if playing, resume if paused, otherwise start the
            // accompaniment track.
            if (StarrySky.with().isPlaying()) {
                StarrySky.with().pauseMusic();
            } else if (StarrySky.with().isPaused()) {
                StarrySky.with().restoreMusic();
            } else {
                playMusic(entity.getAccompaniment(), entity.isCanPlay(), ivAccompaniment);
            }
        } else if (v == ivColection) {
            // The request sent depends on the presenter's last answer; the flag changes only in
            // the success callbacks, so a failed request leaves it as it was.
            if (isCollection) {
                presenter.deleteCollection(mActivity, "solfeggio", String.valueOf(solfeggioList.get(index).getId()));
            } else {
                presenter.addCollection(mActivity, "solfeggio", String.valueOf(solfeggioList.get(index).getId()));

            }
        } else if (v == ivStandard) {
            // Playback is paused before the piano panel replaces the track buttons, so the
            // keyboard is heard on its own.
            if (StarrySky.with().isPlaying()) {
                StarrySky.with().pauseMusic();
            }
            llPiano.setVisibility(View.VISIBLE);
            llBtn.setVisibility(View.GONE);
        } else if (v == ivAccompaniment) {
            // Each track button shows a toast and stops if its URL is null or empty; otherwise
            // playMusic handles the membership check.
            if (TextUtils.isEmpty(entity.getAccompaniment())) {
                ToastUtils.show("没有此歌曲信息");
                return;
            }
            playMusic(entity.getAccompaniment(), entity.isCanPlay(), ivAccompaniment);
        } else if (v == ivAccompany) {
            if (TextUtils.isEmpty(entity.getAccompany())) {
                ToastUtils.show("没有此歌曲信息");
                return;
            }
            playMusic(entity.getAccompany(), entity.isCanPlay(), ivAccompany);
        } else if (v == ivUnaccompanied) {
            if (TextUtils.isEmpty(entity.getCantata())) {
                ToastUtils.show("没有此歌曲信息");
                return;
            }
            playMusic(entity.getCantata(), entity.isCanPlay(), ivUnaccompanied);
        } else if (v == btnPianoBack) {
            llBtn.setVisibility(View.VISIBLE);
            llPiano.setVisibility(View.GONE);
        } else if (v == leftArrow) {
            pianoKeyBoard.showPrevious();
        } else if (v == rightArrow) {
            pianoKeyBoard.showNext();
        } else if (v == ivPrev) { //上一曲
            // Uses the same bounds as the swipe listener; initMuiscInfo then reloads the screen
            // for the new index.
            if (index == 0) {
                ToastUtils.show("没有上一曲啦");
                return;
            }
            index--;
            initMuiscInfo();
        } else if (v == ivNext) {  //下一曲
            if (solfeggioList.size() - 1 <= index) {
                ToastUtils.show("没有下一曲啦 请返回列表加载更多歌曲");
                return;
            }
            index++;
            initMuiscInfo();
        } else if (v == ivBack) {
            finish();
        }


    }

    /**
     * Resets the screen for the entry at index by replacing the banner adapter's data rather than
     * creating a new adapter, so showBanner must already have run. The new entry stays silent
     * until a track is chosen.
     */
    protected void initMuiscInfo() {
        SolfeggioEntity entity = solfeggioList.get(index);
        playTimesPresenter.playTimes(mActivity, entity.getId());
        presenter.isCollection(mActivity, "solfeggio", String.valueOf(solfeggioList.get(index).getId()));
        tvTitle.setText(entity.getName());
        // Stop and clear, so the previous entry's audio neither keeps playing nor stays queued.
        StarrySky.with().stopMusic();
        StarrySky.with().clearPlayList();
        ivAccompaniment.setColorFilter(Color.GRAY);
        ivAccompany.setColorFilter(Color.GRAY);
        ivUnaccompanied.setColorFilter(Color.GRAY);
        if (entity.getImg() != null && entity.getImg().size() > 0) {
            banner.getAdapter().setDatas(entity.getImg());
            banner.getAdapter().notifyDataSetChanged();
        } else {
            Resources resources = mActivity.getResources(); //获取到Resources对象
            List<String> urls = new ArrayList<>();
            urls.add(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(R.drawable.default_cover) + "/" + R.drawable.default_cover);
            banner.getAdapter().setDatas(urls);
            banner.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Creates the banner adapter once, from initData; later entries reuse it through setDatas.
     */
    public void showBanner(List<String> imgList) {
        banner.setAdapter(new BannerImageAdapter<String>(imgList) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Each image is first scaled to fit inside the view, then WatermarkTransformation
                // adds the text; cover_loading shows while it loads and default_cover if loading
                // fails.
                Glide.with(holder.itemView)
                        .load(data)
                        .placeholder(R.drawable.cover_loading)
                        .error(R.drawable.default_cover)
                        .transform(new MultiTransformation<>(new CenterInside(), new WatermarkTransformation("示例水印", PUtil.dip2px(getContext(), 40), 70)))
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(getContext())).setOnBannerListener(new OnBannerListener<String>() {
            @Override
            public void OnBannerClick(String data, int position) {
                // Empty URLs are ignored; otherwise the preview opens on the current entry's image
                // list at the tapped page.
                if (!TextUtils.isEmpty(data)) {
                    ImagePreviewActivity.start(getContext(), solfeggioList.get(index).getImg(), position);
                }
            }
        });

    }

    /**
     * When play is true, the chosen button loses its tint and the other three turn gray, the
     * playlist is emptied so url is its only item, and playback starts. When play is false, a
     * dialog offers membership; confirming opens VipActivity and closes this screen.
     */
    private void playMusic(String url, boolean play, ImageView view) {
        if (play) {
            ivStandard.setColorFilter(view == ivStandard ? Color.TRANSPARENT : Color.GRAY);
            ivAccompaniment.setColorFilter(view == ivAccompaniment ? Color.TRANSPARENT : Color.GRAY);
            ivAccompany.setColorFilter(view == ivAccompany ? Color.TRANSPARENT : Color.GRAY);
            ivUnaccompanied.setColorFilter(view == ivUnaccompanied ? Color.TRANSPARENT : Color.GRAY);
            StarrySky.with().clearPlayList();
            StarrySky.with().playMusicByUrl(url);
            StarrySky.with().setRepeatMode(1, true);
        } else {
            new MessageDialog.Builder(getContext())
                    .setMessage("该内容只有试题+视唱会员才能使用！请开通试题+视唱会员后继续")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            VipActivity.start(getContext());
                            finish();
                        }
                    }).show();

        }
    }


    private void record() {
        // Recording needs both storage management and microphone access.
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .permission(Permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // A recording that is still running is stopped before a new
                            // RecordDialog opens.
                            if (RecordManager.getInstance().getState().equals(RecordHelper.RecordState.RECORDING)) {
                                RecordManager.getInstance().stop();
                            }
                            new RecordDialog.Builder(getContext()).show();
                        } else {
                            // A partial grant counts as failure, and the user is sent to the
                            // settings page for the listed permissions.
                            toast("获取部分权限成功，但部分权限未正常授予");
                            XXPermissions.startPermissionActivity(getActivity(), permissions);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        toast("被拒绝授权，请手动授予录音和储存权限");
                        XXPermissions.startPermissionActivity(getActivity(), permissions);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        //要在onDestroy中释放资源
        StarrySky.with().stopMusic();//停止播放器
        StarrySky.with().clearPlayerEventListener();//移除所有监听
        super.onDestroy();
    }

    /**
     * Static description of the start join point, built once in the static initializer below.
     */
    private static JoinPoint.StaticPart startJoinPoint;
    /**
     * Annotation caches, filled on the first call to start.
     */
    private static Annotation debugLogAnnotation;
    private static Annotation checkNetAnnotation;

    static {
        initStartJoinPoint();
    }

    private static void initStartJoinPoint() {
        Factory factory = new Factory("SimpleSpectrumPlayActivity.java", SimpleSpectrumPlayActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.ixdebex.music.ui.simplespectrum.SimpleSpectrumPlayActivity", "android.content.Context:java.util.List:int", "context:type:index", "", "void"), 141);
    }

    /**
     * Runs when the logging advice proceeds: it looks up the CheckNet annotation once, then hands
     * over to checkNetStart.
     */
    static final void startWithCheckNetAspect(Context context, List other, int index, JoinPoint joinPoint) {
        try {
            CheckNetAspect checkNetAspect = CheckNetAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = checkNetAnnotation;
            if (annotation == null) {
                annotation = SimpleSpectrumPlayActivity.class.getDeclaredMethod("start", Context.class, List.class, Integer.TYPE).getAnnotation(CheckNet.class);
                checkNetAnnotation = annotation;
            }

            checkNetStart(context, other, index, joinPoint, checkNetAspect, proceedingJoinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * With no Application or no ConnectivityManager, the check is skipped and the activity starts
     * anyway. Otherwise a missing or disconnected active network shows common_network_hint and
     * returns without starting.
     */
    private static final void checkNetStart(Context context, List other, int index, JoinPoint joinPoint, CheckNetAspect checkNetAspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet checkNet) {
        Application app = ActivityManager.getInstance().getApplication();
        if (app != null) {
            ConnectivityManager manager = ContextCompat.getSystemService(app, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }

        startIntent(context, other, index, proceedingJoinPoint);
    }

    /**
     * The list must really be Serializable, or the cast throws ClassCastException.
     * FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts, because Android requires it to
     * start an activity from outside a task.
     */
    private static final void startIntent(Context context, List other, int index, JoinPoint joinPoint) {
        Intent intent = new Intent(context, SimpleSpectrumPlayActivity.class);
        intent.putExtra("other", (Serializable) other);
        intent.putExtra("index", index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * The generic cast lets a checked Throwable leave a method that does not declare it, and
     * erasure means nothing is converted. The RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void onPlaybackStageChange(@NonNull PlaybackStage stage) {
        Log.e(TAG, stage.getStage());
        // The play icon shows pause while playing and play otherwise; IDLE also stops the player.
        if (PlaybackStage.PLAYING.equals(stage.getStage())) {
            ivPlay.setImageResource(R.drawable.shape_ic_pause);
        } else if (PlaybackStage.PAUSE.equals(stage.getStage())) {
            ivPlay.setImageResource(R.drawable.shape_ic_play);
        } else if (PlaybackStage.IDLE.equals(stage.getStage())) {
            ivPlay.setImageResource(R.drawable.shape_ic_play);
            StarrySky.with().stopMusic();//停止播放器
        }
    }

    @Override
    public void onPlayProgress(long currPos, long duration) {
        // Skipped while the user drags. Positions are milliseconds cast to int, so the bar's
        // maximum is the track length; 200000 ms, for example, gives a maximum of 200000.
        if (!trackingTouch) { //当时不是用户拖动进度条时  currPos
            sbProgress.setMax((int) duration);
            sbProgress.setProgress((int) currPos);
            tvCurrentTime.setText(formatTime(currPos));
            tvTotalTime.setText(formatTime(duration));
        }
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds: 125000 gives minute 2 and second 5,
     * so "02:05". Minutes do not wrap at 60, so 3725000 gives "62:05".
     */
    private String formatTime(long durtion) {
        String mm = "mm";
        String ss = "ss";
        int minute = (int) (durtion / 1000 / 60);
        int second = (int) (durtion / 1000 % 60);
        String minuteStr = String.format(Locale.getDefault(), "%02d", minute);
        String secondStr = String.format(Locale.getDefault(), "%02d", second);
        // The placeholders are replaced in order, and the minute digits can never contain "ss", so
        // the second replace only fills the seconds slot.
        return "mm:ss".replace(mm, minuteStr).replace(ss, secondStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is null only if initView has not run; otherwise it is handed this activity
        // again as its view each time the screen resumes.
        if (presenter != null) {
            presenter.setmView(this);
        }
    }

    /**
     * Ignores key presses and releases and uses only the layout callbacks, to keep the seek bar
     * and keyboard aligned.
     */
    PianoKeyBoard.KeyListener listener = new PianoKeyBoard.KeyListener() {
        @Override
        public void onKeyPressed(Key key) {

        }

        @Override
        public void onKeyUp(Key key) {

        }

        @Override
        public void finshInit() {
            // Once the keyboard has finished initialising, both are set to the same starting
            // position.
            seekBar.setProgress(3);
            pianoKeyBoard.moveToPosition(3);
        }

        @Override
        public void currentFirstKeyPosition(int progress) {
            // Moves the seek bar to the first-key position the keyboard reports.
            seekBar.setProgress(progress);
            Log.d(TAG, "currentFirstKeyPosition: " + progress);
        }
    };

    @Override
    public void addSucess() {
        // Called after a successful add; sets the flag and gives the icon its highlight color.
        isCollection = true;
        ivColection.setColorFilter(Color.parseColor("#ECA221"));

    }

    @Override
    public void deleteSucess() {
        // Called after a successful delete; clears the flag and returns the icon to its plain
        // color.
        isCollection = false;
        ivColection.setColorFilter(Color.parseColor("#606060"));
    }

    @Override
    public void isCollection(String collection_id) {
        // A non-empty collection_id means the entry is collected, and null or empty means it is
        // not.
        if (TextUtils.isEmpty(collection_id)) {
            isCollection = false;
            ivColection.setColorFilter(Color.parseColor("#606060"));
        } else {
            isCollection = true;
            ivColection.setColorFilter(Color.parseColor("#ECA221"));
        }
    }
}
