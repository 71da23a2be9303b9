/*
 * Loads the font from assets once and keeps it in a static field. A failed load stores
 * Typeface.DEFAULT instead, so later calls neither retry nor return null.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Typeface;

import com.solsabex.framework.utils.BaseApp;

/**
 * 楷体字体(assets/font/FZKT.ttf), 加载一次后共用
 */
public class TypefaceUtils {
    private static Typeface sFZKT;

    public static void setFZKT() {
        if (sFZKT == null) {
            try {
                sFZKT = Typeface.createFromAsset(BaseApp.getAppContext().getAssets(), "font/FZKT.ttf");
            } catch (Exception e) {
                sFZKT = Typeface.DEFAULT;
            }
        }
    }

    public static Typeface getFZKT() {
        setFZKT();
        return sFZKT;
    }
}
