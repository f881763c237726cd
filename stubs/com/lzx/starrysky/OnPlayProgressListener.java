// Stand-in for StarrySky's com.lzx.starrysky.OnPlayProgressListener (2.6.5).
package com.lzx.starrysky;

public interface OnPlayProgressListener {
    /** Position and duration in milliseconds, on the main thread, about once a second while playing. */
    void onPlayProgress(long currPos, long duration);
}
