/*
 * Drives swipe gestures over the gesture layout of two video fragments and reads the overlay's
 * progress bar after each one. swipe sends a down, two moves and an up. Each call in a test starts
 * at a later down time, so every sequence comes after the previous one has ended. The first test
 * sets volume to 0 and brightness to 255 beforehand, so the expected progress after each swipe
 * follows from those starting points.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvorio.fs.preview.FSOralworkVideoPreviewFragment;

import org.junit.Test;

/** FS15 手势视频: 视频上的滑动由家校手势层处理, 其浮层显示音量、亮度和前后拖动的进度 */
public class FS15GestureVideoTest extends FSTestBase {

    @Test
    public void swipesMoveGestureOverlay() {
        Bundle args = new Bundle();
        args.putString("play_path", "http://video.example/a.mp4");
        args.putBoolean("auto_play", false);
        // auto_play false keeps the playback position at 0, which the final left swipe relies on.
        FSGestureVideoFragment page = show(FSGestureVideoFragment.class, args);
        View gesture = find(page, R.id.gesture_layout);
        ProgressBar bar = find(page, R.id.progress_bar);
        ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // 255 is full brightness, the 1.0 from which a quarter-height drag brings it to 0.75.
        Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        // Swipe points are fractions of the laid-out size, so the expected percentages hold for
        // any view size.
        float w = gesture.getWidth(), h = gesture.getHeight();
        // 右半边上滑: 音量
        swipe(gesture, 0, w * 0.75f, h * 0.75f, w * 0.75f, h * 0.25f);
        assertEquals(View.VISIBLE, find(page, R.id.show_gesture_view).getVisibility());
        assertTrue(bar.getProgress() > 0);
        // 左半边下滑四分之一高: 亮度 1.0 -> 0.75
        swipe(gesture, 1000, w * 0.25f, h * 0.25f, w * 0.25f, h * 0.5f);
        assertEquals(75, bar.getProgress());
        // 右滑半宽: 进度 0 -> 50, 再左滑四分之一宽: 从播放位置 (未播放, 仍是 0) 起 -> 0
        swipe(gesture, 2000, w * 0.25f, h * 0.5f, w * 0.75f, h * 0.5f);
        assertEquals(50, bar.getProgress());
        swipe(gesture, 3000, w * 0.75f, h * 0.5f, w * 0.5f, h * 0.5f);
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void previewSwipeSeeks() {
        FSOralworkVideoPreviewFragment page = show(FSOralworkVideoPreviewFragment.class, new Bundle());
        View gesture = find(page, R.id.gesture_layout);
        float w = gesture.getWidth(), h = gesture.getHeight();
        swipe(gesture, 0, w * 0.25f, h * 0.5f, w * 0.75f, h * 0.5f);
        assertEquals(View.VISIBLE, find(page, R.id.show_gesture_view).getVisibility());
        // A half-width drag from position 0 gives 50, the same rule as in the first test.
        assertEquals(50, ((ProgressBar) find(page, R.id.progress_bar)).getProgress());
    }

    /**
     * t is the down time and the base for every event time. Each later swipe passes a larger t so
     * its events follow the previous sequence.
     */
    private static void swipe(View view, long t, float x1, float y1, float x2, float y2) {
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // A midpoint move comes before the end point, so the detector sees two movement steps
        // rather than one jump.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
