/*
 * Holds one cached thread pool for the whole process, reached through getInstance. Each task given
 * to execute runs on an idle pooled thread, or on a new thread when none is free.
 */
package com.ixdebex.music.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared background executor. */
public final class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {}

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
