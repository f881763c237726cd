/*
 * Shows a list of VideoBean items in a vertical, page-snapping RecyclerView and plays the video on
 * the page in view. start puts the list and start index in the intent, and initData builds the
 * adapter and scrolls to that index. ViewPagerLayoutManager then calls back: onInitComplete plays
 * the first page once it is laid out, onPageRelease stops all playback when a page is left, and
 * onPageSelected plays the newly snapped page.
 */
package com.ixdebex.music.ui.daily;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.home.model.VideoBean;
import com.ixdebex.music.widget.JzvdStdTikTok;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;

/**
 * Daily videos: a vertical full-screen feed that plays the page in view.
 */
public final class ActivityTikTok extends AppActivity implements OnViewPagerListener {

    private static final String INTENT_KEY_LIST = "other";
    private static final String INTENT_KEY_INDEX = "index";

    private RecyclerView mRecyclerView;
    private ViewPagerLayoutManager mLayoutManager;
    private int mIndex;

    public static void start(Context context, List<VideoBean> list, int index) {
        Intent intent = new Intent(context, ActivityTikTok.class);
        // Copied into an ArrayList so it can travel as a Serializable extra; the VideoBean
        // elements must be serializable too.
        intent.putExtra(INTENT_KEY_LIST, new ArrayList<>(list));
        intent.putExtra(INTENT_KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tiktok;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_tiktok);
        mLayoutManager = new ViewPagerLayoutManager(this);
        mLayoutManager.setOnViewPagerListener(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        List<VideoBean> list = (List<VideoBean>) getSerializable(INTENT_KEY_LIST);
        mRecyclerView.setAdapter(new TikTokRecyclerViewAdapter(list));
        mIndex = getInt(INTENT_KEY_INDEX);
        // scrollToPosition only takes effect in the next layout. The page's holder exists only
        // after that layout, which is why playback waits for onInitComplete.
        mLayoutManager.scrollToPosition(mIndex);
    }

    @Override
    public void onInitComplete() {
        // Tells the layout manager which page is current, so a later scroll reports a real change
        // along with the release of this page.
        mLayoutManager.setCurrentPosition(mIndex);
        // Posted so the holder is looked up after the current layout pass has finished.
        mRecyclerView.post(() -> play(mIndex));
    }

    @Override
    public void onPageRelease(boolean isNext, int position) {
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        play(position);
    }

    private void play(int position) {
        // Null when that page is not laid out, in which case nothing plays.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        JzvdStdTikTok player = holder.itemView.findViewById(R.id.videoplayer);
        player.startVideo();
    }

    @Override
    public boolean isStatusBarDarkFont() {
        // false asks for light status bar icons over the dark video feed.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        Jzvd.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
