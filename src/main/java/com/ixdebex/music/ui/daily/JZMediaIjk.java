/*
 * Backs a jzvd player with a MediaPlayer that runs on its own HandlerThread. prepare builds a
 * fresh thread, a worker Handler and a main-thread Handler, then creates, configures and prepares
 * the player on the worker thread. Commands from the view, such as start, pause, seek and volume,
 * are posted to that worker, while each MediaPlayer listener callback is forwarded to the Jzvd
 * view through the main-thread handler. The view's texture is kept in the shared SAVED_SURFACE:
 * the first texture triggers preparation, and later textures reuse the saved one.
 */
package com.ixdebex.music.ui.daily;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * jzvd media interface of the daily video feed (ijkplayer is not available): plays through
 * android.media.MediaPlayer on a worker thread and reports back to the player view on the main thread.
 */
public class JZMediaIjk extends JZMediaInterface implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Created on the worker thread in prepare and set to null by release; isPlaying,
     * getCurrentPosition and getDuration treat null as stopped, or as 0.
     */
    private MediaPlayer mediaPlayer;

    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releases any previous player and quits its thread before new ones are made, so each
        // prepare owns one thread and one player.
        release();
        mMediaHandlerThread = new HandlerThread("JZMediaIjk");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        handler = new Handler(Looper.getMainLooper());
        mMediaHandler.post(() -> {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(jzvd.jzDataSource.looping);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnSeekCompleteListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnInfoListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // The source is jzvd's current URL, and its header map is sent along with the
                // request.
                mediaPlayer.setDataSource(jzvd.getContext(), Uri.parse(jzvd.jzDataSource.getCurrentUrl().toString()),
                        jzvd.jzDataSource.headerMap);
                // prepareAsync returns at once; readiness is reported later through onPrepared.
                mediaPlayer.prepareAsync();
                // Attaches the saved texture when the view has already supplied one.
                if (SAVED_SURFACE != null) {
                    mediaPlayer.setSurface(new Surface(SAVED_SURFACE));
                }
            } catch (Exception e) {
                // Any setup failure is reported to the view on the main thread as error 1000,
                // 1000.
                handler.post(() -> jzvd.onError(1000, 1000));
            }
        });
    }

    @Override
    public void start() {
        mMediaHandler.post(() -> mediaPlayer.start());
    }

    @Override
    public void pause() {
        mMediaHandler.post(() -> mediaPlayer.pause());
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mMediaHandler.post(() -> mediaPlayer.seekTo((int) time));
    }

    @Override
    public void release() {
        // Does nothing when no player has been prepared.
        if (mMediaHandler != null && mMediaHandlerThread != null && mediaPlayer != null) {
            // Captured in locals because the fields may change before the posted task runs:
            // mediaPlayer is nulled right after posting, and a following prepare replaces the
            // thread.
            HandlerThread thread = mMediaHandlerThread;
            MediaPlayer player = mediaPlayer;
            // Clearing the saved texture means the next onSurfaceTextureAvailable starts a fresh
            // prepare.
            SAVED_SURFACE = null;
            mMediaHandler.post(() -> {
                player.setSurface(null);
                // Runs on the worker thread after any commands already queued there, then ends
                // that thread.
                player.release();
                thread.quit();
            });
            mediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaHandler.post(() -> mediaPlayer.setVolume(leftVolume, rightVolume));
    }

    @Override
    public void setSpeed(float speed) {
        // PlaybackParams needs API 23 (M); on older devices the speed is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            params.setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        handler.post(() -> jzvd.onPrepared());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.post(() -> jzvd.onCompletion());
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        handler.post(() -> jzvd.setBufferProgress(percent));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        handler.post(() -> jzvd.onSeekComplete());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onError(what, extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        handler.post(() -> jzvd.onInfo(what, extra));
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        handler.post(() -> jzvd.onVideoSizeChanged(width, height));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is saved and starts preparation. Any later texture is swapped for the
        // saved one, so the player keeps drawing into the same texture.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // false tells the TextureView not to release the texture, which keeps SAVED_SURFACE
        // usable.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
