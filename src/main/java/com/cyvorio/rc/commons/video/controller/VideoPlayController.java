/*
 * Abstract base for a video player: subclasses implement loading, playback, seeking and position
 * queries, and report every state change through setPlayStatus, which stores it and forwards it to
 * the one registered listener.
 */
package com.cyvorio.rc.commons.video.controller;

import com.cyvorio.rc.commons.video.listener.PlayStatusChangeListener;

/**
 * 视频播放控制, 播放状态经监听器回调
 */
public abstract class VideoPlayController {
    /**
     * Stays STATUS_IDLE until a subclass first calls setPlayStatus.
     */
    protected int mPlayStatus = PlayStatusChangeListener.STATUS_IDLE;
    private PlayStatusChangeListener mPlayStatusChangeListener;

    public void setPlayStatusChangeListener(PlayStatusChangeListener listener) {
        mPlayStatusChangeListener = listener;
    }

    /**
     * With no listener set, only the field changes.
     */
    protected void setPlayStatus(int status) {
        mPlayStatus = status;
        if (mPlayStatusChangeListener != null) {
            mPlayStatusChangeListener.onPlayStatusChange(status);
        }
    }

    public abstract void setVideoPath(String path);

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(int msec);

    public abstract void stop();

    public abstract long getDuration();

    public abstract long getPosition();

    public abstract boolean isPlaying();
}
