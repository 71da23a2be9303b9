/*
 * Static wrappers over android.util.Log. Each single-argument method forwards to its two-argument
 * form with the shared tag, and the level methods write on every call. isDebug is a separate check
 * that FrameworkConfig.isDebug forwards to.
 */
package com.solsabex.framework.clientlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.solsabex.framework.utils.BaseApp;

/**
 * 日志输出, 单参数形式使用默认 tag.
 */
public class LogUtil {
    private static final String TAG = "framework";

    public static boolean isDebug() {
        // 以应用是否可调试为准
        Context context = BaseApp.getAppContext();
        // False when BaseApp has no context yet, so early calls report non-debug instead of
        // throwing.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        // The message is empty, so the stack trace of t carries the details.
        Log.e(tag, "", t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
