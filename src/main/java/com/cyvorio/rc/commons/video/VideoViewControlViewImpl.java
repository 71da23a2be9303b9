/*
 * A RelativeLayout overlay that drives an IjkVideoView, with a top bar (back, title) and a bottom
 * bar (play/pause, elapsed and total time, seek bar, zoom). The public start, pause, resume and
 * stop calls forward to the video view, notify the status listener and swap the play and pause
 * icons. A Handler carries two messages: REFRESH re-posts itself every 500 ms to copy position and
 * duration into the bars, and HIDE fires 5 s after the bars appear to hide them if playback is
 * running. setVideoView must be called before any touch or HIDE message, because those paths call
 * the video view without a null check.
 */
package com.cyvorio.rc.commons.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewControlViewImpl extends RelativeLayout implements  IVideoViewControlView, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener {
	
	/**
	 * Delay in milliseconds between REFRESH ticks.
	 */
	public static final int TIME_REFRESH = 500;
	/**
	 * Delay in milliseconds after the bars are shown before HIDE runs.
	 */
	public static final int TIME_REMAIN = 5000;
	
	/**
	 * Handler message codes; callers remove any pending copy before sending one, so each stays
	 * queued at most once.
	 */
	private static final int REFRESH = 1;
	private static final int HIDE = 2;

	private ViewGroup mTop;

	private ImageView mBack;
	private TextView mTitle;

	private ViewGroup mBottom;

	private ImageView mPlay;
	private ImageView mStop;

	private TextView mCurrentTime;
	private TextView mTotalTime;
	private SeekBar mSeekBar;

	private ImageView mZoom;
	
	private IjkVideoView mVideoView;
	private IVideoViewControlAction mAction;
	
	private DecimalFormat mDecimalFormat;
	
	private String mViewStyle;
	/**
	 * When false, every path that shows the bars keeps the top bar GONE.
	 */
	private boolean mIsShowTop;
	/**
	 * Both sizes come from layout attributes in pixels, with raw-pixel defaults of 4 and 44, and
	 * are applied in onFinishInflate.
	 */
	private int mSeekBarHeight;
	private int mNavigationHeight;

	/**
	 * Whether the bars count as shown; showOrHide sets it and HIDE clears it.
	 */
	private boolean mIsShow;

	/**
	 * Decides which action the zoom button requests; while it is null the button does nothing.
	 */
	private IVideoViewControlAction.Status mZoomStatus;
	
	private IStatusChangeListener mStatusChangeListener;

	/**
	 * 禁止触碰事件
	 */
	private boolean mTouchDisEnable;
	/**
	 * Stays null when BaseApp has no context; start and resume call it whenever a video view is
	 * set.
	 */
	private AudioServiceGraded mAudioService;
	
	public VideoViewControlViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Pads to two digits, so 5 becomes "05".
		mDecimalFormat = new DecimalFormat("00");
		
		// Children are added here, so they already exist when onFinishInflate looks them up after
		// XML inflation.
		inflate(getContext(), R.layout.en_layout_video_view_control_view_m, this);
		
		TypedArray styleable = context.obtainStyledAttributes(attrs, R.styleable.VideoViewControlViewElement);
		mViewStyle = styleable.getString(R.styleable.VideoViewControlViewElement_viewStyle);
		mIsShowTop = styleable.getBoolean(R.styleable.VideoViewControlViewElement_isShowTop, false);
		mSeekBarHeight = styleable.getDimensionPixelSize(R.styleable.VideoViewControlViewElement_seekBarHeight, 4);
		mNavigationHeight = styleable.getDimensionPixelSize(R.styleable.VideoViewControlViewElement_navigationHeight, 44);
		styleable.recycle();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (BaseApp.getAppContext() != null) {
			// Looked up by a custom service name on the app context and cast to the graded audio
			// service type.
			mAudioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
		}
		
		mTop = findViewById(R.id.top);
		mBack = findViewById(R.id.video_back);
		mBack.setOnClickListener(this);
		mTitle = findViewById(R.id.tv_blockade_content_row_title);
		mTitle.setOnClickListener(this);

		mBottom = findViewById(R.id.bottom);
		mBottom.setOnClickListener(this);
		
		mPlay = findViewById(R.id.play);
		mPlay.setOnClickListener(this);
		mStop = findViewById(R.id.pause);
		mStop.setOnClickListener(this);
		mCurrentTime = findViewById(R.id.time_current);
		mTotalTime = findViewById(R.id.time_total);
		mSeekBar = findViewById(R.id.seek_bar);
		mSeekBar.setOnSeekBarChangeListener(this);
		mZoom = findViewById(R.id.zoom);
		mZoom.setOnClickListener(this);
		
		setSeekBarHeight(mSeekBarHeight);

		// Top and bottom bars both take the navigation height from the attributes.
		LayoutParams topParams = (LayoutParams) mTop.getLayoutParams();
		topParams.height = mNavigationHeight;
		mTop.setLayoutParams(topParams);

		LayoutParams bottomParams = (LayoutParams) mBottom.getLayoutParams();
		bottomParams.height = mNavigationHeight;
		mBottom.setLayoutParams(bottomParams);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// Re-posting makes a 500 ms loop that runs until HIDE, pause, stop or hiding the
				// view removes REFRESH.
				refresh();
				sendEmptyMessageDelayed(REFRESH, TIME_REFRESH);
				break;
			case HIDE:
				// The bars are hidden only during playback, so a paused player keeps them on
				// screen, yet mIsShow is still cleared; removing REFRESH ends the update loop.
				mIsShow = false;
				if (mVideoView.isPlaying()) {
					mTop.setVisibility(View.GONE);
					mBottom.setVisibility(View.GONE);
				}
				removeMessages(HIDE);
				removeMessages(REFRESH);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed without toggling the bars while disabled.
		if (mTouchDisEnable) {
			return true;
		}
		int action = event.getAction();
		// Only ACTION_DOWN toggles the bars; other actions go straight to the default handling.
		if (action == MotionEvent.ACTION_DOWN) {
			showOrHide();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.video_back) {
			if (mAction != null) {
				mAction.back();
			}

		} else if(viewId == R.id.tv_blockade_content_row_title) {
			if (mAction != null) {
				mAction.back();
			}
		} else if(viewId == R.id.play) {
			resume();
		} else if(viewId == R.id.pause) {
			pause();
		} else if(viewId == R.id.zoom) {
			if (mAction != null) {
				// IN asks for zoomOut and OUT for zoomIn, matching the icon set in setZoomStatus.
				if (mZoomStatus == IVideoViewControlAction.Status.IN) {
					mAction.zoomOut();
				} else if (mZoomStatus == IVideoViewControlAction.Status.OUT) {
					mAction.zoomIn();
				}
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Seeking happens only on release; progress is in milliseconds, since refresh sets the bar's
	 * max from the duration in milliseconds.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mVideoView != null) {
			mVideoView.seekTo(seekBar.getProgress());
			mCurrentTime.setText(timeTransform(mVideoView.getCurrentPosition()));
			mTotalTime.setText(timeTransform(mVideoView.getDuration()));
		}

		if (mStatusChangeListener != null) {
			mStatusChangeListener.onSeekTo();
		}
	}

	@Override
	public void start() {
		if (mVideoView != null) {
			// Background audio is paused before video starts; start and resume differ only in the
			// listener callback they fire.
			mAudioService.pause();
			mVideoView.start();
			if (mStatusChangeListener != null) {
				mStatusChangeListener.onStart();
			}
		}
		mTop.setVisibility(mIsShowTop ? View.VISIBLE : View.GONE);
		mBottom.setVisibility(View.VISIBLE);
		mPlay.setVisibility(View.GONE);
		mStop.setVisibility(View.VISIBLE);
		
		// The refresh loop starts at once, and the bars are set to hide 5 s from now.
		mHandler.removeMessages(REFRESH);
		mHandler.sendEmptyMessage(REFRESH);
		
		mHandler.removeMessages(HIDE);
		mHandler.sendEmptyMessageDelayed(HIDE, TIME_REMAIN);
	}

	@Override
	public void pause() {
		if (mVideoView != null) {
			mVideoView.pause();
			if (mStatusChangeListener != null) {
				mStatusChangeListener.onPause();
			}
		}
		mTop.setVisibility(mIsShowTop ? View.VISIBLE : View.GONE);
		mBottom.setVisibility(View.VISIBLE);
		mPlay.setVisibility(View.VISIBLE);
		mStop.setVisibility(View.GONE);
		
		// Removing both messages keeps the bars visible while paused.
		mHandler.removeMessages(HIDE);
		mHandler.removeMessages(REFRESH);
	}

	@Override
	public void resume() {
		if (mVideoView != null) {
			mAudioService.pause();
			mVideoView.start();
			if (mStatusChangeListener != null) {
				mStatusChangeListener.onResume();
			}
		}
		mTop.setVisibility(mIsShowTop ? View.VISIBLE : View.GONE);
		mBottom.setVisibility(View.VISIBLE);
		mPlay.setVisibility(View.GONE);
		mStop.setVisibility(View.VISIBLE);
		
		mHandler.removeMessages(REFRESH);
		mHandler.sendEmptyMessage(REFRESH);
		
		mHandler.removeMessages(HIDE);
		mHandler.sendEmptyMessageDelayed(HIDE, TIME_REMAIN);
	}
	
	@Override
	public void stop() {
		if (mVideoView != null) {
			// stopPlayback ends the session; the play icon is shown so the user can start again.
			mVideoView.stopPlayback();
			if (mStatusChangeListener != null) {
				mStatusChangeListener.onStop();
			}
		}
		mTop.setVisibility(mIsShowTop ? View.VISIBLE : View.GONE);
		mBottom.setVisibility(View.VISIBLE);
		mPlay.setVisibility(View.VISIBLE);
		mStop.setVisibility(View.GONE);
		mHandler.removeMessages(HIDE);
		mHandler.removeMessages(REFRESH);
	}

	@Override
	public void setup(String title) {
		// A null title hides the title view, and a later non-null title does not make it visible
		// again.
		if (title != null) {
			mTitle.setText(title);
		} else {
			mTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void setVideoView(IjkVideoView videoView) {
		mVideoView = videoView;
		if (mVideoView != null) {
			// This view receives completion and prepared events from the player.
			mVideoView.setOnCompletionListener(this);
			mVideoView.setOnPreparedListener(this);
		}
	}

	@Override
	public void setControlAction(IVideoViewControlAction controlAction) {
		mAction = controlAction;
	}

	@Override
	public void setZoomStatus(IVideoViewControlAction.Status status) {
		mZoomStatus = status;
		// The icon shows the next action: IN shows the zoom-out image and OUT the zoom-in image.
		if (mZoomStatus == IVideoViewControlAction.Status.IN) {
			mZoom.setImageResource(R.drawable.video_explain_zoom_out_pressed);
		} else if (mZoomStatus == IVideoViewControlAction.Status.OUT) {
			mZoom.setImageResource(R.drawable.video_explain_zoom_in_pressed);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Showing restarts the refresh loop and the 5 s auto-hide; hiding hides both bars and
		// stops refreshing before the view itself changes visibility.
		if (visibility == View.VISIBLE) {
			
			mHandler.removeMessages(REFRESH);
			mHandler.sendEmptyMessage(REFRESH);
			
			mHandler.removeMessages(HIDE);
			mHandler.sendEmptyMessageDelayed(HIDE, TIME_REMAIN);
		} else {
			mTop.setVisibility(View.GONE);
			mBottom.setVisibility(View.GONE);
			
			mHandler.removeMessages(REFRESH);
		}
		super.setVisibility(visibility);
	}

	@Override
	public void destroy() {
		// stop already clears both messages; the removals here repeat that.
		stop();
		mHandler.removeMessages(REFRESH);
		mHandler.removeMessages(HIDE);
	}
	
	@Override
	public void setOnStatusChangeListener(IStatusChangeListener listener) {
		mStatusChangeListener = listener;
	}

	@Override
	public void restart() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if (mAction != null) {
			// A zoomed-out view is switched back by zoomIn before the action restarts playback.
			if (mZoomStatus == IVideoViewControlAction.Status.OUT) {
				mAction.zoomIn();
			}
			mAction.restart();
		}
	}

	private void refresh() {
		if (mVideoView != null) {
			mTop.setVisibility(mIsShowTop ? View.VISIBLE : View.GONE);
			mBottom.setVisibility(View.VISIBLE);
			// Icons follow the player's real state on every tick, not the last button pressed.
			mPlay.setVisibility(mVideoView.isPlaying() ? View.GONE : View.VISIBLE);
			mStop.setVisibility(mVideoView.isPlaying() ? View.VISIBLE : View.GONE);
			
			if (mVideoView.isPlaying()) {
				mCurrentTime.setText(timeTransform(mVideoView.getCurrentPosition()));
				mTotalTime.setText(timeTransform(mVideoView.getDuration()));
				
				// Both values are cut to whole seconds, for example duration 65432 becomes 65000
				// and position 12789 becomes 12000, so the thumb moves in one-second steps.
				mSeekBar.setMax(mVideoView.getDuration() / 1000 * 1000);
				mSeekBar.setProgress(mVideoView.getCurrentPosition() / 1000 * 1000);
			}
		}
	}

	private void showOrHide() {
		if (mStatusChangeListener != null) {
			// The listener hears the opposite of the current state, before the state itself
			// changes.
			if (mIsShow) {
				mStatusChangeListener.onSeekBarVisible(false);
			} else{
				mStatusChangeListener.onSeekBarVisible(true);
			}

		}
		// During playback a tap on shown bars hides them at once through HIDE, and a tap on hidden
		// bars shows them with refresh and a 5 s auto-hide; when not playing, a tap shows them and
		// cancels both messages so they stay.
		if (mVideoView.isPlaying()) {
			if (mIsShow) {
				mHandler.removeMessages(HIDE);
				mHandler.sendEmptyMessage(HIDE);
			} else {
				mIsShow = true;
				mTop.setVisibility(mIsShowTop ? View.VISIBLE : View.GONE);
				mBottom.setVisibility(View.VISIBLE);
				
				mHandler.removeMessages(REFRESH);
				mHandler.sendEmptyMessage(REFRESH);
				
				mHandler.removeMessages(HIDE);
				mHandler.sendEmptyMessageDelayed(HIDE, TIME_REMAIN);
			}
		} else {
			mIsShow = true;
			mTop.setVisibility(mIsShowTop ? View.VISIBLE : View.GONE);
			mBottom.setVisibility(View.VISIBLE);
			
			mHandler.removeMessages(REFRESH);
			
			mHandler.removeMessages(HIDE);
		}
	}

	/**
	 * Milliseconds to mm:ss with minutes not wrapped at the hour: 3725000 becomes 3725 s, which is
	 * 62 minutes and 5 seconds, shown as "62:05".
	 */
	private String timeTransform(int time) {
		time = time / 1000;
		int second = time % 60;
		int minute = time / 60;
		return mDecimalFormat.format(minute) + ":" + mDecimalFormat.format(second);
	}

	private void setSeekBarHeight(int height) {
		// API level 29 added setMinHeight and setMaxHeight to ProgressBar.
		if (Build.VERSION.SDK_INT >= 29) {
			mSeekBar.setMaxHeight(height);
			mSeekBar.setMinHeight(height);
		} else {
			// Older platforms have no setters, so write ProgressBar's private fields directly
			try {
				Field maxHeightField = getDeclaredField(mSeekBar, "mMaxHeight");
				maxHeightField.setAccessible(true);
				maxHeightField.setInt(mSeekBar, height);
				Field minHeightField = getDeclaredField(mSeekBar, "mMinHeight");
				minHeightField.setAccessible(true);
				minHeightField.setInt(mSeekBar, height);
			} catch (Throwable t) {}
		}
	}

	/**
	 * Walks from the runtime class up the superclass chain, stopping before Object, and returns
	 * the first field with that name, or null; for a SeekBar the height fields are found on
	 * ProgressBar. A null result makes setAccessible throw, and the caller's catch leaves the
	 * default height.
	 */
	private static Field getDeclaredField(Object object, String fieldName) {
		Field field = null;
		Class clazz = object.getClass();
		while (!(clazz == Object.class)) {
			try {
				field =  clazz.getDeclaredField(fieldName);
				return field;
			} catch (Exception e) {
				clazz = clazz.getSuperclass();
			}
		}
		return null;
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		LogUtil.e("exercise interesting video", "" + mVideoView.getDuration());
		LogUtil.e("exercise interesting video", "" + mVideoView.getCurrentPosition());
		mPlay.setVisibility(View.VISIBLE);
		mStop.setVisibility(View.GONE);
		// At completion both labels show the duration, and max and progress are set to the full
		// millisecond duration, so the bar reads full without the whole-second rounding used in
		// refresh.
		mCurrentTime.setText(timeTransform(mVideoView.getDuration()));
		mTotalTime.setText(timeTransform(mVideoView.getDuration()));
		mSeekBar.setMax(mVideoView.getDuration());
		mSeekBar.setProgress(mVideoView.getDuration());

		if (mStatusChangeListener != null) {
			// Completion leaves any pending messages in place; only the icons, labels and bar
			// change here.
			mStatusChangeListener.onComplete();
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		if (mStatusChangeListener != null) {
			// Preparation is only forwarded to the listener; playback is not started here.
			mStatusChangeListener.onPrepared();
		}
	}

	public void hideZoomBtn() {
		mZoom.setVisibility(View.GONE);
	}

	/**
	 * 设置触碰事件
	 * @param touchDisEnable true 禁止触碰，false 允许触碰
	 */
	public void setTouchDisEnable(boolean touchDisEnable) {
		// true makes onTouchEvent consume every touch without toggling the bars; false restores
		// tap-to-toggle.
		mTouchDisEnable = touchDisEnable;
	}
}
