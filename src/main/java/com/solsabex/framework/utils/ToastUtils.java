/*
 * Shows a short or long Toast by posting its creation to UiThreadHandler, so the caller's thread
 * never touches the Toast.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示, 可在任意线程调用.
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // The application context outlives any Activity passed in; a null context falls back to
        // BaseApp's context.
        final Context ctx = context != null ? context.getApplicationContext() : BaseApp.getAppContext();
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, duration).show();
            }
        });
    }
}
