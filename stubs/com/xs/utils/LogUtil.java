// Stand-in for the SingSound utils (com.xs.utils, served by no registry): log through android.util.Log.
package com.xs.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
