package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/** FS15 手势视频: 在右半边上滑时显示音量浮层 */
public class FS15GestureVideoTest extends FSTestBase {

    @Test
    public void volumeGestureShowsOverlay() {
        Bundle args = new Bundle();
        args.putString("play_path", "http://video.example/a.mp4");
        args.putBoolean("auto_play", false);
        FSGestureVideoFragment page = show(FSGestureVideoFragment.class, args);
        View gesture = find(page, R.id.gesture_layout);
        gesture.layout(0, 0, 1000, 600);
        long t = SystemClock.uptimeMillis();
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 500, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 800, 400, 0));
        gesture.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 800, 200, 0));
        assertEquals(View.VISIBLE, find(page, R.id.show_gesture_view).getVisibility());
    }
}
