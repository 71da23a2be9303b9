/*
 * Blocks page swipes of a ViewPager in a chosen horizontal direction and leaves the other
 * direction to the normal pager. On each move, the direction is judged by comparing the current X
 * with the X recorded at the last DOWN in onInterceptTouchEvent. A blocked move in
 * onInterceptTouchEvent only declines to intercept. A blocked move in onTouchEvent also clears
 * isAllowScrolling, so later moves are dropped and the final UP becomes a cancel. If a tip is set,
 * it is shown on blocked moves that are mostly horizontal.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.xutils.SingleToastUtil;

public class NoScrollViewPager extends ViewPager {

    /**
     * Values for forbidenDirection. DEFAULT blocks nothing, LEFT blocks a finger moving left (X
     * falling), RIGHT blocks a finger moving right, and BOTH_LEFT_AND_RIGHT blocks both. Any other
     * value also blocks nothing, since no branch matches and the event goes to the pager.
     */
    public static final int DEFAULT = -1;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int BOTH_LEFT_AND_RIGHT = 2;


    private int forbidenDirection = DEFAULT;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cleared by a blocked move, and UP or CANCEL is then passed on as CANCEL; the next DOWN sets
     * it again.
     */
    boolean isAllowScrolling = true;

    private String mTip;
    /**
     * Point of the last DOWN seen by onInterceptTouchEvent. Every direction and tip check measures
     * from it.
     */
    private float x1 , y1;

    public void setTip(String tip) {
        mTip = tip;
    }

    /**
     * getAction is compared whole, so a second finger's pointer down and up actions, which carry
     * index bits, match no case and go straight to the pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtil.v("wutong","onTouch, action: "+ev.getAction());
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Once a move is blocked, every later move of the same gesture is refused without
                // reaching the pager.
                if (!isAllowScrolling) return false;

                // Example: DOWN at x = 300 and MOVE at x = 250 give 50, a leftward move. It is
                // blocked when LEFT or BOTH_LEFT_AND_RIGHT is set and handed to the pager
                // otherwise.
                if (x1 - ev.getX() > 0) {// 往左滑动

                    if (forbidenDirection == DEFAULT) {
                        LogUtil.d("wutong","DEFAULT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        isAllowScrolling = true;
                        return super.onTouchEvent(ev);
                    } else if (forbidenDirection == LEFT) {
                        LogUtil.d("wutong","LEFT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        showTip(ev);
                        LogUtil.d("wutong","to_left...");
                        isAllowScrolling = false;
                        return false;
                    } else if (forbidenDirection == RIGHT) {
                        LogUtil.d("wutong","RIGHT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        isAllowScrolling = true;
                        return super.onTouchEvent(ev);
                    } else if (forbidenDirection == BOTH_LEFT_AND_RIGHT) {
                        LogUtil.d("wutong","BOTH_LEFT_AND_RIGHT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        showTip(ev);
                        isAllowScrolling = false;
                        return false;
                    }
                } else {

                    // A difference of exactly 0, meaning no horizontal movement yet, is treated as
                    // rightward.
                    if (forbidenDirection == DEFAULT) {
                        LogUtil.d("wutong","DEFAULT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        isAllowScrolling = true;
                        return super.onTouchEvent(ev);
                    } else if (forbidenDirection == LEFT) {
                        LogUtil.d("wutong","LEFT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        isAllowScrolling = true;
                        return super.onTouchEvent(ev);
                    } else if (forbidenDirection == RIGHT) {
                        LogUtil.d("wutong","RIGHT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        showTip(ev);
                        LogUtil.d("wutong","to_right...");
                        isAllowScrolling = false;
                        return false;
                    } else if (forbidenDirection == BOTH_LEFT_AND_RIGHT) {
                        LogUtil.d("wutong","BOTH_LEFT_AND_RIGHT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        showTip(ev);
                        isAllowScrolling = false;
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // UP or CANCEL is given to the pager only when scrolling was allowed; a blocked
                // drag is cancelled instead, so the pager settles back on its page without
                // snapping to another.
                if (isAllowScrolling) {
                    return super.onTouchEvent(ev);
                } else {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return false;
                }
        }
        // DOWN and every other action go to the pager unchanged.
        return super.onTouchEvent(ev);
    }

    /**
     * Decides whether the pager takes a gesture from its children. Returning false on a blocked
     * move leaves the events with the child, so the pager never starts dragging in the forbidden
     * direction. Allowed moves use the pager's own drag detection.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("wutong","onInterceptTouchEvent, action: "+ev.getAction());
        int action = ev.getAction();
        switch (action) {
            // Records the start point that every later move of this gesture is measured from.
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                y1 = ev.getY();
                isAllowScrolling = true;
                break;
            case MotionEvent.ACTION_MOVE:


                if (x1 - ev.getX() > 0) {// 往左滑动

                    if (forbidenDirection == DEFAULT) {
                        LogUtil.d("wutong","DEFAULT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        return super.onInterceptTouchEvent(ev);
                    } else if (forbidenDirection == LEFT) {
                        LogUtil.d("wutong","LEFT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        // Nothing here remembers a block, so each blocked move passed to this
                        // method requests the tip again.
                        showTip(ev);
                        LogUtil.d("wutong","to_left...");
                        return false;
                    } else if (forbidenDirection == RIGHT) {
                        LogUtil.d("wutong","RIGHT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        return super.onInterceptTouchEvent(ev);
                    } else if (forbidenDirection == BOTH_LEFT_AND_RIGHT) {
                        LogUtil.d("wutong","BOTH_LEFT_AND_RIGHT..to_left..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        showTip(ev);
                        return false;
                    }
                } else {

                    if (forbidenDirection == DEFAULT) {
                        LogUtil.d("wutong","DEFAULT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        return super.onInterceptTouchEvent(ev);
                    } else if (forbidenDirection == LEFT) {
                        LogUtil.d("wutong","LEFT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        return super.onInterceptTouchEvent(ev);
                    } else if (forbidenDirection == RIGHT) {
                        LogUtil.d("wutong","RIGHT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        showTip(ev);
                        LogUtil.d("wutong","to_right...");
                        return false;
                    } else if (forbidenDirection == BOTH_LEFT_AND_RIGHT) {
                        LogUtil.d("wutong","BOTH_LEFT_AND_RIGHT..to_right..x1 - ev.getX() = " + (x1 - ev.getX()) + ",,x1 = " + (x1) + ",,ev.getX() = " + (ev.getX()));
                        showTip(ev);
                        return false;
                    }
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Takes one of the four constants. It applies from the next move, even within a gesture
     * already under way.
     */
    public void setForbidenDirection(int forbidenDirection) {
        this.forbidenDirection = forbidenDirection;
    }

    /**
     * Shows mTip only when it is set and the drag is more horizontal than vertical. Example: from
     * DOWN (100, 100) to (60, 110), the X distance of 40 exceeds the Y distance of 10, so the
     * toast is requested. A drag to (95, 160) shows nothing.
     */
    public void showTip(MotionEvent ev) {
        if (!TextUtils.isEmpty(mTip)) {
            if (Math.abs(x1 - ev.getX()) > Math.abs(y1 - ev.getY())) {
                SingleToastUtil.showShort(mTip);
            }
        }
    }
}
