/*
 * Draws a round record button: a light stroked ring around a filled blue disc, topped either by
 * the countdown number or, while no number is set, by a small white rounded square. onSizeChanged
 * caches the size that onDraw centers everything on. setCountDownNum is the only way to switch
 * between the two states, and it redraws only when the value actually changes.
 */
package com.cyvorio.fs.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;

public class FSRecordCountDownView extends View {

    private int mViewWidth;

    private int mViewHeight;

    private int outerColor = Color.parseColor("#eff6fc");

    private int innerColor = Color.parseColor("#33a7ff");

    private int textColor = Color.parseColor("#feffff");

    /**
     * Any negative value, including this initial -1, makes onDraw show the rounded square instead
     * of a number.
     */
    private int countDownNum = -1;

    private Paint mStrokePaint;

    private Paint mFillPaint;

    private Paint mFillCenterPaint;

    private Paint mTextPaint;

    /**
     * This size and the two below are converted from dp to pixels once, when the view is
     * constructed.
     */
    private int mBorderWidth = UIUtils.dip2px(10);

    private int mInnerRecfSize = UIUtils.dip2px(27);

    private int mCorner = UIUtils.dip2px(7);

    public FSRecordCountDownView(Context context) {
        this(context, null);
    }

    public FSRecordCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // The 30px stroke straddles the circle's radius, so half of it lies outside the radius
        // computed in onDraw.
        mStrokePaint.setStrokeWidth(30f);
        mStrokePaint.setColor(outerColor);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setAntiAlias(true);

        mFillPaint = new Paint();
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(innerColor);
        mFillPaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setAntiAlias(true);

        mFillCenterPaint = new Paint();
        mFillCenterPaint.setStyle(Paint.Style.FILL);
        mFillCenterPaint.setColor(Color.WHITE);
        mFillCenterPaint.setStrokeCap(Paint.Cap.ROUND);
        mFillCenterPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(UIUtils.dip2px(36));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    public void setCountDownNum(int countDownNum) {
        // Setting the same number again does nothing, so repeated ticks with an unchanged value
        // cause no redraw.
        if (this.countDownNum != countDownNum) {
            this.countDownNum = countDownNum;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制底部圆形背景
        canvas.drawCircle(mViewWidth / 2, mViewHeight / 2, mViewWidth / 2 - mBorderWidth, mStrokePaint);

        // 绘制内部蓝色圆
        RectF rectf = new RectF(mBorderWidth, mBorderWidth, mViewWidth - mBorderWidth, mViewHeight - mBorderWidth);
        // The oval is inset by the border on all four sides. On a square view it is therefore a
        // circle with the same radius as the ring, width / 2 - border.
        canvas.drawOval(rectf, mFillPaint);

        if (countDownNum >= 0) {
            // 绘制文字
            Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
            // The baseline (height - (bottom + top)) / 2 centers the glyph box vertically because
            // top is negative. For example, height 200, top -40 and bottom 10 give a baseline of
            // 115. The x offset centers the measured text width.
            canvas.drawText("" + countDownNum,
                    (mViewWidth - mTextPaint.measureText("" + countDownNum)) / 2,
                    (mViewHeight - (fontMetricsInt.bottom + fontMetricsInt.top)) / 2, mTextPaint);
        } else {
            // 绘制白色圆角矩形
            RectF rectCenter = new RectF(mViewWidth / 2 - mInnerRecfSize / 2, mViewHeight / 2 - mInnerRecfSize / 2,
                    mViewWidth / 2 + mInnerRecfSize / 2, mViewHeight / 2 + mInnerRecfSize / 2);
            // Both corner radii use mCorner, and the square's edges are integer halves of
            // mInnerRecfSize measured around the view center.
            canvas.drawRoundRect(rectCenter, mCorner, mCorner, mFillCenterPaint);
        }
    }
}
