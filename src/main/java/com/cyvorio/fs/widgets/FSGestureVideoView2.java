/*
 * A RelativeLayout video player widget that inflates a control layout, wraps an IjkVideoView in a
 * VideoIJKPlayController, and lets the user play, pause and seek, and drag to change screen
 * brightness and music volume. Styled attributes supply the layout and child view ids, with
 * default fallbacks, before init looks those views up. One Handler runs three timed actions: a
 * once-a-second progress refresh that the controller's status callbacks start and stop, hiding the
 * controls three seconds after they are shown, and a delayed seek after a horizontal drag ends.
 * onDown records the baselines that the later brightness, volume and seek drags offset from.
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

public class FSGestureVideoView2 extends RelativeLayout {

    private IjkVideoView mVideoView;
    private FSVideoGestureRelativeLayout mGestureLayout;
    private SeekBar mSeekBar;
    private View mPlayOrPauseView;
    private TextView mTvPosition;
    private TextView mTvDuration;
    private ImageView mFullOrSmallWindow;

    /**
     * Holds one of the STATUS_ constants; startPlay, resume and pause set it, the status listener
     * sets COMPLETED, and handlePlayOrPauseEvent switches on it.
     */
    private int mStatus;               //状态
    /**
     * Playback position in milliseconds, the same unit as the seek bar's max.
     */
    private int mCurrentPosition;
    private boolean mIsLandScape;      //是否是横屏
    /**
     * Flipped by every touch on the video view, so each tap alternates between showing and hiding
     * the controls.
     */
    private boolean mIsControlViewVisible;
    private FSShowGestureView mShowGestureView;
    private Context mContext;
    private Window mWindow;
    /**
     * The window's own attributes object; brightness is written into it and then reapplied with
     * setWindow.setAttributes.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private AudioManager mAudioManager;
    private OnGestureControlListener mOnGestureControlListener;
    private VideoPlayController mVideoPlayController;

    /**
     * These ids are filled by paseTypedArray and must be set before init runs, because the view
     * getters look children up by them.
     */
    private int mUiRootViewId; //整个根布局
    private int mPlayOrPauseViewId;
    private int mSeekBarId;
    private int mTvPositionId;
    private int mTvDurationId;
    private int mFullOrSmallWindowId;
    private int mShowGestureViewId;
    private View mUiRootView;    //整个根布局
    /**
     * The path that handlePlayOrPauseEvent plays from the idle or completed state; each startPlay
     * call replaces it.
     */
    private String mVideoPath = "https://media.example/20181219/7549f3bf3c00c96cd05242497e3f5324";

    /**
     * Duration in milliseconds, updated only by refreshProgress, so the seek preview reads 0 until
     * the first refresh has run.
     */
    private int mDuration;

    private static final int REFRESH_DELAY = 1000;
    private static final int MSG_REFRESH = 1;
    private static final int MSG_HIDDEN = 2;
    private static final int MSG_SEEK = 3;
    private static final int HIDDEN_DELAY = 3000;
    private static final int SEEK_DELAY = 300;

    // 播放状态
    private static final int STATUS_IDLE = 0;
    /**
     * These values must match the codes the controller passes to onPlayStatusChange, because the
     * status listener compares against the same constants.
     */
    private static final int STATUS_PLAYING = 3;
    private static final int STATUS_PAUSED = 4;
    private static final int STATUS_COMPLETED = 5;

    /**
     * Pads to at least two digits: 5 becomes "05", but 125 stays "125".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    private int mMaxVolume = 0;
    /**
     * Volume at the start of the current drag; volume moves are offset from it.
     */
    private int mOldVolume = 0;
    /**
     * Seek target as a percentage from 0 to 100, set while dragging and read when MSG_SEEK fires.
     */
    private int mNewProgress = 0;
    /**
     * Playback percentage captured in onDown, the base for horizontal drags.
     */
    private int mOldProgress = 0;
    /**
     * Brightness baseline from 0 to 1; the window reports -1 while it follows the system setting.
     */
    private float mBrightness = 1.0f;

    public FSGestureVideoView2(Context context) {
        super(context);
        // Attributes are parsed before init because init's getters need the ids; with null attrs,
        // every id takes its default.
        paseTypedArray(null);
        init(context);
    }

    public FSGestureVideoView2(Context context, AttributeSet attrs){
        super(context,attrs);
        paseTypedArray(attrs);
        init(context);
    }

    /**
     * Each getResourceId falls back to the default layout or id when the attribute is absent from
     * the XML.
     */
    private void paseTypedArray(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FSGestureVideoView);

        mUiRootViewId = typedArray.getResourceId(R.styleable.FSGestureVideoView_uiRootView, R.layout.layout_gesture_play_view2);
        mPlayOrPauseViewId = typedArray.getResourceId(R.styleable.FSGestureVideoView_playOrPauseId,R.id.btn_play_or_pause);
        mSeekBarId = typedArray.getResourceId(R.styleable.FSGestureVideoView_seekBarId,R.id.seek_bar);
        mTvPositionId = typedArray.getResourceId(R.styleable.FSGestureVideoView_positionId,R.id.tv_current_position);
        mTvDurationId = typedArray.getResourceId(R.styleable.FSGestureVideoView_durationId,R.id.tv_duration);
        mFullOrSmallWindowId = typedArray.getResourceId(R.styleable.FSGestureVideoView_fullOrSmallId,R.id.iv_full_or_small);
        mShowGestureViewId = typedArray.getResourceId(R.styleable.FSGestureVideoView_showGestureView,R.id.show_gesture_view);
    }

    /**
     * The root layout must be inflated first, since every getter returns null while mUiRootView is
     * null.
     */
    public void init(final Context context){
        this.mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        mWindow = ((Activity)mContext).getWindow();
        mLayoutParams = mWindow.getAttributes();
        // A value of -1 means the window follows the system brightness; onDown converts that to a
        // real fraction before any drag uses it.
        mBrightness = mLayoutParams.screenBrightness;

        mUiRootView = getUiRootView();
        mSeekBar = getSeekBarView();
        mPlayOrPauseView = getPlayOrPauseView();
        mSeekBar = getSeekBarView();
        mTvPosition = getTvCurrentPositionView();
        mTvDuration = getTvDurationView();
        mFullOrSmallWindow = getFullOrSmallView();
        mShowGestureView = (FSShowGestureView) getShowGestureView();

        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // The player and gesture layout are found by fixed ids rather than attributes, so a custom
        // root layout must still contain both.
        mVideoView = mUiRootView.findViewById(R.id.ijk_player);
        mVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        mGestureLayout = mUiRootView.findViewById(R.id.gesture_layout);
        mGestureLayout.setVideoGestureListener(mVideoGestureListener);

        mVideoPlayController = new VideoIJKPlayController(mVideoView);
        mVideoPlayController.setPlayStatusChangeListener(mPlayStatusChangeListener);
        mVideoPlayController.setPlayErrorListener(mPlayErrorListener);
        // Returning false leaves the event to the video view's own handling after the controls are
        // toggled.
        mVideoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mIsControlViewVisible){
                    showOrHideControlViews(false);
                }else{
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
        // The full/small button is optional; a click flips the stored orientation and applies it.
        if(mFullOrSmallWindow != null){
            mFullOrSmallWindow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsLandScape = !mIsLandScape;
                    onConfigurationChanged(mIsLandScape);
                }
            });
        }
        addView(mUiRootView);
    }

    /**
     * @param isLandScape 是否横屏
     */
    public void onConfigurationChanged(boolean isLandScape) {
        // The orientation is requested only when the button exists, but the listener is told
        // either way.
        this.mIsLandScape = isLandScape;
        if (isLandScape) {
            if(mFullOrSmallWindow != null){
                mFullOrSmallWindow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_small_screen));
                ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if(mFullOrSmallWindow != null){
                mFullOrSmallWindow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_full_screen));
                ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if(mOnGestureControlListener != null){
            mOnGestureControlListener.onConfigurationChanged(mIsLandScape);
        }
    }

    public boolean isLandScape(){
        return mIsLandScape;
    }

    public void handlePlayOrPauseEvent() {
        // Idle and completed both start over from mVideoPath; a status with no case does nothing.
        switch (mStatus) {
            case STATUS_IDLE:
            case STATUS_COMPLETED:
                startPlay(mVideoPath);
                break;
            case STATUS_PLAYING:
                pause();
                break;
            case STATUS_PAUSED:
                resume();
                break;
        }
    }

    /**
     * 开始播放
     */
    public void startPlay(String url) {
        // Status becomes PLAYING at once, before the controller reports it; the button's selected
        // state marks paused or completed, so it is cleared here.
        mStatus = STATUS_PLAYING;
        mPlayOrPauseView.setSelected(false);
        // Showing the controls also schedules them to hide after HIDDEN_DELAY.
        showOrHideControlViews(true);

        mVideoPath = url;

        mVideoPlayController.setVideoPath(url);
        mVideoPlayController.start();
        if(mOnGestureControlListener != null){
            mOnGestureControlListener.onStart();
        }
    }

    /**
     * 恢复播放
     */
    private void resume() {
        mStatus = STATUS_PLAYING;
        mPlayOrPauseView.setSelected(false);
        // The video view is started directly rather than through the controller.
        mVideoView.start();
        if(mOnGestureControlListener != null){
            mOnGestureControlListener.onResume();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Status and button switch to paused even when nothing is playing; the listener hears
        // onPause only if the view was actually playing.
        mStatus = STATUS_PAUSED;
        mPlayOrPauseView.setSelected(true);

        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mOnGestureControlListener != null) {
                mOnGestureControlListener.onPause();
            }
        }
    }

    /**
     * 设置进度条的位置
     */
    public void setSeekBarPosition(int position) {
        // The position must be in milliseconds to match the seek bar max that refreshProgress
        // sets.
        mCurrentPosition = position;
        mSeekBar.setProgress(position);
    }


    /**
     * 释放播放器
     */
    public void releasePlayer() {
        // stopRefresh clears every pending handler message, including a scheduled hide or seek,
        // and clearing the listener stops later callbacks.
        mVideoView.pause();
        mVideoView.release(false);
        stopRefresh();
        mOnGestureControlListener = null;
    }

    private void startRefresh() {
        // The first refresh runs right away; the handler then reschedules itself every
        // REFRESH_DELAY.
        mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    private void stopRefresh() {
        // Passing null removes all callbacks and messages, not only MSG_REFRESH.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected View getUiRootView() { return View.inflate(getContext(), mUiRootViewId, null);}

    /**
     * The getters are protected so a subclass can supply its own views; each returns null before
     * the root is inflated.
     */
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

    protected ImageView getFullOrSmallView(){
        if(mUiRootView != null){
            return (ImageView) mUiRootView.findViewById(mFullOrSmallWindowId);
        }
        return null;
    }

    protected View getShowGestureView(){
        if (mUiRootView != null){
            return mUiRootView.findViewById(mShowGestureViewId);
        }
        return null;
    }

    /**
     * 刷新进度条的方法
     * 作用：根据当前的播放时间刷新进度条进度
     */
    private void refreshProgress() {

        // Below 1000 ms, neither the position text nor the seek bar is updated; the duration text
        // and the max are always refreshed.
        if(mVideoView != null){
            mCurrentPosition = mVideoView.getCurrentPosition();
            mDuration = mVideoView.getDuration();
            // Clamps a position the player reports beyond the duration, so the seek bar never
            // passes its max.
            if (mCurrentPosition > mDuration)
                mCurrentPosition = mDuration;
            if(mCurrentPosition > 1000){
                LogUtil.v("gestureVideo","mCurrentPosition = " + mCurrentPosition);
                mTvPosition.setText(timeTransform(mCurrentPosition));
                mSeekBar.setProgress(mCurrentPosition);
            }
            mTvDuration.setText(timeTransform(mVideoView.getDuration()));
            mSeekBar.setMax(mDuration);
        }
    }

    /**
     * 时间格式转化为 00:00 格式
     */
    private String timeTransform(int time) {
        // Example: 125500 ms gives 125 s, which becomes "02:05"; 3725000 ms gives "62:05", because
        // minutes are not wrapped into hours.
        int second = (int) time / 1000;
        int sec = second % 60;
        int min = second / 60;
        return mDecimalFormat.format(min) + ":" + mDecimalFormat.format(sec);
    }

    /**
     * Showing removes any pending hide before posting a new one, so repeated taps push the hide
     * three seconds further out each time.
     */
    private void showOrHideControlViews(boolean isVisible){
        mIsControlViewVisible = isVisible;
        if(isVisible){
            mPlayOrPauseView.setVisibility(View.VISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            mTvPosition.setVisibility(View.VISIBLE);
            mTvDuration.setVisibility(View.VISIBLE);
            if (mFullOrSmallWindow != null)
                mFullOrSmallWindow.setVisibility(VISIBLE);
            // 首先移除之前的消息
            mHandler.removeMessages(MSG_HIDDEN);
            // 然后重新发送消失控制栏的消息
            mHandler.sendEmptyMessageDelayed(MSG_HIDDEN,HIDDEN_DELAY);
        }else{
            mPlayOrPauseView.setVisibility(View.GONE);
            mSeekBar.setVisibility(View.GONE);
            mTvPosition.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.GONE);
            if (mFullOrSmallWindow != null)
                mFullOrSmallWindow.setVisibility(GONE);
        }
    }

    public void setOnGestureControlListener(OnGestureControlListener listener) {
        this.mOnGestureControlListener = listener;
    }

    public interface OnGestureControlListener {
        void onConfigurationChanged(boolean isLandScape);
        void onStart();
        void onPause();
        void onResume();
        void onStop();
    }

    /**
     * The toast is posted through UiThreadHandler and always shows the same fixed text, whatever
     * what and extra hold.
     */
    private void onErrorImpl(final int what, int extra) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                FSToastUtil.showShortToast(mContext, "播放错误");
            }
        });
    }
    /**
     * 手势监听器
     */
    private FSVideoGestureListener mVideoGestureListener = new FSVideoGestureListener() {

        @Override
        public void onDown(MotionEvent e) {
            // The current playback position, as a percentage of the duration, becomes the base
            // for the next drag.
            int duration = mVideoView.getDuration();
            // Example: position 30000 ms of 120000 gives 25. The 100L keeps the product in a long,
            // since 30000000 ms times 100 would overflow an int.
            mOldProgress = duration > 0 ? (int) (mVideoView.getCurrentPosition() * 100L / duration) : 0;
            mOldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mBrightness = mLayoutParams.screenBrightness;
            // The system setting runs from 0 to 255, so a value of 128 becomes about 0.502; 255 is
            // the default if the setting cannot be read.
            if (mBrightness == -1) {
                // 一开始是默认亮度的时候，获取系统亮度，计算比例值
                mBrightness = Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
        }

        @Override
        public void onSingleTapGesture(MotionEvent e) {

        }

        @Override
        public void onDoubleTapGesture(MotionEvent e) {

        }

        @Override
        public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float baseDistanceX, float baseDistanceY) {
            LogUtil.d("gestureVideo","view: e1:"+e1.getX()+","+e1.getY());
            LogUtil.d("gestureVideo","view: e2:"+e2.getX()+","+e2.getY());
            // distanceY上滑时正值，下滑时负值
            float distanceY = e1.getY() - e2.getY();
            // 算滑动屏幕的距离占总距离的比例,注意此处用y方向的值
            float value = distanceY / mGestureLayout.getHeight();
            // 计算出来新的亮度，其中 最大/小为1/0
            float newBrightness = mBrightness + value;
            if(newBrightness < 0){
                newBrightness = 0;
            }else if(newBrightness > 1){
                newBrightness = 1;
            }
            LogUtil.d("gestureVideo","onBrightnessGesture: new"+newBrightness);

            mLayoutParams.screenBrightness = newBrightness;
            mWindow.setAttributes(mLayoutParams);
            int progress = (int) (newBrightness * 100);
            mShowGestureView.setProgress(progress);
            if(progress >= 70){
                mShowGestureView.setImageResource(R.drawable.icon_bright_high);
            }else if (progress >=40){
                mShowGestureView.setImageResource(R.drawable.icon_bright_middle);
            }else{
                mShowGestureView.setImageResource(R.drawable.icon_bright_low);
            }
            mShowGestureView.show(2);
        }

        @Override
        public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float baseDistanceX, float baseDistanceY) {
            LogUtil.d("gestureVideo","onVolumeGesture: oldVolume "+mOldVolume);
            // distanceY上滑时正值，下滑时负值
            float distanceY = e1.getY() - e2.getY();
            // Integer pixels per volume step. Example: height 900 and max 15 give 60 px, so
            // dragging up 130 px adds 2.17 to an old volume of 7, which truncates to 9.
            int avg = mGestureLayout.getHeight() / mMaxVolume;

            int newVolume = (int) (distanceY / avg + mOldVolume);
            if(newVolume < 0){
                newVolume = 0;
            }else if(newVolume > mMaxVolume){
                newVolume = mMaxVolume;
            }
            // 调用设置调整StreamVolume
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_PLAY_SOUND);
            LogUtil.d("gestureVideo","onVolumeGesture: value"+avg);
            LogUtil.d("gestureVideo", "onVolumeGesture: newVolume "+newVolume);
            // Continuing the example, 9 of 15 gives 60, which shows the high icon; only a volume
            // of 0 shows the off icon.
            int progress = (int) (newVolume / Float.valueOf(mMaxVolume) * 100);
            if(progress >= 50){
                mShowGestureView.setImageResource(R.drawable.icon_volume_high);
            }else if (progress > 0){
                mShowGestureView.setImageResource(R.drawable.icon_volume_low);
            }else{
                mShowGestureView.setImageResource(R.drawable.icon_volume_off);
            }
            mShowGestureView.setProgress(progress);
            // 显示当前音量
            mShowGestureView.show(1);
        }

        @Override
        public void onSeekingGesture(MotionEvent e1, MotionEvent e2, float baseDistanceX, float baseDistanceY) {
            // Horizontal distance from the gesture's start; positive means a drag to the right.
            float distanceX = e2.getX() - e1.getX();
            LogUtil.d("gestureVideo","onSeekingGesture: offset "+distanceX);
            LogUtil.d("gestureVideo","onSeekingGesture: ly_VG.getWidth()"+mGestureLayout.getWidth());

            // Example: base 25 and a 270 px drag across a 1080 px width give 25 + 25 = 50, which
            // is then clamped to the range 0 to 100.
            if(distanceX > 0 ){
                // 右滑
                mNewProgress = (int) (mOldProgress + (distanceX / mGestureLayout.getWidth())*100);
                if(mNewProgress > 100){
                    mNewProgress = 100;
                }
            }else{
                // 左滑
                mNewProgress = (int) (mOldProgress + distanceX / mGestureLayout.getWidth()*100);
                if(mNewProgress < 0){
                    mNewProgress = 0;
                }
            }

            // The value from this block, scaled by the video view's width, is the one that is
            // displayed and later seeked to.
            if(distanceX > 0 ){
                // 右滑
                mNewProgress = (int) (mOldProgress + (distanceX / mVideoView.getWidth())*100);
                if(mNewProgress > 100){
                    mNewProgress = 100;
                }
            }else{
                // 左滑
                mNewProgress = (int) (mOldProgress + distanceX / mVideoView.getWidth()*100);
                if(mNewProgress < 0){
                    mNewProgress = 0;
                }
            }

            // The preview uses mDuration from the last refresh: 50 percent of 120000 ms shows
            // "01:00/02:00".
            mShowGestureView.setProgress(mNewProgress, timeTransform((int) (mNewProgress /100f * mDuration))+"/"+timeTransform(mDuration));
            mShowGestureView.show(3);
        }

        @Override
        public void onSeekedGesture(MotionEvent e) {
            // Removing a pending seek before posting means that only the last drag to end within
            // 300 ms triggers a seek.
            mHandler.removeMessages(MSG_SEEK);
            mHandler.sendEmptyMessageDelayed(MSG_SEEK, SEEK_DELAY);
        }

    };

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler(){
        // A Handler created with no arguments uses the looper of the thread that constructs the
        // view.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REFRESH:
                    refreshProgress();
                    // Rescheduling inside the handler keeps the refresh loop going until
                    // stopRefresh removes the pending message.
                    sendEmptyMessageDelayed(MSG_REFRESH,REFRESH_DELAY);
                    break;
                case MSG_HIDDEN:
                    showOrHideControlViews(false);
                    break;
                case MSG_SEEK:
                    // Converts the percentage into milliseconds using the current duration: 50
                    // percent of 120000 seeks to 60000.
                    mVideoView.seekTo((int) ((mNewProgress /100f) * mVideoView.getDuration()));
                    break;
            }
        }
    };


    private PlayErrorListener mPlayErrorListener = new PlayErrorListener() {
        @Override
        public void onError(int what, int extra) {
            onErrorImpl(what, extra);
        }
    };

    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(int status) {
            LogUtil.v("gestureVideo","onPlaystatusChange..."+ "status = " + status);
            // PLAYING starts the refresh loop, and PAUSED or COMPLETED stop it; storing COMPLETED
            // makes the next play press restart the video.
            switch (status){
                case STATUS_PLAYING:
                    startRefresh();
                    break;
                case STATUS_PAUSED:
                    stopRefresh();
                    break;
                case STATUS_COMPLETED:
                    mStatus = STATUS_COMPLETED;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayOrPauseView.setSelected(true);
                            // At completion, both labels show the full duration, so position and
                            // total match.
                            mTvPosition.setText(timeTransform(mVideoView.getDuration()));
                            mTvDuration.setText(timeTransform(mVideoView.getDuration()));
                        }
                    });
                    stopRefresh();
                    break;
            }
        }
    };
    /**
     * SeekBarChangeListener
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        /**
         * SeekBar进度改变的时刻
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        /**
         * SeekBar按住时回调
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * SeekBar停止滚动的时刻
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is already in milliseconds, because refreshProgress sets the max to the
            // duration.
            if (mVideoView != null) mVideoView.seekTo(seekBar.getProgress());
        }
    };
}
