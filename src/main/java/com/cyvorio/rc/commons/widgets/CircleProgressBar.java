/*
 * Ring progress view: a full background ring with a round-capped arc drawn over it. The arc's
 * sweep follows the clamped 0–100 progress.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，进度 0-100，从12点方向顺时针
 */
public class CircleProgressBar extends View {

    private int mProgress;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default stroke of 3 dp, converted to pixels by screen density; setProgressWidth takes
        // raw pixels.
        float width = 3 * getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(width);
        mBgPaint.setColor(0xFFD9E2EA);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF569DFE);
    }

    public void setProgressBgColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int width) {
        mBgPaint.setStrokeWidth(width);
        mProgressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped, so 130 draws a full ring and -5 draws none.
        mProgress = Math.max(0, Math.min(100, progress));
        // postInvalidate, unlike the colour and width setters, may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the ring stays inside the view; both paints always
        // share this width.
        float half = mProgressPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // Canvas angles run clockwise from 3 o'clock, so 270 is 12 o'clock; e.g. progress 25
        // sweeps 90 degrees, ending at 3 o'clock.
        canvas.drawArc(mRect, 270, mProgress * 360 / 100f, false, mProgressPaint);
    }
}
