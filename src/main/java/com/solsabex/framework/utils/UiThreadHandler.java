/*
 * Posts runnables from any thread to the main looper through one shared Handler. Each method
 * returns Handler's own result, which is false when the message could not be queued.
 */
package com.solsabex.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程投递.
 */
public class UiThreadHandler {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static boolean post(Runnable runnable) {
        return sHandler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return sHandler.postDelayed(runnable, delayMillis);
    }
}
