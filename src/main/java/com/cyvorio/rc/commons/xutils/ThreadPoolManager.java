/*
 * Runs background tasks on a single app-wide pool of three threads. Tasks beyond three wait in the
 * pool's queue until a thread is free.
 */
package com.cyvorio.rc.commons.xutils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPoolManager {
    private static ThreadPoolManager sInstance;
    private ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }

    public void startRunnable(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
