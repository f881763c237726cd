/*
 * Holds string keys for phone-brand flags. They are package-private, so only classes in this utils
 * package can read them.
 */
package com.ixdebex.music.utils;

public class BaseConstants {
    //华为手机
    static final String IS_HUAWEI = "isHuawei";
    //小米手机
    static final String IS_XIAOMI = "isXiaomi";
    //乐视手机
    static final String IS_LETV = "isLetv";
    //VIVO手机
    static final String IS_VIVO = "isVivo";
    //魅族手机
    static final String IS_MEIZU = "isMeizu";
    //OPPO手机
    static final String IS_OPPO = "isOppo";
    //三星手机
    static final String IS_SAMSUNG = "isSamsung";
    //锤子手机
    static final String IS_SMARTISAN = "isSmartisan";
}
