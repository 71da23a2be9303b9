/*
 * A LinearLayout hosting exactly one child, which the user drags with a ViewDragHelper and which
 * snaps to the left or right edge when released. Touch events go to the helper for both
 * interception and processing, and the callback clamps the child inside the padded bounds. On
 * ACTION_UP, onTouchEvent records which half of the layout the finger lifted in, and
 * onViewReleased uses that to choose the edge. The chosen spot is stored in mLeft and mTop.
 * onLayout places the child there, so the snapped position survives relayout, while computeScroll
 * drives the settle animation frame by frame.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.solsabex.framework.utils.UIUtils;

public class FloatingLayout extends LinearLayout{

    /**
     * 左右停止
     */
    public boolean leftOrRight = true;
    private ViewDragHelper mDragHelper;
    private View child;

    //当前整个拖动View的位置
    public int mLeft = 0, mTop = 0;

    @Override
    public void computeScroll() {
        // Advances a settle started by settleCapturedViewAt or smoothSlideViewTo and keeps
        // requesting frames until the helper reports that it has finished.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public FloatingLayout(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout puts the child at x 0, 456dp down; later layouts use the position saved
        // at the last release.
        if (isFirst){
            mLeft = 0;
            mTop = UIUtils.dip2px(456);
            isFirst = false;
        }
        // Replaces LinearLayout's placement of the child with the stored position, using the
        // child's measured size.
        child.layout(mLeft, mTop, mLeft + child.getMeasuredWidth(), mTop + child.getMeasuredHeight());
    }

    /**
     * Animates the child to mLeft and mTop, which are public and may be changed by callers before
     * this is called.
     */
    public void smoothSlideViewTo(){
        if (mDragHelper.smoothSlideViewTo(child, mLeft, mTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
            postInvalidate();
        }
    }

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnUnInterceptListener(OnUnInterceptListener onUnInterceptListener) {
        this.onUnInterceptListener = onUnInterceptListener;
    }

    /**
     * 判断时候拦截包括子view的事件
     */
    public interface OnUnInterceptListener {
        void onUnIntercept();
    }

    private OnUnInterceptListener onUnInterceptListener;

    private void init() {
        // A sensitivity of 1f keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragCallback());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides interception and captures the view through tryCaptureView once a drag
        // starts.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当有子view时，如点子view，则父view获取不到ACTION_DOWN事件，无法拦截子view，所以要手拦截。
                if (checkNeedIntercept(event)) return true;
                break;
            case MotionEvent.ACTION_UP:
                // Integer half-width test; for example, with a width of 1080 a lift at x 700 is at
                // least 540, so the child snaps right.
                if (event.getX() >= getWidth() / 2)
                    //在右侧
                    leftOrRight = false;
                else
                    //在左侧
                    leftOrRight = true;
                break;
        }
        // Runs after the side is recorded, because on ACTION_UP the helper calls onViewReleased
        // from inside this call, and that callback reads leftOrRight.
        mDragHelper.processTouchEvent(event);
        return false;
    }

    private boolean isFirst = true;

    /**
     * 通知监听者，不拦截
     */
    private boolean checkNeedIntercept(MotionEvent ev) {
        if (onUnInterceptListener != null) {
            onUnInterceptListener.onUnIntercept();
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one direct child is required; any other count fails inflation.
        if (getChildCount() != 1) {
            throw new IllegalStateException("DragLayout can host only one direct child");
        }
        child = getChildAt(0);
        // A clickable child consumes ACTION_DOWN, so the gesture's later events pass through
        // onInterceptTouchEvent, where the helper can start a drag.
        child.setClickable(true);
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any touched child is captured, and ancestors are asked not to intercept so that they
            // do not take over the drag.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Both branches apply the same clamp. For example, with a width of 1080, a 200px child
            // and no padding, left is kept within 0 to 880.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params == null) {
                if (getPaddingLeft() > left) {
                    return getPaddingLeft();
                } else if (getWidth() - child.getWidth() - getPaddingRight() < left) {
                    return getWidth() - child.getWidth() - getPaddingRight();
                } else {
                    return left;
                }
            } else {
                if (getPaddingLeft() > left) {
                    return getPaddingLeft();
                } else if (getWidth() - child.getWidth() - getPaddingRight() < left) {
                    return getWidth() - child.getWidth() - getPaddingRight();
                } else {
                    return left;
                }
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps top between the top padding and the lowest position at which the child still
            // fits above the bottom edge.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params == null) {
                if (getPaddingTop() > top) {
                    return getPaddingTop();
                } else if (getHeight() - child.getHeight() - getPaddingBottom() < top) {
                    return getHeight() - child.getHeight();
                } else {
                    return top;
                }
            } else {
                if (getPaddingTop() > top) {
                    return getPaddingTop();
                } else if (getHeight() - child.getHeight() - getPaddingBottom() < top) {
                    return getHeight() - child.getHeight() - getPaddingBottom();
                } else {
                    return top;
                }
            }
        }

        @Override
        public void onViewReleased(View changedView, float x, float y) {
            int finalX, finalY;
            // Only x snaps to an edge and y keeps the child's current position. For example, with
            // a width of 1080, a 200px child and 16px padding, the right edge gives x 864.
            if (leftOrRight) {
                finalX = getPaddingLeft();
                finalY = (int) (changedView.getY());
            } else {
                finalX = getWidth() - changedView.getWidth() - getPaddingRight();
                finalY = (int) changedView.getY();
            }

            // Saved so that the next onLayout and smoothSlideViewTo keep the child at the snapped
            // spot.
            mLeft = finalX;
            mTop = finalY;

            // Starts the settle animation; invalidate leads to computeScroll, which continues it.
            mDragHelper.settleCapturedViewAt(finalX, finalY);
            invalidate();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper begin a drag along that axis; a child as wide or as
            // tall as the layout gives 0.
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }
}
