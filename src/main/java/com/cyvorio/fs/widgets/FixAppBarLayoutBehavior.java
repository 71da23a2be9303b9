/*
 * Extends the app bar's scroll behavior so that a touch-down stops any scroll animation the
 * behavior is still running, then handles the touch as usual. The scroller is read by reflection
 * from a non-public field, so the stop happens only when that field is found. Lookup errors are
 * printed and ignored, and the touch goes on normally.
 */
package com.cyvorio.fs.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * 按下时通过反射停止父类 mScroller 的滚动动画
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "AppBarLayoutBehavior";

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN triggers the lookup; later events in the gesture go straight to the
            // normal handling.
            Object mScroller = getSuperSuperField(this, "mScroller");
            if (mScroller != null && mScroller instanceof OverScroller) {
                ((OverScroller) mScroller).abortAnimation();
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private Object getSuperSuperField(Object object, String name) {
        Object object2 = null;
        try {
            // The two-level hop starts from the runtime class, so it reads the field declared two
            // classes above it, and a subclass would shift the lookup one level higher.
            Field field = object.getClass().getSuperclass().getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            object2 = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object2;
    }
}
