/*
 * Measures and empties the app's internal and external cache folders by walking their file trees
 * recursively. getTotalCacheSize sums both folders and formats the byte count. clearAllCache
 * removes their contents but leaves the folders themselves in place.
 */
package com.ixdebex.music.manager;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and clearing of the app's internal and external cache directories. */
public final class CacheDataManager {

    private CacheDataManager() {}

    /** Total cache size as text, e.g. "0B", "12.5KB", "1.20MB". */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null when no external storage is available; getFolderSize
        // counts that as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Children are emptied before they are deleted because File.delete fails on a non-empty
     * directory. A null directory or an unreadable listing is skipped, and failed deletes are
     * ignored.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 at each step: 1536 bytes gives 1.5, shown as "1.5KB", and 1048576 bytes
     * gives "1.00MB". Locale.US keeps the decimal separator a dot.
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024d;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024d;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024d);
    }
}
