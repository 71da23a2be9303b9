/*
 * GridView that always measures its height against an AT_MOST bound too large to reach, so it
 * reports the full height of all its rows instead of scrolling inside its parent.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部内容测量高度的网格, 可放在ScrollView中
 */
public class AccuracGridView extends GridView {

    public AccuracGridView(Context context) {
        super(context);
    }

    public AccuracGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must stay below 2^30;
        // Integer.MAX_VALUE >> 2 is 536870911, which fits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
