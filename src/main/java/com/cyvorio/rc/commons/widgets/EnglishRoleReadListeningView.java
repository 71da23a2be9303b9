/*
 * Shows a partner role's line, with head icon, nickname, English and Chinese text, and plays that
 * role's audio through the app-wide PlayerBusService named player_bus. setData registers a status
 * listener with the service's observer. The listener reacts only to the song whose URL equals
 * partnerAudioUrl, animates the play button on the UI thread and, when playback ends or fails,
 * tells the OnChangeNextListener to move on. release, which also runs on detach, pauses playback
 * and removes the listener, so setData and release bracket this view's use of the shared player.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.util.HashMap;

/**
 * 类描述：英文听教师朗读的显示内容
 */
public class EnglishRoleReadListeningView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "EnglishRoleReadListeningView";
    private Context mContext;
    private EnVoiceQuestionInfo questionInfo;
    /**
     * Animation shown while the audio plays.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Animation shown while the audio is being prepared.
     */
    private AnimationDrawable mAnimationPrepareDrawable;

    private ImageView photoImageView;//头像
    private ImageView playOriginButton;//播放按钮

    private TextView nicknameView;
    private TextView englishContentView;
    private TextView chineseContentView;


    /**
     * Last status seen for this view's audio. onClick and autoPlayFollowVoice read 4 as playing,
     * and setData resets it to 0.
     */
    private int playVoiceState;
    //观察播放状态
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, final int playStatus) {
            //当前view不可见时，不处理状态改变
            if (!isShown()) {
                return;
            }
            //只处理本view自己的音频
            if (questionInfo == null || song == null
                    || !TextUtils.equals(song.getUrl(), questionInfo.partnerAudioUrl)) {
                return;
            }
            // Stored before the switch, so statuses the switch ignores still update it.
            playVoiceState = playStatus;
            switch (playStatus) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Every view change is posted through UiThreadHandler, so the drawables are
                    // only touched on the UI thread whatever thread reports the status.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPrepareAnim();
                        }
                    });

                    break;
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(true);
                        }
                    });
                    break;
                case -1:
                    {
                        // Logs the question id and URL under event 8038 before the shared end
                        // handling.
                        HashMap<String, String> hashEvent = new HashMap<String, String>();
                        hashEvent.put("questionId", questionInfo.mQuestionId + "");
                        hashEvent.put("playUrl", song.getUrl() + "");
                        BoxLogUtils.onEvent("8038", hashEvent, false);
                    }
                    // 上报后继续按结束处理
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

                    // Called directly on the callback's thread, not posted, right after the icon
                    // reset is queued.
                    if (null != onChangeNextListener) {
                        onChangeNextListener.onNextItem(questionInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private PlayerBusService mPlayBusService;
    /**
     * Receives the question when its audio ends or fails.
     */
    private EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener;

    public void setOnChangeNextListener(EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener) {
        this.onChangeNextListener = onChangeNextListener;
    }

    public EnglishRoleReadListeningView(Context context) {
        super(context);
        mContext = context;
    }

    public EnglishRoleReadListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast fails if the service registered under player_bus is not a PlayerBusService.
        mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");

        photoImageView = (ImageView) findViewById(R.id.iv_left_head);
        nicknameView = (TextView) findViewById(R.id.tv_left_nickname);
        englishContentView = (TextView) findViewById(R.id.tv_question_english_content);
        chineseContentView = (TextView) findViewById(R.id.tv_question_chinese_content);
        playOriginButton = (ImageView) findViewById(R.id.btn_play_origin);

        mAnimationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.icon_voice_origin_play_anim);
        mAnimationPrepareDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.icon_en_voice_prepare_anim);
        playOriginButton.setOnClickListener(this);
    }

    /**
     * Expects mEnVoiceInfo and userInfo to be non-null, because both are dereferenced without
     * checks. The listener is added on each call and removed in release.
     */
    public void setData(EnVoiceQuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }
        playVoiceState = 0;
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        this.questionInfo = questionInfo;
        EnVoiceQuestionInfo.EnVoiceInfo enVoiceInfo = questionInfo.mEnVoiceInfo;

        //设置左边人物内容
        chineseContentView.setText(enVoiceInfo.mCnContent);
        nicknameView.setText(questionInfo.mRole);
        ImageFetcher.getImageFetcher().loadImage(questionInfo.userInfo.mHeadIcon,
                new RoundDisplayer(photoImageView), R.drawable.icon_english_voice_default_head);
        //设置右边内容
        englishContentView.setText(enVoiceInfo.mEnContent);

        //左边人物播放按钮
        updatePlayStatus(false);
    }

    /**
     * Starts the partner audio unless status 4 is current, so a running playback is not restarted.
     * setData must have run first.
     */
    public void autoPlayFollowVoice() {
        if (4 != playVoiceState) {
            playVoice(questionInfo.partnerAudioUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (questionInfo == null) {
            return;
        }
        // Toggles between pause while status is 4 and play otherwise. Clicks before setData are
        // ignored.
        if (R.id.btn_play_origin == v.getId()) {
            //原始语音播放按钮
            if (4 == playVoiceState) {
                pauseVoice();
            } else {
                playVoice(questionInfo.partnerAudioUrl);
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Resets the button icon, then pauses and unregisters. A pause failure is printed and does not
     * prevent the unregister. Before onFinishInflate the service is null and only the icon reset
     * runs.
     */
    public void release() {
        updatePlayStatus(false);
        if (null != mPlayBusService) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * Empty URLs are ignored. If EnAudioDownloadHelper already has the file, the song gets the
     * first flag false and the local path from FileUtils; otherwise it gets true, the URL and an
     * empty path. Play errors are printed and swallowed.
     */
    public void playVoice(String url) {
        if (!TextUtils.isEmpty(url)) {
            Song song;
            if (EnAudioDownloadHelper.instance().isAudioExist(url)) {
                LogUtil.d("StatusCode", "AudioExist in local file");
                song = new Song(false, url, FileUtils.getAudioPath(url));
            } else {
                song = new Song(true, url, "");
            }

            try {
                mPlayBusService.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseVoice() {
        if (null != mPlayBusService) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stops the play animation and swaps the prepare animation onto the button. It starts that
     * animation only if it is not already running, so repeated statuses 0 to 3 do not restart it.
     */
    private void showPrepareAnim() {
        if (mAnimationPrepareDrawable != null) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
            if (playOriginButton != null) {
                playOriginButton.setImageDrawable(mAnimationPrepareDrawable);
            }
            if (!mAnimationPrepareDrawable.isRunning()) {
                mAnimationPrepareDrawable.start();
            }
        }
    }

    /**
     * The prepare animation is always stopped first. Playing then shows and starts the play
     * animation, while not playing stops it and restores the static play selector.
     */
    private void updatePlayStatus(boolean playing) {
        if (mAnimationPrepareDrawable != null && mAnimationPrepareDrawable.isRunning()) {
            mAnimationPrepareDrawable.stop();
        }

        if (playing) {
            if (mAnimationDrawable != null) {
                playOriginButton.setImageDrawable(mAnimationDrawable);
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            }
        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
        }
    }
}
