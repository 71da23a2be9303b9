/*
 * Drives one practice item of a spoken-English exercise: it shows the English and translated
 * sentence with a role picture, plays the reference audio or the user's recording through the
 * shared player service, records the user's reading for evaluation, and shows the returned score.
 * setData fills the view and resets the control state, onClick routes taps to play, pause, record
 * or stop, and the evaluation result comes back through showVoiceResult, which writes the scores
 * into the shared questionInfo and redraws through setData. Playback state lives in two integers:
 * playStatus says which url is wanted, and playVoiceState comes from the base view. When
 * mCategoryMatch is 5 the score is first revealed by a star-flight animation on an overlay added
 * to the window, and setData runs only after that animation ends or is cut short.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.player.guide.EnglishVoiceRuleGuide;
import com.cyvorio.rc.commons.services.engrole.AudioPlayRecordStatusListener;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RefText;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class EnglishVoiceSubView extends EnBaseVoiceView implements View.OnClickListener {

    private static final String TAG = EnglishVoiceSubView.class.getSimpleName();
    protected Context mContext;

    /**
     * Shared with the caller and changed in place by showVoiceResult, so a new score becomes
     * visible to whoever passed the object to setData.
     */
    protected EnVoiceQuestionInfo questionInfo;
    protected EnVoiceQuestionInfo.EnVoiceInfo enVoiceInfo;

    private ImageView scoreImageView;
    private ImageView photoImageView;
    protected TextView englishContentView;
    private View contenMaskView;
    private TextView chineseContentView;

    protected RelativeLayout voiceControlLayout;
    protected ImageView playOriginButton;
    protected ImageView recordButton;
    protected ImageView playRecordButton;

    protected LottieAnimationView loadingAnim;

    private LottieAnimationView recordAnimView1;
    private LottieAnimationView recordAnimView2;
    private LottieAnimationView playRecordAnim;
    private AnimationDrawable mAnimationDrawable;

    private TextView mMatchScore;

    protected LinearLayout recordLayout;
    private ImageView stopRecordButton;
    private TextView numberIndexView;

    private PlayerBusService mPlayBusService;
    /**
     * Which url a playback event must match: 0 matches nothing, 1 the reference voice url, 2 the
     * user's recorded audio url. isSongCanPlay reads it and pauseVoice resets it.
     */
    private int playStatus;
    /**
     * Set in onDetachedFromWindow when playback is still under way, so the play status listener is
     * removed later in onPlayingExecute and not at detach time.
     */
    protected boolean delayRemove;
    private AudioPlayRecordStatusListener mListener;

    /**
     * Prefix of the preference key; the user token is appended so the rule guide is tracked
     * separately for each logged-in user.
     */
    private final String SP_ENGLISH_RULE_GUIDE = "sp_english_rule_guide";

    private boolean mIsExam;

    /**
     * Most recent evaluation result, kept after showVoiceResult copies its fields into
     * questionInfo.
     */
    public VoxResult mLastRecordInfo;
    private int mIndex;

    private EnglishVoiceAdapter.RecordStateListener mRecordStateListener;
    private boolean mIsShowScore = true;

    public EnglishVoiceSubView(Context context) {
        super(context);
        this.mContext = context;
    }

    public EnglishVoiceSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    public void setIsExam(boolean isExam) {
        mIsExam = isExam;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the player service from the application context under the name "player_bus" and
        // registers for its play status changes. The listener stays registered until
        // onDetachedFromWindow or onPlayingExecute removes it.
        mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);

        scoreImageView = (ImageView) findViewById(R.id.iv_score);
        photoImageView = (ImageView) findViewById(R.id.iv_head_photo);
        englishContentView = (TextView) findViewById(R.id.tv_question_english_content);
        contenMaskView = (View) findViewById(R.id.view_content_mask);
        chineseContentView = (TextView) findViewById(R.id.tv_question_chinese_content);

        voiceControlLayout = (RelativeLayout) findViewById(R.id.layout_voice_control);
        playOriginButton = (ImageView) findViewById(R.id.btn_play_origin);
        // The frame animation must be read from the button's inflated drawable before the next
        // line replaces that drawable with the selector, or the animation would be lost.
        mAnimationDrawable = (AnimationDrawable) playOriginButton.getDrawable();
        playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
        recordButton = (ImageView) findViewById(R.id.btn_record);
        playRecordButton = (ImageView) findViewById(R.id.btn_play_record);
        recordAnimView1 = (LottieAnimationView) findViewById(R.id.anim_view_1);
        recordAnimView2 = (LottieAnimationView) findViewById(R.id.anim_view_2);
        playRecordAnim = (LottieAnimationView) findViewById(R.id.anim_paly_record);
        loadingAnim = (LottieAnimationView) findViewById(R.id.anim_loading);
        recordAnimView1.setScale(0.5f);
        recordAnimView2.setScale(0.5f);
        playRecordAnim.setScale(0.5f);
        loadingAnim.setScale(0.5f);

        recordLayout = (LinearLayout) findViewById(R.id.layout_recording);
        stopRecordButton = (ImageView) findViewById(R.id.btn_stop_record);
        numberIndexView = (TextView) findViewById(R.id.tv_number_index);
        mMatchScore = (TextView) findViewById(R.id.match_score_txt);

        playOriginButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);
        playRecordAnim.setOnClickListener(this);
        stopRecordButton.setOnClickListener(this);
    }

    /**
     * 更新界面
     *
     * @param questionInfo
     */
    public void setData(EnVoiceQuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }
        // The "n/total" counter is hidden for items with mCategoryMatch 5, which show their own
        // score badge instead.
        if (isOralMatch(questionInfo)) {
            numberIndexView.setVisibility(INVISIBLE);
        } else {
            numberIndexView.setVisibility(VISIBLE);
        }
        this.questionInfo = questionInfo;
        this.enVoiceInfo = this.questionInfo.mEnVoiceInfo;
        // Loading an item clears the exit and delayed-removal flags, so a recycled view plays and
        // cleans up as a new one.
        this.isExit = false;
        this.delayRemove = false;
        chineseContentView.setText(enVoiceInfo.mCnContent);
        setRecordEnable();
        englishContentView.setVisibility(VISIBLE);
        englishContentView.setText(enVoiceInfo.mEnContent);
        //判断是否评测过
        if (TextUtils.isEmpty(questionInfo.appraise)) {
            scoreImageView.setVisibility(GONE);
            playRecordButton.setEnabled(false);
            mMatchScore.setAlpha(0f);
            mMatchScore.setText("");
        } else {
            if (isShowNormalScore(questionInfo)) {
                scoreImageView.setVisibility(VISIBLE);
            }
            mMatchScore.setAlpha(0f);

            // In exam mode only a finished mark is shown, never the score.
            if (mIsExam) {
                scoreImageView.setImageResource(R.drawable.icon_en_record_finished);
            } else {
                if (isOralMatch(questionInfo)) {
                    scoreImageView.setVisibility(GONE);
                    mMatchScore.setAlpha(1f);
                    mMatchScore.setText(questionInfo.audioScore + "分");
                    // The badge is blue from 55 upward and red below; for example 55 is blue and
                    // 54 is red.
                    mMatchScore.setBackgroundResource(questionInfo.audioScore >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);
                    Utils.updateQuestionStatusForWordMatch(englishContentView, enVoiceInfo.mEnContent, questionInfo.overall);
                } else {
                    // Checked from the highest band down: a score of 95 is good, 85 or exactly 90
                    // is fine, 60 or exactly 55 is pass, and 54 is unpass.
                    if (questionInfo.audioScore > 90) {
                        scoreImageView.setImageResource(R.drawable.icon_voice_score_good);
                    } else if (questionInfo.audioScore > 80) {
                        scoreImageView.setImageResource(R.drawable.icon_voice_score_fine);
                    } else if (questionInfo.audioScore >= 55) {
                        scoreImageView.setImageResource(R.drawable.icon_voice_score_pass);
                    } else {
                        scoreImageView.setImageResource(R.drawable.icon_voice_score_unpass);
                    }
                    Utils.updateQuestionStatus(englishContentView, enVoiceInfo.mEnContent, questionInfo.colorNote);
                }
            }
            playRecordButton.setEnabled(true);
        }
        ImageFetcher.getImageFetcher().loadImage(enVoiceInfo.mRoleUrl, new RoundDisplayer(photoImageView), R.drawable.icon_english_voice_default_head);
        // Showing a new item stops any playing animation and resets the play state, even if audio
        // was playing for the previous item.
        playVoiceState = 0;
        updatePlayStatus(false);
    }

    /**
     * Puts the controls back into the idle layout and re-enables the record button. setData,
     * callAudioRecordCompleted(true) and callAudioRecordCancel all call it to leave the recording
     * layout.
     */
    protected void setRecordEnable() {
        voiceControlLayout.setVisibility(VISIBLE);
        recordLayout.setVisibility(INVISIBLE);
        loadingAnim.setVisibility(GONE);
        recordButton.setEnabled(true);
        isRecording = false;
        if (contenMaskView != null) {
            contenMaskView.setVisibility(GONE);
        }
    }

    private boolean isOralMatch(EnVoiceQuestionInfo questionInfo) {
        return questionInfo.mCategoryMatch == 5;
    }

    private boolean isShowNormalScore(EnVoiceQuestionInfo questionInfo) {
        return mIsShowScore && !isOralMatch(questionInfo);
    }

    /**
     * Shows a 1-based position with the current number coloured; for example index 0 with total 5
     * shows "1/5".
     */
    public void setIndexView(int index, int total) {
        mIndex = index;
        CharSequence contenString = "<font color='#4faaff'>" + (index + 1) + "</font>/" + total;
        Spanned spanned = Html.fromHtml(contenString.toString());
        numberIndexView.setText(spanned);
    }

    /**
     * Plays the reference voice only for items not yet evaluated, while the view has not been
     * exited, and when questionType is not 19. setData must have run first, because questionInfo
     * is read without a null check.
     */
    public void autoPlayFollowVoice() {
        if (TextUtils.isEmpty(questionInfo.appraise) && !isExit && questionInfo.questionType != 19) {
            playVoice(1, enVoiceInfo.mVoiceUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setData has supplied an item.
        if (enVoiceInfo == null) {
            return;
        }
        if (R.id.btn_play_origin == v.getId()) {
            // When playVoiceState is 4 a tap on the same button pauses; any other state starts the
            // reference voice.
            if (4 == playVoiceState) {
                pauseVoice();
            } else {
                playVoice(1, enVoiceInfo.mVoiceUrl);
            }
        } else if (R.id.btn_record == v.getId()) {
            // A second tap while recording, whether from the base state or the local flag, must
            // not start another recording.
            if (mCurrentState == EnBaseVoiceView.VoxState.RECORDING || isRecording) {
                return;
            }

            // Playback is paused before recording starts, so the microphone does not pick up the
            // reference audio.
            if (4 == playVoiceState) {
                pauseVoice();
            }
            if (!judgeRecordEnable(mContext)) {
                return;
            }
            if (TextUtils.isEmpty(questionInfo.shortQuestion)) {
                ToastUtils.showShortToast(mContext, "没有测评单词或句子");
                return;
            }
            // The flag is set before the layout is swapped, so a quick second tap is rejected by
            // the check above.
            isRecording = true;
            voiceControlLayout.setVisibility(INVISIBLE);
            recordLayout.setVisibility(VISIBLE);
            recordAnimView1.setScale(0.5f);
            recordAnimView2.setScale(0.5f);
            // For questionType 20 the English text is hidden behind the mask while the user
            // records.
            if (questionInfo.questionType == 20) {
                englishContentView.setVisibility(INVISIBLE);
                contenMaskView.setVisibility(VISIBLE);
            }
            recordStartDelayed();
        } else if (R.id.btn_play_record == v.getId()) {
            if (4 == playVoiceState) {
                pauseVoice();
            } else {
                playVoice(2, questionInfo.audioUrl);
            }
        } else if (R.id.anim_paly_record == v.getId()) {
            if (4 == playVoiceState) {
                pauseVoice();
            }
        } else if (R.id.btn_stop_record == v.getId()) {
            onStopRecordClick();
        }
    }

    /**
     * Shows the loading animation and keeps the record button disabled until the result or a
     * cancel re-enables it through setRecordEnable.
     */
    protected void onStopRecordClick() {
        voiceControlLayout.setVisibility(VISIBLE);
        recordLayout.setVisibility(INVISIBLE);
        loadingAnim.setVisibility(VISIBLE);
        recordButton.setEnabled(false);
        if (4 == playVoiceState) {
            pauseVoice();
        }
        recordStop();
    }

    @Override
    public synchronized void recordStart() {
        callAudioRecordStart();
        AudioManager audMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int volume = audMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.d(TAG, "volume: " + volume + ",volumeMax: " + volumeMax);
        if (volume == 0) {
            ToastUtils.showShortToast(mContext, "手机音量过小，请增大音量");
        }

        if (TextUtils.isEmpty(enVoiceInfo.mEnContent)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }

        // Clears the cancel flag set by cancelControl, so this recording's result is not treated
        // as cancelled.
        mIsCanceled = false;

        initOralEvalInfo(questionInfo.mQuestionId, questionInfo.questionType);

        startRecord(null, enVoiceInfo.mEnContent);
    }

    /**
     * Only refTextStr reaches the evaluation service; the call site passes the item's English
     * content. Exceptions from the service are printed and not rethrown.
     */
    protected void startRecord(RefText refText, String refTextStr) {
        // The question id is set as the audio token before recording starts, which ties the upload
        // to this item.
        mVoxEvalService.setAudioTokenId(questionInfo.mQuestionId);
        try {
            mVoxEvalService.startRecord(mContext, mVoxType, refTextStr, mRecordListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isSongCanPlay(Song song) {
        if (null != song && 0 != playStatus) {
            if ((1 != playStatus || song.getUrl().equals(enVoiceInfo.mVoiceUrl))
                    && (2 != playStatus || song.getUrl().equals(questionInfo.audioUrl))) {
                return super.isSongCanPlay(song);
            }
        }
        return false;
    }

    @Override
    protected void onPlayingExecute() {
        // Audio that starts after the view was exited, or while recording, is paused at once. This
        // is also where a listener kept alive by delayRemove is finally unregistered.
        if (isExit || mCurrentState == EnBaseVoiceView.VoxState.RECORDING) {
            pauseVoice();
            if (delayRemove && null != mPlayBusService) {
                delayRemove = false;
                mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
            }
        } else {
            // The player callback can arrive off the main thread, so the UI update is posted to
            // the UI thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updatePlayStatus(true);
                }
            });
        }
    }

    @Override
    protected void onErrorExecute(Song song) {
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", "" + questionInfo.mQuestionId);
        params.put("playUrl", "" + song.getUrl());
        BoxLogUtils.onEvent("8038", params, false);
    }

    @Override
    protected void onStopExecute() {
        // Resets the buttons and sends status 2 to the status listener when playback stops.
        updatePlayStatus(false);
        callAudioPlayCompleted();
    }

    /**
     * With isPlaying true, playStatus picks what animates: the frame animation on the reference
     * button for 1, or the Lottie view in place of the playback button for 2. With false, both are
     * reset whatever playStatus is.
     */
    protected void updatePlayStatus(boolean isPlaying) {
        LogUtil.i(TAG, "isPlaying:" + isPlaying + ",playStatus:" + playStatus);
        if (isPlaying) {
            if (playStatus == 1 && mAnimationDrawable != null) {
                playOriginButton.setImageDrawable(mAnimationDrawable);
                if (!mAnimationDrawable.isRunning())
                    mAnimationDrawable.start();
            }
            if (playStatus == 2) {
                playRecordButton.setVisibility(GONE);
                playRecordAnim.setScale(0.5f);
                playRecordAnim.setVisibility(VISIBLE);
            }
        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning())
                    mAnimationDrawable.stop();
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
            playRecordButton.setVisibility(VISIBLE);
            playRecordAnim.setVisibility(GONE);
        }
    }

    public void recordStop() {
        if (mVoxEvalService != null) {
            mVoxEvalService.stopRecord();
        }
    }

    /**
     * 取消播放 取消申请录制audiorecord，打断录制
     */
    public void cancelControl() {
        isExit = true;
        pauseVoice();
        // The recorder is stopped only when evaluation is past READY; mIsCanceled marks the stop
        // as a cancel, not a normal finish.
        if (mCurrentState != EnBaseVoiceView.VoxState.READY && mVoxEvalService != null) {
            mIsCanceled = true;
            mVoxEvalService.stopRecord();
            setState(EnBaseVoiceView.VoxState.READY);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible again lifts the exit flag set by cancelControl.
        if (visibility == VISIBLE) {
            isExit = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If playVoiceState is 1, 2 or 3 at detach time, removing the play listener is deferred so
        // that onPlayingExecute can still pause the audio.
        if (playVoiceState == 1 || playVoiceState == 2 || playVoiceState == 3) {
            delayRemove = true;
        }
        if (!delayRemove && null != mPlayBusService) {
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * Fails early with a toast in silent mode or without a network. Listeners get status 1 and
     * playStatus is set before the url is checked, so an empty url changes the state but plays
     * nothing.
     */
    public void playVoice(int status, String url) {
        if (Utils.isSilentMode(mContext)) {
            ToastUtils.showShortToast(getContext(), "当前为静音模式");
            return;
        }
        if (!NetworkHelpers.isNetworkAvailable(mContext)) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
            return;
        }
        callAudioPlayStart();
        playStatus = status;
        if (enVoiceInfo != null && !TextUtils.isEmpty(url)) {
            // A downloaded file is played from its local path via FileUtils. Otherwise the Song is
            // built with an empty path and true as its first argument.
            Song song = EnAudioDownloadHelper.instance().isAudioExist(url) ? new Song(false, url, FileUtils.getAudioPath(url)) : new Song(true, url, "");
            try {
                mPlayBusService.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isOnlineUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
            return true;
        }
        return false;
    }

    /**
     * playStatus is set to 0 before pausing, so isSongCanPlay rejects any event still in flight
     * for the old song.
     */
    private void pauseVoice() {
        playStatus = 0;
        try {
            if (null != mPlayBusService) {
                mPlayBusService.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playVoiceState = 0;
        updatePlayStatus(false);
    }

    @Override
    protected void showVoiceResult(VoxResult result) {
        setState(EnBaseVoiceView.VoxState.READY);
        mLastRecordInfo = result;
        mLastRecordInfo.mSubject = 2;
        questionInfo.subject = mLastRecordInfo.mSubject;
        questionInfo.audioUrl = mLastRecordInfo.audioUrl;

        if (!TextUtils.isEmpty(result.result)) {
            questionInfo.overall = mLastRecordInfo.overall;
            questionInfo.colorNote = mLastRecordInfo.colorNote;
            questionInfo.appraise = mLastRecordInfo.appraise;
            // The numeric score shown by setData is taken from overall.
            questionInfo.audioScore = mLastRecordInfo.overall;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // For question types 18, 19 and 20 the recording plays back at once, or after the
                // rule guide is dismissed when the guide has not yet been shown to this user
                // outside exam mode.
                if (questionInfo.questionType == 19 || questionInfo.questionType == 18 || questionInfo.questionType == 20) {
                    boolean isShowGuide = AppPreferences.getBoolean(SP_ENGLISH_RULE_GUIDE + BaseApp.getUserInfo().token, true);
                    if (isShowGuide && !mIsExam) {
                        showGuideThree();
                    } else {
                        playVoice(2, questionInfo.audioUrl);
                    }
                }
                // Items other than mCategoryMatch 5 redraw and notify the adapter at once; items
                // with 5 wait for the star animation, which ends in showResultAndSave.
                if (questionInfo.mCategoryMatch != 5) {
                    setData(questionInfo);
                    mRecordStateListener.onSuccess(mIndex);
                }
            }
        });

        if (questionInfo.mCategoryMatch == 5) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The badge is shown with empty text here, and the number appears when setData
                    // runs after the animation.
                    loadingAnim.setVisibility(GONE);
                    mMatchScore.setAlpha(1f);
                    mMatchScore.setText("");
                    mMatchScore.setBackgroundResource(questionInfo.audioScore >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);

                    startStarAnimation(recordButton, mMatchScore);
                }
            });
        }
    }

    /**
     * Needs mContext to be an Activity. The preference is set to false right after show, so each
     * user token sees the guide once, and dismissing it plays the recording.
     */
    private void showGuideThree() {
        new GuideBuilder((Activity) mContext)
                .setTargetView(null)
                .setAlpha(180)
                .setIgnoreFit(true)
                .addComponent(new EnglishVoiceRuleGuide())
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibleChangeListener() {
                    @Override
                    public void onShown(String tag) {
                    }

                    @Override
                    public void onDismiss(String tag) {
                        playVoice(2, questionInfo.audioUrl);
                    }
                }, "two")
                .show((Activity) mContext);
        AppPreferences.setBoolean(SP_ENGLISH_RULE_GUIDE + BaseApp.getUserInfo().token, false);
    }


    public void setRecordStateListener(EnglishVoiceAdapter.RecordStateListener question) {
        this.mRecordStateListener = question;
    }

    private void callAudioPlayStart() {
        if (mListener != null) {
            mListener.onStatusChange(1);
        }
    }

    private void callAudioPlayCompleted() {
        if (mListener != null) {
            mListener.onStatusChange(2);
        }
    }

    private void callAudioRecordStart() {
        if (mListener != null) {
            mListener.onStatusChange(3);
        }
    }

    @Override
    protected void callAudioRecordCompleted(boolean isIused) {
        if (mListener != null) {
            mListener.onStatusChange(4);
        }
        if (isIused) {
            setRecordEnable();
        }
    }

    @Override
    protected void callAudioRecordCancel() {
        super.callAudioRecordCancel();
        setRecordEnable();
        cancelControl();
    }

    public void setStatusListener(AudioPlayRecordStatusListener statusListener) {
        this.mListener = statusListener;
    }

    public void setIsShowScore(boolean isShowScore) {
        mIsShowScore = isShowScore;
    }

    public void initView(EnglishVoiceSubView enBaseVoiceView) {

    }


    /**
     * The five star views of the current run, filled by startStarAnimation.
     */
    private ArrayList<MoveImageView> moveImageViewList;
    private static final int MOVE_COUNT = 5;
    /**
     * Number of stars that have finished flying; the fifth one triggers showLottie.
     */
    private int moveCount;
    private RelativeLayout mStarAnimationLayout;
    /**
     * The window position of the score badge when the animation started. showLottie places its
     * burst from it, and each star's onAnimationStart compares it with the badge's current
     * position.
     */
    private int endPointX;
    private int endPointY;
    /**
     * Set when a touch or a moved badge cuts the animation short, so later callbacks skip work and
     * the result is not shown twice from the normal path.
     */
    private boolean cancelAnimation;

    //移动5个星星的动画效果
    private void startStarAnimation(View contentView, View targetView) {
        moveCount = 0;
        cancelAnimation = false;
        final int[] startParentLocation = new int[2];
        final int[] endParentLocation = new int[2];

        contentView.getLocationInWindow(startParentLocation);//获取起始点坐标
        targetView.getLocationInWindow(endParentLocation);//获取结束点坐标
        endPointX = endParentLocation[0];
        endPointY = endParentLocation[1];

        ViewGroup rootView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();

        // The overlay is created once, given id Integer.MAX_VALUE and added to the decor view;
        // later runs reuse it after clearing its children.
        if (mStarAnimationLayout == null) {
            mStarAnimationLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mStarAnimationLayout.setLayoutParams(rlp);
            mStarAnimationLayout.setId(Integer.MAX_VALUE);
            mStarAnimationLayout.setBackgroundResource(android.R.color.transparent);
            mStarAnimationLayout.setOnTouchListener(onTouchListener);
            rootView.addView(mStarAnimationLayout);
        }

        mStarAnimationLayout.removeAllViews();
        mStarAnimationLayout.setVisibility(View.VISIBLE);

        moveImageViewList = new ArrayList<>();

        for (int i = 0; i < MOVE_COUNT; i++) {
            final MoveImageView moveImageView = new MoveImageView(mContext);
            moveImageView.setImageResource(R.drawable.icon_role_read_star);
            moveImageView.setScaleX(0.3f);
            moveImageView.setScaleY(0.3f);
            // Subtracting half of the 30dp star size centres each star on contentView's centre.
            int offsetX = startParentLocation[0] + contentView.getWidth() / 2 - UIUtils.dip2px(15);
            int offsetY = startParentLocation[1] + contentView.getHeight() / 2 - UIUtils.dip2px(15);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.dip2px(30), UIUtils.dip2px(30));
            params.leftMargin = offsetX;
            params.topMargin = offsetY;

            moveImageView.setLayoutParams(params);

            mStarAnimationLayout.addView(moveImageView);
            moveImageViewList.add(moveImageView);
        }

        final PointF startP = new PointF();
        final PointF endP = new PointF();
        final PointF controlP = new PointF();

        startP.x = startParentLocation[0] + contentView.getWidth() / 2 - UIUtils.dip2px(15);
        startP.y = startParentLocation[1] + contentView.getHeight() / 2 - UIUtils.dip2px(15);

        endP.x = endParentLocation[0];
        endP.y = endParentLocation[1];

        // The control point takes the start's halved x and the end's y, which bends the path into
        // a curve instead of a straight line.
        controlP.x = startP.x / 2;
        controlP.y = endP.y;

        for (int i = 0; i < MOVE_COUNT; i++) {
            final ImageView moveView = moveImageViewList.get(i);

            final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the star view that the mPointF animator moved is removed from the
                    // overlay; the scale animators target the same view.
                    for (Animator childAnim : ((AnimatorSet) animation).getChildAnimations()) {
                        ObjectAnimator o = ((ObjectAnimator) childAnim);
                        if (o.getPropertyName().equals("mPointF")) {
                            View target = (View) o.getTarget();
                            mStarAnimationLayout.removeView(target);
                        }
                    }
                    moveCount++;
                    if (moveCount == MOVE_COUNT) {
                        showLottie();
                    }
                }
            };

            final Animator.AnimatorListener waitAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Checked at the start of each star's second stage, so stars still waiting do
                    // not fly after a cancel.
                    if (cancelAnimation) {
                        return;
                    }
                    final AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(moveView, "scaleX", 1.4f, 0.8f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(moveView, "scaleY", 1.4f, 0.8f);
                    // The evaluator turns the animated fraction into a point on the curve, and
                    // ObjectAnimator passes that point to the star's mPointF property.
                    ObjectAnimator bezierAnim = ObjectAnimator.ofObject(moveView, "mPointF", new PointFTypeEvaluator(controlP), startP, endP);
                    animatorSet.setDuration(300);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.play(scaleX).with(scaleY).with(bezierAnim);
                    animatorSet.addListener(animatorListener);
                    // Each star is enlarged for 150ms, waits 200ms, then flies for 300ms while
                    // shrinking from 1.4 to 0.8.
                    animatorSet.setStartDelay(200);
                    animatorSet.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    int[] compareParentLocation = new int[2];
                    targetView.getLocationInWindow(compareParentLocation);//获取结束点坐标
                    // If the badge has moved since the start, for example because the list
                    // scrolled, the flight would miss it, so the animation is dropped and the
                    // result is shown at once.
                    if (compareParentLocation[1] != endPointY && mStarAnimationLayout.isShown()) {
                        cancelAnimation = true;
                        mStarAnimationLayout.setVisibility(View.GONE);
                        showResultAndSave();
                    }
                }
            };

            // Stars start 80ms apart: delays of 0, 80, 160, 240 and 320ms for the five stars.
            moveView.animate().scaleY(1.4f).scaleX(1.4f).setStartDelay(i * 80).setDuration(150).setListener(waitAnimatorListener).start();
        }
    }

    private void showLottie() {
        if (cancelAnimation) {
            return;
        }
        // Built with the application context and added to the overlay, which removeAllViews clears
        // at the next run.
        LottieAnimationView xingxingLottie = new LottieAnimationView(mContext.getApplicationContext());
        xingxingLottie.setAnimation("lottie/xingxing/xingxing.json");
        xingxingLottie.setImageAssetsFolder("lottie/xingxing/images");
        xingxingLottie.loop(false);
        xingxingLottie.setScale(0.5f);

        xingxingLottie.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelAnimation) {
                    return;
                }
                mStarAnimationLayout.setVisibility(View.GONE);
                showResultAndSave();
            }
        });
        mStarAnimationLayout.addView(xingxingLottie);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(100), UIUtils.dip2px(100));
        // The 100dp burst is shifted up and left by 25dp from the badge position; for example,
        // with dip2px(25) giving 50 and the badge at (300, 500), its corner sits at (250, 450).
        layoutParams.leftMargin = endPointX - UIUtils.dip2px(25);
        layoutParams.topMargin = endPointY - UIUtils.dip2px(25);

        xingxingLottie.setLayoutParams(layoutParams);
        xingxingLottie.playAnimation();
    }

    /**
     * Redraws the item from questionInfo, which shows the score text, and tells the adapter which
     * index finished.
     */
    protected void showResultAndSave() {
        setData(questionInfo);
        if (mRecordStateListener != null) {
            mRecordStateListener.onSuccess(mIndex);
        }
    }


    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on the overlay skips the rest of the animation and shows the result;
            // returning false means the overlay does not consume the touch.
            cancelAnimation = true;
            mStarAnimationLayout.setVisibility(View.GONE);
            showResultAndSave();
            return false;
        }
    };

    /**
     * Maps an animation fraction onto a quadratic Bezier curve through the given control point.
     */
    public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

        PointF control;

        /**
         * One PointF is reused for every frame, so the value returned by evaluate is overwritten
         * on the next call and must not be kept.
         */
        PointF mPointF = new PointF();

        public PointFTypeEvaluator(PointF control) {
            super();
            this.control = control;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            return getBezierPoint(startValue, endValue, control, t);
        }

        private PointF getBezierPoint(PointF start, PointF end, PointF control, float t) {
            // Quadratic Bezier with weights (1-t)², 2t(1-t) and t². For example, start (400,1200),
            // control (200,200) and end (100,200) at t=0.5 give x=100+100+25=225 and
            // y=300+100+50=450.
            mPointF.x = (1 - t) * (1 - t) * start.x + 2 * t * (1 - t) * control.x + t * t * end.x;
            mPointF.y = (1 - t) * (1 - t) * start.y + 2 * t * (1 - t) * control.y + t * t * end.y;
            return mPointF;
        }
    }
}
