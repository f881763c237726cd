package com.ixdebex.music.widget.piano;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Piano key codes (key numbers of an 88-key piano, A0 = 1, middle C = 40) of the on-screen keyboard,
 * C3 (28) to B5 (63), and the loaded sound ids per key. Raw samples are named p/f/m + code.
 */
public class Const {
    public static final List<Integer> BLACKKEY_CODE = Arrays.asList(
            29, 31, 34, 36, 38, 41, 43, 46, 48, 50, 53, 55, 58, 60, 62);
    public static final Integer[] WHITEKEY_CODE = {
            28, 30, 32, 33, 35, 37, 39, 40, 42, 44, 45, 47, 49, 51, 52, 54, 56, 57, 59, 61, 63};
    /** Key code to SoundPool sound id, filled by SoundPlayUtils.init. */
    public static final Map<Integer, Integer> SOUND_PIANO = new HashMap<>();
    public static final Map<Integer, Integer> SOUND_WOMAN = new HashMap<>();
    public static final Map<Integer, Integer> SOUND_MAN = new HashMap<>();
}
