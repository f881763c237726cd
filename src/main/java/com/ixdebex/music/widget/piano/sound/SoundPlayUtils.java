/*
 * Loads piano, female and male samples for the key codes listed in Const into one shared
 * five-stream SoundPool, and plays or stops them. init runs once: it keeps the context, resolves
 * raw resources named p, f or m plus each key code, and stores each returned sound id in the
 * matching Const map; later calls return the first instance. play returns the stream id that stop
 * takes.
 */
package com.ixdebex.music.widget.piano.sound;

import android.content.Context;
import android.media.SoundPool;

import com.ixdebex.music.widget.piano.Const;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 播放工具类（几个钢琴音）
 */
public class SoundPlayUtils {
    /**
     * 声音的播放
     */
    public static SoundPool mSoundPlayer = new SoundPool.Builder().setMaxStreams(5).build();
    static Context mContext;
    public static SoundPlayUtils soundPlayUtils;

    public static SoundPlayUtils init(Context context) {
        if (soundPlayUtils != null) {
            return soundPlayUtils;
        }
        mContext = context;
        soundPlayUtils = new SoundPlayUtils();

        // Black key codes come first, then white ones; each code gets all three voices.
        List<Integer> keyCodeAll = new ArrayList<>(Const.BLACKKEY_CODE);
        keyCodeAll.addAll(Arrays.asList(Const.WHITEKEY_CODE));
        for (Integer keyCode : keyCodeAll) {
            loadSound(Const.SOUND_PIANO, keyCode, "p" + keyCode);
            loadSound(Const.SOUND_WOMAN, keyCode, "f" + keyCode);
            loadSound(Const.SOUND_MAN, keyCode, "m" + keyCode);
        }
        return soundPlayUtils;
    }

    /**
     * A failed load is printed and leaves that key out of the map.
     */
    private static void loadSound(Map<Integer, Integer> soundMap, Integer keyCode, String name) {
        try {
            Integer soundId = mSoundPlayer.load(mContext, mContext.getResources()
                    .getIdentifier(name, "raw", mContext.getPackageName()), 1);
            soundMap.put(keyCode, soundId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音频
     */
    public static int play(int soundId) {
        // Full volume on both channels, priority 0, no loop, normal rate.
        return mSoundPlayer.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * 停止播放
     */
    public static void stop(int playId) {
        mSoundPlayer.stop(playId);
    }
}
