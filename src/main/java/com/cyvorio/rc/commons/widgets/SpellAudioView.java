/*
 * An ImageView that plays one audio URL through the context's "player_bus" PlayerBusService and
 * animates while that URL is playing. Every constructor registers one shared status listener with
 * the service's observer. setAudioUrl stores the URL, registers the listener again, can start
 * playback at once, and makes a click start playback. Status callbacks are posted through
 * UiThreadHandler to updatePlayStatus, which switches between the animation drawable and a static
 * image. Detaching from the window calls release, which resets the image and unregisters the
 * listener.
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

public class SpellAudioView extends ImageView {
    /**
     * Written only by updatePlayStatus, so it holds the last state the listener applied, not a
     * value read from the service.
     */
    public boolean mIsPlaying;
    /**
     * When false, updatePlayStatus turns clicks off while playing, so a tap cannot restart
     * playback; when true, clickability is never changed.
     */
    public boolean canPaused;
    /**
     * Compared with the URL of each status callback's song; null until setAudioUrl is called.
     */
    private String url;
    /**
     * Shown and started while playing; the cast in init and setResource requires an animation
     * drawable resource.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Static image shown once playback stops.
     */
    private int mResourceId;
    private PlayerBusService mPlayBusService;

    public SpellAudioView(Context context) {
        super(context);
        init();
    }

    public SpellAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpellAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * The listener is added on each call, which also restores it after release has removed it; the
     * click listener set here replaces any earlier one.
     */
    public void setAudioUrl(String url, boolean autoPlay) {
        this.url = url;
        addPlayListener();
        if(autoPlay) {
            playAudio();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio();
            }
        });
    }

    public void playAudio() {
        // Offline playback is refused with a short toast before any Song is built, and the service
        // is never called.
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        Song song = new Song(true, url, "");
        // An exception from play is printed and swallowed, so the image only changes when a later
        // status callback arrives.
        try {
            mPlayBusService.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // The context must supply a PlayerBusService under "player_bus", because the next line
        // dereferences it straight away.
        mPlayBusService = (PlayerBusService) getContext().getSystemService("player_bus");
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        // Default animation and idle image, which setResource can replace later.
        mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.icon_voice_spell_play_anim);
        mResourceId = R.drawable.icon_spell_voice_3;
    }

    /**
     * Neither image is applied here; the new pair first shows at the next updatePlayStatus call.
     */
    public void setResource(int resourceId, int drawableId) {
        mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), resourceId);
        mResourceId = drawableId;
    }

    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song song, final int status) {
            // Any status for a different URL resets this view, posted through UiThreadHandler.
            if (song.getUrl() == null || !song.getUrl().equals(url)) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayStatus(false);
                    }
                });
            } else {
                // 4 starts the animation; -1 and 5 to 8 stop it
                switch (status) {
                    case 4: {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayStatus(true);
                            }
                        });
                        break;
                    }
                    // Statuses in neither group leave the view as it is.
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayStatus(false);
                            }
                        });
                        break;
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on detach, so the service stops calling back into a view that is off screen.
        release();
    }

    public void release() {
        // Runs directly on the calling thread, unlike the listener's updates, which are posted.
        updatePlayStatus(false);
        if (mPlayBusService != null) {
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    public void addPlayListener() {
        if (mPlayBusService != null) {
            mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * With canPaused false, playing makes the view unclickable and stopping makes it clickable
     * again.
     */
    private void updatePlayStatus(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
        if (!canPaused) {
            setClickable(!isPlaying);
        }
        if (isPlaying) {
            if (mAnimationDrawable != null) {
                setImageDrawable(mAnimationDrawable);
                // The animation is started only when it is not already running, so repeated
                // playing statuses leave it running as it is.
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            }
        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                // When mAnimationDrawable is null, neither branch changes the image.
                setImageResource(mResourceId);
            }
        }
    }
}
