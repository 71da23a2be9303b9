/*
 * Shows a single AI video in a frame with loading and error overlays, and hands download and cache
 * decisions to AIVideoPlayerDelegate. Attach the delegate with setVideoPlayerDelegate before
 * calling setVideoUrl or onDestroy, since both use it without a null check. setVideoUrl rebuilds
 * the IjkVideoView and asks the delegate to start. Download events then arrive through
 * mTaskListener, are matched to the current video's task id and are posted to the UI thread. There
 * the outcome picks a local or remote source, starts playback or shows the error overlay.
 */
package com.cyvorio.rc.commons.ai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.cyvorio.rc.commons.video.IStatusChangeListener;
import com.cyvorio.rc.commons.video.IVideoViewControlView;
import com.cyvorio.rc.commons.video.VideoViewControlViewImpl;

public class AIVideoPlayerView extends FrameLayout implements View.OnClickListener{

    public static final String TAG = AIVideoPlayerView.class.getSimpleName();

    /**
     * Optional; receives only the start and complete events forwarded from the control view.
     */
    private OnAIVideoPlayStatusListener mOnAIVideoPlayStatusListener;

    /**
     * When DO_PLAY, the control view stays hidden and touch is disabled.
     */
    private AIHomeworkService.AIMode aiMode;

    private VideoViewControlViewImpl mVideoControl;

    private View mLoading;

    private View mErrorLayout;

    private TextView mReloadView;

    private FrameLayout mVideoHolder;

    private Activity mActivity;

    private ImageView mLoadView;

    /**
     * Public because the delegate sets its path directly; replaced on each setVideoUrl.
     */
    public IjkVideoView mVideoView;

    private AIVideoPlayerDelegate mVideoPlayerDelegate;

    private String videoUrl;

    /**
     * Read by the delegate and by onComplete: when false, a ready video is only prepared, not
     * started.
     */
    public boolean mVisible = true;

    /**
     * Does not inflate the layout or run initView, so every child view field stays null with this
     * constructor.
     */
    public AIVideoPlayerView(Context context) {
        super(context);
    }

