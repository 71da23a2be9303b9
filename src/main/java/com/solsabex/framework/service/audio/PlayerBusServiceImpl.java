/*
 * Single shared audio player built on one lazily created MediaPlayer. Every public command goes
 * through runOnMain, so the player, mSong, mStatus and the pending seek are touched only on the
 * main thread, where the MediaPlayer listeners also fire and drive status changes. Each status
 * change reaches the observer together with the current song, and while playing a self-reposting
 * runnable reports position every 500 ms. A new play or reset first stops the current song,
 * reporting the stop only when its status lies between START and PAUSED.
 */
package com.solsabex.framework.service.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.bus.BusService;

/**
 * 共享播放器, 用 MediaPlayer 播放 Song; 状态见 StatusCode, 播放中每 500ms 发一次进度.
 * 播放器的操作与回调都在主线程上.
 */
public class PlayerBusServiceImpl implements PlayerBusService {
    private static final String TAG = "PlayerBusService";
    private static final long PROGRESS_INTERVAL = 500;

    private final PlayerBusServiceObserver mObserver = new PlayerBusServiceObserver();
    /**
     * Main-looper handler: commands from other threads are posted here, and the progress runnable
     * runs here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on first play and reset, not released, between songs until releaseAll.
     */
    private MediaPlayer mPlayer;
    private Song mSong;
    private int mStatus = StatusCode.STATUS_RESET;
    // 准备中收到的 seek, 准备好后执行
    private long mPendingSeek = -1;

