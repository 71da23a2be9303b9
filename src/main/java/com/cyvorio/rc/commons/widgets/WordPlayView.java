/*
 * Plays one audio URL through a shared PlayerBusService and mirrors its playback in the icon.
 * Construction fetches the service and registers a status listener; a click after setAudioUrl
 * calls playAudio, which checks the network and hands the service a Song. Status events for this
 * view's URL are posted to the UI thread and passed to updatePlayStatus, which swaps between a
 * frame animation and a static image and may block clicks while playing. Detaching calls release,
 * which resets the icon and unregisters the listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;

/**
 * 音频播放器view
 */
public class WordPlayView extends ImageView {
    private String url;
    public boolean mIsPlaying;
    /**
     * Looked up in init under the service name "player_bus" and used for both playing and status
     * events.
     */
    private PlayerBusService mPlayBusService;
    /**
     * When false, the view is unclickable while its URL plays; when true, clickability is never
     * changed, so a click during playback calls playAudio again.
     */
    public boolean canPaused;
    private AnimationDrawable mAnimationDrawable;
    public WordPlayView(Context context) {
        super(context);
        init();
    }

    public WordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WordPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setPaused(boolean canPaused) {
        this.canPaused = canPaused;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }


    /**
     * setOnClickListener also makes the view clickable, so a tap plays the URL until a playing
     * status turns clicks off.
     */
    public void setAudioUrl(String url) {
        this.url = url;

        setOnClickListener((new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        }));
    }


    public void playAudio() {
        // Without a network it shows a toast and returns before building a Song, so no status
        // event follows and the icon stays static.
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        Song s = new Song(true, url, "");
        // Failures from the service are printed and swallowed; the icon only changes when a status
        // event arrives.
        try {
            mPlayBusService.play(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mPlayBusService = (PlayerBusService) getContext().getSystemService("player_bus");
        // The listener field is already set here because field initializers run after super() and
        // before the constructor body calls init().
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.icon_voice_origin_play_anim);
    }

    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int currStatus) {
            // Any song with another URL (or none) resets this view, so only the view whose URL is
            // playing animates. This reset is posted to the UI thread like the other updates.
            if (song.getUrl() == null || !song.getUrl().equals(url)) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayStatus(false);
                    }
                });
                return;
            }

            // 4 starts the animation; -1 and 5..8 stop it; other statuses are ignored
            switch (currStatus) {
                case -1:
                case 5:
                case 6:
                case 7:
                case 8: {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(false);
                        }
                    });
                    break;
                }
                case 4: {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(true);
                        }
                    });
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Also runs on detach; it updates the image directly rather than posting, so callers must be
     * on the UI thread. addPlayListener registers the same listener object again.
     */
    public void release() {
        updatePlayStatus(false);
        if(mPlayBusService != null){
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    public void addPlayListener() {
        if(mPlayBusService != null){
            mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    private void updatePlayStatus(boolean isPlaying) {
        mIsPlaying = isPlaying;
        if(!canPaused){
            setClickable(!isPlaying);
        }

        if (isPlaying) {
            if (mAnimationDrawable != null) {
                setImageDrawable(mAnimationDrawable);
                // Guarded so a repeated playing status leaves an animation already in progress
                // alone.
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            }
        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                // Swapping to the static resource keeps the view from showing whichever frame the
                // stopped animation was on.
                setImageResource(R.drawable.selector_english_voice_play_origin);
            }
        }
    }
}
