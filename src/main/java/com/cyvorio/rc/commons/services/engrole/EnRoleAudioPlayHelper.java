/*
 * Plays one audio URL at a time through the shared player bus service and shows the player's
 * status on one clickable ImageView and an optional status listener. The constructor registers a
 * status listener. Events whose song URL matches the current URL are stored in mStatusCode and
 * handled on the UI thread; others are ignored. The handler sets mIsPlaying, notifies the listener
 * and switches the icon between the prepare animation, the playing animation and the idle image.
 * Clicks toggle play and pause. playNetSong uses the file saved by EnAudioDownloadHelper when it
 * exists. release() unregisters the listener and releases the player.
 */
package com.cyvorio.rc.commons.services.engrole;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.audio.StatusCode;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.util.HashMap;

public class EnRoleAudioPlayHelper {

    private ImageView mIvCurrentPlay;

    protected AnimationDrawable mAnimationDrawable;
    protected AnimationDrawable mAnimationPrepareDrawable;
    protected Drawable mAnimationPostDrawable;

    private PlayerBusService mPlayerBusService;
    private String mCurAudioUrl;
    /**
     * While true, a playing status pauses the player instead of showing the animation.
     */
    private boolean mIsBackground;
    private boolean mIsPlaying;
    private CurrentAudioPlayStatusListener mListener;
    private String mQuestionId;

    /**
     * -2 matches no case in updateAudioAnim, so a view bound before any status event keeps its
     * current image.
     */
    protected int mStatusCode = -2;


    public EnRoleAudioPlayHelper(Context context) {
        // The service comes from the application context; the context argument is used only to
        // load drawables.
        mPlayerBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);

        mAnimationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_voice_origin_play_anim);
        mAnimationPrepareDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_en_voice_prepare_anim);
        mAnimationPostDrawable = context.getResources().getDrawable(R.drawable.icon_voice_play_origin_useable);

    }

    /**
     * Binds the helper to a new view, such as a reused list row, gives it the toggle click handler
     * and shows the image for the last status. Codes with no case, such as -2 or 1, leave the
     * image unchanged.
     */
    public void updateAudioAnim(ImageView playImage) {
        if (playImage == null) {
            return;
        }
        mIvCurrentPlay = playImage;
        mIvCurrentPlay.setOnClickListener(new MyClickListener());
        switch (mStatusCode) {
            case 4:
                showPlayingAnim();
                break;
            case -1:
            case 5:
            case 6:
            case 7:
            case 8:
                showStopImg();
                break;
            case 0:
            case 2:
            case 3:
                showPrepareAnim();
                break;
        }

    }

    /**
     * Sets the URL without playing it; from now on only status events for this URL are handled.
     */
    public void updateAudioUrl(String audioUrl) {
        mCurAudioUrl = audioUrl;
    }

    public void setQuestionId(String questionId) {
        mQuestionId = questionId;
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LogUtil.d("StatusCode", "onClick");
            changePlayStatus();
        }
    }

    /**
     * An empty URL shows a toast and puts the view and listener in the stopped state without
     * calling the player.
     */
    public void playNewAudio(String nextAudioUrl) {
        if (TextUtils.isEmpty(nextAudioUrl)) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), "音频地址为空");
            mIsPlaying = false;
            callAudioPlayStop();
            showStopImg();
            return;
        }
        mCurAudioUrl = nextAudioUrl;
        playNetSong();
    }


    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int statusCode) {
            // Events for any other song are dropped, for example late events for the previous URL
            // after a switch.
            if (TextUtils.isEmpty(mCurAudioUrl) || song == null
                    || !song.getUrl().equals(mCurAudioUrl)) {
                LogUtil.d("StatusCode", StatusCode.getStatusLabel(statusCode) + " PlayStatusChangeListener: return");
                return;
            }
            // Stored on the callback thread before the UI post, so updateAudioAnim and the
            // subclass read the newest code even before the UI work runs.
            mStatusCode = statusCode;
            LogUtil.d("StatusCode", StatusCode.getStatusLabel(statusCode) + " url: " + mCurAudioUrl);
            switch (statusCode) {
                // Error: sends an event with the question id and the song URL, then shows the
                // stopped state.
                case -1:
                    sendErrorLog(song);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsPlaying = false;
                            callAudioPlayStop();
                            showStopImg();
                        }
                    });
                    break;
                // While preparing, mIsPlaying is already true, so a click during loading pauses
                // instead of starting again.
                case 0:
                case 2:
                case 3:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsPlaying = true;
                            callAudioPrepare();
                            showPrepareAnim();
                        }
                    });
                    break;
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Playback that starts after the helper went to the background is
                            // paused at once.
                            if (mIsBackground) {
                                pauseVoice();
                            } else {
                                mIsPlaying = true;
                                callAudioPlaying();
                                showPlayingAnim();
                            }
                        }
                    });

                    break;
                // These codes all end in the stopped state and onStop; completion (7) gets
                // onCompleted instead.
                case 5:
                case 6:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsPlaying = false;
                            callAudioPlayStop();
                            showStopImg();
                        }
                    });

                    break;
                case 7:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Completion clears mIsPlaying, so the next click on the base
                            // class replays the song.
                            mIsPlaying = false;
                            callAudioPlayCompleted();
                            showStopImg();
                        }
                    });

                    break;
            }

        }
    };


    /**
     * Decides by mIsPlaying, which only the status handlers and the stop methods set;
     * EnAudioPlayHelper overrides this to use mStatusCode.
     */
    public void changePlayStatus() {
        if (mIsPlaying) {
            LogUtil.d("StatusCode", "pauseVoice");
            pauseVoice();
        } else {
            LogUtil.d("StatusCode", "playNetSong");
            playNetSong();
        }
    }

    /**
     * Exceptions are printed and swallowed; the view updates only when the player reports the new
     * status.
     */
    protected void pauseVoice() {
        if(mPlayerBusService != null){
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A saved file is played as Song(false, url, localPath), otherwise as Song(true, url, ""). In
     * both cases the song's URL is the remote URL, so the status filter still matches
     * mCurAudioUrl.
     */
    protected void playNetSong() {
        if (TextUtils.isEmpty(mCurAudioUrl)) {
            return;
        }
        Song song = null;
        if (EnAudioDownloadHelper.instance().isAudioExist(mCurAudioUrl)) {
            LogUtil.d("StatusCode", "AudioExist in local file");
            song = new Song(false, mCurAudioUrl, FileUtils.getAudioPath(mCurAudioUrl));
        } else {
            song = new Song(true, mCurAudioUrl, "");
        }
        try {
            mPlayerBusService.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing if there is no prepare animation; otherwise it starts that animation and stops
     * the playing animation.
     */
    private void showPrepareAnim() {
        if (mAnimationPrepareDrawable != null) {
            if (!mAnimationPrepareDrawable.isRunning()) {
                mAnimationPrepareDrawable.start();
            }
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
            if (mIvCurrentPlay != null) {
                mIvCurrentPlay.setImageDrawable(null);
                mIvCurrentPlay.setImageResource(0);
                mIvCurrentPlay.setImageDrawable(mAnimationPrepareDrawable);
            }
        }
    }

    private void showPlayingAnim() {
        LogUtil.d("StatusCode", "mAnimationDrawable setImageDrawable");
        if (mAnimationDrawable != null) {
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        }
        if (mAnimationPrepareDrawable != null) {
            if (mAnimationPrepareDrawable.isRunning()) {
                mAnimationPrepareDrawable.stop();
            }
        }

        if (mIvCurrentPlay != null) {
            mIvCurrentPlay.setImageDrawable(null);
            mIvCurrentPlay.setImageResource(0);
            mIvCurrentPlay.setImageDrawable(mAnimationDrawable);
        }
    }

    /**
     * Stops both animations if running and shows the idle drawable; public so callers can reset
     * the icon directly.
     */
    public void showStopImg() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            LogUtil.d("StatusCode", "mAnimationDrawable stop");
            mAnimationDrawable.stop();
        }
        if (mAnimationPrepareDrawable != null && mAnimationPrepareDrawable.isRunning()) {
            LogUtil.d("StatusCode", "mAnimationPrepareDrawable stop");
            mAnimationPrepareDrawable.stop();
        }
        if (mIvCurrentPlay != null) {
            mIvCurrentPlay.setImageDrawable(null);
            mIvCurrentPlay.setImageResource(0);
            mIvCurrentPlay.setImageDrawable(mAnimationPostDrawable);
        }
    }

    private void callAudioPlayCompleted() {
        if (mListener != null) {
            mListener.onCompleted();
        }
    }

    private void callAudioPlayStop() {
        if (mListener != null) {
            mListener.onStop();
        }
    }

    private void callAudioPlaying() {
        if (mListener != null) {
            mListener.onPlaying();
        }
    }

    private void callAudioPrepare() {
        if (mListener != null) {
            mListener.onPrepare();
        }
    }

    public void setPlayStatusListener(CurrentAudioPlayStatusListener listener) {
        mListener = listener;
    }

    /**
     * Resets only the flag and the icon; the player is not paused, so a later status event can
     * show playing again.
     */
    public void stopPlayAnim() {
        mIsPlaying = false;
        showStopImg();
    }

    /**
     * Going to the background pauses now, and the flag also pauses any later playing event;
     * returning to the foreground does not resume.
     */
    public void setIsBackground(boolean isBackground) {
        mIsBackground = isBackground;
        if (isBackground) {
            pauseVoice();
        }
    }

    /**
     * The status listener is removed before pausing, so events from the pause and releaseAll below
     * are no longer handled here.
     */
    public void release() {
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
        mIsBackground = true;
        mIsPlaying = false;
        showStopImg();
        try {
            if (mPlayerBusService != null) {
                mPlayerBusService.pause();
                mPlayerBusService.releaseAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CurrentAudioPlayStatusListener {
        void onCompleted();
        void onStop();
        void onPlaying();
        void onPrepare();
    }

    /**
     * Concatenating with "" turns a null question id or URL into the text "null"; the event id is
     * the same as EnAudioPlayHelper.EVENT_ERROR_AUDIO.
     */
    private void sendErrorLog(Song song) {
        HashMap<String, String> param = new HashMap<>();
        param.put("questionId", "" + mQuestionId);
        param.put("playUrl",""+ song.getUrl());
        BoxLogUtils.onEvent("8038", param, false);
    }
}
