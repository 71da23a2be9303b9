/*
 * Converts dp to whole pixels for a context's density, rounding non-negative values to the nearest
 * pixel.
 */
package com.solsabex.framework.animation.utils;

import android.content.Context;

/**
 * 动画与绘制用的尺寸换算.
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
