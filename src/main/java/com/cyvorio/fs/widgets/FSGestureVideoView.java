/*
 * A RelativeLayout that inflates a player layout, drives an IjkVideoView through a
 * VideoIJKPlayController, and lets the user control playback with a play/pause button, a seek bar,
 * a fullscreen toggle and swipe gestures over a gesture layout. The constructors first read the
 * layout and child view ids from XML attributes, then init looks those views up and attaches
 * listeners, so the ids must be parsed before init runs. mHandler runs a once-per-second progress
 * refresh, hides the controls three seconds after they are shown, and applies a seek shortly after
 * a swipe ends. The gesture callbacks change window brightness, the music stream volume or a 0–100
 * seek percentage, each measured from a value captured in onDown. mStatus holds the playback state
 * and is updated both by the play/pause button and by the controller's status callbacks.
 */
package com.cyvorio.fs.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.FSToastUtil;
import com.cyvorio.fs.xutils.video.FSShowGestureView;
import com.cyvorio.fs.xutils.video.FSVideoGestureListener;
import com.cyvorio.fs.xutils.video.FSVideoGestureRelativeLayout;

import java.text.DecimalFormat;

/**
 * 支持手势控制亮度、音量、进度的VideoView
 */
public class FSGestureVideoView extends RelativeLayout {
    /**
     * Message codes handled by mHandler: periodic progress refresh, auto-hiding the controls, and
     * applying a swipe seek.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_HIDDEN = 2;
    private static final int MSG_SEEK = 3;
    /**
     * Delays in milliseconds. A seek is applied 300 ms after a swipe ends, and a swipe that ends
     * within that window replaces the pending seek.
     */
    private static final int REFRESH_DELAY = 1000;
    private static final int HIDDEN_DELAY = 3000;
    private static final int SEEK_DELAY = 300;
    private Context mContext;
    /**
     * Path played by handlePlayOrPauseEvent in status 0 or 5; startPlay overwrites it, so after a
     * first play it holds the last played path.
     */
    private String mVideoPath = "https://media.example/20181219/7549f3bf3c00c96cd05242497e3f5324";

    //手势操作布局
    private FSVideoGestureRelativeLayout mGestureLayout;
    //手势操作UI显示
    private FSShowGestureView mShowGestureView;

    private Window mWindow;
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Pads to two digits, so timeTransform produces text such as "02:05".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    private AudioManager mAudioManager;
    /**
     * Highest index of STREAM_MUSIC, read once in init; onVolumeGesture maps swipe distance onto
     * 0..mMaxVolume.
     */
    private int mMaxVolume = 0;

    /**
     * mOldVolume, mOldProgress and mBrightness are snapshots taken in onDown. Each gesture event
     * adds the total finger offset since the down event to them, so values follow the whole swipe
     * rather than adding up per-event deltas.
     */
    private int mOldVolume = 0;
    /**
     * Seek target as a percentage 0..100, written during a seeking swipe and read when MSG_SEEK
     * fires.
     */
    private int mNewProgress = 0;
    private int mOldProgress = 0;
    /**
     * Brightness as a fraction 0..1; the window's screenBrightness can be -1, which onDown
     * resolves from the system setting.
     */
    private float mBrightness = 1.0f;

    private View mUiRootView;
    private VideoPlayController mVideoPlayController;
    private IjkVideoView mVideoView;

    /**
     * Tracks whether the control views are shown; a touch on the video flips it.
     */
    private boolean mIsControlViewVisible;

    /**
     * Both in milliseconds, set by refreshProgress; mDuration also turns the seek percentage into
     * time text in onSeekingGesture.
     */
    private int mCurrentPosition;
    private int mDuration;

    // 0:未播放 3:播放中 4:暂停 5:播放结束
    private int mStatus;
    /**
     * Flipped by the full/small button and set by onConfigurationChanged.
     */
    private boolean mIsLandScape;

    private OnGestureControlListener mOnGestureControlListener;

    /**
     * paseTypedArray must run before init, because the view getters called in init look views up
     * by the ids it stores.
     */
    public FSGestureVideoView(Context context) {
        super(context);
        paseTypedArray(null);
        init(context);
    }

