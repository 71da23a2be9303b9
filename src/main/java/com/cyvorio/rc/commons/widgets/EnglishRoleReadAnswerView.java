/*
 * Shows one role-reading question card: Chinese and English text, the reader's avatar and role
 * name, and buttons to play the original audio, record an answer and play the recording back.
 * setData fills the card from an EnVoiceQuestionInfo and registers a play-status listener on the
 * shared PlayerBusService. Clicks route to playVoice and pauseVoice or into the record flow
 * inherited from EnBaseVoiceView, whose callbacks (onPreExecute, onPlayingExecute, onStopExecute,
 * showVoiceResult) switch the button images. A finished evaluation is copied into the question
 * info, five stars fly from the record button to the score badge on a full-window overlay, a
 * Lottie burst plays, and showResultAndSave redraws the card through setData and hands the
 * question to the OnChangeNextListener.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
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
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class EnglishRoleReadAnswerView extends EnBaseVoiceView implements View.OnClickListener {

    private static final String TAG = EnglishRoleReadAnswerView.class.getSimpleName();
    /**
     * 音频服务
     */
    private PlayerBusService mPlayBusService;
    /**
     * 音频状态 0：默认； 1:播放原音; 2:播放录音
     */
    private int playStatus;

    /**
     * 听录音动画
     */
    protected LottieAnimationView playRecordAnim;
    /**
     * 听原音动画
     */
    protected AnimationDrawable mAnimationDrawable;
    /**
     * 正在加载中动画
     */
    private AnimationDrawable mAnimationPrepareDrawable;
    /**
     * 录音动画view1
     */
    private LottieAnimationView recordAnimView1;
    /**
     * 录音动画view2
     */
    private LottieAnimationView recordAnimView2;

    /**
     * 评测Bean
     */
    public VoxResult mLastRecordInfo;

    protected TextView nicknameView;
    private TextView chineseContentView;
    private TextView englishContentView;
    private TextView scoreTextView;
    protected ImageView photoImageView;
    protected ImageView playOriginButton;
    private ImageView recordButton;
    protected ImageView playRecordButton;
    protected ImageView stopRecordButton;
    private RelativeLayout voiceControlLayout;
    private LinearLayout recordLayout;
    private LottieAnimationView loadingAnim;
    /**
     * Kept from the constructor; startStarAnimation casts it to Activity to reach the window's
     * decor view, so this view has to be inflated with an Activity context or the cast throws.
     */
    protected Context mContext;
    /**
     * Set when the view is detached while playVoiceState is 1, 2 or 3; the play-status listener is
     * then removed later in onPlayingExecute instead of in onDetachedFromWindow. setData clears
     * it.
     */
    protected boolean delayRemove;
    protected EnVoiceQuestionInfo.EnVoiceInfo enVoiceInfo;
    protected EnVoiceQuestionInfo questionInfo;
    private EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener;

    /**
     * Number of stars launched per result; animatorListener compares moveCount against it to know
     * when every star has landed.
     */
    private static final int MOVE_COUNT = 5;
    private int moveCount;
    /**
     * Full-window overlay added once to the decor view and reused; it holds the stars and the
     * Lottie burst and takes touches while visible.
     */
    private RelativeLayout mAnimationLayout;
    private ArrayList<MoveImageView> moveImageViewList;
    /**
     * Window coordinates of the score view captured when the stars start; onAnimationStart
     * compares the current Y with endPointY to detect a layout shift, and showLottie positions the
     * burst from both values.
     */
    private int endPointY, endPointX;
    /**
     * Set once the star sequence is skipped or aborted; the remaining animation callbacks check it
     * and stop instead of reaching showResultAndSave again.
     */
    private boolean cancelAnimation;

    /**
     * The listener receives onSaveQuestion from showResultAndSave after each scored recording;
     * with none set, a result only updates this card.
     */
    public void setOnChangeNextListener(EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener) {
        this.onChangeNextListener = onChangeNextListener;
    }
    public void initView(EnglishRoleReadAnswerView view) {

    }

    public EnglishRoleReadAnswerView(Context context) {
        super(context);
        mContext = context;
    }

    public EnglishRoleReadAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Binds child views and the two frame animations after inflation, so setData and the click
     * handlers depend on this having run. The player service is looked up only when BaseApp has an
     * application context; otherwise mPlayBusService stays null. All five controls send their
     * clicks to onClick.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (BaseApp.getAppContext() != null) {
            mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        }

        scoreTextView = findViewById(R.id.tv_score);
        photoImageView = (ImageView) findViewById(R.id.iv_head_photo);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        englishContentView = (TextView) findViewById(R.id.tv_question_english_content);
        chineseContentView = (TextView) findViewById(R.id.tv_question_chinese_content);
        voiceControlLayout = (RelativeLayout) findViewById(R.id.layout_voice_control);
        playOriginButton = (ImageView) findViewById(R.id.btn_play_origin);
        // Both resources are cast to AnimationDrawable, so they have to be animation-list
        // drawables.
        mAnimationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(
                R.drawable.icon_voice_origin_play_anim);
        mAnimationPrepareDrawable = (AnimationDrawable) mContext.getResources().getDrawable(
                R.drawable.icon_en_voice_prepare_anim);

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
        playOriginButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);
        playRecordAnim.setOnClickListener(this);
        stopRecordButton.setOnClickListener(this);
    }

    /**
     * Resets the card for a question and is also the redraw step after a result, because
     * showResultAndSave calls it with the updated questionInfo. A null question is ignored;
     * otherwise mPlayBusService, mEnVoiceInfo and userInfo are expected to be non-null.
     */
    public void setData(EnVoiceQuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }
        // Clears the inherited playback state and the exit and deferred-removal flags, so
        // onPlayingExecute does not treat new playback as belonging to an exited or detached view.
        playVoiceState = 0;
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(
                mPlayStatusChangeListener);
        this.questionInfo = questionInfo;
        enVoiceInfo = questionInfo.mEnVoiceInfo;
        isExit = false;
        delayRemove = false;

        setRecordEnable();
        chineseContentView.setText(enVoiceInfo.mCnContent);
        setUserData(questionInfo);

        // An empty appraise means no scored recording yet: the score is hidden, the English text
        // is plain and the play-recording button is disabled. Otherwise the score reads, for
        // example, 72分; the badge is blue from 55 up, so 55 is blue and 54 is red, and the English
        // text is drawn with colorNote through Utils.updateQuestionStatus.
        if (TextUtils.isEmpty(questionInfo.appraise)) {
            scoreTextView.setAlpha(0);
            scoreTextView.setText("");
            englishContentView.setText(enVoiceInfo.mEnContent);
            playRecordButton.setEnabled(false);
        } else {
            scoreTextView.setAlpha(1f);
            scoreTextView.setText(questionInfo.audioScore + "分");
            scoreTextView.setBackgroundResource(questionInfo.audioScore >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);

            playRecordButton.setEnabled(true);
            Utils.updateQuestionStatus(englishContentView, enVoiceInfo.mEnContent, questionInfo.colorNote);
        }

        // Returns both play buttons to their idle images whatever was playing before.
        updatePlayStatus(false);
    }

    /**
     * Restores the idle record controls after the base class has handled a cancelled recording.
     */
    @Override
    protected void callAudioRecordCancel() {
        super.callAudioRecordCancel();
        setRecordEnable();
    }

    /**
     * Idle record state: control row visible, recording row and loading animation hidden, record
     * button enabled and isRecording cleared so onClick accepts the next record tap.
     */
    protected void setRecordEnable() {
        voiceControlLayout.setVisibility(VISIBLE);
        recordLayout.setVisibility(INVISIBLE);
        loadingAnim.setVisibility(GONE);
        recordButton.setEnabled(true);
        isRecording = false;
    }

    /**
     * Shows the role name mRole, not a nickname, and loads the head icon as a round image with a
     * default placeholder.
     */
    protected void setUserData(EnVoiceQuestionInfo questionInfo) {
        nicknameView.setText(questionInfo.mRole);

        ImageFetcher.getImageFetcher().loadImage(questionInfo.userInfo.mHeadIcon, new
                RoundDisplayer(photoImageView), R.drawable.icon_english_voice_default_head);
    }

    /**
     * Every tap is ignored until setData has set enVoiceInfo.
     */
    @Override
    public void onClick(View v) {
        if (enVoiceInfo == null) {
            return;
        }

        if (v.getId() == R.id.btn_play_origin) {
            onPlayOriginClick();

        } else if (v.getId() == R.id.btn_record) {
            // A record tap while a recording is active is dropped; isRecording is set below before
            // recordStartDelayed, so it blocks repeats even before mCurrentState has changed.
            if (mCurrentState == VoxState.RECORDING || isRecording) {
                return;
            }

            // When playVoiceState is 4, playback is paused before recording; the same check
            // decides pause versus play in the play handlers below.
            if (4 == playVoiceState) {
                pauseVoice();
            }
            if (!judgeRecordEnable(mContext)) {
                return;
            }

            // The record flow needs a non-empty shortQuestion here, while recordStart separately
            // needs mEnContent, the text actually sent for evaluation.
            if (TextUtils.isEmpty(questionInfo.shortQuestion)) {
                ToastUtils.showShortToast(mContext, "没有测评单词或句子");
                return;
            }

            // The recording row replaces the control row and the two Lottie views are reset to
            // half scale before the delayed start.
            isRecording = true;
            voiceControlLayout.setVisibility(INVISIBLE);
            recordLayout.setVisibility(VISIBLE);
            recordAnimView1.setScale(0.5f);
            recordAnimView2.setScale(0.5f);
            recordStartDelayed();

        } else if (v.getId() == R.id.btn_play_record) {
            onPlayRecordClick();

        } else if (v.getId() == R.id.anim_paly_record) {
            // Tapping the playing-recording animation can only pause; it never starts playback.
            if (4 == playVoiceState) {
                pauseVoice();
            }

        } else if (v.getId() == R.id.btn_stop_record) {
            onStopRecordClick();
        }
    }

    /**
     * Toggles the original audio: pauses when playVoiceState is 4, otherwise plays mVoiceUrl with
     * playStatus 1 so the original button gets the loading and playing images.
     */
    protected void onPlayOriginClick() {
        if (4 == playVoiceState) {
            pauseVoice();
        } else {
            playVoice(1, enVoiceInfo.mVoiceUrl);
        }
    }

    /**
     * Same toggle for the user's recording with playStatus 2; audioUrl is filled by
     * showVoiceResult or comes with the question.
     */
    protected void onPlayRecordClick() {
        if (4 == playVoiceState) {
            pauseVoice();
        } else {
            playVoice(2, questionInfo.audioUrl);
        }
    }

    /**
     * Ends the recording: the control row returns with the loading animation shown and the record
     * button disabled until setRecordEnable runs again, via a result redraw or a cancel. Playback
     * is paused first, then the evaluation service is told to stop.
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

    /**
     * Starts an evaluated recording of mEnContent. A muted music stream only produces a warning
     * toast and recording still goes ahead. mIsCanceled is cleared first, and the question id goes
     * both to initOralEvalInfo and to the audio token before startRecord hands results to the base
     * class's mRecordListener.
     */
    @Override
    public void recordStart() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.d(TAG, "volume: " + volume + ",volumeMax: " + volumeMax);
        if (volume == 0) {
            ToastUtils.showShortToast(mContext, "手机音量过小，请增大音量");
        }
        if (TextUtils.isEmpty(enVoiceInfo.mEnContent)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }

        mIsCanceled = false;
        initOralEvalInfo(questionInfo.mQuestionId, questionInfo.questionType);
        mVoxEvalService.setAudioTokenId(questionInfo.mQuestionId);
        mVoxEvalService.startRecord(mContext, mVoxType, enVoiceInfo.mEnContent, mRecordListener);
    }

    /**
     * Only stores the state; no view changes here, so callers update the controls themselves.
     */
    @Override
    public void setState(VoxState s) {
        mCurrentState = s;
    }

    /**
     * Called by the base class while playback is preparing; shows the loading frames on the button
     * chosen by playStatus.
     */
    @Override
    protected void onPreExecute() {
        showPrepareAnim();
    }

    /**
     * Playback that starts after cancelControl set isExit, or during a recording, is paused at
     * once instead of shown; this is also where a listener removal deferred by
     * onDetachedFromWindow finally happens. Otherwise the playing images are switched by a post to
     * the UI thread.
     */
    @Override
    protected void onPlayingExecute() {
        if (isExit || mCurrentState == VoxState.RECORDING) {
            pauseVoice();
            if (delayRemove && mPlayBusService != null) {
                delayRemove = false;
                mPlayBusService.getPlayerBusServiceObserver()
                        .removePlayStatusChangeListener(mPlayStatusChangeListener);
            }
        } else {
            UiThreadHandler.post(new Runnable() {
                public void run() {
                    updatePlayStatus(true);
                }
            });
        }
    }

    /**
     * Reports a playback failure as client log event 8038 with the question id and the song URL as
     * strings; the view itself is left unchanged.
     */
    @Override
    protected void onErrorExecute(Song song) {
        HashMap<String, String> params = new HashMap<>();
        params.put("questionId", "" + questionInfo.mQuestionId);
        params.put("playUrl", "" + song.getUrl());
        BoxLogUtils.onEvent("8038", params, false);
    }

    /**
     * Stopped playback returns both buttons to their idle images.
     */
    @Override
    protected void onStopExecute() {
        updatePlayStatus(false);
    }

    /**
     * Stops the original-audio animation, then puts the prepare frames on the original button for
     * playStatus 1 or on the recording button for 2. With playStatus 0 no button changes, although
     * the drawable is still started.
     */
    private void showPrepareAnim() {
        if (mAnimationPrepareDrawable != null) {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }

            if (playStatus == 1) {
                playOriginButton.setImageDrawable(mAnimationPrepareDrawable);
            } else if (playStatus == 2) {
                playRecordButton.setImageDrawable(mAnimationPrepareDrawable);
            }

            if (!mAnimationPrepareDrawable.isRunning()) {
                mAnimationPrepareDrawable.start();
            }
        }
    }

    /**
     * Only a completion with isvox true restores the record controls here; with false nothing
     * changes in this method.
     */
    @Override
    protected void callAudioRecordCompleted(boolean isvox) {
        if (isvox) {
            setRecordEnable();
        }
    }

    /**
     * Always stops the loading frames first. While playing, playStatus 1 runs the frame animation
     * on the original button and playStatus 2 hides the recording button behind the Lottie view;
     * any other playStatus changes nothing more. When not playing, both buttons get their selector
     * images back and the Lottie view is hidden.
     */
    private void updatePlayStatus(boolean isPlaying) {
        if (mAnimationPrepareDrawable != null && mAnimationPrepareDrawable.isRunning()) {
            mAnimationPrepareDrawable.stop();
        }

        if (isPlaying) {
            if (playStatus == 1 && mAnimationDrawable != null) {
                playOriginButton.setImageDrawable(mAnimationDrawable);
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            } else if (playStatus == 2) {
                playRecordButton.setVisibility(GONE);
                playRecordAnim.setScale(0.5f);
                playRecordAnim.setVisibility(VISIBLE);
            }

        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
            playRecordButton.setImageResource(R.drawable.selector_english_voice_play_record);
            playRecordButton.setVisibility(VISIBLE);
            playRecordAnim.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when no evaluation service is set.
     */
    public void recordStop() {
        if (mVoxEvalService != null) {
            mVoxEvalService.stopRecord();
        }
    }

    /**
     * Leaving the question: isExit makes onPlayingExecute pause any playback that starts
     * afterwards, and a recording in any state but READY is stopped with mIsCanceled set, then the
     * state is forced to READY. onWindowVisibilityChanged clears isExit again.
     */
    public void cancelControl() {
        isExit = true;
        pauseVoice();
        if (mCurrentState != VoxState.READY && mVoxEvalService != null) {
            mIsCanceled = true;
            mVoxEvalService.stopRecord();
            setState(VoxState.READY);
        }
    }

    /**
     * Becoming visible again clears isExit, so newly started playback is no longer paused.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            isExit = false;
        }
    }

    /**
     * With playVoiceState 1, 2 or 3 the play-status listener is kept so a later onPlayingExecute
     * can still pause that playback and remove it; in every other case it is removed now.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playVoiceState == 1 || playVoiceState == 2 || playVoiceState == 3) {
            delayRemove = true;
        }

        if (!delayRemove && mPlayBusService != null) {
            mPlayBusService.getPlayerBusServiceObserver()
                    .removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * playStatus is stored before the checks, so even an ignored request (no question or empty
     * URL) changes which button the next prepare or playing callback updates. A URL already
     * downloaded by EnAudioDownloadHelper plays from its local path with false as the first Song
     * argument; otherwise the Song gets true and an empty path. Player failures are only printed.
     */
    public void playVoice(int id, String url) {
        playStatus = id;
        if (enVoiceInfo == null || TextUtils.isEmpty(url)) {
            return;
        }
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

    /**
     * Resets playStatus and playVoiceState to 0 and the buttons to idle images whether or not a
     * player service exists or pause throws.
     */
    public void pauseVoice() {
        playStatus = 0;
        if (mPlayBusService != null) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playVoiceState = 0;
        updatePlayStatus(false);
    }

    /**
     * Stores an evaluation result into questionInfo and starts the star animation; the score
     * number itself is drawn later by setData through showResultAndSave.
     */
    @Override
    protected void showVoiceResult(final VoxResult recordInfo) {

        // A result that arrives while the view is not on screen is dropped, and the state and
        // record controls are reset.
        if (!isShown()) {
            setState(VoxState.READY);
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRecordEnable();
                }
            });
            return;
        }
        setState(VoxState.READY);
        // The result is forced to subject 2, and its token, subject and audio URL are copied every
        // time; the score fields are copied only when result text is present, so an empty result
        // keeps the previous score and appraise.
        mLastRecordInfo = recordInfo;
        mLastRecordInfo.mSubject = 2;
        questionInfo.mRecordTokenId = mLastRecordInfo.mRecordTokenId;
        questionInfo.subject = mLastRecordInfo.mSubject;
        questionInfo.audioUrl = mLastRecordInfo.audioUrl;
        if (!TextUtils.isEmpty(recordInfo.result)) {
            questionInfo.overall = mLastRecordInfo.overall;
            questionInfo.colorNote = mLastRecordInfo.colorNote;
            questionInfo.appraise = mLastRecordInfo.appraise;
            questionInfo.audioScore = mLastRecordInfo.overall;
        }

        // On the UI thread the loading animation goes away and the badge appears empty on the blue
        // or red background, using the same 55 threshold as setData, until the stars arrive.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingAnim.setVisibility(GONE);
                scoreTextView.setAlpha(1f);
                scoreTextView.setText("");
                scoreTextView.setBackgroundResource(questionInfo.audioScore >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);
                startStarAnimation(recordButton, scoreTextView);
            }
        });
    }

    /**
     * Resets moveCount and cancelAnimation, then captures both views' window positions; endPointY
     * becomes the reference for detecting a layout shift.
     */
    private void startStarAnimation(View startView, final View endView) {
        moveCount = 0;
        cancelAnimation = false;
        int[] startLocation = new int[2];
        int[] endLocation = new int[2];
        startView.getLocationInWindow(startLocation);
        endView.getLocationInWindow(endLocation);
        endPointX = endLocation[0];
        endPointY = endLocation[1];

        // The overlay is created and attached to the decor view only on the first call, then
        // reused with its old children removed; it fills the window, so while visible it receives
        // touches.
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        if (mAnimationLayout == null) {
            mAnimationLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mAnimationLayout.setLayoutParams(params);
            mAnimationLayout.setId(Integer.MAX_VALUE);
            mAnimationLayout.setBackgroundResource(android.R.color.transparent);
            //遮挡屏幕，触摸时跳过动画
            mAnimationLayout.setOnTouchListener(onTouchListener);
            decorView.addView(mAnimationLayout);
        }

        mAnimationLayout.removeAllViews();
        mAnimationLayout.setVisibility(View.VISIBLE);
        moveImageViewList = new ArrayList<>();
        //5个星星
        for (int i = 0; i < MOVE_COUNT; i++) {
            // Each star is a 30dp image centered on the start view: a view at x 100 px and 120 px
            // wide, with 15dp = 30 px, gives leftMargin 100 + 60 - 30 = 130. All five start there
            // at 0.3 scale.
            final MoveImageView moveImageView = new MoveImageView(mContext);
            moveImageView.setImageResource(R.drawable.icon_role_read_star);
            moveImageView.setScaleX(0.3f);
            moveImageView.setScaleY(0.3f);

            int startLocationX = startLocation[0];
            int startLocationY = startLocation[1];
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(30), UIUtils.dip2px(30));
            layoutParams.leftMargin = startLocationX + startView.getWidth() / 2 - UIUtils.dip2px(15);
            layoutParams.topMargin = startLocationY + startView.getHeight() / 2 - UIUtils.dip2px(15);
            moveImageView.setLayoutParams(layoutParams);
            mAnimationLayout.addView(moveImageView);
            moveImageViewList.add(moveImageView);
        }

        final PointF pointI = new PointF();
        final PointF pointJ = new PointF();
        final PointF pointK = new PointF();
        pointI.x = startLocation[0] + startView.getWidth() / 2 - UIUtils.dip2px(15);
        pointI.y = startLocation[1] + startView.getHeight() / 2 - UIUtils.dip2px(15);
        pointJ.x = endLocation[0];
        pointJ.y = endLocation[1];
        pointK.x = pointI.x;
        pointK.y = pointJ.y;

        // Stage one scales each star from 0.3 to 1.4 in 150 ms, staggered 80 ms apart, so the
        // fifth begins at 320 ms.
        for (int i = 0; i < MOVE_COUNT; i++) {
            final MoveImageView moveView = moveImageViewList.get(i);
            ViewPropertyAnimator starAnimator = moveView.animate()
                    .scaleY(1.4f)
                    .scaleX(1.4f)
                    .setStartDelay(i * 80)
                    .setDuration(150);
            starAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cancelAnimation) {
                        return;
                    }

                    // Stage two waits 200 ms, then in 300 ms shrinks the star to 0.8 while moving
                    // it along the curve. ObjectAnimator drives mPointF through a matching setter
                    // on MoveImageView, and animatorListener finds this animator by the same name.
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(moveView, "scaleX", 1.4f, 0.8f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(moveView, "scaleY", 1.4f, 0.8f);
                    ObjectAnimator moveAnimator = ObjectAnimator.ofObject(moveView, "mPointF",
                            new PointFTypeEvaluator(pointK), pointI, pointJ);
                    animatorSet.setDuration(300);
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(moveAnimator);
                    animatorSet.addListener(animatorListener);
                    animatorSet.setStartDelay(200);
                    animatorSet.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // A changed Y of the score view means the layout has shifted; if the overlay
                    // is still shown the sequence is abandoned and the result shown directly, and
                    // once hidden later stars skip this step.
                    int[] endLocation = new int[2];
                    endView.getLocationInWindow(endLocation);
                    if (endLocation[1] != endPointY) {
                        //说明界面发生变化，取消动画
                        if (mAnimationLayout.isShown()) {
                            cancelAnimation = true;
                            mAnimationLayout.setVisibility(GONE);
                            showResultAndSave();
                        }
                    }
                }
            }).start();

        }
    }

    /**
     * Evaluates a quadratic Bézier curve between the animator's start and end values around a
     * fixed control point. It returns the same mPointF instance on every call, and each star
     * creates its own evaluator, so stars never share that point.
     */
    public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

        PointF mPointF;
        PointF control;

        public PointFTypeEvaluator(PointF control) {
            this.mPointF = new PointF();
            this.control = control;
        }

        @Override
        public PointF evaluate(float fraction, PointF startPointF, PointF endPointF) {
            return getBezierPoint(startPointF, endPointF, control, fraction);
        }

        /**
         * At t = 0.5 the weights are 0.25, 0.5 and 0.25: start (0, 400), control (0, 100) and end
         * (300, 100) give x = 75 and y = 100 + 50 + 25 = 175.
         */
        private PointF getBezierPoint(PointF startPointF, PointF endPointF, PointF control, float t) {
            // 二次贝塞尔曲线
            mPointF.x = (1 - t) * (1 - t) * startPointF.x + 2 * t * (1 - t) * control.x + t * t * endPointF.x;
            mPointF.y = (1 - t) * (1 - t) * startPointF.y + 2 * t * (1 - t) * control.y + t * t * endPointF.y;
            return mPointF;
        }

    }

    /**
     * Any touch on the overlay skips the rest of the sequence: cancelAnimation stops pending
     * callbacks, the overlay is hidden and the result is shown at once. Returning false leaves the
     * event unconsumed by the listener.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            cancelAnimation = true;
            mAnimationLayout.setVisibility(GONE);
            showResultAndSave();
            return false;
        }
    };

    /**
     * Shared by all five stage-two sets. Each end removes the star driven by the mPointF animator
     * and counts it; when moveCount reaches MOVE_COUNT the burst starts. A star whose stage two
     * never started because of cancellation is not counted, so the burst does not follow a cancel.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            AnimatorSet animatorSet = (AnimatorSet) animation;
            ArrayList<Animator> childAnimators = animatorSet.getChildAnimations();
            for (Animator animator : childAnimators) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;

                if (objectAnimator.getPropertyName().equals("mPointF")) {
                    //这是我们在监听的动画
                    View animatorImageView = (View) objectAnimator.getTarget();
                    mAnimationLayout.removeView(animatorImageView);

                }
            }
            moveCount++;
            if (moveCount == MOVE_COUNT) {
                showLottie();
            }
        }
    };


    /**
     * Plays the one-shot burst in a 100dp square whose top-left is 25dp up and left of the score
     * view's top-left, and on its end hides the overlay and shows the result unless the sequence
     * was cancelled meanwhile. It is built with the application context.
     */
    private void showLottie() {
        if (cancelAnimation) {
            return;
        }
        LottieAnimationView starAnim = new LottieAnimationView(mContext.getApplicationContext());
        starAnim.setAnimation("lottie/xingxing/xingxing.json");
        starAnim.setImageAssetsFolder("lottie/xingxing/images");
        starAnim.loop(false);
        starAnim.setScale(0.5f);
        starAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelAnimation) {
                    return;
                }
                mAnimationLayout.setVisibility(GONE);
                showResultAndSave();
            }
        });
        mAnimationLayout.addView(starAnim);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.dip2px(100), UIUtils.dip2px(100));
        params.leftMargin = endPointX - UIUtils.dip2px(25);
        params.topMargin = endPointY - UIUtils.dip2px(25);
        starAnim.setLayoutParams(params);
        starAnim.playAnimation();
    }

    /**
     * Redraws the card from the updated questionInfo through setData, which shows the score and
     * colored text and restores the record controls, then passes the question to onSaveQuestion
     * when a listener is set.
     */
    protected void showResultAndSave() {
        setData(questionInfo);
        if (onChangeNextListener != null) {
            onChangeNextListener.onSaveQuestion(questionInfo);
        }
    }
}
