/*
 * A self-hiding overlay that shows an icon or a text label next to a progress bar. init inflates
 * the layout into this view, finds the three children and starts the overlay hidden. show picks
 * the icon or the label by flag, makes the overlay visible and reschedules the hide task, so
 * repeated calls keep it on screen until duration milliseconds pass with no further call.
 * setProgress and setImageResource change the content without affecting visibility.
 */
package com.cyvorio.fs.xutils.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.fs.R;

public class FSShowGestureView extends RelativeLayout {

	private ImageView mIconImg;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	/**
	 * Delay in milliseconds before the overlay hides; it is read when show posts the task, so a
	 * change applies from the next show.
	 */
	private int duration = 1000;
	private HideRunnable mHideRunnable;

	public FSShowGestureView(Context context) {
		super(context);
		init(context);
	}

	public FSShowGestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		/** 亮度和音量功能按钮 */
		LayoutInflater.from(context).inflate(R.layout.fs_layout_volume_or_bright_change,
				this);
		mIconImg = (ImageView) findViewById(R.id.iv_img);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mProgressText = (TextView) findViewById(R.id.tv_progress);
		mHideRunnable = new HideRunnable();
		setVisibility(View.GONE);
	}

	private class HideRunnable implements Runnable {

		@Override
		public void run() {
			setVisibility(View.GONE);
		}

	}

	/**
	 * Flags 1 and 2 show the icon and 3 shows the label; any other flag leaves both children as
	 * they were. Removing the pending task before posting restarts the countdown.
	 */
	public void show(int flag) {
		switch (flag) {
		case 1:
		case 2:
			mProgressText.setVisibility(View.GONE);
			mIconImg.setVisibility(View.VISIBLE);
			break;
		case 3:
			mProgressText.setVisibility(View.VISIBLE);
			mIconImg.setVisibility(View.GONE);
			break;
		}
		setVisibility(View.VISIBLE);
		removeCallbacks(mHideRunnable);
		postDelayed(mHideRunnable, duration);
	}

	public void setProgress(int progress) {
		setProgress(progress, null);
	}

	public void setProgress(int progress, String progressText) {
		mProgressBar.setProgress(progress);
		// A null or empty text keeps the label's previous text, while the bar still moves.
		if (!TextUtils.isEmpty(progressText)) {
			mProgressText.setText(progressText);
		}
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setImageResource(int resid) {
		mIconImg.setImageResource(resid);
	}
}
