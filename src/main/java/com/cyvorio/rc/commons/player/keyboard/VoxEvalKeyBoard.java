/*
 * Drives a recording panel for spoken-answer evaluation. It swaps among three inflated layouts
 * (start, recording, replay) according to VoxState, starts a recording on the current
 * VoxEvalService, and reacts to that service's record and replay callbacks. A question is set
 * through setQuestion, plus optional word or spell text, and the start button calls recordStart.
 * The record listener then either reports the result at once or first replays the recording and
 * reports it when the replay finishes. Fatal results and errors can replace mVoxEvalService with
 * another instance from OralEvalServiceHelper, and the hosting Context is cast to Activity and
 * FragmentActivity, so it must be one.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.dialog.VoxErrorTipsDialog;
import com.cyvorio.rc.commons.services.chivox.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.BoxLottieAnimationView;
import com.cyvorio.rc.commons.widgets.WordPlayView;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.player.utils.VowelUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中文语音评测页面
 */

public class VoxEvalKeyBoard extends KeyBoardView implements IVoiceRecordListener {
    public static final String TAG                   = "VoxEvalKeyBoard";
    private             RelativeLayout mVoiceStartLayout;
    private             RelativeLayout mVoiceRecordingLayout;
    private             RelativeLayout mVoiceReplayLayout;
    private             ImageView      mVoiceStartBtn;
    private             ImageView      mRepeatStartBtn;
    private             View           mRepeatingBtn;
    protected           ImageView      mVoiceRecordingBtn;
    private             WordPlayView   mPlayAudioBtn;
    /**
     * Can be replaced at runtime by changeVoxEvalService, so read this field afresh rather than
     * keeping a reference to the service.
     */
    protected VoxEvalService mVoxEvalService;
    private BoxLottieAnimationView mVoxRecordLeft;
    private BoxLottieAnimationView mVoxRecordRight;

    /**
     * Recording length passed to startRecord on each attempt.
     */
    private long                     duration;
    /**
     * When true, a click on the playing original-audio button pauses it instead of playing again.
     */
    private boolean                  canPaused;
    /**
     * Gates all setup of the original-audio button in initPlayAudio.
     */
    private boolean                  hasOrigianl;
    /**
     * Text sent to the engine; recordStart overwrites it from mWordQuestion or mSpellQuestion when
     * those are set.
     */
    private String                   mShortQuestion;
    private String                   mSpellQuestion;
    private String                   mWordQuestion;
    private String                   mOriginAudioUrl;
    /**
     * When true, setQuestion ignores a saved voiceAnswer, so no earlier result or count is
     * restored.
     */
    private boolean                  mIsExam;
    /**
     * mVoxType is used when the helper reports a non-oral-eval engine, and it also decides which
     * result branches apply; mOralType is used only when isOralEvalSDK() is true.
     */
    private VoxEvalService.VoxType   mVoxType;
    private VoxEvalService.VoxType   mOralType;
    private PlayerBusService         mPlayerService;
    private PermissionService        mPermissionService;
    private PermissionRequestListener mPermissionListener;
    private TextView                 mCountView;
    private CommonDialog             mDialog;
    private VoxErrorTipsDialog       mTipDialog;
    /**
     * Set only when recordStart asks for permissions; the grant and deny callbacks clear it.
     */
    private boolean                  requestFromThisView;
    /**
     * Starts from the "count" field of a saved answer and rises by one for each non-fatal result
     * of the Chinese types or E.
     */
    private int                      successCount;
    /**
     * JSON of the saved answer; replay() reads its "audioUrl", and it is cleared after a fresh
     * result so replay falls back to the latest local recording.
     */
    private String                   voiceAnswer;
    private String                   mQuestionId;
    private final int                TOTAL_COUNT    = 3;
    /**
     * Attempt counter reported as the sequence number before each increment, so the first
     * recording reports 0 and the second reports 1.
     */
    private       int                mCount;
    /**
     * Reset to false by each recordStart; while it is true, onResult drops results.
     */
    private       boolean            mIsCanceled    = false;
    protected     VoxResult          mResult;
    /**
     * Tracks which layout is shown; the replay listener's onFinish uses it to tell a manual replay
     * (READY) from the automatic replay after a recording.
     */
    protected     VoxState           mCurrentState  = VoxState.READY;


