/*
 * Renders one English speaking question in a matching list item and handles its audio. It shows
 * the English and Chinese text, plays the reference audio or the learner's recording through the
 * player bus service, and records speech for scoring through the voice evaluation service. setData
 * must run before any click or autoplay, because every action reads questionInfo and enVoiceInfo.
 * A scored result comes back through showVoiceResult, which writes the score into questionInfo;
 * for categories 5 and 8 it also flies stars to a placeholder, and that animation ends in setData
 * and the adapter listener. The click handlers and the player callbacks share playStatus,
 * playVoiceState and isRecording to decide whether a tap pauses, plays or is ignored.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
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
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RefText;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 连连看 子view
 *
 */
public class EnglishMatchVoiceSubView extends EnBaseVoiceView implements View.OnClickListener {
    private final static String TAG = EnglishMatchVoiceSubView.class.getSimpleName();

    /**
     * Preference key prefix. The user token is appended to it, so the rule guide shows once per
     * logged-in user and is then stored as false.
     */
    private final String SP_ENGLISH_RULE_GUIDE = "sp_english_rule_guide";
    /**
     * Number of stars in each flight; animatorListener compares its count of finished flights
     * against this value before it starts the closing Lottie burst.
     */
    private static final int MOVE_COUNT = 5;

    protected TextView englishContentView;
    private TextView chineseContentView;
    /*** 播放题目声音按钮 */
    protected ImageView playOriginButton;
    protected LinearLayout recordLayout;
    /*** 进行录音按钮 */
    protected ImageView recordButton;
    /*** 播放跟读语音布局 */
    protected RelativeLayout voiceControlLayout;
    /*** 播放跟读语音按钮 */
    protected ImageView playRecordButton;
    /*** 录音动画布局（左） */
    private LottieAnimationView recordAnimViewLeft;
    /*** 录音动画布局（右） */
    private LottieAnimationView recordAnimViewRight;
    /*** 播放录音动画控件 */
    private LottieAnimationView playRecordAnim;
    /*** 得分loading动画控件 */
    protected LottieAnimationView loadingAnim;
    /*** 停止录音按钮 */
    private ImageView stopRecordButton;

    //得分
    private TextView mMatchScore;
    private ImageView mIvScoreBg;

    /*** 是否已退出 */
    protected boolean isExit;
    /**
     * Set on detach while playVoiceState is 1, 2 or 3. The play status listener then stays
     * registered until onPlayingExecute pauses playback and removes it. setData clears this flag.
     */
    protected boolean delayRemove;

    private int playStatus;// 0--正常 1--播放原声 2--播放跟读
    /**
     * Frame animation shown on the original-audio button while type 1 audio plays; it is loaded
     * only at runtime, not in the layout editor.
     */
    private AnimationDrawable mAnimationDrawable;

    /**
     * Latest evaluation result. showVoiceResult stores it and sets its subject to 2 before copying
     * its fields into questionInfo.
     */
    public VoxResult mLastRecordInfo;

    protected EnVoiceQuestionInfo questionInfo;
    protected EnVoiceQuestionInfo.EnVoiceInfo enVoiceInfo;
    private int mIndex;
    private PlayerBusService mPlayBusService;
    private PermissionService mPermissionService;
    private PermissionRequestListener mPermissionListener;
    /**
     * True only between a permission request that a record tap in this view started and the
     * permission listener's answer.
     */
    private boolean requestFromThisView;

    private EnglishVoiceAdapter.RecordStateListener mRecordStateListener;
    private AudioPlayRecordStatusListener mListener;

    // 星星动画
    private View mRlVoiceControl;
    /**
     * Window coordinates of the star target, read when the animation starts. The Lottie burst is
     * placed from them, and a change in endPointY during a flight cancels the run.
     */
    private int endPointX;
    private int endPointY;
    /**
     * Full-screen transparent overlay, added once to the activity's decor view and reused on later
     * runs; touching it skips the animation.
     */
    private RelativeLayout mStarAnimationLayout;
    private View mStarView;
    /**
     * Stars of the current run, rebuilt on each call to startStarAnimation.
     */
    private ArrayList<MoveImageView> moveImageViewList;


    /**
     * 是否在考试中
     */
    private boolean mIsExam;

