// Stand-in for StarrySky's com.lzx.starrysky.manager.PlaybackStage (2.6.5): stage names and the stop flag.
package com.lzx.starrysky.manager;

public class PlaybackStage {
    public static final String IDLE = "IDLE";
    public static final String PLAYING = "PLAYING";
    public static final String SWITCH = "SWITCH";
    public static final String PAUSE = "PAUSE";
    public static final String BUFFERING = "BUFFERING";
    public static final String ERROR = "ERROR";

    private final String stage;

    public PlaybackStage(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }

    /** True when playback has stopped (stopped, finished or failed). */
    public boolean isStop() {
        return IDLE.equals(stage) || ERROR.equals(stage);
    }
}
