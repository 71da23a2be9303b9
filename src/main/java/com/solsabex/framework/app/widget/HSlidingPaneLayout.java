/*
 * Lets the user drag the first child to the right, starting from a strip along the left edge, and
 * closes it when released far enough. onInterceptTouchEvent and onTouchEvent share trackDrag,
 * which records the down point and sets mDragging once the finger has moved right past the touch
 * slop and more sideways than vertically. While dragging, the child follows the finger and the
 * listener gets the fraction still visible. On release the child animates either off to the right
 * or back to zero, and only a completed close calls onPanelClosed.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.solsabex.framework.utils.UIUtils;

/**
 * 可从左边缘向右滑动关闭的页面容器; 滑过三分之一宽度松手即关闭
 */
public class HSlidingPaneLayout extends FrameLayout {

    private PanelSlideListener mPanelSlideListener;
    private boolean mSlideable = true;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    private final int mEdgeSize;

    public HSlidingPaneLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = UIUtils.dip2px(30);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true once a drag starts, which takes the rest of the gesture away from the
        // children.
        return mSlideable && trackDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSlideable || getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }
        if (!trackDrag(ev)) {
            // trackDrag has just stored this DOWN's X; claiming a DOWN inside the edge strip keeps
            // later MOVE events coming here when no child takes the touch.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mDownX < mEdgeSize;
        }
        final View panel = getChildAt(0);
        // Clamped at zero, so moving left of the down point never shifts the panel left.
        float offset = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                panel.setTranslationX(offset);
                if (mPanelSlideListener != null && getWidth() > 0) {
                    // Fraction still showing: width 1000 and offset 250 give 0.75. The width check
                    // avoids dividing by zero.
                    mPanelSlideListener.onPanelSlide(panel, 1 - offset / getWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Width 1080 gives a threshold of 360, so releasing at offset 400 closes the panel
                // and releasing at 300 springs it back.
                final boolean close = offset > getWidth() / 3f;
                panel.animate().translationX(close ? getWidth() : 0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (close && mPanelSlideListener != null) {
                            mPanelSlideListener.onPanelClosed(panel);
                        }
                    }
                }).start();
                break;
        }
        return true;
    }

    /**
     * 从左边缘起的横向滑动超过阈值才开始拖动
     */
    private boolean trackDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && mDownX < mEdgeSize && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    public interface PanelSlideListener {

        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }
}
