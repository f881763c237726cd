/*
 * Plays one video from a URL in a jzvd JzvdStd player under a title bar. Builder collects the
 * source and title and places them in the intent. initData reads them back, sets up the player and
 * starts playback. The lifecycle overrides pass pause and resume to jzvd's static helpers, release
 * all videos on destroy, and let jzvd handle a back press first.
 */
package com.ixdebex.music.ui.common;

import android.content.Context;
import android.content.Intent;

import com.hjq.bar.TitleBar;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Plays one video (chapter or question analysis) with jzvd's standard player.
 */
public final class VideoPlayActivity extends AppActivity {

    /**
     * Shared by Builder.start and initData; both sides must use the same keys.
     */
    private static final String INTENT_KEY_SOURCE = "video_source";
    private static final String INTENT_KEY_TITLE = "video_title";

    private JzvdStd mPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        mPlayer = findViewById(R.id.jz_video);
    }

    @Override
    protected void initData() {
        String title = getString(INTENT_KEY_TITLE);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(title);
        mPlayer.setUp(getString(INTENT_KEY_SOURCE), title, Jzvd.SCREEN_NORMAL);
        // started after the first onResume, which would otherwise restart a preparing video
        mPlayer.post(mPlayer::startVideo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current video when the screen leaves, and onResume resumes it on return.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        // Releases every jzvd player, freeing its media resources when the screen closes.
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // True when jzvd used the press itself, in which case the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /** Collects what to play, then opens the player. */
    public static final class Builder {

        private String mVideoSource;
        private String mVideoTitle;

        public Builder setVideoSource(String url) {
            mVideoSource = url;
            return this;
        }

        public Builder setVideoTitle(String title) {
            mVideoTitle = title;
            return this;
        }

        /**
         * The source and title are passed as they are; nothing here checks them for null.
         */
        public void start(Context context) {
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra(INTENT_KEY_SOURCE, mVideoSource);
            intent.putExtra(INTENT_KEY_TITLE, mVideoTitle);
            context.startActivity(intent);
        }
    }
}
