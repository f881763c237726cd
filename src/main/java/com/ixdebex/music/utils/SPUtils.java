/*
 * Wraps SharedPreferences access. Every save, read and remove helper opens the private file named
 * by PREFERENCES_DIR on each call, so the helpers share state through that file and need only a
 * Context, not a prior init. The public key constants name entries stored there.
 */
package com.ixdebex.music.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPUtils {
    private static SharedPreferences sp;
    public static String UNREAD = "unRead";


    public static final String PREFERENCES_DIR = "coupon_preferences";
    public  final static String SP_WELCOME = "sp_welcome_first";  //是否已跳转引导页

    public  final static String SP_LNG = "sp_location_lng";  //定位
    public  final static String SP_LAT = "sp_location_lat"; //定位
    public  final static String SP_ADDRESS = "sp_location_address"; //定位
    public  final static String SP_CITY = "sp_location_city"; //定位



    /**
     * 初始化 SharedPreferences
     *
     * @param context
     */
    public static void init(Context context) {
        // Stores the default preferences file in the static field. That file is separate from the
        // one the other helpers read and write.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveSp(Context context, String key, String value){
        context.getSharedPreferences(PREFERENCES_DIR, Context.MODE_PRIVATE).edit().putString(key,value).apply();
    }

    public static String getSp(Context context,String key){
       // A missing key yields an empty string, so callers cannot tell an absent value from a saved
       // empty one.
       return context.getSharedPreferences(PREFERENCES_DIR,Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean clearSp(Context context){
        // Uses commit, which writes synchronously and returns whether it succeeded. The other
        // writers use apply and return nothing.
        return context.getSharedPreferences(PREFERENCES_DIR,Context.MODE_PRIVATE).edit().clear().commit();
    }


    public static void saveSpBoolean(Context context, String key, Boolean value){
        context.getSharedPreferences(PREFERENCES_DIR, Context.MODE_PRIVATE).edit().putBoolean(key,value).apply();
    }

    public static Boolean getSpBoolean(Context context, String key, Boolean result){
        return context.getSharedPreferences(PREFERENCES_DIR, Context.MODE_PRIVATE).getBoolean(key,result);
    }

    public static void saveSpInt(Context context, String key, int value){
        context.getSharedPreferences(PREFERENCES_DIR, Context.MODE_PRIVATE).edit().putInt(key,value).apply();
    }

    public static int getSpInt(Context context, String key, int result){
        return context.getSharedPreferences(PREFERENCES_DIR, Context.MODE_PRIVATE).getInt(key,result);
    }

    /**
     * 清除所有数据
     * @param context
     */
    public static void evict(Context context, String key){
        // Clears every entry in the file; the key argument is not read.
        context.getSharedPreferences(PREFERENCES_DIR, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * 根据key删除存储数据
     * @param key
     */
    public static void remove(Context context, String key){
        context.getSharedPreferences(PREFERENCES_DIR, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
