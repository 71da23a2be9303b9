/*
 * A clickable audio button that streams its URL through the player bus service and animates a
 * frame drawable while that same URL is playing. While attached, it receives every player status
 * change. An event for a different URL resets the button. For its own URL, status 4 pauses the
 * graded background audio service and starts the animation, and statuses -1 and 5 through 8 resume
 * the background audio and reset the button. Every change to the button is posted through
 * UiThreadHandler.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

/**
 * 条件：
 * 当前播放的url和正在播放的url一致：根据播放状态修改按钮状态
 * 当前播放的url和正在播放的url不一致：恢复按钮状态
 * 播放时暂停背景音频，合适的时机恢复
 */
public class MiniAudioView extends FrameLayout implements View.OnClickListener {

    /**
     * This is the image's drawable cast to AnimationDrawable. If the layout supplies no drawable,
     * it is null, and setData and updatePlayStatus then skip the animation steps.
     */
    private AnimationDrawable redSoundBtnDrawable;

    private PlayerBusService mPlayBusService;
    private AudioServiceGraded mAudioService;
    /**
     * The URL this button owns, compared with each status event's song URL to decide whether the
     * event concerns this view.
     */
    private String url;
    private ImageView ivAudio;

    public MiniAudioView(Context context) {
        super(context);
        init();
    }

    public MiniAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlayBusService != null) {
        // The listener is registered only while the view is attached, so events that arrive while
        // it is detached are not seen.
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);}
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayBusService != null) {
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
        if (redSoundBtnDrawable != null) {
            redSoundBtnDrawable.stop();
        }
    }

    private void init() {
        mAudioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService(
                "srv_bg_audio_graded");
        mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        View view = inflate(getContext(), R.layout.layout_common_mini_audio, null);
        ivAudio = (ImageView) view.findViewById(R.id.iv_audio);

        redSoundBtnDrawable = (AnimationDrawable) ivAudio.getDrawable();
        addView(view);
        // The click listener is set on this whole FrameLayout, not only on the image.
        setOnClickListener(this);
    }

    /**
     * A new URL resets the button to clickable and frame 0, so it starts idle. If the drawable is
     * null, only the URL is stored.
     */
    public void setData(String url) {
        this.url = url;

        if (redSoundBtnDrawable == null) {
            return;
        }
        setClickable(true);
        redSoundBtnDrawable.selectDrawable(0);
        redSoundBtnDrawable.stop();
    }

    /**
     * Reads the current url, so call it after setData. Only the ImageView's background and enabled
     * state change; clickability of this FrameLayout is managed separately by setData and
     * updatePlayStatus.
     */
    public void setAudioViewEnable() {
        if(TextUtils.isEmpty(url)){
            ivAudio.setBackgroundResource(R.drawable.bg_corner_12_d9e2ea);
            ivAudio.setEnabled(false);
        }else {
            ivAudio.setBackgroundResource(R.drawable.bg_corner_12_44cdfc);
            ivAudio.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        playNetSong(url);
    }

    public void playNetSong(String audioUrl) {
        // The song always carries the URL with an empty local path. An exception from play is only
        // printed, so the button changes state solely through status events.
        Song song = new Song(true, audioUrl, "");

        try {
            mPlayBusService.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseSong() {
        if(mPlayBusService!=null) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(final Song song, int status) {
            // Events with no song or URL are ignored completely, including the pause and resume of
            // the background audio.
            if (song == null || song.getUrl() == null) {
                return;
            }
            // When another URL's event arrives, this button resets whatever the status is, and the
            // background audio is neither paused nor resumed by this view.
            if (!song.getUrl().equals(url)) {
                // This reset is posted to the UI thread like the other updates.
                UiThreadHandler.post(new Runnable() {
                    public void run() {
                        updatePlayStatus(false, song.getUrl());
                    }
                });
                return;
            }

            switch (status) {
                // playing
                case 4:
                    // Status 4 pauses the background audio and the end statuses below resume it,
                    // tying the background audio to this button's own playback.
                    if (mAudioService != null) {
                        mAudioService.pause();
                    }
                    if (song != null && song.getUrl() != null
                            && song.getUrl().equals(url)) {
                        UiThreadHandler.post(new Runnable() {
                            public void run() {
                                updatePlayStatus(true, song.getUrl());
                            }
                        });
                    } else if (song != null && song.getUrl() != null
                            && !song.getUrl().equals(url)) {
                        UiThreadHandler.post(new Runnable() {
                            public void run() {
                                updatePlayStatus(false, song.getUrl());
                            }
                        });
                    }

                    break;
                // error or playback ended
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    // Each of these statuses resumes the background audio, but only for this
                    // view's own URL because of the check above.
                    if (mAudioService != null) {
                        mAudioService.resume();
                    }
                    if (song != null) {
                        UiThreadHandler.post(new Runnable() {
                            public void run() {
                                updatePlayStatus(false, song.getUrl());
                            }
                        });

                    }
                    break;

            }
        }
    };

    /**
     * Does nothing when this view has no URL or the event URL is empty; otherwise newUrl is only
     * tested for emptiness, not compared. Playing starts the animation and blocks clicks, so a
     * second tap cannot restart the same URL while it plays. Not playing shows frame 0, stops the
     * animation and makes the view clickable again.
     */
    private void updatePlayStatus(boolean isPlaying, String newUrl) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(newUrl)) {
            return;
        }

        if (isPlaying) {
            setClickable(false);
            if (redSoundBtnDrawable != null) {
                redSoundBtnDrawable.start();
            }
        } else {
            setClickable(true);

            if (redSoundBtnDrawable != null) {
                redSoundBtnDrawable.selectDrawable(0);
                redSoundBtnDrawable.stop();
            }
        }

    }
}
