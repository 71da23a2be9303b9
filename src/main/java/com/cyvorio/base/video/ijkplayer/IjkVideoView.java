/*
 * Video view on a FrameLayout. A TextureView at index 0 supplies the surface for an IMediaPlayer
 * created per source, and a centred VideoSystemOverlay above it shows volume or brightness.
 * Playback tracks a current state and a target state. setVideoPath releases the old player,
 * creates an AndroidMediaPlayer and prepares it asynchronously. start, pause and seekTo act at
 * once when the player is playable; otherwise they record what the prepared callback later
 * applies. Player callbacks update the states and then pass through to the listeners set with the
 * setters.
 */
package com.cyvorio.base.video.ijkplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cyvorio.fs.xutils.video.FSVideoGestureRelativeLayout;
import com.solsabex.framework.clientlog.LogUtil;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放控件: setVideoPath 装载并准备, start 在准备好后播放;
 * 左半屏上下滑动调亮度, 右半屏调音量, 由 VideoSystemOverlay 显示
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";
    public static final int RENDER_TEXTURE_VIEW = 2;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * Null until setVideoPath is called, and null again after release.
     */
    private IMediaPlayer mMediaPlayer;
    /**
     * mCurrentState is what the player is doing now. mTargetState is what callers asked for; it is
     * kept during preparing so that onPrepared can start playback.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Offset in milliseconds to apply once the player is prepared. Because 0 means none, a
     * deferred seek to 0 is not replayed.
     */
    private int mSeekWhenPrepared;
    private TextureView mRenderView;
    /**
     * Wraps the TextureView's SurfaceTexture while it exists, so a player created later can still
     * be given it.
     */
    private Surface mSurface;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    private VideoSystemOverlay mSystemOverlay;
    private GestureDetector mGestureDetector;
    private AudioManager mAudioManager;
    /**
     * Values taken when a gesture starts. Each scroll applies its total offset to these, not to
     * the previous scroll's result.
     */
    private int mStartVolume;
    private float mStartBrightness;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        setRender(RENDER_TEXTURE_VIEW);
        mSystemOverlay = new VideoSystemOverlay(context);
        // The render view is inserted at index 0, so the overlay always stays on top of it.
        addView(mSystemOverlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mGestureDetector = new GestureDetector(context, mGestureListener);
    }

    /**
     * 画面渲染方式, 仅有 RENDER_TEXTURE_VIEW; 其他值不显示画面
     */
    public void setRender(int render) {
        // Any previous render view is removed first, so repeated calls leave at most one.
        if (mRenderView != null) {
            removeView(mRenderView);
            mRenderView = null;
        }
        if (render == RENDER_TEXTURE_VIEW) {
            mRenderView = new TextureView(getContext());
            mRenderView.setSurfaceTextureListener(mSurfaceTextureListener);
            addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setVideoPath(String path) {
        // A new source clears any pending seek left from the previous one.
        mSeekWhenPrepared = 0;
        openVideo(Uri.parse(path));
    }

    private void openVideo(Uri uri) {
        // release(false) keeps mTargetState, so a start requested earlier still plays the new
        // source once it is prepared.
        release(false);
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // If the surface is not ready yet, onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            // The state becomes PREPARING only if prepareAsync returned without throwing.
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            LogUtil.e(TAG, "open " + uri + " failed", e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // A failed open is reported through the same callback as a player error, so the
            // outside error listener hears about it.
            mErrorListener.onError(mMediaPlayer, 1, 0);
        }
    }

    /**
     * Playable means a player exists and is prepared, playing, paused or completed; IDLE,
     * PREPARING and ERROR are excluded.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // The target is set even when the player is not playable, so onPrepared starts playback
        // later. For example, start during PREPARING only records PLAYING.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Pausing a player that is not playing changes only the target.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Not yet prepared, so the offset is kept for onPrepared; a later call overwrites it.
            mSeekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // Returns 0 until the player is prepared, and after release or an error. The player's long
        // value is narrowed to int.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        // stop is sent only to a player that reached a playable state. release(true) then also
        // clears the target, so no start stays pending.
        if (mMediaPlayer != null) {
            if (isInPlaybackState()) {
                mMediaPlayer.stop();
            }
            release(true);
        }
    }

    /**
     * 释放播放器; clearTargetState 为 true 时同时清除待播放状态
     */
    public void release(boolean clearTargetState) {
        // Does nothing when there is no player; in that case mTargetState is left as it is even if
        // clearTargetState is true.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The outside listener runs before the pending seek and start, so it sees PREPARED
            // while the player has not started yet.
            mCurrentState = STATE_PREPARED;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            if (mSeekWhenPrepared != 0) {
                // seekTo now sees a playable state, so it performs the seek and resets the pending
                // value.
                seekTo(mSeekWhenPrepared);
            }
            // Only a pending start is applied. A target of PAUSED or IDLE leaves the player
            // prepared but not playing.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_COMPLETED;
            // COMPLETED still counts as playable, so a later start calls the player's start
            // directly.
            mTargetState = STATE_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtil.e(TAG, "error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Returns false when no outside listener is set; otherwise returns that listener's
            // answer.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The surface goes to the current player at once. A player created later receives it
            // in openVideo.
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // The surface is detached from the player before it is released, so the player is not
            // left holding a released surface.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            mSurface.release();
            mSurface = null;
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 外面包着家校手势层时, 滑动交给手势层
        if (getParent() instanceof FSVideoGestureRelativeLayout) {
            // Returning false leaves the whole gesture, from the down event on, to the parent.
            return false;
        }
        mGestureDetector.onTouchEvent(event);
        // The overlay hides when the finger lifts or the gesture is cancelled.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mSystemOverlay.hide();
        }
        // Consuming every event, including the first down, keeps the following move events coming
        // to this view.
        return true;
    }

    private float getBrightness() {
        // The cast needs an Activity context; onDown and onScroll check for one before this is
        // called.
        float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        // 跟随系统 (-1) 时按中间亮度起调
        return brightness < 0 ? 0.5f : brightness;
    }

    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Volume and brightness are sampled on each down, so the drag is measured from these
            // values.
            mStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (getContext() instanceof Activity) {
                mStartBrightness = getBrightness();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ignores a scroll with no start event, a view of height 0 (which would be a division
            // by zero) or a drag that is more horizontal than vertical.
            if (e1 == null || getHeight() == 0 || Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX())) {
                return false;
            }
            // An upward drag is positive, and a full-height drag gives 1.0. For example, dragging
            // up 250 px on a 1000 px view gives 0.25.
            float percent = (e1.getY() - e2.getY()) / getHeight();
            if (e1.getX() > getWidth() / 2f) {
                int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The volume offset scales with max and is clamped to 0..max. For example, max 15,
                // start 5 and percent 0.25 give 5 + round(3.75) = 9.
                int volume = Math.max(0, Math.min(max, mStartVolume + Math.round(percent * max)));
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                mSystemOverlay.show(VideoSystemOverlay.SystemType.VOLUME, max, volume);
            } else if (getContext() instanceof Activity) {
                // percent is added to the brightness directly, clamped to 0.01..1. For example,
                // start 0.5 with percent 0.25 gives 0.75, shown as 75 of 100.
                float brightness = Math.max(0.01f, Math.min(1f, mStartBrightness + percent));
                WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
                lp.screenBrightness = brightness;
                ((Activity) getContext()).getWindow().setAttributes(lp);
                mSystemOverlay.show(VideoSystemOverlay.SystemType.BRIGHTNESS, 100, (int) (brightness * 100));
            }
            return true;
        }
    };
}
