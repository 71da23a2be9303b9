/*
 * Callbacks for a video view's touch gestures: touch down, single and double taps, and scrolls
 * that control volume, brightness or seeking, with seeking reported as it moves and once when it
 * ends.
 */
package com.cyvorio.fs.xutils.video;

import android.view.MotionEvent;

public interface FSVideoGestureListener {

	void onDown(MotionEvent me);

	void onSingleTapGesture(MotionEvent me);

	void onDoubleTapGesture(MotionEvent me);

	/**
	 * 音量控制手势
	 */
	void onVolumeGesture(MotionEvent me, MotionEvent event, float distanceX,
			float distanceY);

	/**
	 * 亮度控制手势
	 */
	void onBrightnessGesture(MotionEvent me, MotionEvent event, float distanceX,
			float distanceY);

	/**
	 * 进度定位手势（正在滑动中）
	 */
	void onSeekingGesture(MotionEvent me, MotionEvent event, float distanceX,
			float distanceY);

	/**
	 * 进度定位手势（滑动结束）
	 */
	void onSeekedGesture(MotionEvent me);

}
