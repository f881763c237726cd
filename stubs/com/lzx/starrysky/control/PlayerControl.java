// Stand-in for StarrySky's com.lzx.starrysky.control.PlayerControl (2.6.5): plays one song at a time through
// android.media.MediaPlayer and reports stages and progress on the main thread.
package com.lzx.starrysky.control;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.manager.PlaybackStage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerControl {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, OnPlayerEventListener> listeners = new LinkedHashMap<>();
    private OnPlayProgressListener progressListener;
    private SongInfo current;
    private MediaPlayer player;
    private boolean prepared;
    /** Repeat mode 1 with isLoop is the app's single-track loop. */
    private boolean looping;
    private long startAt;
    private String stage = PlaybackStage.IDLE;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && isPlaying()) {
                if (progressListener != null) {
                    progressListener.onPlayProgress(player.getCurrentPosition(), player.getDuration());
                }
                main.postDelayed(this, 1000);
            }
        }
    };

    public void playMusicByUrl(String url) {
        SongInfo info = new SongInfo();
        info.setSongId(url);
        info.setSongUrl(url);
        playMusicByInfo(info);
    }

    public void playMusicByInfo(SongInfo info) {
        current = info;
        play(0);
    }

    /** Empties the play list; what is playing keeps playing. */
    public void clearPlayList() {
        current = null;
    }

    public void setRepeatMode(int repeatMode, boolean isLoop) {
        looping = repeatMode == 1 && isLoop;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        return PlaybackStage.PLAYING.equals(stage);
    }

    public boolean isPaused() {
        return PlaybackStage.PAUSE.equals(stage);
    }

    /** True when no song is loaded: before the first play, after stop, end or error. */
    public boolean isIdle() {
        return player == null;
    }

    public void pauseMusic() {
        if (isPlaying()) {
            player.pause();
            setStage(PlaybackStage.PAUSE);
        }
    }

    /** Resumes a paused song; from idle, plays the current song again from the start. */
    public void restoreMusic() {
        if (isPaused()) {
            player.start();
            setStage(PlaybackStage.PLAYING);
        } else if (isIdle() && current != null) {
            play(0);
        }
    }

    public void stopMusic() {
        release();
        setStage(PlaybackStage.IDLE);
    }

    /** Seeks (ms); from idle with isPlayWhenPaused the current song starts at pos. */
    public void seekTo(long pos, boolean isPlayWhenPaused) {
        if (player == null) {
            if (isPlayWhenPaused && current != null) {
                play(pos);
            }
        } else if (!prepared) {
            startAt = pos;
        } else {
            player.seekTo((int) pos);
            if (isPlayWhenPaused && isPaused()) {
                player.start();
                setStage(PlaybackStage.PLAYING);
            }
        }
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    public void removePlayerEventListener(String tag) {
        listeners.remove(tag);
    }

    /** Drops every stage listener and the progress listener. */
    public void clearPlayerEventListener() {
        listeners.clear();
        progressListener = null;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        progressListener = listener;
    }

    private void play(long from) {
        release();
        startAt = from;
        // This stub plays in the app's own process through MediaPlayer, with no background media
        // service or notification. StarrySky runs playback in its own media service.
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startAt > 0) {
                    mp.seekTo((int) startAt);
                }
                mp.start();
                setStage(PlaybackStage.PLAYING);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopMusic();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                setStage(PlaybackStage.ERROR);
                return true;
            }
        });
        try {
            player.setDataSource(current.getSongUrl());
            player.prepareAsync();
            setStage(PlaybackStage.BUFFERING);
        } catch (IOException | IllegalArgumentException e) {
            release();
            setStage(PlaybackStage.ERROR);
        }
    }

    private void release() {
        main.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void setStage(String next) {
        if (next.equals(stage)) {
            return;
        }
        stage = next;
        PlaybackStage playbackStage = new PlaybackStage(next);
        for (OnPlayerEventListener listener : new ArrayList<>(listeners.values())) {
            listener.onPlaybackStageChange(playbackStage);
        }
        if (isPlaying()) {
            main.removeCallbacks(tick);
            main.post(tick);
        }
    }
}
