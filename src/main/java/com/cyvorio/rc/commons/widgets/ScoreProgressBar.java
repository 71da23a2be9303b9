/*
 * Draws a horizontal bar whose filled part is the ratio of a drawn progress value to a maximum,
 * filled from the left edge or from the right edge. Setters store state and invalidate, and onDraw
 * copies the stored colors into the paints and rebuilds both rectangles on every frame. doBleed
 * and increaseBleed move the target progress at once but animate the drawn value toward it,
 * tinting the fill with a given color while running. When the animation ends or is cancelled, they
 * restore the earlier color and snap the drawn value to the exact target.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 两边的都可以滚动
 */
public class ScoreProgressBar extends View {
    protected int mMaxValue;
    /**
     * Target progress in the same units as mMaxValue; animations change it at once, before the bar
     * visibly moves.
     */
    protected int mCurrentProgress;
    protected int mBackgroundColor;
    /**
     * Kept apart from the paint, because onDraw copies it into mProgressPaint each frame; the
     * animation listeners swap this field to tint the bar.
     */
    protected int mProgressColor;
    protected Rect nBackgroundRect;
    protected Rect mProgressRect;
    protected Paint mBackgroundPaint;
    protected Paint mProgressPaint;

    /** 从左往右/如果没有设置，默认从左往右 */
    protected boolean mLeft2Right = true;
    /**
     * Value actually drawn; it differs from mCurrentProgress only while an animation runs.
     */
    protected float mAnimProgressValue;
    /**
     * Only one animator is live at a time; starting a new change cancels the running one.
     */
    private ObjectAnimator mObjectAnimator;

    public ScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        nBackgroundRect = new Rect();
        mProgressRect = new Rect();
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setIsLeft2Right(boolean isLeft2Right) {
        this.mLeft2Right = isLeft2Right;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
        invalidate();
    }

    /**
     * Sets both the target and the drawn value, so the bar jumps without animating and any running
     * tint stays until that animator finishes.
     */
    public void setProgress(int progress) {
        mCurrentProgress = progress;
        mAnimProgressValue = progress;
        invalidate();
    }

    /**
     * Subtracts value from the target now and animates the drawn value down by the same amount
     * over duration ms, e.g. progress 80 with value 20 sets the target to 60 and animates 80 to 60
     * in bloodColor.
     */
    public void doBleed(final int bloodColor, int duration, int value) {
        // Cancelling first runs the old listener's cancel callback, which restores its color and
        // sets the drawn value to the old target, so the new animation starts from a settled value
        // and captures the normal color rather than the tint.
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }

        mCurrentProgress -= value;
        mObjectAnimator = ObjectAnimator.ofFloat(this, "tempValue", mAnimProgressValue, mAnimProgressValue - value);

        mObjectAnimator.setDuration(duration);
        // 变化率
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimProgressValue = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            // Color to restore afterwards, captured when the listener is built, which is before
            // onAnimationStart applies the tint.
            private int mNormalColor;

            {
                mNormalColor = mProgressColor;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mProgressColor = bloodColor;
                postInvalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressColor = mNormalColor;
                // Makes the drawn value equal the integer target once the float animation is over.
                mAnimProgressValue = mCurrentProgress;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mProgressColor = mNormalColor;
                mAnimProgressValue = mCurrentProgress;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mObjectAnimator.start();
    }

    /**
     * Same flow as doBleed in the other direction; the compound += narrows to int, so progress 50
     * with value 2.5 gives a target of 52 while the animation runs to 52.5 and then snaps back to
     * 52.
     */
    public void increaseBleed(final int bloodColor, int duration, final float value) {
        if (mObjectAnimator != null && mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }
        mCurrentProgress += value;
        mObjectAnimator = ObjectAnimator.ofFloat(this, "tempValue", mAnimProgressValue, mAnimProgressValue + value);

        mObjectAnimator.setDuration(duration);
        // 变化率
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimProgressValue = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            private int mNormalColor;

            {
                mNormalColor = mProgressColor;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mProgressColor = bloodColor;
                postInvalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressColor = mNormalColor;
                mAnimProgressValue = mCurrentProgress;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mProgressColor = mNormalColor;
                mAnimProgressValue = mCurrentProgress;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mObjectAnimator.start();
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.mBackgroundColor = color;
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        this.mProgressColor = color;
        mProgressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colors are reapplied here because the animation listeners change only the fields, not
        // the paints.
        mBackgroundPaint.setColor(mBackgroundColor);
        mProgressPaint.setColor(mProgressColor);
        nBackgroundRect.set(0, 0, getWidth(), getHeight());
        if (mLeft2Right) {
            // Fill grows from the left edge, e.g. width 200, drawn value 30, max 120 gives a right
            // edge of 50.
            mProgressRect.set(0, 0, (int) (getWidth() * mAnimProgressValue / mMaxValue), getHeight());
        } else {
            // Same length measured from the right edge; with the numbers above the fill spans x
            // 150 to 200.
            mProgressRect.set((int) (getWidth() - getWidth() * mAnimProgressValue / mMaxValue), 0, getWidth(), getHeight());
        }
        canvas.drawRect(nBackgroundRect, mBackgroundPaint);
        canvas.drawRect(mProgressRect, mProgressPaint);
    }
}