    /**
     * Reposts itself every PROGRESS_INTERVAL while the status stays PLAYING, so any other status
     * ends the loop at the next tick; posters remove pending copies first so only one loop runs.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mStatus == StatusCode.STATUS_PLAYING) {
                notifyPosition();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public PlayerBusServiceImpl(Context context, BusService busService) {
    }

    @Override
    public PlayerBusServiceObserver getPlayerBusServiceObserver() {
        return mObserver;
    }

    @Override
    public void play(final Song song) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Stopping first resets the player to idle, which setDataSource requires, and
                // reports the old song as stopped before mSong is replaced.
                stopCurrent(StatusCode.STATUS_STOPPED);
                mSong = song;
                setStatus(StatusCode.STATUS_START);
                MediaPlayer player = getPlayer();
                try {
                    player.setDataSource(song.getPlayPath());
                    setStatus(StatusCode.STATUS_PREPARING);
                    // Preparation is asynchronous; onPrepared then applies any pending seek and
                    // starts playback.
                    player.prepareAsync();
                } catch (Exception e) {
                    LogUtil.e(TAG, "play " + song.getUrl(), e);
                    // Reset returns the player to idle so the next play can set a new source.
                    player.reset();
                    setStatus(StatusCode.STATUS_ERROR);
                }
            }
        });
    }

    @Override
    public void resetSong() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                stopCurrent(StatusCode.STATUS_RESET);
            }
        });
    }

    @Override
    public void pause() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Pausing during buffering is allowed too; other states such as preparing are
                // ignored.
                if (mPlayer != null && (mStatus == StatusCode.STATUS_PLAYING || mStatus == StatusCode.STATUS_BUFFERING)) {
                    mPlayer.pause();
                    setStatus(StatusCode.STATUS_PAUSED);
                }
            }
        });
    }

    @Override
    public void resume() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null && mStatus == StatusCode.STATUS_PAUSED) {
                    // Only a paused song resumes; a completed one is ignored.
                    startPlaying();
                }
            }
        });
    }

    @Override
    public void seekTo(final long pos) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // During preparation the latest seek is stored instead, replacing any earlier one,
                // and applied in onPrepared.
                if (mStatus == StatusCode.STATUS_PREPARING) {
                    mPendingSeek = pos;
                    return;
                }
                // Seeking without a prepared player fails at once with a false completion.
                if (mPlayer == null || !isPrepared()) {
                    mObserver.notifySeekComplete(false);
                    return;
                }
                mObserver.notifySeekStart(pos);
                // Position in milliseconds, cast to int for MediaPlayer; success is reported by
                // the seek-complete listener.
                mPlayer.seekTo((int) pos);
            }
        });
    }

    /**
     * 当前位置经 ProgressChangeListener.onPlayProgressChange 返回.
     */
    @Override
    public void getPosition() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null && isPrepared()) {
                    notifyPosition();
                }
            }
        });
    }

    /**
     * 总线上只有音频播放器, isVideo 不影响结果.
     */
    @Override
    public void getPosition(boolean isVideo) {
        getPosition();
    }

    @Override
    public void onBusStatusChange(boolean running) {
        // Only a stop of the bus needs action; getPlayer creates a new player on demand
        // afterwards.
        if (!running) {
            releaseAll();
        }
    }

    @Override
    public void releaseAll() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Stopping before release gives the current song's observers a final reset status.
                stopCurrent(StatusCode.STATUS_RESET);
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        });
    }

    private MediaPlayer getPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    setStatus(StatusCode.STATUS_PREPARED);
                    // The seek is issued before start, so a seek requested while preparing is not
                    // lost.
                    if (mPendingSeek >= 0) {
                        mObserver.notifySeekStart(mPendingSeek);
                        mp.seekTo((int) mPendingSeek);
                    }
                    startPlaying();
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The final position goes out before the COMPLETED status, so observers see
                    // the end point first.
                    notifyPosition();
                    setStatus(StatusCode.STATUS_COMPLETED);
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.e(TAG, "error what=" + what + " extra=" + extra);
                    // Reset returns the player to idle; returning true keeps MediaPlayer from also
                    // calling the completion listener.
                    mp.reset();
                    setStatus(StatusCode.STATUS_ERROR);
                    return true;
                }
            });
            mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering ends the progress loop because the status leaves PLAYING;
                    // buffering end restarts it only if the player is actually playing.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        setStatus(StatusCode.STATUS_BUFFERING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mp.isPlaying()) {
                        setStatus(StatusCode.STATUS_PLAYING);
                        mHandler.removeCallbacks(mProgressTask);
                        mHandler.post(mProgressTask);
                    }
                    // false leaves the info event unmarked as handled.
                    return false;
                }
            });
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Turns buffered percent into milliseconds of content, e.g. 40% of a 200000 ms
                    // track gives 80000; the long cast stops the product overflowing int.
                    mObserver.notifyDownloadProgressChange(percent, (long) mp.getDuration() * percent / 100);
                }
            });
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Reports success, then the new position.
                    mObserver.notifySeekComplete(true);
                    notifyPosition();
                }
            });
        }
        return mPlayer;
    }

    private void startPlaying() {
        mPlayer.start();
        setStatus(StatusCode.STATUS_PLAYING);
        // Removing before posting keeps a single progress loop when start runs while one is
        // already scheduled.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    /**
     * 停下当前歌曲并以 status 通知它的监听.
     */
    private void stopCurrent(int status) {
        mHandler.removeCallbacks(mProgressTask);
        // A pending seek belongs to the song being stopped, so it is dropped.
        mPendingSeek = -1;
        if (mPlayer != null) {
            mPlayer.reset();
        }
        // 已结束(完成, 出错, 重置)的歌曲不再通知
        if (mSong != null && mStatus >= StatusCode.STATUS_START && mStatus <= StatusCode.STATUS_PAUSED) {
            setStatus(status);
        }
        // Set directly, without notifying, so stopping an already finished song stays silent.
        mStatus = StatusCode.STATUS_RESET;
    }

    private boolean isPrepared() {
        // States in which position and seek are valid for this player; COMPLETED counts, so the
        // position can still be read after the end.
        return mStatus == StatusCode.STATUS_PREPARED || mStatus == StatusCode.STATUS_PLAYING
                || mStatus == StatusCode.STATUS_PAUSED || mStatus == StatusCode.STATUS_BUFFERING
                || mStatus == StatusCode.STATUS_COMPLETED;
    }

    private void notifyPosition() {
        // Callers must first check that the player exists and is prepared; both values are in
        // milliseconds.
        mObserver.notifyPlayProgressChange(mPlayer.getCurrentPosition(), mPlayer.getDuration());
    }

    private void setStatus(int status) {
        mStatus = status;
        // The song sent is whatever mSong holds at that moment, which is why play reports the stop
        // before assigning the new song.
        mObserver.notifyPlayStatusChange(mSong, status);
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the command runs immediately, in order with the caller; otherwise it
        // is queued behind earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
