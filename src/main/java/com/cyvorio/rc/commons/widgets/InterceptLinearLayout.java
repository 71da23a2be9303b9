/*
 * LinearLayout whose touch interception is switched by setIntercept; while it is on, touch events
 * stop reaching its children.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {

    private boolean isIntercept = false;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so intercepted events are not consumed here and pass back up to the
        // parent.
        return false;
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }
}
