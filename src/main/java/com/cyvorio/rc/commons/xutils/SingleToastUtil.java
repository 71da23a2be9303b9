/*
 * Reuses one application-wide Toast, created on the first call, so repeated calls update a single
 * toast instead of queueing new ones. Each call resets both the duration and the text before
 * showing.
 */
package com.cyvorio.rc.commons.xutils;

import android.widget.Toast;

import com.solsabex.framework.utils.BaseApp;

/**
 * Function: 单例 Toast<br/>
 */
public class SingleToastUtil {

    private static Toast toast = null;

    public static void showShort(String text) {
        if (toast == null) {
            toast = Toast.makeText(BaseApp.getAppContext(), text, Toast.LENGTH_SHORT);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    public static void showLong(String text) {
        if (toast == null) {
            toast = Toast.makeText(BaseApp.getAppContext(), text, Toast.LENGTH_LONG);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(text);
        toast.show();
    }


}
