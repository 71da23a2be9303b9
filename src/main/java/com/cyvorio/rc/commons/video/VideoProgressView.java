/*
 * A loading spinner: one ImageView, centred in this layout, rotated from 0 to 360 degrees every
 * 800 ms, repeating without end. The view starts hidden; start and stop post to the UI thread to
 * show it and run the animation, or hide it and cancel it. Attaching to a window restarts the
 * animation only if the view is visible and not already animating, and detaching always cancels
 * it.
 */
package com.cyvorio.rc.commons.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;

public class VideoProgressView extends RelativeLayout {

    private ImageView mImgProcess;
    private ObjectAnimator mAnimator;

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mImgProcess = new ImageView(context);
        mImgProcess.setImageResource(R.drawable.video_progress_src);
        addView(mImgProcess);

        mAnimator = ObjectAnimator.ofFloat(mImgProcess, "rotation", 0f, 360f);
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimator != null && getVisibility() == VISIBLE && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Centres the first child using its measured size: in a 100-pixel-wide layout a 40-pixel child
     * gets left = 50 - 20 = 30.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int left = (r - l) / 2 - width / 2;
            int top = (b - t) / 2 - height / 2;
            child.layout(left, top, left + width, top + height);
        }
    }

    public void start() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                if (mAnimator != null) {
                    mAnimator.start();
                }
            }
        });
    }

    public void stop() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
            }
        });
    }
}
