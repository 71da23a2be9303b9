/*
 * Drives an Android VideoView behind the VideoPlayController API and reports each transition
 * through the inherited setPlayStatus. start() does not play directly: it posts a message to a
 * main-looper Handler, whose handleMessageImpl calls playImpl. playImpl loads and starts the
 * stored path only when the inherited status is idle or complete. Otherwise it sets a pending
 * flag, and the completion listener uses that flag to play again once the current video ends.
 * setVideoPath must come before start, and clear() drops both the view and the path.
 */
package com.cyvorio.rc.commons.video.controller;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.widget.VideoView;

import com.solsabex.framework.clientlog.LogUtil;

import static com.cyvorio.rc.commons.video.listener.PlayStatusChangeListener.STATUS_COMPLETE;
import static com.cyvorio.rc.commons.video.listener.PlayStatusChangeListener.STATUS_IDLE;
import static com.cyvorio.rc.commons.video.listener.PlayStatusChangeListener.STATUS_PAUSE;
import static com.cyvorio.rc.commons.video.listener.PlayStatusChangeListener.STATUS_PLAYING;
import static com.cyvorio.rc.commons.video.listener.PlayStatusChangeListener.STATUS_PREPARED;

public class NativeVideoPlayController extends VideoPlayController {

    /**
     * Bound to the main looper, so playImpl and the VideoView calls it makes run on the UI thread,
     * whatever thread calls start().
     */
    private Handler mHandler;
    // 播放视频
    private static final int MSG_PLAY = 0x001;
    // 视频控件
    private VideoView mVideoView;
    // 视频地址
    private String mVideoPath = "";
    private long mSeekPos = 0;
    // 等待当前视频结束后播放
    private boolean mPendingPlay = false;

    /**
     * The listeners and the handler are installed once here. Afterwards the view is only ever
     * replaced by clear() setting it to null.
     */
    public NativeVideoPlayController(VideoView videoView) {
        mVideoView = videoView;
        initController();
    }

    private void initController() {
        HandlerThread handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // Reports PREPARED once the media is ready. playImpl reports PLAYING synchronously before
        // this fires, so listeners can see PLAYING and then PREPARED.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setPlayStatus(STATUS_PREPARED);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.d("zwl", "播放结束");
                setPlayStatus(STATUS_COMPLETE);
                // Handles a start() request that arrived while another video was active. The
                // status is already COMPLETE here, so playImpl passes its guard and plays the
                // current mVideoPath.
                if (mPendingPlay) {
                    mPendingPlay = false;
                    playImpl();
                }
            }
        });

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMessageImpl(msg);
            }
        };
    }

    /**
     * 设置播放地址
     */
    @Override
    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        // Posted rather than run inline, so playback always starts on the main thread. Several
        // start() calls before completion only set the pending flag, so the video plays once more,
        // not once per call.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(MSG_PLAY);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
            setPlayStatus(STATUS_PAUSE);
        }
    }

    /**
     * 继续播放
     */
    @Override
    public void resume() {
        if (mVideoView != null) {
            mVideoView.start();
            setPlayStatus(STATUS_PLAYING);
        }
    }

    /**
     * 设置播放地址位置
     */
    @Override
    public void seekTo(int msec) {
        // Seeking also resumes playback, so seeking while paused leaves the status PLAYING.
        if (mVideoView != null) {
            mVideoView.seekTo(msec);
            mVideoView.start();
            setPlayStatus(STATUS_PLAYING);
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // The status goes back to IDLE, so the next start() plays at once instead of waiting for
        // completion.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            setPlayStatus(STATUS_IDLE);
        }
    }

    /**
     * 获取播放总时长
     */
    @Override
    public long getDuration() {
        // Returns 0 once clear() has dropped the view; otherwise returns whatever VideoView
        // reports, in milliseconds.
        long duration = 0;
        if (mVideoView != null) {
            duration = mVideoView.getDuration();
        }
        return duration;
    }

    /**
     * 获取播放位置
     */
    @Override
    public long getPosition() {
        long position = 0;
        if (mVideoView != null) {
            position = mVideoView.getCurrentPosition();
        }
        return position;
    }

    /**
     * 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mVideoView != null) {
            isPlaying = mVideoView.isPlaying();
        }
        return isPlaying;
    }

    public void handleMessageImpl(Message message) {
        if (message.what == MSG_PLAY) {
            playImpl();
        }
    }

    /**
     * For example, status PAUSE (4) is neither IDLE (0) nor COMPLETE (5), so the call is deferred
     * until onCompletion; with status IDLE it plays at once.
     */
    private void playImpl() {
        // 非空闲且未播放结束时等待
        if (mPlayStatus != STATUS_IDLE && mPlayStatus != STATUS_COMPLETE) {
            mPendingPlay = true;
            return;
        }

        if (mVideoView == null) {
            return;
        }
        // Reloads the stored path on every play, even when the path has not changed.
        mVideoView.setVideoURI(Uri.parse(mVideoPath));
        if (mSeekPos > 0) {
            mSeekPos = 0;
        }

        // start() is called before preparation finishes; VideoView holds the request and begins
        // playing once the media is prepared.
        mVideoView.start();
        mVideoView.requestFocus();
        setPlayStatus(STATUS_PLAYING);
    }

    /**
     * After this, every getter returns its default and the control calls do nothing, because each
     * one checks the view for null.
     */
    public void clear() {
        if (mVideoView != null) {
            mVideoView = null;
        }

        if (!TextUtils.isEmpty(mVideoPath)) {
            mVideoPath = null;
        }
    }

}