    public FSGestureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paseTypedArray(attrs);
        init(context);
    }

    /**
     * Each id falls back to the default layout or id when the attribute is absent, as always
     * happens when attrs is null. A replacement root layout must also contain ijk_player and
     * gesture_layout, which init finds by fixed ids.
     */
    private void paseTypedArray(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FSGestureVideoView);
        mUiRootViewId = array.getResourceId(R.styleable.FSGestureVideoView_uiRootView, R.layout.fs_layout_gesture_play_view);
        mPlayOrPauseViewId = array.getResourceId(R.styleable.FSGestureVideoView_playOrPauseId, R.id.btn_play_or_pause);
        mSeekBarId = array.getResourceId(R.styleable.FSGestureVideoView_seekBarId, R.id.seek_bar);
        mTvPositionId = array.getResourceId(R.styleable.FSGestureVideoView_positionId, R.id.tv_current_position);
        mTvDurationId = array.getResourceId(R.styleable.FSGestureVideoView_durationId, R.id.tv_duration);
        mFullOrSmallWindowId = array.getResourceId(R.styleable.FSGestureVideoView_fullOrSmallId, R.id.iv_full_or_small);
        mShowGestureViewId = array.getResourceId(R.styleable.FSGestureVideoView_showGestureView, R.id.show_gesture_view);
    }

    /**
     * The context must be an Activity, since the window and orientation are taken from it by a
     * cast. The root view is inflated first because every getter returns null while mUiRootView is
     * null.
     */
    public void init(Context context) {
        this.mContext = context;

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        mWindow = ((Activity) mContext).getWindow();
        mLayoutParams = mWindow.getAttributes();
        // Starting brightness; it can be -1 here until the first onDown replaces it.
        mBrightness = mLayoutParams.screenBrightness;

        mUiRootView = getUiRootView();
        mSeekBar = getSeekBarView();
        mPlayOrPauseView = getPlayOrPauseView();
        mSeekBar = getSeekBarView();
        mTvPosition = getTvCurrentPositionView();
        mTvDuration = getTvDurationView();
        mFullOrSmallWindow = getFullOrSmallView();
        mShowGestureView = (FSShowGestureView) getShowGestureView();

        // The seek bar listener acts only when the user releases the thumb.
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        mVideoView = (IjkVideoView) mUiRootView.findViewById(R.id.ijk_player);
        mVideoView.setRender(2);

        mGestureLayout = (FSVideoGestureRelativeLayout) mUiRootView.findViewById(R.id.gesture_layout);
        mGestureLayout.setVideoGestureListener(mVideoGestureListener);

        mVideoPlayController = new VideoIJKPlayController(mVideoView);
        mVideoPlayController.setPlayStatusChangeListener(mPlayStatusChangeListener);
        mVideoPlayController.setPlayErrorListener(mPlayErrorListener);

        // Any touch on the video toggles the controls. Returning false lets the event go on to
        // other handlers.
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsControlViewVisible) {
                    showOrHideControlViews(false);
                } else {
                    showOrHideControlViews(true);
                }
                return false;
            }
        });

        mPlayOrPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePlayOrPauseEvent();
            }
        });

        mFullOrSmallWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state and applies it through onConfigurationChanged, which also swaps
                // the icon and tells the listener.
                mIsLandScape = !mIsLandScape;
                onConfigurationChanged(mIsLandScape);
            }
        });

        // The root view was inflated with a null parent, so it only joins the hierarchy here.
        addView(mUiRootView);
    }

    /**
     * Public so the host can resync after an actual rotation. It sets the icon, requests the
     * matching orientation, then notifies the listener.
     */
    public void onConfigurationChanged(boolean isLandScape) {
        mIsLandScape = isLandScape;
        if (mIsLandScape) {
            mFullOrSmallWindow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_small_screen));
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mFullOrSmallWindow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_full_screen));
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mOnGestureControlListener != null) {
            mOnGestureControlListener.onConfigurationChanged(mIsLandScape);
        }
    }

    public boolean isLandScape() {
        return mIsLandScape;
    }

    /**
     * Idle (0) and ended (5) start mVideoPath from the beginning, playing (3) pauses, and paused
     * (4) resumes. Any other value does nothing.
     */
    public void handlePlayOrPauseEvent() {
        switch (mStatus) {
            case 0:
            case 5:
                startPlay(mVideoPath);
                break;
            case 3: pause(); break;
            case 4: resume(); break;
        }
    }

    /**
     * Status and controls change before the controller starts. The progress refresh begins only
     * when the controller reports status 3.
     */
    public void startPlay(String videoPath) {
        mStatus = 3;
        // The button's selected state mirrors paused or ended; pause and the end-of-play callback
        // set it to true.
        mPlayOrPauseView.setSelected(false);
        showOrHideControlViews(true);
        mVideoPath = videoPath;
        mVideoPlayController.setVideoPath(mVideoPath);
        mVideoPlayController.start();
        if (mOnGestureControlListener != null) {
            mOnGestureControlListener.onStart();
        }
    }

    /**
     * Restarts the refresh loop directly, without waiting for a status callback.
     */
    private void resume() {
        mStatus = 3;
        mPlayOrPauseView.setSelected(false);
        mVideoView.start();
        if (mOnGestureControlListener != null) {
            mOnGestureControlListener.onResume();
        }
        startRefresh();
    }

    /**
     * The status and button change even when the view is not playing. The listener's onPause fires
     * only if a pause actually happened.
     */
    public void pause() {
        mStatus = 4;
        mPlayOrPauseView.setSelected(true);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mOnGestureControlListener != null) {
                mOnGestureControlListener.onPause();
            }
        }
        stopRefresh();
    }

    /**
     * stopRefresh clears every pending handler message, including hide and seek. Dropping the
     * listener stops callbacks after release.
     */
    public void releasePlayer() {
        mVideoView.pause();
        mVideoView.release(false);
        stopRefresh();
        mOnGestureControlListener = null;
    }

    /**
     * Sends one MSG_REFRESH; the handler reposts it every REFRESH_DELAY until stopRefresh.
     */
    private void startRefresh() {
        mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    /**
     * Removes every pending message, not only refresh, so a pending hide or seek is dropped too.
     */
    private void stopRefresh() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The protected getters let subclasses supply their own views. All except this one return null
     * until mUiRootView is set.
     */
    protected View getUiRootView() {
        return View.inflate(getContext(), mUiRootViewId, null);
    }

    protected View getPlayOrPauseView() {
        if (mUiRootView != null) {
            return mUiRootView.findViewById(mPlayOrPauseViewId);
        }
        return null;
    }

    protected SeekBar getSeekBarView() {
        if (mUiRootView != null) {
            return (SeekBar) mUiRootView.findViewById(mSeekBarId);
        }
        return null;
    }

    protected TextView getTvCurrentPositionView() {
        if (mUiRootView != null) {
            return (TextView) mUiRootView.findViewById(mTvPositionId);
        }
        return null;
    }

    protected TextView getTvDurationView() {
        if (mUiRootView != null) {
            return (TextView) mUiRootView.findViewById(mTvDurationId);
        }
        return null;
    }

    protected ImageView getFullOrSmallView() {
        if (mUiRootView != null) {
            return (ImageView) mUiRootView.findViewById(mFullOrSmallWindowId);
        }
        return null;
    }

    /**
     * 显示亮度,音量,进度滑动UI
     */
    protected View getShowGestureView() {
        if (mUiRootView != null) {
            return mUiRootView.findViewById(mShowGestureViewId);
        }
        return null;
    }

    /**
     * The ids are filled by paseTypedArray and the views by init.
     */
    private int mUiRootViewId;
    private View mPlayOrPauseView;
    private int mPlayOrPauseViewId;
    private SeekBar mSeekBar;
    private int mSeekBarId;
    private TextView mTvPosition;
    private int mTvPositionId;
    private TextView mTvDuration;
    private int mTvDurationId;
    private ImageView mFullOrSmallWindow;
    private int mFullOrSmallWindowId;
    private int mShowGestureViewId;

    /**
     * Position is clamped to duration. The position text and seek bar progress update only after
     * the first second. The seek bar max is the duration in ms, so its progress is in ms too.
     */
    private void refreshProgress() {
        if (mVideoView != null) {
            mCurrentPosition = mVideoView.getCurrentPosition();
            mDuration = mVideoView.getDuration();
            if (mCurrentPosition > mDuration) {
                mCurrentPosition = mDuration;
            }
            if (mCurrentPosition > 1000) {
                LogUtil.v("FSGestureVideo", "mCurrentPosition = " + mCurrentPosition);
                mTvPosition.setText(timeTransform(mCurrentPosition));
                mSeekBar.setProgress(mCurrentPosition);
            }
            mTvDuration.setText(timeTransform(mVideoView.getDuration()));
            mSeekBar.setMax(mDuration);
        }
    }

    /**
     * Example: 125000 ms gives 125 s, shown as "02:05". Minutes do not wrap at an hour, so 3725000
     * ms gives "62:05".
     */
    private String timeTransform(int duration) {
        int second = duration / 1000;
        int sec = second % 60;
        int min = second / 60;
        return mDecimalFormat.format(min) + ":" + mDecimalFormat.format(sec);
    }

    /**
     * 显示/隐藏 进度条,播放暂停,全屏切换等控制按钮
     * @param isDisplay true显示
     */
    private void showOrHideControlViews(boolean isDisplay) {
        // Showing re-arms the hide timer: any pending hide is removed and a new one is posted, so
        // the controls stay 3 s after the latest show. Hiding leaves the timer alone.
        mIsControlViewVisible = isDisplay;
        if (isDisplay) {
            mPlayOrPauseView.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mTvPosition.setVisibility(View.VISIBLE);
            mTvDuration.setVisibility(View.VISIBLE);
            mFullOrSmallWindow.setVisibility(View.VISIBLE);

            mHandler.removeMessages(MSG_HIDDEN);
            mHandler.sendEmptyMessageDelayed(MSG_HIDDEN, HIDDEN_DELAY);
        } else {
            mPlayOrPauseView.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            mTvPosition.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.GONE);
            mFullOrSmallWindow.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument Handler runs on the looper of the thread that builds this view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshProgress();
                    // Reposting keeps the refresh going once per second until stopRefresh removes
                    // it.
                    sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
                    break;
                case MSG_HIDDEN:
                    showOrHideControlViews(false);
                    break;
                case MSG_SEEK:
                    // Converts the percentage to ms: 40 percent of a 250000 ms video seeks to
                    // 100000.
                    mVideoView.seekTo((int) (mNewProgress/100f*mVideoView.getDuration()));
                    break;
            }
        }
    };

    private FSVideoGestureListener mVideoGestureListener = new FSVideoGestureListener() {
        @Override
        public void onSingleTapGesture(MotionEvent event) {

        }

        @Override
        public void onDoubleTapGesture(MotionEvent event) {

        }

        @Override
        public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.d("FSGestureVideo", "view: e1:" + e1.getX() + "," + e1.getY());
            LogUtil.d("FSGestureVideo", "view: e2:" + e2.getX() + "," + e2.getY());
            // Swiping up raises brightness, and a swipe across the full layout height changes it
            // by 1.0. Example: from 0.5, 300 px up on a 600 px layout gives 1.0 after clamping.
            float newValue = (e1.getY() - e2.getY()) / mGestureLayout.getHeight() + mBrightness;
            if (newValue < 0) {
                newValue = 0.0f;
            } else if (newValue > 1) {
                newValue = 1.0f;
            }

            LogUtil.d("FSGestureVideo", "onBrightnessGesture: new" + newValue);
            mLayoutParams.screenBrightness = newValue;
            mWindow.setAttributes(mLayoutParams);

            // Progress 0..100 for the indicator; 70 and above shows the high icon and 40–69 the
            // middle one.
            int progress = (int) (newValue*100);
            mShowGestureView.setProgress(progress);
            if (progress >= 70) {
                mShowGestureView.setImageResource(R.drawable.icon_bright_high);
            } else if (progress >= 40) {
                mShowGestureView.setImageResource(R.drawable.icon_bright_middle);
            } else{
                mShowGestureView.setImageResource(R.drawable.icon_bright_low);
            }
            // 2: 亮度
            mShowGestureView.show(2);
        }

        @Override
        public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.d("FSGestureVideo", "onVolumeGesture: oldVolume " + mOldVolume);
            // Pixels per volume step, using integer division. Example: height 600 with max 15
            // gives 40 px. A 100 px upward swipe from volume 5 gives 7.5, truncated to 7.
            int value = mGestureLayout.getHeight() / mMaxVolume;
            int newVolume = (int) ((e1.getY() - e2.getY()) / value + mOldVolume);
            if (newVolume < 0) {
                newVolume = 0;
            } else if (newVolume > mMaxVolume) {
                newVolume = mMaxVolume;
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
            LogUtil.d("FSGestureVideo", "onVolumeGesture: value" + value);
            LogUtil.d("FSGestureVideo", "onVolumeGesture: newVolume " + newVolume);

            // Float.valueOf forces float division. Volume 7 of 15 gives 46, which shows the low
            // icon.
            int progress = (int) ((newVolume / Float.valueOf(mMaxVolume)) * 100);
            if (progress >= 50) {
                mShowGestureView.setImageResource(R.drawable.icon_volume_high);
            } else if (progress > 0){
                mShowGestureView.setImageResource(R.drawable.icon_volume_low);
            } else {
                mShowGestureView.setImageResource(R.drawable.icon_volume_off);
            }
            mShowGestureView.setProgress(progress);
            // 1: 音量
            mShowGestureView.show(1);
        }

        @Override
        public void onSeekingGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Horizontal swipe, where a swipe across the full width equals 100 percent. Example:
            // from 20 percent, +150 px on a 600 px width gives 45, clamped to 0..100.
            float offsetX = e2.getX() - e1.getX();
            LogUtil.d("FSGestureVideo", "onSeekingGesture: offset " + offsetX);
            LogUtil.d("FSGestureVideo", "onSeekingGesture: ly_VG.getWidth()" + mGestureLayout.getWidth());
            if (offsetX > 0) {
                mNewProgress = (int) (mOldProgress + offsetX / mGestureLayout.getWidth() * 100);
                if (mNewProgress > 100) {
                    mNewProgress = 100;
                }
            } else {
                mNewProgress = (int) (mOldProgress + offsetX / mGestureLayout.getWidth() * 100);
                if (mNewProgress < 0) {
                    mNewProgress = 0;
                }
            }

            if (offsetX > 0) {
                mNewProgress = (int) (mOldProgress + offsetX / mVideoView.getWidth() * 100);
                if (mNewProgress > 100) {
                    mNewProgress = 100;
                }
            } else {
                mNewProgress = (int) (mOldProgress + offsetX / mVideoView.getWidth() * 100);
                if (mNewProgress < 0) {
                    mNewProgress = 0;
                }
            }
            // Label as target/total. Example: 45 percent of 250000 ms gives "01:52/04:10".
            mShowGestureView.setProgress(mNewProgress, timeTransform((int) (mNewProgress/100f*mDuration)) + "/" + timeTransform(mDuration));
            // 3: 进度
            mShowGestureView.show(3);
        }

        @Override
        public void onSeekedGesture(MotionEvent event) {
            // Debounces the seek: only the last swipe end within SEEK_DELAY reaches seekTo.
            mHandler.removeMessages(MSG_SEEK);
            mHandler.sendEmptyMessageDelayed(MSG_SEEK, SEEK_DELAY);
        }

        @Override
        public void onDown(MotionEvent event) {
            // Snapshots for the coming gesture. A duration of 0 or less, as before the video is
            // prepared, gives 0 percent and avoids dividing by zero.
            int duration = mVideoView.getDuration();
            mOldProgress = duration > 0 ? (int) (mVideoView.getCurrentPosition() * 100f / duration) : 0;
            mOldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mBrightness = mLayoutParams.screenBrightness;
            // -1 means the window follows the system setting. The system value 0..255 is scaled to
            // 0..1, and an unreadable setting defaults to 255, which gives 1.0.
            if (mBrightness == -1) {
                mBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255)/255f;
            }
        }
    };

    /**
     * 用户控制
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Progress is already in ms because refreshProgress sets the max to the duration.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoView != null) {
                mVideoView.seekTo(seekBar.getProgress());
            }
        }
    };

    /**
     * releasePlayer clears this listener.
     */
    public void setOnGestureControlListener(OnGestureControlListener onGestureControlListener) {
        mOnGestureControlListener = onGestureControlListener;
    }

    private PlayErrorListener mPlayErrorListener = new PlayErrorListener() {
        @Override
        public void onError(int what, int extra) {
            onErrorImpl(what, extra);
        }
    };

    /**
     * The toast is posted through UiThreadHandler rather than shown directly. The what and extra
     * codes are not used.
     */
    private void onErrorImpl(int what, int extra) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                FSToastUtil.showShortToast(mContext, "播放错误");
            }
        });
    }

    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(int playStatus) {
            LogUtil.v("FSGestureVideo", "onPlaystatusChange...status = " + playStatus);
            // Codes match mStatus. Case 3 starts the refresh but leaves mStatus alone. Case 5
            // marks the video ended and, on the UI thread, shows the full duration in both labels.
            // Case 4 stops the refresh.
            switch (playStatus) {
                case 3:
                    startRefresh();
                    break;
                case 5:
                    mStatus = 5;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayOrPauseView.setSelected(true);
                            mTvPosition.setText(timeTransform(mVideoView.getDuration()));
                            mTvDuration.setText(timeTransform(mVideoView.getDuration()));
                        }
                    });
                    stopRefresh();
                    break;
                case 4:

                    stopRefresh();
                    break;
            }
        }
    };

    /**
     * Host callbacks for orientation and playback changes; every call site here checks the
     * listener for null first.
     */
    public interface OnGestureControlListener {
        void onConfigurationChanged(boolean isLandScape);
        void onStart();
        void onPause();
        void onResume();
        void onStop();
    }
}