    public enum VoxState {READY, RECORDING, REPLAY}

    /**
     * Both constructors end in init(), which casts the Context to Activity, so the view must be
     * built with an Activity context.
     */
    protected VoxEvalKeyBoard(Context context) {
        super(context);
        init();
    }

    public VoxEvalKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * chineseType is used by the non-oral engine and type by the oral-eval SDK; questionType is
     * only forwarded to OralEvalServiceHelper.
     */
    public void setQuestion(VoxEvalService.VoxType chineseType, VoxEvalService.VoxType type, String shortString, String originAudioUrl, String questionId
            , int questionType, boolean hasOrigianl, boolean canPaused, long duration, String voiceAnswer, boolean isExam) {
        mVoxType = chineseType;
        mShortQuestion = shortString;
        mOriginAudioUrl = originAudioUrl;
        this.hasOrigianl = hasOrigianl;
        this.canPaused = canPaused;
        this.duration = duration;
        mQuestionId = questionId;
        mOralType = type;
        this.voiceAnswer = voiceAnswer;
        this.mIsExam = isExam;
        // Ties the service and the helper to this question's id; changeVoxEvalService reapplies
        // the id to any replacement service.
        mVoxEvalService.setAudioTokenId(questionId);
        OralEvalServiceHelper.getInstance().setQuestionId(mQuestionId);
        OralEvalServiceHelper.getInstance().setQuestionType(questionType);
        // Drops the previous question's result before a saved one may be restored; the replay
        // button's enabled state only follows mResult on the next setState(READY).
        mResult = null;
        initPlayAudio();
        // A saved answer restores both the result and the count, e.g. {"count":2,...} gives
        // successCount 2. Because mResult is assigned before parsing, a failed parse still leaves
        // it non-null.
        if (!TextUtils.isEmpty(voiceAnswer) && !isExam) {
            try {
                mResult = new VoxResult();
                mResult.parseJson(voiceAnswer);
                successCount = new JSONObject(voiceAnswer).optInt("count");
                if (successCount > 0) {
                    updateVoiceCount();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Null is ignored; otherwise the result is kept and its JSON becomes voiceAnswer, so replay()
     * can use an "audioUrl" inside it.
     */
    public void setResult(VoxResult result) {
        if (result != null) {
            mResult = result;
            voiceAnswer = result.toJsonString(0);
        }
    }

    /**
     * When set, recordStart derives mShortQuestion from this text at each attempt.
     */
    public void setWordQuestion(String mWordQuestion) {
        this.mWordQuestion = mWordQuestion;
    }

    /**
     * Applied after the word text in recordStart, so it wins when both are set.
     */
    public void setSpellQuestion(String spellQuestion) {
        this.mSpellQuestion = spellQuestion;
    }


    /**
     * Builds the three layouts once and wires their buttons. The service comes from
     * OralEvalServiceHelper with subject 1 set on both the helper and the service, and the view
     * ends in READY.
     */
    private void init() {
        mPlayerService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        mPermissionService = (PermissionService) getContext().getSystemService("service_permission");
        // On grant, the engine is initialised on whichever mVoxEvalService is current at that
        // moment.
        mPermissionListener = new PermissionRequestListener() {
            @Override
            public void onPermissionDenied(String permission) {
                requestFromThisView = false;
            }

            @Override
            public void onPermissionGrant(String permission) {
                requestFromThisView = false;
                mVoxEvalService.initEngine(getContext());
            }

            @Override
            public void onForeverDenied(String permission) {
                if (requestFromThisView) {
                    requestFromThisView = false;
                }
            }
        };
        // Also registered in onAttachedToWindow and removed in onDetachedFromWindow.
        mPermissionService.getObserver().addListener(mPermissionListener);
        OralEvalServiceHelper.getInstance().setSubject(1);
        mVoxEvalService = OralEvalServiceHelper.getInstance().getCNVoxEvalService((Activity) getContext());
        mVoxEvalService.setSubject(1);
        setBackgroundColor(getResources().getColor(R.color.color_white_90));
        mVoiceStartLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_start, null);
        mVoiceStartBtn = (ImageView) mVoiceStartLayout.findViewById(R.id.iv_keyboard_vox_start);
        mRepeatStartBtn = (ImageView) mVoiceStartLayout.findViewById(R.id.iv_keyboard_vox_start_replay);
        mRepeatingBtn = mVoiceStartLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        mPlayAudioBtn = (WordPlayView) mVoiceStartLayout.findViewById(R.id.wpv_key_board_play_audio);
        // Refuses to record while either the recording replay or the original audio is playing; it
        // stops or pauses that playback and shows a toast instead.
        mVoiceStartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVoxEvalService.isReplaying()) {
                    mVoxEvalService.stopReplay();
                    ToastUtils.showShortToast(getContext(), "正在播放录音，请稍后再重新录制~");
                    return;
                }
                if (mPlayAudioBtn.mIsPlaying) {
                    try {
                        mPlayerService.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShortToast(getContext(), "正在播放音频，请稍后再重新录制");
                    return;
                }
                //开始录音
                recordStart();
                // Runs even when recordStart returned early for missing network, permission,
                // engine or question text.
                onVoiceRecordRestart();
            }
        });
        // The hook runs first, then replay(), which either stops a running replay or starts one.
        mRepeatStartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始播放前调用
                onVoiceRepeat();
                replay();
            }
        });
        // Shown only while a replay runs; replay() stops that replay, and the buttons are swapped
        // back here.
        mRepeatingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replay();
                mRepeatStartBtn.setVisibility(VISIBLE);
                mRepeatingBtn.setVisibility(GONE);
            }
        });
        // Same id as mRepeatingBtn, so this sets up the animation of the replaying indicator on
        // the start layout.
        BoxLottieAnimationView voxListeningLeft = mVoiceStartLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        voxListeningLeft.setAnimation("box/question/voice/luyin.json");
        voxListeningLeft.setImageAssetsFolder("box/question/voice");
        voxListeningLeft.loop(true);
        voxListeningLeft.setScale(0.5f);
        voxListeningLeft.setAutoPlay(true);
        mVoiceRecordingLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_recording, null);
        mVoiceRecordingBtn = (ImageView) mVoiceRecordingLayout.findViewById(R.id.iv_keyboard_vox_recording_stop);
        // Stops recording and shows the replay layout while the result is awaited; the record
        // listener moves the panel on from there.
        mVoiceRecordingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoxEvalService.stopRecord();
                //停止录音
                setState(VoxState.REPLAY);
            }
        });
        mVoxRecordLeft = mVoiceRecordingLayout.findViewById(R.id.lav_keyboard_vox_recording_left);
        mVoxRecordLeft.setAnimation("lottie/vox_yinpin/yinpin.json");
        mVoxRecordLeft.loop(true);
        mVoxRecordLeft.setScale(0.5f);
        mVoxRecordLeft.setAutoPlay(true);
        mVoxRecordRight = mVoiceRecordingLayout.findViewById(R.id.lav_keyboard_vox_recording_right);
        mVoxRecordRight.setAnimation("lottie/vox_yinpin/yinpin.json");
        mVoxRecordRight.loop(true);
        mVoxRecordRight.setScale(0.5f);
        mVoxRecordRight.setAutoPlay(true);
        mVoiceReplayLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_repeat, null);
        BoxLottieAnimationView voxListeningRight = mVoiceReplayLayout.findViewById(R.id.lav_keyboard_vox_repeating);
        voxListeningRight.setAnimation("lottie/vox_loading/jiazai.json");
        voxListeningRight.setImageAssetsFolder("lottie/vox_loading/images");
        voxListeningRight.loop(true);
        voxListeningRight.setScale(0.5f);
        voxListeningRight.setAutoPlay(true);
        setState(VoxState.READY);

        mCountView = (TextView) mVoiceStartLayout.findViewById(R.id.tv_keyboard_vox_start_count);
    }

    /**
     * Registers the permission listener each time the view is attached, pairing with the removal
     * on detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPermissionService.getObserver().addListener(mPermissionListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        mPermissionService.getObserver().removeListener(mPermissionListener);
        super.onDetachedFromWindow();
    }

    /**
     * Without original audio the button is left untouched. With it, the button is hidden for an
     * empty URL and otherwise shown, loaded and made pausable according to canPaused; the click
     * listener is set in both URL cases.
     */
    private void initPlayAudio() {
        if (!hasOrigianl) {
            return;
        }
        if (TextUtils.isEmpty(mOriginAudioUrl)) {
            mPlayAudioBtn.setVisibility(GONE);
        } else {
            mPlayAudioBtn.setVisibility(VISIBLE);
            mPlayAudioBtn.setAudioUrl(mOriginAudioUrl);
            mPlayAudioBtn.setPaused(canPaused);
        }
        mPlayAudioBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
    }

    /**
     * Needs a network. It stops any recording replay first, then either pauses (canPaused and
     * already playing) or plays the URL.
     */
    private void playAudio() {
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        //停止录音播放
        if (mVoxEvalService.isReplaying()) {
            mVoxEvalService.stopReplay();
        }
        if (canPaused && mPlayAudioBtn.isPlaying()) {
            try {
                mPlayerService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The cache file is the MD5 of the URL plus ".mp3" in the music dir, so one URL always
            // maps to the same path.
            File file = new File(MusicDir.getMusicDir(), MD5Util.encode(mOriginAudioUrl) + ".mp3");
            try {
                mPlayerService.play(new Song(true, mOriginAudioUrl, file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the panel and adds exactly one layout. Only READY resets the replay buttons, enables
     * replay when a result exists, runs onVoiceRecordStart and re-adds the play listener;
     * RECORDING and REPLAY only swap the layout.
     */
    public void setState(VoxState voxState) {
        mCurrentState = voxState;
        removeAllViews();
        switch (voxState) {
            case READY:
                addView(mVoiceStartLayout);
                mRepeatStartBtn.setEnabled(mResult != null);
                mRepeatStartBtn.setVisibility(VISIBLE);
                mRepeatingBtn.setVisibility(GONE);
                onVoiceRecordStart();
                mPlayAudioBtn.addPlayListener();
                break;
            case RECORDING:
                addView(mVoiceRecordingLayout);
                break;
            case REPLAY:
                addView(mVoiceReplayLayout);
                break;
        }
    }

    /**
     * Guards run in this order: network, permissions (it asks for microphone, phone state and
     * storage, then returns), engine validity, non-empty question text. Any failure shows a toast
     * or a permission prompt and records nothing.
     */
    private void recordStart() {
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        if (!OralEvalServiceHelper.getInstance().hasOralEvalPermission(getContext())) {
            requestFromThisView = true;
            mPermissionService.requestPermission((FragmentActivity) getContext(), "语音评分功能需打开麦克风、手机信息、存储权限", true, "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
            return;
        } else if (!mVoxEvalService.isValid()) {
            ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧");
            return;
        }
        // Checked before word or spell text replaces it, so mShortQuestion must be non-empty even
        // when those supply the text actually sent.
        if (TextUtils.isEmpty(mShortQuestion)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.d("VoxEvalKeyBoard", "volume: " + volume + ",volumeMax: " + volumeMax);
        // A muted music stream only warns; recording still starts.
        if (volume == 0) {
            ToastUtils.showShortToast(getContext(), "手机音量过小，请增大音量");
        }
        mIsCanceled = false;
        playDi();
        VoxEvalService.VoxType type;
        if (OralEvalServiceHelper.getInstance().isOralEvalSDK()) {
            type = mOralType;
        } else {
            type = mVoxType;
        }
        // E.g. word "好(hǎo)": the oral-eval SDK gets "好", and the other engine gets
        // VowelUtils.getTone of "hǎo", which getSpell takes from inside the parentheses.
        if (!TextUtils.isEmpty(mWordQuestion)) {
            if (OralEvalServiceHelper.getInstance().isOralEvalSDK()) {
                mShortQuestion = String.valueOf(mWordQuestion.charAt(0));
            } else {
                mShortQuestion = VowelUtils.getInstance().getTone(getSpell(mWordQuestion));
            }
        }
        if (!TextUtils.isEmpty(mSpellQuestion)) {
            if (OralEvalServiceHelper.getInstance().isOralEvalSDK()) {
                mShortQuestion = mSpellQuestion;
            } else {
                mShortQuestion = VowelUtils.getInstance().getSpell(mSpellQuestion);
            }
        }
        // The sequence uses mCount before its increment. Last engine "1" means the oral-eval SDK
        // and "0" the other engine; the core type is the name of the chosen type.
        mVoxEvalService.startRecord(getContext(), type, duration, mShortQuestion, mRecordListener);
        OralEvalServiceHelper.getInstance().setSeq(mCount);
        OralEvalServiceHelper.getInstance().setLastEngine(OralEvalServiceHelper.getInstance().isOralEvalSDK() ? "1" : "0");
        OralEvalServiceHelper.getInstance().setLastCoreType(type.toString());
        mCount++;
    }

    /**
     * Every UI change is posted through UiThreadHandler, so these callbacks can be called from any
     * thread.
     */
    private VoxEvalRecordListener mRecordListener = new VoxEvalRecordListener() {

        @Override
        public void onStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.RECORDING);
                    // setState(RECORDING) does not run this hook, so it is called here explicitly.
                    onVoiceRecordStart();
                }
            });
        }

        @Override
        public void onResult(int infoCode, boolean isFatal, String tipStr, final VoxResult result) {
            if (mIsCanceled) {
                return;
            }
            // Stored before the post, so the replay and redo paths that run later see this result.
            mResult = result;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On a fatal result, the oral-eval or sing SDK always switches service, and
                    // the other engine switches for every code except 60010 and 60014. E.g. other
                    // engine, code 60011, type cn_word_score: the service switches, then the redo
                    // dialog appears.
                    if (isFatal) {
                        if (OralEvalServiceHelper.getInstance().isOralEvalSDK() || OralEvalServiceHelper.getInstance().isSingSDK()) {
                            changeVoxEvalService(String.valueOf(infoCode));
                        } else if (infoCode != 60010 && infoCode != 60014) {
                            changeVoxEvalService(String.valueOf(infoCode));
                        }
                        // These four codes with one of the four Chinese types end in the redo
                        // dialog; any other fatal result shows the tips dialog with tipStr.
                        if (infoCode == 60010 || infoCode == 60014 || infoCode == 60011 || infoCode == 60027) {
                            if (mVoxType == VoxEvalService.VoxType.cn_pho_score || mVoxType == VoxEvalService.VoxType.cn_sent_score || mVoxType == VoxEvalService.VoxType.cn_word_score || mVoxType == VoxEvalService.VoxType.cn_sent_raw) {
                                showRedoDialog(infoCode);
                                return;
                            }
                        }
                        showDialog((Activity) getContext(), tipStr);
                    } else {
                        if (!TextUtils.isEmpty(tipStr)) {
                            ToastUtils.showShortToast(getContext(), tipStr);
                        }
                        LogUtil.v("voxlog", "voxType: " + mVoxType);
                        // A non-fatal result for these types raises the count, drops the saved
                        // answer, returns the panel to READY and reports the result without
                        // replay. Other types first replay the recording, and mReplayListener
                        // reports the result when the replay ends.
                        if (mVoxType == VoxEvalService.VoxType.cn_pho_score
                                || mVoxType == VoxEvalService.VoxType.cn_sent_score
                                || mVoxType == VoxEvalService.VoxType.cn_word_score
                                || mVoxType == VoxEvalService.VoxType.cn_sent_raw
                                || mVoxType == VoxEvalService.VoxType.E) {        //中文测评直接跳到详情，不重复播放
                            successCount++;
                            voiceAnswer = "";
                            updateVoiceCount();
                            setState(VoxState.READY);
                            LogUtil.v("voxlog", "onResult jump to result!!!");
                            onVoiceResult(result);
                            return;
                        }
                        setState(VoxState.REPLAY);
                        mVoxEvalService.startReplay(getContext(), mReplayListener);
                    }
                }
            });
        }

        // A recording error returns to READY, switches service and shows a toast with the code.
        @Override
        public void onError(final int errorCode) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.READY);
                    changeVoxEvalService(String.valueOf(errorCode));
                    ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧[" + errorCode + "]");
                }
            });
        }
    };

    /**
     * Serves both the automatic replay after a recording and manual replays from the start layout.
     */
    private VoxEvalReplayListener mReplayListener = new VoxEvalReplayListener() {

        @Override
        public void onStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRepeatStartBtn.setVisibility(GONE);
                    mRepeatingBtn.setVisibility(VISIBLE);
                    onVoiceReplayStart();
                }
            });
        }

        @Override
        public void onFinish() {
            LogUtil.v("voxlog", "onReplay finish!!!");
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    onVoiceReplayResult();
                    // READY means a manual replay, so only the buttons are restored; otherwise
                    // this was the automatic replay, so the stored result is reported and the
                    // panel returns to READY.
                    if (mCurrentState == VoxState.READY) {
                        mRepeatStartBtn.setVisibility(VISIBLE);
                        mRepeatingBtn.setVisibility(GONE);
                    } else {
                        onVoiceResult(mResult);
                        setState(VoxState.READY);
                    }
                }
            });
        }

        // Only the hook runs; buttons and state stay as they are.
        @Override
        public void onError(int errorCode) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    onVoiceReplayError();
                }
            });
        }
    };

    /**
     * Pauses the original audio, then works as a toggle: a running replay is stopped and false is
     * returned. Otherwise it plays the "audioUrl" of the saved answer if present, else the
     * engine's last recording, and returns true; a malformed voiceAnswer falls through to the last
     * recording.
     */
    private boolean replay() {
        if (mPlayAudioBtn.mIsPlaying) {
            try {
                mPlayerService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mVoxEvalService.isReplaying()) {
            mVoxEvalService.stopReplay();
            return false;
        }
        if (!TextUtils.isEmpty(voiceAnswer)) {
            try {
                JSONObject object = new JSONObject(voiceAnswer);
                String audioUrl = object.optString("audioUrl");
                if (!TextUtils.isEmpty(audioUrl)) {
                    mVoxEvalService.startReplay(getContext(), audioUrl, mReplayListener);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mVoxEvalService.startReplay(getContext(), mReplayListener);
        return true;
    }

    /**
     * Replaces any visible dialog; code 60027 gets its own message, and every other code gets the
     * generic retry message.
     */
    private void showRedoDialog(int errorCode) {
        if (mDialog != null && mDialog.isShown()) {
            mDialog.dismiss();
        }
        String message;
        if (errorCode == 60027) {
            message = "被恐龙袭击了，请再试试";
        } else {
            message = "录音失败，可重试";
        }
        mDialog = CommonDialogUtils.getMessageDialog(getContext(), "", "", "我知道了", message, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int resultId) {
                setState(VoxState.READY);
                mResult = new VoxResult();
                mResult.overall = 0;
                onVoiceResult(mResult);
                mDialog.dismiss();
            }
        });
        // Outside taps and Back are disabled, so the button is the only exit, and it reports a
        // result with overall 0.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setEnableCancelOnBackPressed(false);
        mDialog.show(null);
    }

    /**
     * Shows tipStr; cancelling returns to READY, runs onVoiceRecordCancel and stops any replay.
     */
    private void showDialog(Activity activity, String str) {
        mTipDialog = (VoxErrorTipsDialog) FrameDialog.createCenterDialog(activity, VoxErrorTipsDialog.class, 30);
        mTipDialog.setTextView(str);
        mTipDialog.setCanceledOnTouchOutside(false);
        mTipDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> fragment) {
                setState(VoxState.READY);
                onVoiceRecordCancel();
                if (mVoxEvalService.isReplaying()) {
                    mVoxEvalService.stopReplay();
                }
            }
        });
        mTipDialog.show(null);
    }

    /**
     * Makes onResult ignore results until the next recordStart resets the flag.
     */
    private void cancelRecording() {
        mIsCanceled = true;
    }

    /**
     * Runs after changeVoxEvalService has installed the new service; it does nothing in this
     * class.
     */
    protected void changeVoxService() {

    }

    @Override
    public void onResultStart() {

    }

    /**
     * Called from setState(READY) and after the record listener's onStart.
     */
    @Override
    public void onVoiceRecordStart() {

    }

    /**
     * Called by the start button right after recordStart.
     */
    @Override
    public void onVoiceRecordRestart() {

    }

    /**
     * Called when the error tips dialog is cancelled.
     */
    @Override
    public void onVoiceRecordCancel() {

    }

    /**
     * Called by the repeat button just before replay().
     */
    @Override
    public void onVoiceRepeat() {

    }

    /**
     * Called on the UI thread when a replay starts, after the buttons swap.
     */
    public void onVoiceReplayStart() {

    }

    /**
     * Called when any replay finishes, before the state check.
     */
    public void onVoiceReplayResult() {

    }

    public void onVoiceReplayError() {

    }

    /**
     * Receives results directly for the Chinese types, after replay for other types, or as a
     * zero-score result from the redo dialog.
     */
    @Override
    public void onVoiceResult(VoxResult result) {

    }

    /**
     * Stops any recording on the current service after the base release.
     */
    @Override
    public void release() {
        super.release();
        if (mVoxEvalService != null) {
            mVoxEvalService.stopRecord();
        }
    }

    /**
     * Counted from the saved answer plus each new non-fatal Chinese-type result.
     */
    public int getVoiceCount() {
        return successCount;
    }


    private void updateVoiceCount() {
    }

    private void playDi() {
    }

    /**
     * Logs the code through the helper, swaps in the helper's replacement service and gives it the
     * current question id so the next recording stays tied to this question; then it runs
     * changeVoxService.
     */
    private void changeVoxEvalService(String code) {
        mVoxEvalService.setSubject(1);
        OralEvalServiceHelper.getInstance().doLogChange(code);
        mVoxEvalService = OralEvalServiceHelper.getInstance().changeCNVoxEvalService((Activity) getContext());
        mVoxEvalService.setAudioTokenId(mQuestionId);
        changeVoxService();
    }

    // Collects the text inside parentheses of the question
    private String getSpell(String question) {
        // The lookbehind starts a match right after "(" and runs up to ")" or the end, and matches
        // are joined without separators. E.g. "a(b)c(de)" gives "bde", "(x" gives "x", and text
        // with no "(" gives "".
        StringBuffer sb = new StringBuffer();
        String result;
        Pattern p = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher m = p.matcher(question);
        while (m.find()) {
            sb.append(m.group());
        }
        result = sb.toString();
        return result;
    }
}
