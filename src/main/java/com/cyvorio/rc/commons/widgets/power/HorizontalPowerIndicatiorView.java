/*
 * Draws a ProgressBar with a centred text label of pre-text, current progress and " / " max over
 * the bar. When the current value reaches or passes max, that number uses a second colour.
 * Progress is set either at once through setProgress(int, int) or through setProgressWithAnim. The
 * animated path reuses one shared 0-to-1 ValueAnimator whose update listener moves the bar from
 * mFromProgress to mToProgress. An optional listener gets a start call, at most one over-max call
 * per run, and an end call. onlyShowPreText switches drawing to the pre-text alone.
 */
package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class HorizontalPowerIndicatiorView extends ProgressBar {

    private String mPreText = "";//设置进度条前方文字

    /**
     * Value shown in the label and pushed into the bar; it may be above mMaxProgress, and onDraw
     * compares the two to choose the over-max layout.
     */
    private int mCurrentProgress;//当前进度

    private int mMaxProgress;//最大值

    /**
     * Holds a colour resource id that init resolves through getColor; setProgressTextColor later
     * stores a colour value here directly.
     */
    private int mProgressTextColor = R.color.white;//文字颜色

    private int mOverProgressTextColor = R.color.color_ff6666;//文字颜色（超过最大值的部分）

    /**
     * The two paints get the same bold typeface and 12dp size in init and differ only in colour,
     * so text widths measured with one match text drawn with the other.
     */
    private TextPaint mTextPaint =  new TextPaint();
    private TextPaint mOverTextPaint = new TextPaint();

    private final static int ANIM_DURATION_PER_STEP = 4; //每单位进度的时间  ms  (sub)

    private Interpolator mInterpolator;

    /**
     * Offset from mFromProgress for the current frame, truncated to a whole number before it is
     * stored.
     */
    private float mAddProgress;//增量
    private boolean onlyShowPreText;
    /**
     * Endpoints of the current animated run, read by both animator listeners.
     */
    private int mFromProgress;
    private int mToProgress;

    public HorizontalPowerIndicatiorView(Context context) {
        super(context);
        init();
    }

    public HorizontalPowerIndicatiorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPowerIndicatiorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes a resolved colour value, not a resource id; postInvalidate schedules the redraw and
     * may also be called off the UI thread.
     */
    public void setProgressTextColor(int color) {
        mProgressTextColor = color;
        mTextPaint.setColor(color);
        postInvalidate();
    }

    /**
     * 设置超过进度条部分的文字颜色
     * @param color
     */
    public void setOverProgressTextColor(int color) {
        mOverProgressTextColor = color;
        mOverTextPaint.setColor(color);
        postInvalidate();
    }

    private void init() {
        mInterpolator = new DecelerateInterpolator();

        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(UIUtils.dip2px(12));
        // Both paints resolve their initial colour resource ids here, so the default colours apply
        // before any setter is called.
        mTextPaint.setColor(getContext().getResources().getColor(mProgressTextColor));

        mOverTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mOverTextPaint.setTextSize(UIUtils.dip2px(12));
        mOverTextPaint.setColor(getContext().getResources().getColor(mOverProgressTextColor));
    }

    /**
     * While true, onDraw draws only mPreText, even when no max has been set.
     */
    public void setOnlyShowPreText(boolean onlyShowPreText) {
        this.onlyShowPreText = onlyShowPreText;
        postInvalidate();
    }

    /**
     * 设置动画过程状态监听
     */
    public interface OnAnimStatusChangeListener{

        void onAnimationStart(int from, int to);

        void onOverMaxProgress(int curProgress, int maxProgress);//超过最大值  (每次针对最大值动画只执行一次)  当动画进度大于等于最大值时调用此方法

        void onAnimationEnd(int curProgress, int maxProgress);
    }

    private OnAnimStatusChangeListener mOnAnimStatusChangeListener;

    public void setOnAnimStatusChangeListener(OnAnimStatusChangeListener listener) {
        mOnAnimStatusChangeListener = listener;
    }

    /**
     * 设置进度条进度和最大值
     * @param progress
     * @param max
     */
    public void setProgress(int progress, int max) {
        mCurrentProgress = progress;
        mMaxProgress = max;
        // ProgressBar clamps progress to its current max, so max is set before progress to avoid
        // clipping the bar; only the text uses mCurrentProgress unclamped.
        setMax(mMaxProgress);
        setProgress(mCurrentProgress);
        postInvalidate();
    }

    /**
     * 使用动画设置进度条进度
     * @param fromProgress
     * @param toProgress
     * @param max
     */
    public void setProgressWithAnim(int fromProgress, int toProgress, int max) {
        // The text starts at fromProgress at once, before the first animation frame arrives.
        mCurrentProgress = fromProgress;
        mFromProgress = fromProgress;
        mToProgress = toProgress;
        mMaxProgress = max;
        // Max is applied before start so every frame's setProgress is clamped against the new max.
        setMax(max);
        // The animator is shared across calls, so each listener is removed before it is added;
        // without this, repeated calls would stack duplicate callbacks.
        animator.removeUpdateListener(mAnimatorUpdateListener);
        animator.removeListener(mAnimatorListener);
        animator.addUpdateListener(mAnimatorUpdateListener);
        animator.addListener(mAnimatorListener);
        animator.setInterpolator(mInterpolator);
        animator.setDuration(500);
        animator.start();

    }

    /**
     * Animates a 0-to-1 fraction of the from-to distance, not progress values, so the same
     * instance serves every call.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float progressScale = (float) animation.getAnimatedValue();
            // Example: from 20 to 80 with an eased fraction of 0.5 gives an offset of 30 and
            // progress 50; the decelerate interpolator makes the early frames cover most of the
            // distance.
            mAddProgress = (int)((mToProgress - mFromProgress) *  progressScale );
            mCurrentProgress = (int)(mFromProgress + mAddProgress);
            setProgress(mCurrentProgress);
            postInvalidate();

            // Fires on the first upward frame whose progress is at or above max, then clears the
            // flag so later frames skip it. Example: from 80 to 120 with max 100 fires once, at
            // the first frame that reaches 100. The flag is re-armed on start, end and cancel.
            if (isAllowOverMaxProgress && mCurrentProgress>=mMaxProgress && mAddProgress>0) {//超过最大值
                if (mOnAnimStatusChangeListener != null) {
                    mOnAnimStatusChangeListener.onOverMaxProgress(mCurrentProgress, mMaxProgress);
                }
                isAllowOverMaxProgress = false;
            }
        }
    };

    private boolean isAllowOverMaxProgress = true;
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Re-applies the starting value and max so the run begins from fromProgress, wherever
            // an earlier run left the bar.
            mCurrentProgress = mFromProgress;

            setProgress(mCurrentProgress);
            setMax(mMaxProgress);
            postInvalidate();
            isAllowOverMaxProgress = true;
            if (mOnAnimStatusChangeListener != null) {
                mOnAnimStatusChangeListener.onAnimationStart(mFromProgress, mToProgress);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Snaps to the exact target so the final state never depends on the last frame's
            // truncated value.
            mCurrentProgress = mToProgress;

            setProgress(mCurrentProgress);
            setMax(mMaxProgress);
            postInvalidate();
            isAllowOverMaxProgress = true;
            if (mOnAnimStatusChangeListener != null) {
                mOnAnimStatusChangeListener.onAnimationEnd(mCurrentProgress, mMaxProgress);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Only re-arms the over-max flag; progress stays at whatever the last frame set.
            isAllowOverMaxProgress = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 设置进度前的文字
     * @param preText
     */
    public void setPreText(String preText) {
        mPreText = preText;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the shared animator so it no longer drives progress updates after the view leaves
        // the window.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        // Centres the text vertically: font top is negative and bottom positive, so for a height
        // of 40 with top -14 and bottom 4 the baseline is (40 - 4 + 14) / 2 = 25.
        int baseline = (getHeight() - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

        // Draws preText alone and skips the full text.
        if (onlyShowPreText) {
            float preTextWidth = mTextPaint.measureText(mPreText);
            canvas.drawText(mPreText, getWidth() / 2 - preTextWidth / 2, baseline, mTextPaint);
            return;
        }

        // Nothing is drawn until a positive max is set, for example before the first setProgress
        // call.
        if (mMaxProgress <= 0) {
            return;
        }

        // The full string's width is measured once, so both branches start at the same left edge
        // and the label stays centred as a whole.
        float maxProgressWidth = mTextPaint.measureText(mPreText + mCurrentProgress + " / " + mMaxProgress);

        if (mCurrentProgress < mMaxProgress) {//未超过最大值
            canvas.drawText(mPreText + mCurrentProgress + " / " + mMaxProgress, getWidth() / 2 - maxProgressWidth / 2, baseline, mTextPaint);
        }else {//超过最大值
            // In the over-max case the number part is drawn in the over paint and " / max" follows
            // at its measured width; this works because both paints share typeface and size.
            float leftTxtWidth = mTextPaint.measureText(mPreText + mCurrentProgress);
            canvas.drawText(mPreText + mCurrentProgress, getWidth()/2 - maxProgressWidth/2, baseline, mOverTextPaint);
            canvas.drawText(" / " + mMaxProgress, getWidth()/2 - maxProgressWidth/2 + leftTxtWidth, baseline, mTextPaint);
        }

    }

}
