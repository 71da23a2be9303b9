/*
 * Adapts an IjkVideoView to VideoPlayController. The constructor hooks the view's prepared,
 * completion, error, info and buffering callbacks and turns them into play-status changes,
 * buffering percentages and error notices. mStartRequested remembers whether start was called
 * since the last load, pause, stop, completion or error. That way a later prepare reports PLAYING
 * instead of stopping at PREPARED.
 */
package com.cyvorio.base.video;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.solsabex.framework.clientlog.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import static com.cyvorio.base.video.observer.PlayStatusChangeListener.STATUS_BUFFING;
import static com.cyvorio.base.video.observer.PlayStatusChangeListener.STATUS_COMPLETE;
import static com.cyvorio.base.video.observer.PlayStatusChangeListener.STATUS_IDLE;
import static com.cyvorio.base.video.observer.PlayStatusChangeListener.STATUS_PAUSE;
import static com.cyvorio.base.video.observer.PlayStatusChangeListener.STATUS_PLAYING;
import static com.cyvorio.base.video.observer.PlayStatusChangeListener.STATUS_PREPARED;

/**
 * IjkVideoView 的播放控制: setVideoPath 装载视频, start 开始或继续播放
 */
public class VideoIJKPlayController extends VideoPlayController {
    private static final String TAG = "VideoIJKPlayController";
    private IjkVideoView mVideoView;
    // 已请求播放: 准备完成后视频自动开始
    private boolean mStartRequested = false;

    public VideoIJKPlayController(IjkVideoView videoView) {
        mVideoView = videoView;
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // PREPARED and then PLAYING are reported back to back when start came first. The
                // view starts the player right after this callback returns, because it recorded
                // the same request as its target state.
                setPlayStatus(STATUS_PREPARED);
                if (mStartRequested) {
                    setPlayStatus(STATUS_PLAYING);
                }
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mStartRequested = false;
                setPlayStatus(STATUS_COMPLETE);
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG, "play error " + what + ", " + extra);
                mStartRequested = false;
                notifyError(what, extra);
                setPlayStatus(STATUS_IDLE);
                // Returning true tells the player the error was handled here.
                return true;
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setPlayStatus(STATUS_BUFFING);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END && mVideoView.isPlaying()) {
                    setPlayStatus(STATUS_PLAYING);
                }
                return true;
            }
        });
        mVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                notifyBuffering(percent);
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        // A new source drops any earlier start request, so the video is only prepared until start
        // is called again.
        mStartRequested = false;
        mVideoView.pause();
        mVideoView.setVideoPath(path);
    }

    @Override
    public void start() {
        mStartRequested = true;
        mVideoView.start();
        // Before prepare finishes, the view only records the start and isPlaying is false. So
        // BUFFING is reported until the prepared callback moves the status to PLAYING.
        setPlayStatus(mVideoView.isPlaying() ? STATUS_PLAYING : STATUS_BUFFING);
    }

    @Override
    public void pause() {
        mStartRequested = false;
        mVideoView.pause();
        setPlayStatus(STATUS_PAUSE);
    }

    @Override
    public void seekTo(int msec) {
        // Seeking does not change the reported status.
        mVideoView.seekTo(msec);
    }

    @Override
    public void stop() {
        mStartRequested = false;
        mVideoView.stopPlayback();
        setPlayStatus(STATUS_IDLE);
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }
}