    public void setIsExam(boolean isExam) {
        // When true, showVoiceResult never shows the rule guide and plays the recording at once.
        mIsExam = isExam;
    }

    public EnglishMatchVoiceSubView(Context context) {
        super(context);
        mContext = context;
    }

    public EnglishMatchVoiceSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The context passed to the constructors. Methods cast it to Activity or FragmentActivity for
     * the guide, the permission request and the decor view, so the view must be created with an
     * activity context.
     */
    protected Context mContext;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // The player bus service is looked up only outside the layout editor. When it is
            // present, this view's status listener is registered, so playback events reach
            // isSongCanPlay and the on...Execute callbacks.
            mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
            if (mPlayBusService != null) {
                mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
            }
        }

        //权限请求
        mPermissionService = (PermissionService) getContext().getSystemService("service_permission");
        // Every answer clears requestFromThisView. A grant also re-initialises the evaluation
        // engine, and the user then taps record again to start.
        mPermissionListener = new PermissionRequestListener() {
            @Override
            public void onForeverDenied(String permission) {
                if (requestFromThisView) {
                    requestFromThisView = false;
                }
            }

            @Override
            public void onPermissionGrant(String permission) {
                requestFromThisView = false;
                //重新初始化ASR引擎
                mVoxEvalService.initEngine(getContext());

            }

            @Override
            public void onPermissionDenied(String permission) {
                requestFromThisView = false;
            }
        };
        mPermissionService.getObserver().addListener(mPermissionListener);

        // Views are looked up by id from the inflated layout, so the layout must contain each of
        // these ids; a missing one leaves its field null.
        mIvScoreBg = (ImageView) findViewById(R.id.iv_match_voice_score_bg);
        //声音控制部分
        mRlVoiceControl = findViewById(R.id.layout_voice_container);
        englishContentView = (TextView) this
                .findViewById(R.id.tv_question_english_content);
        chineseContentView = (TextView) this
                .findViewById(R.id.tv_question_chinese_content);
        //声音控制部分
        voiceControlLayout = (RelativeLayout) this.findViewById(R.id.rl_match_voice_control);
        playOriginButton = (ImageView) this.findViewById(R.id.iv_match_voice_origin_play);
        recordButton = (ImageView) this.findViewById(R.id.iv_match_voice_record);
        playRecordButton = (ImageView) this.findViewById(R.id.btn_play_record);

        recordAnimViewLeft = (LottieAnimationView) this.findViewById(R.id.anim_view_left);
        recordAnimViewRight = (LottieAnimationView) this.findViewById(R.id.anim_view_right);
        //播放录音动画
        playRecordAnim = (LottieAnimationView) this.findViewById(R.id.anim_paly_record);
        loadingAnim = (LottieAnimationView) this.findViewById(R.id.anim_loading);

        recordLayout = (LinearLayout) this.findViewById(R.id.ll_match_recording);
        stopRecordButton = (ImageView) findViewById(R.id.btn_stop_record);
        mMatchScore = (TextView) findViewById(R.id.match_score_txt);
        mStarView = findViewById(R.id.v_star_placeholder);
        // Listeners, the idle image and the half-scale Lottie sizes are set only at runtime, so
        // the layout editor can still draw the view.
        if (!isInEditMode()) {
            mAnimationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.en_match_voice_play_origin_anim);
            playOriginButton.setImageResource(com.cyvorio.rc.commons.R.drawable.selector_english_voice_play_origin);
            recordAnimViewLeft.setScale(0.5f);
            recordAnimViewRight.setScale(0.5f);
            playRecordAnim.setScale(0.5f);
            loadingAnim.setScale(0.5f);
            playOriginButton.setOnClickListener(this);
            recordButton.setOnClickListener(this);
            playRecordButton.setOnClickListener(this);
            playRecordAnim.setOnClickListener(this);
            stopRecordButton.setOnClickListener(this);
        }
    }

    /**
     * Renders questionInfo from scratch; it is also the refresh path after a result arrives. A
     * null argument leaves the previous question in place. An empty appraise means there is no
     * attempt yet, so the score is hidden and the replay button is disabled.
     */
    public void setData(EnVoiceQuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }
        this.questionInfo = questionInfo;
        enVoiceInfo = questionInfo.mEnVoiceInfo;
        // Clearing these flags lets a reused view play again and drops a listener removal left
        // pending by an earlier detach.
        isExit = false;
        delayRemove = false;
        chineseContentView.setText(enVoiceInfo.mCnContent);
        //重置语音状态
        setRecordEnable();
        englishContentView.setVisibility(View.VISIBLE);
        englishContentView.setText(enVoiceInfo.mEnContent);
        if (TextUtils.isEmpty(questionInfo.appraise)) {
            playRecordButton.setEnabled(false);
            mMatchScore.setAlpha(0);
            mMatchScore.setText("");
            mIvScoreBg.setVisibility(GONE);
        } else {
            mIvScoreBg.setVisibility(View.VISIBLE);
            mMatchScore.setAlpha(0);
            // Categories 5 and 8 show the score. A score of 55 or more picks the blue background;
            // for example, 54 gives red. Category 5 marks words from overall and category 8 from
            // colorNote. Other categories only mark words and keep the score text transparent.
            if (questionInfo.mCategoryMatch == 5) {
                mMatchScore.setAlpha(1);
                mMatchScore.setText(mContext.getString(R.string.en_match_score, questionInfo.audioScore));
                mIvScoreBg.setBackgroundResource(questionInfo.audioScore >= 55 ? R.drawable.icon_eng_match_scroe_blue
                        : R.drawable.icon_eng_match_scroe_red);
                //进行单词正误标注
                Utils.updateQuestionStatusForWordMatch(englishContentView, enVoiceInfo.mEnContent, questionInfo.overall);
            } else if (questionInfo.mCategoryMatch == 8) {
                mMatchScore.setAlpha(1);
                mMatchScore.setText(mContext.getString(R.string.en_match_score, questionInfo.audioScore));
                mIvScoreBg.setBackgroundResource(questionInfo.audioScore >= 55 ? R.drawable.icon_eng_match_scroe_blue
                        : R.drawable.icon_eng_match_scroe_red);
                //进行单词正误标注
                Utils.updateQuestionStatus(englishContentView, enVoiceInfo.mEnContent, questionInfo.colorNote);
            } else {
                //进行单词正误标注
                Utils.updateQuestionStatus(englishContentView, enVoiceInfo.mEnContent, questionInfo.colorNote);
            }
            playRecordButton.setEnabled(true);
        }
        // Playback state and button visuals are reset last, so a reused view never shows the
        // previous question's playing animation.
        playVoiceState = 0;
        updatePlayStatus(false);
    }

    //自动播放原声
    public void autoPlayFollowVoice() {
        // Plays the reference audio as type 1 only for a question with no attempt yet, while the
        // view is not exited and questionType is not 19. questionInfo must already be set by
        // setData.
        if (TextUtils.isEmpty(questionInfo.appraise) && !isExit && questionInfo.questionType != 19) {
            playVoice(1, enVoiceInfo.mVoiceUrl);
        }
    }

    /**
     * 更改控制语音按钮的Margin Top
     */
    public void setVoiceControlMarginTop(int marginTop) {
        // The existing params object is edited in place, so mRlVoiceControl must have
        // RelativeLayout params or the cast throws.
        RelativeLayout.LayoutParams voiceControlLayoutParams = (RelativeLayout.LayoutParams) mRlVoiceControl.getLayoutParams();
        voiceControlLayoutParams.topMargin = marginTop;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive before setData has run are ignored.
        if (enVoiceInfo == null) {
            return;
        }
        if (R.id.iv_match_voice_origin_play == view.getId()) {
            // When playVoiceState is 4, the same button pauses instead of starting the reference
            // audio again.
            if (4 == playVoiceState) {
                pauseVoice();
            } else {
                playVoice(1, enVoiceInfo.mVoiceUrl);
            }
        } else if (R.id.iv_match_voice_record == view.getId()) {
            // A tap while a recording is starting or running is ignored. isRecording is set below
            // before the delayed start, so the guard holds before the evaluator reports RECORDING.
            if (mCurrentState == VoxState.RECORDING || isRecording) {
                return;
            }
            if (4 == playVoiceState) {
                pauseVoice();
            }
            // Network is checked with both the view context and the application context. Either
            // failure ends the tap with a toast, before any permission request.
            if (!NetworkHelpers.isNetworkAvailable(mContext)) {
                ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
                return;
            }
            if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
                return;
            }

            // Without microphone, phone-state and storage permission, the request is made and the
            // tap ends. After a grant, the user must tap again to record.
            boolean hasxfpermission = OralEvalServiceHelper.getInstance().hasOralEvalPermission(getContext());
            if (!hasxfpermission) {
                requestFromThisView = true;
                mPermissionService.requestPermission((FragmentActivity) getContext(),
                        "语音评分功能需打开麦克风、手机信息、存储权限", true, "android.permission.RECORD_AUDIO",
                        "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
                return;
            }
            if (!mVoxEvalService.isValid()) {
                ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧");
                return;
            }
            if (TextUtils.isEmpty(questionInfo.shortQuestion)) {
                ToastUtils.showShortToast(mContext, "没有测评单词或句子");
                return;
            }
            // From here the tap is committed. The playback controls give way to the recording
            // layout until a stop tap, a cancel, or a recording that ends with an exception
            // switches them back.
            isRecording = true;
            //录音过程
            voiceControlLayout.setVisibility(View.INVISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            recordAnimViewLeft.setScale(0.5f);
            recordAnimViewRight.setScale(0.5f);
            // For questionType 20 the English text is hidden while recording; setData makes it
            // visible again.
            if (questionInfo.questionType == 20) {
                //录音时隐藏英文内容
                englishContentView.setVisibility(View.INVISIBLE);
            }
            recordStartDelayed();
        } else if (R.id.btn_play_record == view.getId()) {
            if (4 == playVoiceState) {
                pauseVoice();
            } else {
                playVoice(2, questionInfo.audioUrl);
            }
        } else if (R.id.anim_paly_record == view.getId()) {
            if (4 == playVoiceState) {
                pauseVoice();
            }
        } else if (R.id.btn_stop_record == view.getId()) {
            onStopRecordClick();
        }
    }

    //录音过程中--点击停止录音
    protected void onStopRecordClick() {
        // Shows the loading animation and disables the record button while the score is computed.
        // setRecordEnable, reached through setData, a cancel or a recording exception, turns the
        // button back on.
        voiceControlLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
        loadingAnim.setVisibility(View.VISIBLE);
        recordButton.setEnabled(false);
        if (4 == playVoiceState) {
            pauseVoice();
        }
        recordStop();
    }


    /**
     * Status 3 is reported before any check, so a listener hears a record start even when the
     * empty-content check below returns. A zero music-stream volume only shows a warning.
     * mIsCanceled, which cancelControl sets, is cleared before evaluation info is prepared for
     * this question id and type.
     */
    @Override
    public synchronized void recordStart() {
        callAudioRecordStart();
        AudioManager audioMg = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioMg.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audioMg.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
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
        startRecord(null, enVoiceInfo.mEnContent);
    }


    /**
     * Results go to mRecordListener. Exceptions from the evaluation service are printed and not
     * rethrown.
     */
    protected void startRecord(RefText ref, String voxContent) {
        try {
            mVoxEvalService.startRecord(mContext, mVoxType,
                    voxContent, mRecordListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Filters player bus events, so the view reacts only to audio it asked for. playStatus 0 or a
     * null song gives false. Type 1 needs the reference URL and type 2 the recording URL; for
     * example, playStatus 2 with a song whose URL is mVoiceUrl returns false. Only matching songs
     * reach the parent check.
     */
    @Override
    protected boolean isSongCanPlay(Song song) {
        if (song != null && playStatus != 0) {
            if (playStatus == 1 && !song.getUrl().equals(enVoiceInfo.mVoiceUrl)) {
                return false;
            }
            if (playStatus == 2 && !song.getUrl().equals(questionInfo.audioUrl)) {
                return false;
            }
        } else {
            return false;
        }
        return super.isSongCanPlay(song);
    }

    /**
     * If the view has exited or a recording is running, playback is paused at once, and a listener
     * removal postponed by onDetachedFromWindow is carried out here. Otherwise the playing visuals
     * are updated on the UI thread.
     */
    @Override
    protected void onPlayingExecute() {
        if (isExit || mCurrentState == VoxState.RECORDING) {
            pauseVoice();
            if (delayRemove && mPlayBusService != null) {
                delayRemove = false;
                mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
            }
        } else {
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    // 播放中
                    updatePlayStatus(true);

                }
            });

        }
    }


    /**
     * Only logs a playback failure event with the question id and URL; the buttons are not changed
     * here.
     */
    @Override
    protected void onErrorExecute(Song song) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("questionId", "" + questionInfo.mQuestionId);
        map.put("playUrl", "" + song.getUrl());
        BoxLogUtils.onEvent("8038", map, false);
    }

    /**
     * Returns the buttons to idle and reports status 2 to the status listener.
     */
    @Override
    protected void onStopExecute() {
        // 播放停止
        updatePlayStatus(false);
        callAudioPlayCompleted();
    }

    /**
     * While playing, type 1 swaps the original button image for the frame animation and starts it,
     * and type 2 replaces the replay button with its Lottie view; playStatus 0 changes nothing.
     * When stopped, both buttons return to their idle images whatever playStatus is.
     */
    protected void updatePlayStatus(boolean isPlaying) {
        LogUtil.i(TAG, "isPlaying:" + isPlaying + ",playStatus:" + playStatus);
        if (isPlaying) {
            if (playStatus == 1 && mAnimationDrawable != null) {
                playOriginButton.setImageDrawable(mAnimationDrawable);
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            } else if (playStatus == 2) {
                playRecordButton.setVisibility(View.GONE);
                playRecordAnim.setScale(0.5f);
                playRecordAnim.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                playOriginButton.setImageResource(com.cyvorio.rc.commons.R.drawable.eng_match_voice_origin_normal);
            }
            playRecordButton.setVisibility(View.VISIBLE);
            playRecordAnim.setVisibility(View.GONE);
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Stops the current recording so the evaluator can return its result; the UI is not changed
     * here.
     */
    public void recordStop() {

        if (mVoxEvalService != null) {
            mVoxEvalService.stopRecord();
        }

    }

    /**
     * Used when leaving the question. It pauses playback and, if the state is not READY, sets
     * mIsCanceled, stops the recording and returns the state to READY. isExit stays true until the
     * window becomes visible again or setData runs.
     */
    public void cancelControl() {
        isExit = true;
        pauseVoice();
        if (mCurrentState != VoxState.READY) {
            if (mVoxEvalService != null) {
                mIsCanceled = true;
                mVoxEvalService.stopRecord();
                setState(VoxState.READY);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // Becoming visible again re-enables autoplay and lets playback callbacks update the
            // buttons.
            isExit = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the permission listener each time the view joins a window, matching the
        // removal on detach.
        if (mPermissionService != null && mPermissionListener != null) {
            mPermissionService.getObserver().addListener(mPermissionListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPermissionService != null && mPermissionListener != null) {
            mPermissionService.getObserver().removeListener(mPermissionListener);
        }
        // While playVoiceState is 1, 2 or 3, the player listener is kept so onPlayingExecute can
        // still pause that audio; the listener is removed there instead of here.
        if (playVoiceState == 1 || playVoiceState == 2 || playVoiceState == 3) {
            delayRemove = true;
        }
        if (!delayRemove && mPlayBusService != null) {
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * playType 1 plays the reference audio and 2 the learner's recording. Silent mode or no
     * network stops here with a toast. Status 1 is reported and playStatus is set before the URL
     * is checked; with an empty URL, nothing is sent to the player. A downloaded file is played
     * from its local path; otherwise the URL is passed with the flag true and an empty path.
     */
    public void playVoice(int playType, final String voiceUrl) {
        if (Utils.isSilentMode(mContext)) {
            ToastUtils.showShortToast(getContext(), "当前为静音模式");
            return;
        }
        if (!NetworkHelpers.isNetworkAvailable(mContext)) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
            return;
        }

        callAudioPlayStart();
        playStatus = playType;
        if (enVoiceInfo != null && !TextUtils.isEmpty(voiceUrl)) {
            Song song = null;
            if (EnAudioDownloadHelper.instance().isAudioExist(voiceUrl)) {
                //下载成功 播放本地
                song = new Song(false, voiceUrl, FileUtils.getAudioPath(voiceUrl));
            } else {
                song = new Song(true, voiceUrl, "");
            }
            try {
                mPlayBusService.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * playStatus is cleared first, so later bus events fail isSongCanPlay. playVoiceState and the
     * button visuals are reset even when the service is missing or pause throws.
     */
    private void pauseVoice() {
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
     * The recording URL is always copied into questionInfo. The score, overall, colorNote and
     * appraise are copied only when the result text is not empty, so an empty result keeps the
     * previous score.
     */
    @Override
    protected void showVoiceResult(VoxResult recordResult) {
        setState(VoxState.READY);
        mLastRecordInfo = recordResult;
        // Subject 2 is written on the result and copied into questionInfo.
        mLastRecordInfo.mSubject = 2;
        questionInfo.subject = mLastRecordInfo.mSubject;
        questionInfo.audioUrl = mLastRecordInfo.audioUrl;
        if (!TextUtils.isEmpty(recordResult.result)) {
            questionInfo.overall = mLastRecordInfo.overall;
            questionInfo.colorNote = mLastRecordInfo.colorNote;
            questionInfo.appraise = mLastRecordInfo.appraise;
            questionInfo.audioScore = mLastRecordInfo.overall;
        }
        // Types 18, 19 and 20 show the rule guide once per user outside exams and play the
        // recording after it closes; otherwise the recording plays at once. Categories other than
        // 5 re-render and notify the adapter right away, so setRecordStateListener must have been
        // called by then.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (questionInfo.questionType == 19
                        || questionInfo.questionType == 18 || questionInfo.questionType == 20) {
                    //未展示过规则引导时先展示引导，否则直接播放跟读
                    if (AppPreferences.getBoolean(SP_ENGLISH_RULE_GUIDE + BaseApp.getUserInfo().token, true) && !mIsExam) {
                        showGuideThree();
                    } else {
                        playVoice(2, questionInfo.audioUrl);
                    }
                }
                if (questionInfo.mCategoryMatch != 5) {
                    setData(questionInfo);
                    mRecordStateListener.onSuccess(mIndex);
                }
            }
        });
        // Categories 5 and 8 also hide the loading view, show the score background coloured by the
        // 55 threshold with empty text, and fly stars from the record button to the placeholder.
        // For category 5, the only route to setData and onSuccess is showResultAndSave, called
        // when the animation ends, the overlay is touched or the target moves.
        if (questionInfo.mCategoryMatch == 5||questionInfo.mCategoryMatch == 8) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnim.setVisibility(View.GONE);
                    mMatchScore.setAlpha(1);
                    mMatchScore.setText("");
                    mIvScoreBg.setVisibility(View.VISIBLE);
                    mIvScoreBg.setBackgroundResource(questionInfo.audioScore >= 55 ? R.drawable.icon_eng_match_scroe_blue
                            : R.drawable.icon_eng_match_scroe_red);

                    //开启星星飞行动画
                    startStarAnimation(recordButton, mStarView);
                }
            });
        }
    }

    @Override
    protected void callAudioRecordCancel() {
        super.callAudioRecordCancel();
        setRecordEnable();
    }

    /**
     * Returns the controls to the idle layout. Clearing isRecording is what lets the next record
     * tap past the guard in onClick.
     */
    private void setRecordEnable() {
        voiceControlLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
        loadingAnim.setVisibility(View.GONE);
        recordButton.setEnabled(true);
        isRecording = false;
    }


    /**
     * Shows the rule guide over the activity at alpha 180 and plays the recording when the guide
     * is dismissed. The preference is set to false right after show, so the guide appears only
     * once for this token.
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


    public void setRecordStateListener(EnglishVoiceAdapter.RecordStateListener listener) {
        mRecordStateListener = listener;
    }

    /**********************
     * 本地音频回调方法
     **********************/
    private void callAudioPlayStart() {
        // Status 1 marks playback start. The callers in this class use 2 for playback completed, 3
        // for record start and 4 for record completed. Each call is skipped when no listener is
        // set.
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

    /**
     * Reports status 4. When the recording ended with an exception, the controls are reset;
     * otherwise they stay in the loading state until showVoiceResult leads to setData.
     */
    @Override
    protected void callAudioRecordCompleted(boolean hasException) {
        if (mListener != null) {
            mListener.onStatusChange(4);
        }
        if (hasException) {
            setRecordEnable();
        }
    }

    public void setStatusListener(AudioPlayRecordStatusListener listener) {
        mListener = listener;
    }

    /**
     * 开启星星飞行动画
     */

    private void startStarAnimation(View startView, View endView) {
        // Resets the counters for this run: moveCount counts finished flights, and cancelAnimation
        // stops the remaining steps once the user skips or the target moves.
        moveCount = 0;
        cancelAnimation = false;

        // 获取开始坐标
        int[] startLocation = new int[2];
        // 获取结束坐标
        int[] endLocation = new int[2];
        // Both positions are window coordinates, which match the decor-view overlay the stars are
        // drawn in.
        startView.getLocationInWindow(startLocation);
        endView.getLocationInWindow(endLocation);

        endPointX = endLocation[0];
        endPointY = endLocation[1];

        // 根布局
        ViewGroup rootLayout = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        // 如果动画图层为空,则创建动画图层
        if (mStarAnimationLayout == null) {
            mStarAnimationLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mStarAnimationLayout.setLayoutParams(layoutParams);
            mStarAnimationLayout.setId(Integer.MAX_VALUE);
            mStarAnimationLayout.setBackgroundResource(android.R.color.transparent);
            mStarAnimationLayout.setOnTouchListener(onTouchListener);
            // 把动画图层加到根布局
            rootLayout.addView(mStarAnimationLayout);
        }
        mStarAnimationLayout.removeAllViews();
        mStarAnimationLayout.setVisibility(View.VISIBLE);

        moveImageViewList = new ArrayList<>();
        for (int i = 0; i < MOVE_COUNT; i++) {
            MoveImageView starImageView = new MoveImageView(mContext);
            starImageView.setImageResource(R.drawable.icon_role_read_star);
            starImageView.setScaleX(0.3f);
            starImageView.setScaleY(0.3f);
            int x = startLocation[0];
            int y = startLocation[1];
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.dip2px(30), UIUtils.dip2px(30));
            // Each 30dp star is centred on the start view by subtracting half its size, 15dp, from
            // the centre. For example, a view at x 100 that is 80 wide gives 140 minus 15dp.
            params.leftMargin = x + startView.getWidth() / 2 - UIUtils.dip2px(15);
            params.topMargin = y + startView.getHeight() / 2 - UIUtils.dip2px(15);
            starImageView.setLayoutParams(params);
            mStarAnimationLayout.addView(starImageView);
            moveImageViewList.add(starImageView);
        }
        PointF start = new PointF();
        PointF end = new PointF();
        PointF control = new PointF();

        start.x = startLocation[0] + startView.getWidth() / 2 - UIUtils.dip2px(15);
        start.y = startLocation[1] + startView.getHeight() / 2 - UIUtils.dip2px(15);
        end.x = endLocation[0];
        end.y = endLocation[1];

        // The control point sits at half the start x and at the end's height. For example, start
        // (200, 800) and end (600, 100) give control (100, 100).
        control.x = start.x / 2;
        control.y = end.y;
        for (int index = 0; index < MOVE_COUNT; index++) {
            MoveImageView view = moveImageViewList.get(index);

            // Stars pop to 1.4x one after another, 80ms apart, each over 150ms, so star 4 begins
            // at 320ms. After a 200ms delay, each star flies for 300ms along the curve while
            // shrinking to 0.8x, so the last one lands about 970ms after the start.
            view.animate().scaleY(1.4f).scaleX(1.4f).setStartDelay(index * 80).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cancelAnimation) {
                        return;
                    }
                    final MoveImageView moveView = view;
                    //属性动画  设置 animSet
                    AnimatorSet animSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(moveView, "scaleX", 1.4f, 0.8f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(moveView, "scaleY", 1.4f, 0.8f);
                    // Each star gets its own evaluator because the evaluator returns one reused
                    // PointF. The property name "mPointF" is also what animatorListener looks for
                    // to find the star to remove.
                    ObjectAnimator animBezier = ObjectAnimator.ofObject(view, "mPointF", new PointFTypeEvaluator(control), start, end);
                    animSet.setDuration(300);
                    animSet.setInterpolator(new AccelerateDecelerateInterpolator());

                    animSet.play(scaleX).with(scaleY).with(animBezier);
                    animSet.addListener(animatorListener);

                    animSet.setStartDelay(200);
                    animSet.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    int[] pos = new int[2];
                    endView.getLocationInWindow(pos);
                    if (pos[1] != endPointY && mStarAnimationLayout.isShown()) {
                        cancelAnimation = true;
                        mStarAnimationLayout.setVisibility(View.GONE);
                        showResultAndSave();
                    }
                }
            }).start();
        }
    }

    private int moveCount;
    private boolean cancelAnimation;
    /**
     * Runs once per finished flight. It removes the star that flew, and when the count reaches
     * MOVE_COUNT it starts the burst.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            AnimatorSet animatorSet = (AnimatorSet) animator;

            for (Animator child : animatorSet.getChildAnimations()) {
                ObjectAnimator obj = ((ObjectAnimator) child);
                String propertyName = obj.getPropertyName();

                if (TextUtils.equals("mPointF", propertyName)) {
                    Object target = obj.getTarget();
                    // The animated target is the star itself, so removing it clears that star from
                    // the overlay.
                    mStarAnimationLayout.removeView((View) target);
                }
            }

            moveCount++;
            if (moveCount == MOVE_COUNT) {
                showLottie();
            }
        }
    };

    /**
     * Plays the star burst once in a 100dp box, offset 25dp up and left of the target point. When
     * it ends, the overlay is hidden and the result shown, unless the run was skipped in the
     * meantime.
     */
    private void showLottie() {
        if (cancelAnimation) {
            return;
        }
        // The application context is used to create the burst view, and the overlay removes its
        // children at the next run.
        LottieAnimationView lottieAnimationView = new LottieAnimationView(mContext.getApplicationContext());
        lottieAnimationView.setAnimation("lottie/xingxing/xingxing.json");
        lottieAnimationView.setImageAssetsFolder("lottie/xingxing/images");
        lottieAnimationView.loop(false);
        lottieAnimationView.setScale(0.5f);
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (cancelAnimation) {
                    return;
                }
                mStarAnimationLayout.setVisibility(View.GONE);
                showResultAndSave();
            }
        });
        mStarAnimationLayout.addView(lottieAnimationView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(100), UIUtils.dip2px(100));
        layoutParams.leftMargin = endPointX - UIUtils.dip2px(25);
        layoutParams.topMargin = endPointY - UIUtils.dip2px(25);
        lottieAnimationView.setLayoutParams(layoutParams);
        lottieAnimationView.playAnimation();
    }

    /**
     * Re-renders from questionInfo, which showVoiceResult has already filled with the new score,
     * and tells the adapter which item succeeded.
     */
    protected void showResultAndSave() {
        setData(questionInfo);
        if (mRecordStateListener != null) {
            mRecordStateListener.onSuccess(mIndex);
        }
    }

    /**
     * Any touch on the overlay skips the animation and shows the result. Returning false leaves
     * the event unconsumed by this listener.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            cancelAnimation = true;
            mStarAnimationLayout.setVisibility(View.GONE);
            // 直接展示结果
            showResultAndSave();
            return false;
        }
    };



    /**
     * Maps animation progress to a point on a quadratic Bezier curve with a fixed control point,
     * and is used for the star flight.
     */
    public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

        PointF mPointF = new PointF();
        PointF control;

        private PointFTypeEvaluator(PointF control) {
            this.control = control;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            return getBezierPoint(startValue, endValue, control, t);
        }

        //二阶贝塞尔  B(t) = P0 * (1-t)^2 + 2 * P1 * t * (1-t) + P2 * t^2, t ∈ [0,1]
        private PointF getBezierPoint(PointF start, PointF end, PointF control, float t) {
            // The weights always sum to 1. At t 0.5 they are 0.25, 0.5 and 0.25, so start (200,
            // 800), control (100, 100) and end (600, 100) give (250, 275).
            float a = (1 - t) * (1 - t);
            float b = 2 * t * (1 - t);
            float c = t * t;

            mPointF.x = start.x * a + control.x * b + end.x * c;
            mPointF.y = start.y * a + control.y * b + end.y * c;
            // The same mPointF object is returned on every call and overwritten by the next one,
            // so the caller must use it before the next evaluation.
            return mPointF;

        }
    }
}