    public AIVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.play_ai_video_layout_m, this);
        initView();
    }

    public void initView(){
        mVideoHolder = (FrameLayout) findViewById(R.id.video_holder);
        mVideoControl = (VideoViewControlViewImpl) findViewById(R.id.video_control);
        mLoading = findViewById(R.id.loading);
        mErrorLayout = findViewById(R.id.ll_error_layout);
        mReloadView = (TextView) findViewById(R.id.tv_video_reload);
        mLoadView = (ImageView)findViewById(R.id.loading_anim);

        mReloadView.setOnClickListener(this);
        mVideoControl.setZoomStatus(IVideoViewControlView.IVideoViewControlAction.Status.OUT);
        mVideoControl.setup(null);
        // Only onStart and onComplete are forwarded; the other status callbacks do nothing.
        mVideoControl.setOnStatusChangeListener(new IStatusChangeListener() {
            @Override
            public void onSeekBarVisible(boolean isShow) {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStart() {
                if (mOnAIVideoPlayStatusListener != null){
                    mOnAIVideoPlayStatusListener.onStart();
                }
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onSeekTo() {

            }

            @Override
            public void onComplete() {
                if (mOnAIVideoPlayStatusListener != null){
                    mOnAIVideoPlayStatusListener.onComplete();
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setVideoUrl(String videoUrl) {
        showLoading();
        this.videoUrl = videoUrl;
        // The old view is released and detached so the holder only ever contains one player.
        if (mVideoView != null){
            mVideoView.release(true);
            mVideoView = null;
            mVideoHolder.removeAllViews();
        }
        mVideoView = new IjkVideoView(getContext());
        mVideoView.setRender(2);
        mVideoHolder.addView(mVideoView);
        mVideoControl.setVideoView(mVideoView);

        // The new view must already exist, because startDownload may set its path and play at once
        // when the file is cached.
        mVideoPlayerDelegate.setVideoDownloadUrl(videoUrl);
        mVideoPlayerDelegate.startDownload();

        // 播放模式禁止滑动
        if (aiMode == AIHomeworkService.AIMode.DO_PLAY){
            mVideoControl.setTouchDisEnable(true);
            mVideoControl.setVisibility(View.GONE);
        }
        mVideoControl.hideZoomBtn();
    }

    public void setVideoPlayerDelegate(AIVideoPlayerDelegate delegate){
        mVideoPlayerDelegate = delegate;
        // Paired with the removal in onDestroy; without that call the listener stays registered.
        mVideoPlayerDelegate.getmDownloadManager().addTaskListener(mTaskListener);
    }

    public AIVideoPlayerDelegate getmVideoPlayerDelegate() {
        return mVideoPlayerDelegate;
    }

    public void start() {
        mVideoControl.start();
    }

    public void stop() {
        mVideoControl.stop();
    }

    public void pause() {
        mVideoControl.pause();
    }

    public void onDestroy() {
        mVideoControl.destroy();
        mVideoPlayerDelegate.getmDownloadManager().removeTaskListener(mTaskListener);
    }

    /**
     * Used when a video is ready but not visible: the loading overlay stays and the controls stay
     * hidden until startPlay.
     */
    public void toPreparePlayStatus(){
        showLoading();
        mVideoControl.setVisibility(View.GONE);
    }

    public void toPlayStatus(){
        hideLoading();
        mErrorLayout.setVisibility(View.GONE);
        if (aiMode != AIHomeworkService.AIMode.DO_PLAY){
            mVideoControl.setVisibility(View.VISIBLE);
        }
    }

    public void toDownloadStatus(){
        showLoading();
        mVideoControl.setVisibility(View.GONE);
        // Lets the delegate drop a status-6 task whose file is missing before the next attempt.
        mVideoPlayerDelegate.cleanErrorVideo();
    }

    private void showLoading(){
        mLoading.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        AnimationDrawable drawable = (AnimationDrawable) mLoadView.getDrawable();
        // Starts the frame animation only if it is not already running.
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
    }

    private void hideLoading(){
        mLoading.setVisibility(View.GONE);
        AnimationDrawable drawable = (AnimationDrawable) mLoadView.getDrawable();
        if (drawable != null && drawable.isRunning()) {
            drawable.stop();
        }
    }

    private void showError(){
        mErrorLayout.setVisibility(View.VISIBLE);
        hideLoading();
        mVideoControl.setVisibility(View.GONE);
    }

    /**
     * Each callback first checks that the task id matches the current video's id. View changes are
     * posted through UiThreadHandler rather than made inside the callback.
     */
    private Task.TaskListener mTaskListener = new Task.TaskListener() {

        @Override
        public void onStart(final Task task, long completeSize, long fullSize) {
            if (task != null && TextUtils
                    .equals(task.getTaskId(), mVideoPlayerDelegate.getVideoDownloadId(videoUrl))) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
            }
        }

        @Override
        public void onReady(Task task) {

        }

        @Override
        public void onProgress(final Task task, long completeSize, long fullSize) {
            if (task != null && TextUtils
                    .equals(task.getTaskId(), mVideoPlayerDelegate.getVideoDownloadId(videoUrl))) {
                if (task.isPercentChange()) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }

        @Override
        public void onComplete(final Task task, final int status) {
            if (task != null && TextUtils
                    .equals(task.getTaskId(), mVideoPlayerDelegate.getVideoDownloadId(videoUrl))) {
                LogUtil.d(TAG, "onComplete " + status );
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 plays the cached file from getVideoPath. Status 1 streams
                        // videoUrl directly. Status 2 returns to the loading state and clears a
                        // bad task. Any other value shows the reload overlay. For example, status
                        // 1 with mVisible false sets the remote path and only prepares.
                        if (status == 0) {
                            //下载成功
                            mVideoView.setVideoPath(mVideoPlayerDelegate.getVideoPath());
                            if (mVisible) {
                                startPlay();
                            } else {
                                toPreparePlayStatus();
                            }
                        } else if (status == 1) {
                            mVideoView.setVideoPath(videoUrl);
                            if (mVisible) {
                                startPlay();
                            } else {
                                toPreparePlayStatus();
                            }
                        } else if (status == 2){
                            toDownloadStatus();
                        } else {
                            showError();
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Reload reruns startDownload, which again picks pause, cached playback or a download by
        // task status.
        if (v.getId() == R.id.tv_video_reload){
            if (mVideoPlayerDelegate != null){
                mVideoPlayerDelegate.startDownload();
            }
        }
    }

    /**
     * Shows the controls (unless DO_PLAY) before starting playback through the control view.
     */
    public void startPlay(){
        toPlayStatus();
        start();
    }

    public void setAiMode(AIHomeworkService.AIMode aiMode) {
        this.aiMode = aiMode;
    }

    public void setOnAIVideoPlayStatusListener(OnAIVideoPlayStatusListener listener){
        mOnAIVideoPlayStatusListener = listener;
    }

    public interface OnAIVideoPlayStatusListener{
        void onStart();
        void onComplete();
    }
}
