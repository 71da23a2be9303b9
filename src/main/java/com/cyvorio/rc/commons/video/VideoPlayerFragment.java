/*
 * Plays one video from a path passed in the arguments, in landscape, with a top bar (back, title)
 * and a bottom bar (play, pause, seek bar, times) that hide three seconds after the last touch.
 * onViewCreatedImpl binds the views, wraps the IjkVideoView in a VideoIJKPlayController and sets
 * its path; the resume and pause callbacks then start and pause that controller. Status callbacks
 * from the controller drive a Handler loop that refreshes the times and seek bar once a second,
 * and on completion the fragment finishes itself. When auto-record is on, the last position is
 * kept in AppPreferences under a key built from the path and restored on the next open. The
 * full-screen and cache-proxy setters are read in onViewCreatedImpl, so they only take effect if
 * called before the view is created.
 */
package com.cyvorio.rc.commons.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerFragment extends BaseUIFragment<CommonUIFragmentHelper> {
    /**
     * Handler message codes: MSG_REFRESH reposts itself every REFRESH_DELAY ms while playback
     * runs, and MSG_HIDDEN hides both bars.
     */
    private final static int MSG_REFRESH = 0x01;
    private final static int MSG_HIDDEN = 0x02;
    private final static int REFRESH_DELAY = 1000;

    /**
     * Action codes passed to OnVideoControlListener.onVideoControl to report user actions and the
     * fragment finishing.
     */
    public static final int ACTION_PLAY = 0;
    public static final int ACTION_PAUSE = 1;
    public static final int ACTION_START_TRACK = 2;
    public static final int ACTION_VIEW_CLICK = 3;
    public static final int ACTION_FINISH = 4;

    public static final String BUNDLE_ARGS_AUTO_RECORD_SEEK = "bundle_args_auto_record_seek";

    /**
     * Pads minutes and seconds to two digits for timeTransform, so 5 prints as "05".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    public static String BUNDLE_ARGS_PATH_URI = "pathUri";

    public static String BUNDLE_ARGS_TITLE = "bundle_args_title";
    //返回按键点击监听
    private BackListener mBackListener;

    /**
     * Read in onDestroyImpl: when true, the activity is put back to portrait.
     */
    private boolean mIsNeedRecovery = true;

    /**
     * When false, onKeyDown consumes the back key so it does nothing.
     */
    private boolean mEnableBackKey = true;
    //是否全面屏
    private boolean mEnableFullScreen = false;

    /**
     * Last position in ms seen by refreshProgress; saved as the resume point when status 4
     * arrives.
     */
    private int mCurrentPosition;

    protected IjkVideoView mVideoView;

    private VideoPlayController mVideoPlayController;

    private ViewGroup mTop;

    private ViewGroup mBottom;

    private ImageView mBack;

    private TextView mTitle;

    private TextView mCurrentTime;

    private TextView mTotalTime;

    private ImageView mZoom;

    private ImageView mPlay;

    private ImageView mStop;

    private SeekBar mSeekBar;

    private String mPathUri;

    private String mTitleStr;

    private boolean mEnableAutoRecordSeek = false;

    /**
     * Joined with the path URI, so each video keeps its own saved position.
     */
    private static final String SP_SEEK_POSITION_PERFIX = "sp_seek_position_";
    //是否播放结束
    private boolean isComplete;

    private boolean mEnableCacheProxy = false;
    //视频播放结束的监听器
    protected OnPlayCompleteListener mCompleteListener;

    private OnVideoControlListener mVideoControlListener;

    private String mName;

    private AudioServiceGraded mAudioService;
    //视频播放异常监听器
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        // Returns true to mark the error as handled. The dialog is only shown while the video view
        // is attached to a window; otherwise a toast is used, and only the dialog's button
        // finishes the fragment.
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mVideoView.getWindowToken() != null) {
                CommonDialogUtils.getMessageDialog(getContext(),
                        "", "确定",
                        "", "视频为空，请联系老师！",
                        new CommonDialogUtils.OnDialogButtonClickListener() {
                            @Override
                            public void onItemClick(FrameDialog dialog, int itemIndex) {
                                if (dialog.isShown()) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        }).show(VideoPlayerFragment.this);
            } else
                ToastUtils.showToast(getContext(), "视频为空，请联系老师！");
            return true;
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Forces landscape for playback and pauses the background audio service; onDestroyImpl
        // restores portrait (if mIsNeedRecovery) and clears that service's sound.
        super.onCreateImpl(savedInstanceState);
        setDisableTouch();
        setSlideable(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mAudioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        mAudioService.pause();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Arguments are optional; without them mPathUri stays null and onViewCreatedImpl finishes
        // the fragment.
        if (getArguments() != null) {
            mPathUri = getArguments().getString(BUNDLE_ARGS_PATH_URI);
            mTitleStr = getArguments().getString(BUNDLE_ARGS_TITLE);
            mEnableAutoRecordSeek = getArguments().getBoolean(BUNDLE_ARGS_AUTO_RECORD_SEEK, false);
        }
        return View.inflate(getActivity(), R.layout.layout_video_player_m, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        if (mEnableFullScreen)
            enableFulllScreen(true, view);

        // Returning here leaves mVideoPlayController null, which is why finish, onResumeImpl and
        // onPauseImpl check it before use.
        if (TextUtils.isEmpty(mPathUri)) {
            ToastUtils.showToast(getActivity(), "播放路径错误!!!");
            finish();
            return;
        }

        mTop = (ViewGroup) view.findViewById(R.id.top);
        mBack = (ImageView) view.findViewById(R.id.video_back);
        mBack.setOnClickListener(mClickListener);
        mTitle = (TextView) view.findViewById(R.id.tv_blockade_content_row_title);

        mBottom = (ViewGroup) view.findViewById(R.id.bottom);
        mBottom.setOnClickListener(mClickListener);
        mPlay = (ImageView) view.findViewById(R.id.play);
        mPlay.setOnClickListener(mClickListener);
        mStop = (ImageView) view.findViewById(R.id.pause);
        mStop.setOnClickListener(mClickListener);
        mCurrentTime = (TextView) view.findViewById(R.id.time_current);
        mTotalTime = (TextView) view.findViewById(R.id.time_total);
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mZoom = (ImageView) view.findViewById(R.id.zoom);
        mZoom.setOnClickListener(mClickListener);
        mZoom.setVisibility(View.GONE);
        // Sets the seek bar's track to 3dp and both bars to 50dp regardless of the layout file.
        setSeekBarHeight(UIUtils.dip2px(3));
        RelativeLayout.LayoutParams baseLayoutParams = (RelativeLayout.LayoutParams) mTop.getLayoutParams();
        baseLayoutParams.height = UIUtils.dip2px(50);
        mTop.setLayoutParams(baseLayoutParams);

        baseLayoutParams = (RelativeLayout.LayoutParams) mBottom.getLayoutParams();
        baseLayoutParams.height = UIUtils.dip2px(50);
        mBottom.setLayoutParams(baseLayoutParams);
        mVideoView = (IjkVideoView) view.findViewById(R.id.bvv_video_player_view);
        mVideoView.setRender(2);
        mVideoPlayController = new VideoIJKPlayController(mVideoView);
        mVideoPlayController.setPlayStatusChangeListener(mPlayStatusChangeListener);
        mVideoPlayController.setPlayBuffingListener(mPlayBufferingListener);
        mVideoPlayController.setPlayErrorListener(mPlayErrorListener);
        // Each touch shows the bars and reschedules MSG_HIDDEN, so they hide 3000 ms after the
        // last touch rather than the first. Returning false leaves the event to the view's own
        // handling.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showBars();
                if (mVideoControlListener != null) {
                    mVideoControlListener.onVideoControl(ACTION_VIEW_CLICK);
                }
                mHandler.removeMessages(MSG_HIDDEN);
                mHandler.sendEmptyMessageDelayed(MSG_HIDDEN, 3000);
                return false;
            }
        });
        mVideoView.setOnErrorListener(onErrorListener);
        // With the cache proxy on, the path is only set when VideoCacheUtil returns a non-empty
        // proxy URL.
        if (mEnableCacheProxy) {
            String proxyUrl = VideoCacheUtil.getProxyUrl(mPathUri);
            if (!TextUtils.isEmpty(proxyUrl))
                mVideoPlayController.setVideoPath(proxyUrl);
        } else
            mVideoPlayController.setVideoPath(mPathUri);

        if (mEnableAutoRecordSeek) {
            //恢复上次保存的视频播放位置
            int seekPosition = AppPreferences.getInt(SP_SEEK_POSITION_PERFIX + mPathUri, 0);
            if (seekPosition != 0) {
                mVideoPlayController.seekTo(seekPosition);
                String text = DateUtil.formatCostTime(seekPosition);
                ToastUtils.showShortToast(getContext(), "恢复到您上次观看的位置" + text);
            }
        }

        if (!TextUtils.isEmpty(mTitleStr)) {
            mTitle.setText(mTitleStr);
        }

        // Starts the first 3000 ms hide timer so the bars disappear even if the user never touches
        // the video.
        mHandler.sendEmptyMessageDelayed(MSG_HIDDEN, 3000);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void finish() {
        // Stops playback before reporting ACTION_FINISH and before the base class closes the
        // fragment.
        if (mVideoPlayController != null) {
            mVideoPlayController.stop();
        }
        if (mVideoControlListener != null) {
            mVideoControlListener.onVideoControl(ACTION_FINISH);
        }
        super.finish();
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (mVideoPlayController != null) {
            mVideoPlayController.start();
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (mVideoPlayController != null) {
            mVideoPlayController.pause();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Only restores portrait when setIsNeedRecovery has not been called with false.
        if (mIsNeedRecovery) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mAudioService.clearSound(VideoPlayerFragment.class.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mEnableBackKey)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBackListener(BackListener listener) {
        mBackListener = listener;
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.video_back) {
                if (mBackListener != null) {
                    // With a BackListener set, the video is paused and the play icon shown before
                    // handing control to the listener, and the fragment stays open; with no
                    // listener the back button finishes the fragment.
                    if (mVideoPlayController.isPlaying()) {
                        mPlay.setVisibility(View.VISIBLE);
                        mStop.setVisibility(View.GONE);
                        mVideoPlayController.pause();
                    }
                    mBackListener.back();
                } else
                    finish();
            } else if (id == R.id.play) {
                // A tap on play while already playing does nothing and reports no action.
                if (mVideoPlayController.isPlaying())
                    return;
                mPlay.setVisibility(View.GONE);
                mStop.setVisibility(View.VISIBLE);
                mVideoPlayController.start();
                if (mVideoControlListener != null) {
                    mVideoControlListener.onVideoControl(ACTION_PLAY);
                }
            } else if (id == R.id.pause) {
                // ACTION_PAUSE is reported even when nothing was playing.
                if (mVideoPlayController.isPlaying()) {
                    mPlay.setVisibility(View.VISIBLE);
                    mStop.setVisibility(View.GONE);
                    mVideoPlayController.pause();
                }
                if (mVideoControlListener != null) {
                    mVideoControlListener.onVideoControl(ACTION_PAUSE);
                }
            } else if (id == R.id.zoom) {

            }
        }
    };

    /**
     * Ignores both error codes and does its work on the UI thread: clears the saved position for
     * this path, chooses the toast by network availability, then syncs the play and pause icons.
     */
    private void onErrorImpl(final int i, final int i1) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEnableAutoRecordSeek)
                    AppPreferences.setInt(SP_SEEK_POSITION_PERFIX + mPathUri, 0);
                if (NetworkHelpers.isNetworkAvailable(getActivity())) {
                    ToastUtils.showToast(getActivity(), "播放错误");
                } else {
                    ToastUtils.showToast(getActivity(), "请检查网络环境");
                }
                notifyPlayStatusChange();
            }
        });
    }

    /**
     * 视频播放状态改变监听器
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onPlayStatusChange(int status) {
            // Each status first syncs the icons, then starts or stops the refresh loop. Statuses 2
            // and 3 run it; 0, 1, 4 and 5 stop it.
            LogUtil.v("video_dev", "onPlayStatusChange : " + status);
            notifyPlayStatusChange();
            switch (status) {
                case 0:
                    stopRefresh();
                    break;
                case 1:
                    onBuffering();
                    stopRefresh();
                    break;
                case 2:
                    onPrepared();
                    startRefresh();
                    break;
                case 3:
                    onPlaying();
                    startRefresh();
                    break;
                // Stores mCurrentPosition as the resume point unless playback already completed.
                case 4:
                    stopRefresh();
                    if (mEnableAutoRecordSeek && !isComplete)
                        AppPreferences.setInt(SP_SEEK_POSITION_PERFIX + mPathUri, mCurrentPosition);
                    break;
                // Completion resets the resume point to 0, notifies the completion listener, then
                // posts finish to the UI thread so it runs after this callback returns.
                case 5:
                    isComplete = true;
                    stopRefresh();
                    if (mEnableAutoRecordSeek)
                        AppPreferences.setInt(SP_SEEK_POSITION_PERFIX + mPathUri, 0);
                    if (mCompleteListener != null)
                        mCompleteListener.onComplete();
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 视频播放装载监听器
     */
    private PlayBufferingListener mPlayBufferingListener = new PlayBufferingListener() {
        @Override
        public void onBuffering(float cacheProcess) {
        }
    };

    /**
     * Posts to the UI thread and sets the play and pause icons from the video view's own
     * isPlaying, so exactly one of the two is visible.
     */
    private void notifyPlayStatusChange() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mPlay.setVisibility(mVideoView.isPlaying() ? View.GONE : View.VISIBLE);
                mStop.setVisibility(mVideoView.isPlaying() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Hooks for subclasses, called from status 1, 2 and 3 respectively; empty here.
     */
    protected void onBuffering() {

    }

    protected void onPlaying() {

    }

    protected void onPrepared() {

    }

    private PlayErrorListener mPlayErrorListener = new PlayErrorListener() {
        @Override
        public void onError(int i, int i1) {
            onErrorImpl(i, i1);
        }
    };

    private void startRefresh() {
        // Sends MSG_REFRESH at once; the handler then reposts it every REFRESH_DELAY ms until
        // stopRefresh removes it.
        mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    private void stopRefresh() {
        mHandler.removeMessages(MSG_REFRESH);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshProgress();
                    sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
                    break;
                case MSG_HIDDEN:
                    mTop.setVisibility(View.GONE);
                    mBottom.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Copies the position into mCurrentPosition for saving, writes both time labels, and sets the
     * seek bar range to the duration in ms so progress and position share units.
     */
    private void refreshProgress() {
        if (mVideoView != null) {
            mCurrentPosition = (int) mVideoView.getCurrentPosition();
            mCurrentTime.setText(timeTransform(mVideoView.getCurrentPosition()));
            mTotalTime.setText(timeTransform(mVideoView.getDuration()));
            mSeekBar.setMax(mVideoView.getDuration());
            mSeekBar.setProgress(mVideoView.getCurrentPosition());
            notifyPlayStatusChange();
        }
    }

    /**
     * The argument is in milliseconds despite its name: 125000 gives 125 s, so m = 2, s = 5,
     * "02:05". Minutes are not capped, so 3725000 gives "62:05".
     */
    private String timeTransform(int seconds) {
        int s = (seconds / 1000) % 60;
        int m = (seconds / 1000) / 60;
        return mDecimalFormat.format(m) + ":" + mDecimalFormat.format(s);
    }

    /**
     * 拖动条监听器
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the finger lifts, using the progress value, which is in ms like the
            // video position.
            if (mVideoView != null)
                mVideoView.seekTo((int) seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mVideoControlListener != null) {
                mVideoControlListener.onVideoControl(ACTION_START_TRACK);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    private void setSeekBarHeight(int height) {
        // Android Q and later have public setters for the track height; older versions write the
        // private mMaxHeight and mMinHeight fields by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mSeekBar.setMaxHeight(height);
            mSeekBar.setMinHeight(height);
        } else {
            // Any failure here, including a field that getDeclaredField cannot find (null), ends
            // in the catch and leaves the default height.
            try {
                Field mMaxHeight = getDeclaredField(mSeekBar, "mMaxHeight");
                mMaxHeight.setAccessible(true);
                mMaxHeight.setInt(mSeekBar, height);


                Field mMinHeight = getDeclaredField(mSeekBar, "mMinHeight");
                mMinHeight.setAccessible(true);
                mMinHeight.setInt(mSeekBar, height);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Walks from the object's class up through its superclasses, stopping before Object, and
     * returns the first declared field with that name, or null if none has it.
     */
    private static Field getDeclaredField(Object object, String filedName) {
        Field field = null;
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(filedName);
                return field;
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    private void showBars() {
        mTop.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void enableFulllScreen(boolean enable, View view) {
        // Before Honeycomb the window flags are changed; later versions set the system UI
        // visibility on the given view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            if (enable) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (enable) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    public void setIsNeedRecovery(boolean isNeedRecovery) {
        mIsNeedRecovery = isNeedRecovery;
    }

    public void setEnableBackKey(boolean enable) {
        mEnableBackKey = enable;
    }

    /**
     * Read only in onViewCreatedImpl, so it must be set before the view is created.
     */
    public void setEnableFullScreen(boolean enable) {
        mEnableFullScreen = enable;
    }

    public void setEnableCacheProxy(boolean enable) {
        mEnableCacheProxy = enable;
    }

    /**
     * Same as tapping play, but without reporting ACTION_PLAY to the control listener.
     */
    public void restart() {
        if (mVideoPlayController.isPlaying())
            return;
        mPlay.setVisibility(View.GONE);
        mStop.setVisibility(View.VISIBLE);
        mVideoPlayController.start();
    }

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    public interface BackListener {
        void back();
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        mCompleteListener = listener;
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        mVideoControlListener = listener;
    }

    public interface OnVideoControlListener {
        void onVideoControl(int action);
    }
}
