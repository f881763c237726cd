/*
 * A play bar view that inflates a layout with time labels, a seek bar and a play button, and
 * reflects the StarrySky player's state. It registers itself for player events and progress while
 * its window is visible and removes itself when the window is hidden. Progress callbacks move the
 * bar and labels unless the user is dragging, which trackingTouch records. playMusicByUrl replaces
 * the play list with one song, and the button pauses, restarts or resumes depending on the
 * player's current state.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdebex.music.R;
import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;

import java.util.Locale;
import java.util.UUID;

/**
 * 播放音乐的View布局
 */

public class PlayMusicView extends LinearLayout implements OnPlayerEventListener, OnPlayProgressListener, View.OnClickListener {
    private static final String TAG = "PlayMusicView";
    public PlayMusicView(Context context) {
        super(context);
        init(context);
    }



    public PlayMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PlayMusicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Filled by initView right after inflation; every callback below assumes these are non-null.
     */
    private View                view;
    private TextView            tvCurrentTime;
    private TextView            tvTotalTime;
    private SeekBar             sbProgress;
    private ImageView           ivPlay;

    public void init(Context context) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.layout_music_play, this, true);
        initView(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void onPlaybackStageChange(PlaybackStage stage) {
        Log.e(TAG, stage.getStage());
        if ("PLAYING".equals(stage.getStage()) || "SWITCH".equals(stage.getStage())
                ||  "BUFFERING".equals(stage.getStage())) {
            ivPlay.setImageResource(R.drawable.shape_ic_pause);
        } else if ("IDLE".equals(stage.getStage()) || "ERROR".equals(stage.getStage())) {
            sbProgress.setProgress(0);
            tvCurrentTime.setText("00:00");//重置
            ivPlay.setImageResource(R.drawable.shape_ic_play);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            StarrySky.with().clearPlayerEventListener();
            StarrySky.with().addPlayerEventListener(this, TAG);
            StarrySky.with().setOnPlayProgressListener(this);
            Log.e(TAG, "可见");
        } else if (visibility == INVISIBLE || visibility == GONE) {
            StarrySky.with().removePlayerEventListener(TAG);
            StarrySky.with().clearPlayerEventListener();
        }
    }

    //判断当前是否在拖动
    boolean trackingTouch = false;
    @Override
    public void onPlayProgress(final long currPos, long duration) {
        if (!trackingTouch) {

            Log.d(TAG, "onPlayProgress:" + currPos);
            Log.d(TAG, "onPlayProgress:" + formatTime(currPos));
            sbProgress.setMax((int) duration);
            sbProgress.setProgress((int) currPos);//更新进度条
            tvCurrentTime.setText(formatTime(currPos));
            tvTotalTime.setText(formatTime(duration));
        }
    }

    /**
     * Splits milliseconds into zero-padded minutes and seconds, e.g. 125000 gives 2 and 5, so
     * "02:05". Minutes are not capped, so 3725000 gives "62:05".
     */
    private String formatTime(long time) {
        int min = (int) (time / 1000 / 60);
        int sec = (int) (time / 1000 % 60);
        String minStr = String.format(Locale.getDefault(), "%02d", min);
        String secStr = String.format(Locale.getDefault(), "%02d", sec);
        return "mm:ss".replace("mm", minStr).replace("ss", secStr);
    }


    /**
     * An empty or null url is ignored. Otherwise the play list is cleared and one song with a
     * fresh random id is played, and the icon switches to pause before any stage callback arrives.
     */
    public void playMusicByUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        SongInfo songInfo = new SongInfo();
        songInfo.setSongId(UUID.randomUUID().toString());
        songInfo.setSongUrl(url);

        StarrySky.with().clearPlayList();//清空数据
        StarrySky.with().playMusicByInfo(songInfo);//添加数据
        StarrySky.with().setRepeatMode(1, false);
        ivPlay.setImageResource(R.drawable.shape_ic_pause);
    }

    public void stop() {
        StarrySky.with().stopMusic();
    }

    private void initView(View view) {
        tvCurrentTime = view.findViewById(R.id.tv_current_time);
        sbProgress = view.findViewById(R.id.sb_progress);
        tvTotalTime = view.findViewById(R.id.tv_total_time);
        ivPlay = view.findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);

        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

                tvCurrentTime.post(new Runnable() {
                    @Override
                    public void run() {
                        tvCurrentTime.setText(formatTime(progress));
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                trackingTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, then lets progress callbacks update the bar
                // again.
                StarrySky.with().seekTo(seekBar.getProgress(), false);
                trackingTouch = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The states are checked in order: playing, idle, then paused. In any other state a click
        // does nothing.
        if (StarrySky.with().isPlaying()) {
        //如果正在播放-- 暂停
            StarrySky.with().pauseMusic();
            ivPlay.setImageResource(R.drawable.shape_ic_play);
        } else if (StarrySky.with().isIdle()) {                                        //闲置状态
            // From idle, seeks to position 0 with the flag set to true and shows the pause icon.
            StarrySky.with().seekTo(0,true);
            ivPlay.setImageResource(R.drawable.shape_ic_pause);
        } else if (StarrySky.with().isPaused()) {                                        //暂停状态
            ivPlay.setImageResource(R.drawable.shape_ic_pause);
            StarrySky.with().restoreMusic();
        }
    }
}
