/*
 * A ViewPager whose finger swiping can be turned off with setScrollable(false). While it is
 * disabled, both touch hooks return false, so the pager neither takes touches away from its
 * children nor consumes any itself; while enabled it behaves as a normal ViewPager.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ForbidSlideViewPager extends ViewPager {

    // 是否可以滚动
    private boolean mScrollable = true;

    public ForbidSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean mScrollable) {
        this.mScrollable = mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScrollable) {
            return super.onTouchEvent(event);
        }else{
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mScrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }
}
