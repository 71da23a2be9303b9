/*
 * Touch layer for a player that sends every event to one GestureDetector and forwards the result
 * to the single registered listener. onDown resets the scroll mode for each press, and the first
 * scroll of that press fixes the mode until the next press. A drag that starts sideways therefore
 * keeps seeking even if it later turns vertical. When a seek drag ends, onTouchEvent adds an
 * onSeekedGesture call. With no listener set, every callback is skipped.
 */
package com.cyvorio.fs.xutils.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 播放器手势层: 横向滑动调进度, 左半边竖向滑动调亮度, 右半边竖向滑动调音量;
 * 每次按下后由第一次滑动的方向决定本次手势
 */
public class FSVideoGestureRelativeLayout extends RelativeLayout {

    /**
     * Scroll modes; NONE means the current press has not scrolled yet.
     */
    private static final int NONE = 0, VOLUME = 1, BRIGHTNESS = 2, SEEK = 3;

    private FSVideoGestureListener mVideoGestureListener;
    private final GestureDetector mGestureDetector;
    private int mScrollMode = NONE;

    public FSVideoGestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Reset on every press so the last drag's mode does not carry over; returning true
                // lets this view claim ACTION_DOWN and keep getting the rest of the gesture.
                mScrollMode = NONE;
                if (mVideoGestureListener != null) {
                    mVideoGestureListener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With no listener, or no down event from the detector, the scroll is not consumed
                // and the mode is left as it was.
                if (mVideoGestureListener == null || e1 == null) {
                    return false;
                }
                if (mScrollMode == NONE) {
                    // Ties go to seeking: a first step of distanceX 4, distanceY 4 picks SEEK,
                    // while distanceX 2, distanceY 6 picks a vertical mode.
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        mScrollMode = SEEK;
                    } else {
                        // The side comes from where the press started, not from the finger's
                        // current spot; on a 1000 px wide layout a press at x 499 adjusts
                        // brightness and one at x 500 adjusts volume.
                        mScrollMode = e1.getX() < getWidth() / 2f ? BRIGHTNESS : VOLUME;
                    }
                }
                if (mScrollMode == SEEK) {
                    mVideoGestureListener.onSeekingGesture(e1, e2, distanceX, distanceY);
                } else if (mScrollMode == BRIGHTNESS) {
                    mVideoGestureListener.onBrightnessGesture(e1, e2, distanceX, distanceY);
                } else {
                    mVideoGestureListener.onVolumeGesture(e1, e2, distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mVideoGestureListener != null) {
                    mVideoGestureListener.onSingleTapGesture(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mVideoGestureListener != null) {
                    mVideoGestureListener.onDoubleTapGesture(e);
                }
                return true;
            }
        });
    }

    public void setVideoGestureListener(FSVideoGestureListener listener) {
        mVideoGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, and the mode still holds this press's value when ACTION_UP is
        // checked.
        boolean handled = mGestureDetector.onTouchEvent(event);
        // Only a drag judged a seek gets the end callback, and vertical drags end silently; the
        // mode is cleared by the next onDown, not here.
        if (event.getAction() == MotionEvent.ACTION_UP && mScrollMode == SEEK && mVideoGestureListener != null) {
            mVideoGestureListener.onSeekedGesture(event);
        }
        // Falls back to RelativeLayout handling when the detector did not consume the event.
        return handled || super.onTouchEvent(event);
    }
}
