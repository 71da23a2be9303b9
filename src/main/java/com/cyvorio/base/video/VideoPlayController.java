/*
 * Base for playback controllers. Subclasses drive a player through the abstract methods and report
 * back with setPlayStatus, notifyBuffering and notifyError. Each of these forwards to one optional
 * listener and does nothing while that listener is null. Each setter keeps a single listener and
 * replaces any earlier one.
 */
package com.cyvorio.base.video;

import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;

/**
 * 视频播放控制: 播放状态、缓冲进度与错误经监听器回调
 */
public abstract class VideoPlayController {
    private PlayStatusChangeListener mPlayStatusChangeListener;
    private PlayBufferingListener mPlayBufferingListener;
    private PlayErrorListener mPlayErrorListener;

    public void setPlayStatusChangeListener(PlayStatusChangeListener listener) {
        mPlayStatusChangeListener = listener;
    }

    public void setPlayBuffingListener(PlayBufferingListener listener) {
        mPlayBufferingListener = listener;
    }

    public void setPlayErrorListener(PlayErrorListener listener) {
        mPlayErrorListener = listener;
    }

    public abstract void setVideoPath(String path);

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(int msec);

    public abstract void stop();

    public abstract boolean isPlaying();

    protected void setPlayStatus(int status) {
        if (mPlayStatusChangeListener != null) {
            mPlayStatusChangeListener.onPlayStatusChange(status);
        }
    }

    /**
     * Takes a float, so an int percent from a buffering callback widens to it without loss.
     */
    protected void notifyBuffering(float percent) {
        if (mPlayBufferingListener != null) {
            mPlayBufferingListener.onBuffering(percent);
        }
    }

    protected void notifyError(int what, int extra) {
        if (mPlayErrorListener != null) {
            mPlayErrorListener.onError(what, extra);
        }
    }
}
