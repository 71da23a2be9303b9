/*
 * Shows a looping Lottie animation and plays one question's audio through the player bus service,
 * repeating it a fixed number of times. setData must run before the view is attached, because
 * attaching reads the question's index and the handler later reads its audio URL. On attach the
 * view registers for player status changes, starts the animation and schedules the first play.
 * Each status-7 event lowers the remaining count and either calls onFinish or schedules a replay.
 * On detach it cancels pending plays, pauses the player, unregisters and stops the animation.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.ListenQuestionView;
import com.cyvorio.rc.commons.services.UmengService;

import java.io.File;
import java.util.HashMap;

public class ListenView extends FrameLayout {

    PlayerBusService mPlayerBusService;
    LottieAnimationView mLottieAnimationView;
    /**
     * Remaining plays. It starts at repeateTimes and onFinish fires only when it reaches exactly
     * zero. With a start value of 2, the first completion leaves 1 and schedules a replay, and the
     * second leaves 0 and calls onFinish.
     */
    private int mAudioTimes;
    private ListenQuestionView.ListenQuestionInfo mQuestionIf;
    private PlayStatusListener mStatusListener;
    private UmengService mUmengService;

    public ListenView(Context context) {
        super(context);
        initView();
    }

    public ListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPlayerBusService = (PlayerBusService) getContext().getSystemService("player_bus");
        View view = inflate(getContext(), R.layout.layout_listen_view, null);
        mLottieAnimationView = (LottieAnimationView) view.findViewById(R.id.lav_listen);
        // The animation is drawn at 60% of its laid-out size in both directions.
        mLottieAnimationView.setScaleX(0.6f);
        mLottieAnimationView.setScaleY(0.6f);

        addView(view);
        mUmengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
    }

    private static final int MSG_PLAY_AUDIO = 0;
    /**
     * Every message plays the current question's audio URL, whatever its code. The handler is
     * bound to the main looper, so playback always starts on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playNetSong(mQuestionIf.audioUrl);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlayerBusService != null) {
            mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayerStatusChangeListener);
        }
        playGiftAnimation();
        // The first question (index 0) waits 3000 ms before playing; any other question plays as
        // soon as the message is handled.
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_AUDIO, mQuestionIf.index == 0 ? 3000 : 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHandler != null) {
            // Clearing all messages cancels a pending first play or replay, so no audio starts
            // after the view is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPlayerBusService != null) {
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayerStatusChangeListener);
        }
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
            // Setting the view to null makes the load callback in playGiftAnimation skip setup if
            // the composition finishes loading after detach.
            mLottieAnimationView = null;
        }
    }

    private void playGiftAnimation() {
        // The composition loads asynchronously from the assets, and its images come from the
        // listen/images assets folder.
        LottieComposition.Factory.fromAssetFileName(getContext(), "listen/tingxie.json", new
                OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        if (mLottieAnimationView != null) {
                            mLottieAnimationView.setImageAssetsFolder("listen/images");
                            mLottieAnimationView.setComposition(composition);
                            mLottieAnimationView.loop(true);
                            mLottieAnimationView.playAnimation();
                        }

                    }
                });
    }

    public void setStatusListener(PlayStatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void setData(ListenQuestionView.ListenQuestionInfo qustionInfo) {
        mQuestionIf = qustionInfo;
        mAudioTimes = mQuestionIf.repeateTimes;
    }

    private void playNetSong(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showShortToast(getContext(), "音频内容为空");
            return;
        }
        // The cache file is named by the MD5 of the URL plus ".mp3". If the file exists, the song
        // is built from the local path only; otherwise it carries the URL and that same path.
        File file = new File(MusicDir.getMusicDir(), MD5Util.encode(audioUrl) + ".mp3");
        Song song = file.exists() ? new Song(false, "", file.getAbsolutePath()) : new Song(true, audioUrl, file.getAbsolutePath());
        try {
            mPlayerBusService.play(song);
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "play");
            mUmengService.onEvent("b_chinese_listen_play", map);
        } catch (Exception e) {
            // When play throws, any scheduled replay is cancelled and error() is called, so
            // setStatusListener must have been called first.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mStatusListener.error();
            e.printStackTrace();
        }
    }

    private PlayStatusChangeListener mPlayerStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            switch (status) {
                // completed: replay until the repeat count is used up
                case 7:
                    mAudioTimes--;
                    if (mAudioTimes == 0) {
                        mStatusListener.onFinish();
                    } else {
                        // Each replay starts 1000 ms after the previous play completes.
                        mHandler.sendEmptyMessageDelayed(MSG_PLAY_AUDIO, 1000);
                    }
                    break;
                // error
                case -1:
                    // A status of -1 only reports an event through mUmengService; it neither
                    // changes the count nor notifies mStatusListener.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "error");
                    mUmengService.onEvent("b_chinese_listen_play", map);
                    break;
            }
        }
    };

    public interface PlayStatusListener {
        void onFinish();

        void error();
    }
}
