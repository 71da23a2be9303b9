/*
 * Row of rounded cells, one per question, coloured from a per-cell result array. setMaxValue sizes
 * the row and resets every result to unanswered, so it must come before setProgress, which marks
 * one cell and ignores indices outside the row.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 答题进度条：每题一格，答对绿色、答错红色，未答灰色
 */
public class ScoreInfoBar extends View {

    private static final int COLOR_EMPTY = 0xFFD9E2EA;
    private static final int COLOR_RIGHT = 0xFF4CD964;
    private static final int COLOR_WRONG = 0xFFFF6666;

    private int mMaxValue;
    /** 每格的结果：0 未答，1 对，2 错 */
    private int[] mResults = new int[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ScoreInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        // A negative count gives an empty array, and onDraw returns early for it.
        mResults = new int[Math.max(0, maxValue)];
        invalidate();
    }

    public void setProgress(int index, boolean isRight) {
        if (index < 0 || index >= mResults.length) {
            return;
        }
        mResults[index] = isRight ? 1 : 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMaxValue <= 0) {
            return;
        }
        float gap = getResources().getDisplayMetrics().density * 2;
        // The cells share the width left after the 2 dp gaps between them; e.g. width 300, 5
        // cells, gap 4 px: (300 - 16) / 5 = 56.8 px per cell.
        float cell = (getWidth() - gap * (mMaxValue - 1)) / mMaxValue;
        // A radius of half the height makes both ends of each cell fully round.
        float radius = getHeight() / 2f;
        for (int i = 0; i < mMaxValue; i++) {
            // Any value other than 1 or 2 draws as unanswered.
            mPaint.setColor(mResults[i] == 1 ? COLOR_RIGHT : mResults[i] == 2 ? COLOR_WRONG : COLOR_EMPTY);
            float left = i * (cell + gap);
            mRect.set(left, 0, left + cell, getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
