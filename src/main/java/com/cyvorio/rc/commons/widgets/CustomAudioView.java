/*
 * Shows one playable audio clip. Clicking the view hands its url to a shared player service. A
 * play-status listener registered on that service switches the mic icon between a running frame
 * animation and a static image. Each callback compares the playing song's url with this view's
 * url, so only the view whose clip matches animates, and every icon change is posted to the UI
 * thread. The listener is added in init and on attach, removed and re-added before each play, and
 * removed in release, which also runs on detach and pauses the shared player.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.DateUtil;

/**
 * 单个音频播放
 */
public class CustomAudioView extends FrameLayout implements View.OnClickListener {

    private AnimationDrawable mAnimationDrawable;
    private PlayerBusService mPlayBusService;
    private TextView mCommentResult;
    private ImageView mIvMic;
    private String url;
    private String mDuration;
    private View mLlRoot;

    public CustomAudioView(Context context) {
        super(context);
        init();
    }

    public CustomAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The player is looked up by the "player_bus" name on the context; the cast and the
        // listener registration on the next line both assume the lookup returns a
        // PlayerBusService.
        mPlayBusService = (PlayerBusService) getContext().getSystemService("player_bus");
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        // init view
        View mView = inflate(getContext(), R.layout.layout_csutom_audio_view, this);
        mIvMic = mView.findViewById(R.id.iv_audio);
        mLlRoot = mView.findViewById(R.id.ll_header_panel);
        mCommentResult = mView.findViewById(R.id.comment_result_time);
        // One AnimationDrawable instance per view: updatePlayStatus swaps it into the icon while
        // playing and puts a static image back when stopped.
        mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_audioview);
        setOnClickListener(this);
    }

    public void setData(String url) {
        this.url = url;
    }

    public void setData(String url, String mDuration) {
        this.url = url;
        // This overload only sets the label text; unlike the long overload it leaves the root
        // width as the layout gives it.
        mCommentResult.setText(mDuration);
    }

    public void setData(String url, long mDuration) {
        this.url = url;
        // The duration is cast to int before formatting, so values beyond int range wrap around.
        mCommentResult.setText(DateUtil.formatCostTime5((int) mDuration));
        updateRootWidth(mDuration);
    }

    private void updateRootWidth(long duration) {
        ViewGroup.LayoutParams params = mLlRoot.getLayoutParams();
        // Width is a 30dp base plus 100dp for each whole 600 units of duration, since the integer
        // division drops remainders: 500 gives 30dp, and 1500 gives 1500/600=2, so 30+200=230dp,
        // which the next line caps to 200dp.
        int wRoot = UIUtils.dip2px(30) + UIUtils.dip2px(duration / 600 * 100);
        params.width = (wRoot > UIUtils.dip2px(200) ? UIUtils.dip2px(200) : wRoot);
        mLlRoot.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // A null or empty url, including after clear(), shows the empty-audio toast instead of
        // playing.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(v.getContext(), "音频为空");
            return;
        }
        playNetSong(url);
    }


    public void playNetSong(String url) {
        if (!TextUtils.isEmpty(url)) {
            Song song = new Song(true, url, "");
            if (mPlayBusService != null) {
                // Removing before adding means this play does not depend on whether init or
                // onAttachedToWindow already registered the listener.
                mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
                mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
            }
            try {
                // Play errors are only printed, and the icon keeps its state until a status
                // callback arrives.
                mPlayBusService.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("MiniAudioView", "url = " + url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlayBusService != null) {
            // Re-registers after a reattach, because release removed the listener on detach.
            mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching pauses the shared player, whatever clip it is playing at the time.
        release();
    }

    /**
     * 清空url
     */
    public void clear() {
        this.url = "";
    }

    /**
     * 释放
     */
    public void release() {
        // Resets the icon and clickability first, so the view looks stopped even if the pause
        // below fails.
        updatePlayStatus(false);
        if (mPlayBusService != null) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * 更新播放状态
     */
    private void updatePlayStatus(boolean isPlay) {
        if (isPlay) {
            // While playing, the view ignores clicks, so tapping cannot restart the same clip;
            // clicks come back once a non-playing status arrives.
            setClickable(false);
            if (mAnimationDrawable != null) {
                // 播放动画
                mIvMic.setImageDrawable(mAnimationDrawable);
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            }
        } else {
            setClickable(true);
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                mIvMic.setImageResource(R.drawable.mic_miniaudioview_3);
            }
        }
    }


    /**
     * Status callbacks may come from the player side, so each branch posts to UiThreadHandler
     * before touching views.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song song, int playStatus) {
            // 比较播放的语音和本组件的url是否相同
            if (song.getUrl() == null || !song.getUrl().equals(url)) {
                // A callback for any other url, or a song with no url, resets this view, so
                // starting a different clip stops this view's animation.
                UiThreadHandler.post(new Runnable() {
                    public void run() {
                        updatePlayStatus(false);
                    }
                });
                return;
            }
            // Codes -1 and 5 to 8 stop the animation and codes 0 to 3 start it; any other code,
            // such as 4, leaves the icon unchanged.
            switch (playStatus) {
                // 非播放状态
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        public void run() {
                            updatePlayStatus(false);
                        }
                    });
                    break;
                // 播放状态
                case 0:
                case 1:
                case 2:
                case 3:
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            updatePlayStatus(true);
                        }
                    });
                    break;
            }
        }
    };
}
