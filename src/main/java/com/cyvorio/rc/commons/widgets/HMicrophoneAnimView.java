/*
 * Draws an animated microphone-style level indicator: a filled colored circle with five white
 * rounded bars whose heights pulse. The constructor sets up the geometry in initView and then
 * calls start. start launches three looping ValueAnimators at staggered times. Each animator
 * writes one scale factor field and requests a redraw, and onDraw turns the three factors into bar
 * rectangles. stop ends whichever animators have been created.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.ValueAnimator;

public class HMicrophoneAnimView extends View {

    private Paint mPaint;

    /**
     * Center and radius are fixed at 40dp in initView, so the drawing always fills an 80dp square
     * at the view's top-left, whatever size the view is measured to.
     */
    private float mCenterX;
    private float mCenterY;
    /** 圆形半径 */
    private float mRadius;

    /** 最外侧矩形*/
    private float mFirstH;
    /** 左右矩形*/
    private float mSecondH;
    /** 中间矩形*/
    private float mThirdH;

    /**
     * Width of every bar, which is also the gap between neighbours. Bars are centered at 0, ±2 and
     * ±4 bar widths from mCenterX, so with 5dp the row spans 45dp, from 17.5dp to 62.5dp.
     */
    private float mRectW;
    private float mRx;
    private float mRy;

    /** 动画缩放百分比 */
    private float mMidPercent = 1;
    /**
     * Each factor moves between 1 and 0.1 and multiplies a bar's full height. mLeftPercent drives
     * the left middle and right outer bars, and mRightPercent drives the left outer and right
     * middle bars.
     */
    private float mLeftPercent = 1;
    private float mRightPercent = 1;

    private RectF mCenterRectF;
    private RectF mLeftRectF;
    private RectF mLeftMidRectF;
    private RectF mRightRectF;
    private RectF mRightMidRectF;

    /**
     * Created in small rather than in the constructor, so the left and right animators stay null
     * until their delayed start runs.
     */
    private ValueAnimator mMidValueAnimator;
    private ValueAnimator mLeftValueAnimator;
    private ValueAnimator mRightValueAnimator;

    public HMicrophoneAnimView(Context context) {
        this(context, null);
    }

    public HMicrophoneAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMicrophoneAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        start();
    }


    private void initView(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 绘制形式-填充
        mPaint.setStyle(Paint.Style.FILL);

        mCenterRectF = new RectF();
        mLeftRectF = new RectF();
        mLeftMidRectF = new RectF();
        mRightRectF = new RectF();
        mRightMidRectF = new RectF();

        mCenterX = UIUtils.dip2px(getContext(), 40);
        mCenterY = UIUtils.dip2px(getContext(), 40);
        mRadius = UIUtils.dip2px(getContext(), 40);

        mFirstH = UIUtils.dip2px(getContext(), 12);
        mSecondH = UIUtils.dip2px(getContext(), 23);
        mThirdH = UIUtils.dip2px(getContext(), 38);

        mRectW = UIUtils.dip2px(getContext(), 5);
        mRx = UIUtils.dip2px(getContext(), 10);
        mRy = UIUtils.dip2px(getContext(), 10);
    }


    /**
     * Builds and starts the animator for one group: 1 for the center bar (500ms), 2 for
     * mLeftPercent (600ms), 3 for mRightPercent (800ms); any other value does nothing. Each call
     * replaces the stored animator. REVERSE with INFINITE repeat sweeps the value from 1 to 0.1
     * and back forever, so a full pulse takes twice the duration, e.g. 1000ms for the center bar.
     */
    private void small(int position){

        if (position == 1){
            mMidValueAnimator = ValueAnimator.ofFloat(1f, 0.1f);
            // 动画时长
            mMidValueAnimator.setDuration(500);
            // 无限循环执行缩放
            mMidValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // 缩放到放大->放大到缩放的循环
            mMidValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            // 先加速再减速
            mMidValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // 添加动画执行监听
            mMidValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (Float) animation.getAnimatedValue();
                    mMidPercent = percent;
                    postInvalidate();
                }
            });
            // 动画启动
            mMidValueAnimator.start();
        } else if (position == 2){
            mLeftValueAnimator = ValueAnimator.ofFloat(1f, 0.1f);
            // 动画时长
            mLeftValueAnimator.setDuration(600);
            // 无限循环执行缩放
            mLeftValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // 缩放到放大->放大到缩放的循环
            mLeftValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            // 先加速再减速
            mLeftValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // 添加动画执行监听
            mLeftValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (Float) animation.getAnimatedValue();
                    mLeftPercent = percent;
                    postInvalidate();
                }
            });
            // 动画启动
            mLeftValueAnimator.start();
        } else if (position == 3){
            mRightValueAnimator = ValueAnimator.ofFloat(1f, 0.1f);
            // 动画时长
            mRightValueAnimator.setDuration(800);
            // 无限循环执行缩放
            mRightValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // 缩放到放大->放大到缩放的循环
            mRightValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            // 先加速再减速
            mRightValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // 添加动画执行监听
            mRightValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (Float) animation.getAnimatedValue();
                    mRightPercent = percent;
                    postInvalidate();
                }
            });
            // 动画启动
            mRightValueAnimator.start();
        }
    }


    /**
     * Starts the center group at once and the other two 300ms and 500ms later through the view's
     * message queue. Together with the different durations, this keeps the three groups out of
     * phase.
     */
    public void start(){
        small(1);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                small(2);
            }
        }, 300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                small(3);
            }
        }, 500);
    }

    /**
     * Detaches listeners, then ends and cancels each animator that exists. The null checks cover a
     * stop that comes before a delayed start has run.
     */
    public void stop(){
        if (mMidValueAnimator != null){
            mMidValueAnimator.removeAllListeners();
            mMidValueAnimator.end();
            mMidValueAnimator.cancel();
        }

        if (mLeftValueAnimator != null){
            mLeftValueAnimator.removeAllListeners();
            mLeftValueAnimator.end();
            mLeftValueAnimator.cancel();
        }

        if (mRightValueAnimator != null){
            mRightValueAnimator.removeAllListeners();
            mRightValueAnimator.end();
            mRightValueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画背景圆
        mPaint.setColor(getResources().getColor(R.color.color_fe7801));
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);

        // 填充矩形
        mPaint.setColor(getResources().getColor(R.color.color_white_100));

        // 设置矩形
        mCenterRectF.set(mCenterX - mRectW / 2, mCenterY - mMidPercent * mThirdH / 2,
                mCenterX + mRectW / 2, mCenterY + mMidPercent * mThirdH / 2);

        // Rectangles are rebuilt every frame from the current factors. Each bar is centered
        // vertically on mCenterY, with half its scaled height above and half below. For example,
        // the center bar at factor 1 is 38dp tall and spans 21dp to 59dp; at 0.1 it is 3.8dp tall.
        mLeftMidRectF.set(mCenterX - mRectW * 5 / 2, mCenterY - mLeftPercent * mSecondH / 2,
                mCenterX - mRectW * 3 / 2, mCenterY + mLeftPercent * mSecondH / 2);
        // The outer left bar takes mRightPercent and the outer right bar takes mLeftPercent,
        // crossing over from the middle bars, so each side's inner and outer bars move out of
        // step.
        mLeftRectF.set(mCenterX - mRectW * 9 / 2, mCenterY - mRightPercent * mFirstH / 2,
                mCenterX - mRectW * 7 / 2, mCenterY + mRightPercent * mFirstH / 2);

        mRightMidRectF.set(mCenterX + mRectW * 3 / 2, mCenterY - mRightPercent * mSecondH / 2,
                mCenterX + mRectW * 5 / 2, mCenterY + mRightPercent * mSecondH / 2);
        mRightRectF.set(mCenterX + mRectW * 7 / 2, mCenterY - mLeftPercent * mFirstH / 2,
                mCenterX + mRectW * 9 / 2, mCenterY + mLeftPercent * mFirstH / 2);

        // 绘制矩形
        // 第1个参数 是要绘制的矩形
        // 第2个参数和第3个参数分别是 x 轴和 y 轴的弧线半径
        // 第4个参数是 构造好的画笔
        canvas.drawRoundRect(mCenterRectF, mRx, mRy, mPaint);
        canvas.drawRoundRect(mLeftRectF, mRx, mRy, mPaint);
        canvas.drawRoundRect(mLeftMidRectF, mRx, mRy, mPaint);
        canvas.drawRoundRect(mRightRectF, mRx, mRy, mPaint);
        canvas.drawRoundRect(mRightMidRectF, mRx, mRy, mPaint);
    }
}
