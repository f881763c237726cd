// Stand-in for StarrySky's com.lzx.starrysky.OnPlayerEventListener (2.6.5).
package com.lzx.starrysky;

import com.lzx.starrysky.manager.PlaybackStage;

public interface OnPlayerEventListener {
    /** Called on the main thread whenever the playback stage changes. */
    void onPlaybackStageChange(PlaybackStage stage);
}
