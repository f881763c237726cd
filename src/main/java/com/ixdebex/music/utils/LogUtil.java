/*
 * Logs long messages at error level in 3072-character pieces, because logcat truncates a single
 * long entry. For example, 7000 characters print as 3072, 3072 and 856. A null or empty tag or
 * message logs nothing.
 */
package com.ixdebex.music.utils;

import android.util.Log;

public class LogUtil {

    /**
     * 长文本日志打印
     */
    public static void e(String TAG, String message) {

        if (TAG == null || TAG.length() == 0
                || message == null || message.length() == 0) {
            return;
        }

        int segmentSize = 3 * 1024;
        long length = message.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(TAG, message);
        } else {
            while (message.length() > segmentSize) {// 循环分段打印日志
                String logContent = message.substring(0, segmentSize);
                message = message.substring(segmentSize);
                Log.e(TAG, logContent);
            }
            Log.e(TAG, message);// 打印剩余日志
        }
    }
}
