/*
 * Runs one read-aloud question. getView parses the question JSON, lays out the text with a
 * core-text builder, focuses the first blank and hands the prompt text and reference audio to a
 * voice keyboard that records and scores the reading. Recording callbacks reach onRecordResult,
 * which stores the VoxResult that next(), getAnswer() and getVoiceAnswer() read later, shows a
 * grade image and recolors the text. All playback goes through the shared player bus service. A
 * status listener registered in the constructor animates the tip icon only while the bundled tip
 * sound plays, and release(), also run on detach, pauses playback and unregisters it.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.ChivoxService;
import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.services.chivox.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioReadView extends RelativeLayout implements
        IQuestionView<AudioReadView.AudioReadQuestionInfo> {

    /**
     * The status listener compares each played file's name with this value to tell the bundled tip
     * sound from other audio.
     */
    private final String LOCAL_AUDIO_NAME = "audio_read_tip.mp3";
    /**
     * Cached copy of the asset tip sound. copyFile() fills it in the background, and
     * playAudioTip() fills it if the copy does not exist yet when the icon is tapped.
     */
    private File mFile;

    /**
     * Input to getView. getView overwrites originalAudioUrl from the question JSON, and next()
     * writes the recording's score fields back into the same object, so callers can read the
     * results from it.
     */
    public static class AudioReadQuestionInfo {
        public String sectionName; // 题目的分类
        public String mQuestion; // 题目内容
        public int questionType; // 题目类型
        public String shortQuestion; // 没有图片的题目内容
        public String mQuestionID;
        public boolean isExam; // 是否考试
        public String voiceAnswer; // 语音已回答答案(json字符串)
        public String originalAudioUrl; //录音提示音
        public String colorNote;  //对录入
        public String appraise; //评价
        public String audioAnalysis; //分句评分
        public String audioUrl; //音频地址
        public int audioScore; //音频评分

        public List<KeyValuePair> spellScore; //拼写判分
        /**
         * Only the first entry's blankId is read, to pick which editable gets focus.
         */
        public List<VoiceQuestionView.AnswerInfo> rightAnswers;
        public int subject;
    }

    protected QuestionTextView mQuestionView;
    /**
     * Looked up only while null, so later getView calls keep the editable focused the first time.
     */
    protected ICYEditable mFocusEditable;
    private String mQuestion;
    private CYSinglePageView.Builder mBuilder;
    private AudioReadQuestionInfo mQuestionIf;
    private Activity mActivity;
    private IQuestionView.NextClickListener mNextClickListener;
    private IQuestionView.IndexChangeListener mIndexChangeListener;
    private VoiceKeyBoard mVoiceKeyBoard;
    /**
     * Latest scoring result. It stays null until a recording finishes or a saved answer is
     * restored, and next(), getAnswer() and getVoiceAnswer() read it.
     */
    private VoxResult mVoiceResult;
    private AnimationDrawable mAnimationDrawable;

    private AudioServiceGraded mAudioService;
    private QuestionService mQuestionService;
    private PlayerBusService mPlayerBusService;

    private ImageView mAudioView;
    private ImageView mScoreTips;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    /**
     * The context is cast to Activity, so it must be one. The services are fetched by custom names
     * through getSystemService, and the play-status listener is registered here and removed again
     * in release().
     */
    public AudioReadView(Context context,
                         CoreTextBlockBuilder.ParagraphStyle style) {
        super(context);
        mActivity = (Activity) context;
        mParagraphStyle = style;
        mAudioService = (AudioServiceGraded) mActivity.getSystemService("srv_bg_audio_graded");
        mQuestionService = (QuestionService) mActivity.getSystemService("com.cyvorio.questionType");
        mPlayerBusService = (PlayerBusService) mActivity.getSystemService("player_bus");
        mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);

        AppPreferences.getInt("key_type_oral_cn");

        // Only the path is built here. The file itself is created and filled by copyFile() or
        // playAudioTip().
        mFile = new File(DirContext.getAudioCacheDir(), LOCAL_AUDIO_NAME);
        initView();
    }

    /**
     * The views must be found here before getView uses them. copyFile() starts the asset copy off
     * the UI thread, so the first tap on the tip icon rarely has to copy.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_question_audio_read, this);
        mQuestionView = (QuestionTextView) findViewById(R.id.voice_question_content);
        mVoiceKeyBoard = (VoiceKeyBoard) findViewById(R.id.voice_keyboard);
        mScoreTips = (ImageView) findViewById(R.id.iv_homework_score_tips);
        mAudioView = (ImageView) findViewById(R.id.audio_tip_view);
        // This drawable is shown and started while the tip sound plays, and swapped for a static
        // frame when it stops.
        mAnimationDrawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.icon_audio_read);
        mAudioView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playAudioTip();
            }
        });
        copyFile();
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(AudioReadQuestionInfo questionInfo) {
        // Reports (-1, 0, true) to the index listener, if one is set, before the page is built.
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }
        if (mQuestionView != null) {
            int w = getContext().getResources().getDisplayMetrics().widthPixels;
            String question = questionInfo.mQuestion;
            // The question is expected to be JSON with "text" and "audio". If parsing fails, the
            // raw string is used as the text and originalAudioUrl keeps its incoming value. A
            // missing key yields an empty string through optString.
            try {
                JSONObject json = new JSONObject(question);
                question = json.optString("text");
                questionInfo.originalAudioUrl = json.optString("audio");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mBuilder = mQuestionView.getBuilder(question);
            mQuestion = question;
            LogUtil.e("question xxx " + question);
            // The custom block maker makes text blocks ColorTextBlock instances so that
            // updateColor can recolor them later, centers blank blocks that sit alone on a line,
            // and builds paragraph starts with mParagraphStyle. The suggested page width is the
            // screen width minus 40 times Const.DP_1.
            mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                public CYTextBlock buildTextBlock(TextEnv textEnv, String text) {
                    return new ColorTextBlock(textEnv, text);
                }

                @Override
                protected <T extends CYBlock> T newBlock(TextEnv textEnv,
                                                         String name, final String params) {
                    if ("blank".equals(name)) {
                        return (T) new BlankBlock(textEnv, params) {
                            @Override
                            public void setX(int x) {
                                // In monopoly align style, a block placed at x 0 is centered
                                // instead. For example, a page width of 1000 and a block width of
                                // 200 give x = (1000 - 200) / 2 = 400. Any other x, or any other
                                // style, passes through unchanged.
                                super.setX(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY
                                        && x == 0 ? (getTextEnv()
                                        .getSuggestedPageWidth() - getWidth()) / 2
                                        : x);
                            }
                        };
                    } else if ("para_begin".equals(name)) {
                        return (T) getVoiceParagraphBlock(mParagraphStyle, textEnv, params);
                    } else {
                        return super.newBlock(textEnv, name, params);
                    }
                }
            }).setSuggestedPageWidth(w - Const.DP_1 * 40).setEditable(true)
                    .build();
        }
        mQuestionIf = questionInfo;
        if (mFocusEditable == null) {
            // Tab 1 is the default when there are no right answers. Otherwise the first answer's
            // blankId is used.
            int tabId = 1;
            if (mQuestionIf.rightAnswers != null && mQuestionIf.rightAnswers.size() > 0) {
                tabId = mQuestionIf.rightAnswers.get(0).blankId;
            }
            mFocusEditable = mQuestionView.findEditableByTabId(tabId);
            if (mFocusEditable != null) {
                mQuestionView.setFocus(tabId);
            }
        }

        // The keyboard is set up again on every getView with the record listener, the Activity and
        // the current question's text, prompt URL, id, type, saved answer and exam flag.
        mVoiceKeyBoard.setVoiceRecordListener(mRecordListener);
        mVoiceKeyBoard.setActivity(mActivity);
        mVoiceKeyBoard.setData(VoxEvalService.VoxType.cn_sent_score, VoxEvalService.VoxType.E, mQuestionIf.shortQuestion, mQuestionIf.originalAudioUrl, mQuestionIf.mQuestionID
                , mQuestionIf.questionType, mQuestionIf.voiceAnswer, mQuestionIf.isExam);

        autoPlayAudio();

        // 设置对应的选择答案(如果有已回答答案时)
        if (!TextUtils.isEmpty(questionInfo.voiceAnswer) && !mQuestionIf.isExam) {
            // A saved answer is restored and shown only outside exams. In an exam, the keyboard
            // still receives voiceAnswer through setData above.
            updateVoiceAnswer(questionInfo.voiceAnswer);
        }
        return this;
    }

    /**
     * Parses the saved JSON into a new VoxResult, gives it to the keyboard, renders it through
     * onRecordResult, then puts the keyboard back in READY. Any exception is printed and
     * swallowed. Because mVoiceResult is assigned before parseJson runs, a parse failure leaves a
     * fresh, unparsed result in it.
     */
    public void updateVoiceAnswer(String voiceAnswer) {
        try {
            mVoiceResult = new VoxResult();
            mVoiceResult.parseJson(voiceAnswer);
            mVoiceKeyBoard.setResult(mVoiceResult);
            onRecordResult(mVoiceResult);
            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the current result together with the keyboard's voice count. It returns null
     * before any result exists.
     */
    public String getVoiceAnswer() {
        if (mVoiceResult != null) {
            return mVoiceResult.toJsonString(mVoiceKeyBoard.getVoiceCount());
        }
        return null;
    }

    /**
     * 提示信息播放
     */
    private void autoPlayAudio() {
        // Plays the prompt audio URL taken from the question JSON. Errors from the bus are printed
        // and ignored.
        try {
            mPlayerBusService.play(new Song(true, mQuestionIf.originalAudioUrl, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playAudioTip() {
        // The tap is ignored while the oral evaluation service is recording, so the tip sound
        // never plays during a recording.
        if (OralEvalServiceHelper.getInstance().getCNVoxEvalService(mActivity).isRecording()) {
            return;
        }
        try {
            // Copies the asset here as well, in case copyFile's background thread has not created
            // the file yet. Once the file exists it is reused as is.
            if (!mFile.exists()) {
                mFile.createNewFile();
                InputStream ins = getContext().getAssets().open("sound/audio_read_tip.mp3");
                FileUtils.copyStream2File(ins, mFile);
            }
            mPlayerBusService.play(new Song(false, "", mFile.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the tip sound asset into the cache on a background thread, once. The copy is skipped
     * when the file already exists, and IO errors are only printed.
     */
    private void copyFile() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!mFile.exists()) {
                    try {
                        mFile.createNewFile();
                        InputStream ins = getContext().getAssets().open("sound/audio_read_tip.mp3");
                        FileUtils.copyStream2File(ins, mFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Passing true shows the frame animation and starts it if it is not already running. Passing
     * false stops it and shows the static audio_read_3 frame.
     */
    private void updatePlayStatus(boolean isBegin) {
        if (isBegin) {
            if (null != mAnimationDrawable) {
                mAudioView.setImageDrawable(mAnimationDrawable);
                if (!mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.start();
                }
            }
        } else {
            if (null != mAnimationDrawable) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                mAudioView.setImageResource(R.drawable.audio_read_3);
            }
        }
    }

    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song song, int songStatus) {
            // Only songs whose local file name matches the tip sound drive the icon. For those,
            // status 4 starts the animation and -1, 5, 6, 7 and 8 stop it, both posted through
            // UiThreadHandler. Events that arrive while the view is not shown are dropped.
            if (null != song.getLocalFile() && LOCAL_AUDIO_NAME.equals(song.getLocalFile().getName())) {
                if (!isShown()) {
                    return;
                }
                switch (songStatus) {
                    case 4:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayStatus(true);
                            }
                        });
                        break;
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
            } else {
                // Any other song resets the tip icon to its static frame immediately, without
                // posting to the UI thread.
                updatePlayStatus(false);
            }
        }
    };

    @Override
    public void setAnswer(String answer) {
        // A null or empty answer is ignored, so any existing result stays in place.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        updateVoiceAnswer(answer);
    }

    /**
     * Stops a running replay, copies the latest score fields into the question info, resets the
     * keyboard to READY, pauses playback and clears AudioBlock state. It always returns false.
     */
    @Override
    public boolean next() {
        if (mVoiceKeyBoard.isReplaying()) {
            mVoiceKeyBoard.replayStop();
        }
        if (mVoiceResult != null && mQuestionIf != null) {
            mQuestionIf.audioAnalysis = mVoiceResult.result;
            mQuestionIf.audioUrl = mVoiceResult.audioUrl;
            mQuestionIf.audioScore = mVoiceResult.overall;
            mQuestionIf.colorNote = mVoiceResult.colorNote;
            mQuestionIf.appraise = mVoiceResult.appraise;

        }

        if (mVoiceKeyBoard != null) {
            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        }
        try {
            mPlayerBusService.pause();
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void addKeyBoard(View keyboard) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void onKeyDown(String keyCode, boolean isFirstClick) {

    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public boolean isRight() {
        // Reads the audioScore that next() copied in, or the value the caller passed if next() has
        // not run yet. For example, 59 is wrong and 60 is right.
        return mQuestionIf.audioScore >= 60;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Builds a JSON object with audioUrl, colorNote, appraise and audioScore. With no result yet
     * it returns "{}".
     */
    @Override
    public String getAnswer() {
        JSONObject array = new JSONObject();
        try {
            if (mVoiceResult != null) {
                array.put("audioUrl", mVoiceResult.audioUrl);
                array.put("colorNote", mVoiceResult.colorNote);
                array.put("appraise", mVoiceResult.appraise);
                array.put("audioScore", mVoiceResult.overall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * Resets the icon, pauses the bus and removes the status listener. Because
     * onDetachedFromWindow calls this, a detached view stops reacting to play events.
     */
    @Override
    public void release() {
        updatePlayStatus(false);
        if (mPlayerBusService != null) {
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayerBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener l) {
        mIndexChangeListener = l;

    }

    @Override
    public void setNextClickListener(NextClickListener l) {
        mNextClickListener = l;
    }

    /**
     * 录音回调
     */
    private IVoiceRecordListener mRecordListener = new IVoiceRecordListener() {

        @Override
        public void onVoiceRecordStart() {
            // Pauses the bus and the graded background audio so that nothing keeps playing while
            // the user records.
            stopSound();
        }

        @Override
        public void onResultStart() {
        }

        @Override
        public void onVoiceRecordRestart() {
            // A new attempt disables the next button and hides the old grade until a new result
            // arrives. mNextView must already be set through setNextView.
            mNextView.setEnabled(false);
            mScoreTips.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onVoiceRecordCancel() {
        }

        @Override
        public void onVoiceRepeat() {
            stopSound();
        }

        @Override
        public void onVoiceResult(VoxResult result) {
            // Locks on the VoiceQuestionView class object, so result handling is serialized with
            // any other code that holds the same lock. The external listener is notified after the
            // view has updated.
            synchronized (VoiceQuestionView.class) {
                onRecordResult(result);
                if (mOnVoiceResultListener != null) {
                    mOnVoiceResultListener.update();
                }
            }
        }

    };

    /**
     * 录音结束
     */
    private void onRecordResult(VoxResult result) {
        // Stores the result. Outside exams it also shows the grade image and recolors the question
        // text from colorNote, treating subject 2 differently. It always enables the next button
        // and paints its LinearLayout parent white, so the next view must be set and must sit in a
        // LinearLayout.
        mVoiceResult = result;
        //考试不显示颜色
        if (!mQuestionIf.isExam) {
            showScore(mVoiceResult.overall);
            QuestionRenderHelper.updateColor(mQuestionView, mQuestionIf.shortQuestion, mQuestionIf.subject != 2, mVoiceResult.colorNote);
        }
        mNextView.setEnabled(true);
        ((LinearLayout) mNextView.getParent()).setBackgroundColor(getResources().getColor(R.color.color_white_100));
    }

    public ChivoxService.VoiceState getVoiceState() {
        return mVoiceKeyBoard.getState();
    }

    public void cancelRecordAndReplay() {
        mVoiceKeyBoard.setCancel();
    }

    public void stopRepeat() {
        mVoiceKeyBoard.replayStop();
    }

    public void cancelRecording() {
        mVoiceKeyBoard.cancelRecording();
    }

    /**
     * Pauses both the player bus and the graded background audio service. Errors are printed and
     * ignored.
     */
    public void stopSound() {
        if (mPlayerBusService != null) {
            try {
                mPlayerBusService.pause();
                mAudioService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be called before any recording result or restart arrives, because those callbacks use
     * mNextView. It returns this so calls can be chained.
     */
    public AudioReadView setNextView(TextView view) {
        mNextView = view;
        return this;
    }

    private View mNextView;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // When the view becomes visible, the background audio is paused again after 100 ms and the
        // last result's colors are reapplied to the rebuilt text. When it is hidden, the bus
        // playback is paused.
        if (visibility == View.VISIBLE) {
            //再次暂停掉后台音频
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioService.pause();
                }
            }, 100);

            if (mQuestionView != null && mVoiceResult != null && mQuestion != null) {
                QuestionRenderHelper.updateColor(mQuestionView,
                        mQuestionIf.shortQuestion,
                        mQuestionIf.subject != 2,
                        mVoiceResult.colorNote);
            }
        } else {
            if (mPlayerBusService != null) {
                try {
                    mPlayerBusService.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Slides the grade image in from the right by its own width over 300 ms. If the image has not
     * been laid out yet, its width is 0 and it simply appears without sliding.
     */
    private void showScore(int score) {
        mScoreTips.setVisibility(View.VISIBLE);
        mScoreTips.setImageResource(getRealtimeMojiResidFromGrade(score));
        ObjectAnimator showScoreGrade = ObjectAnimator.ofFloat(mScoreTips, "translationX",
                mScoreTips.getWidth(), 0);
        showScoreGrade.setDuration(300);
        showScoreGrade.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        showScoreGrade.start();
    }

    /**
     * Maps a score to a grade image: 85 and above is excellent, 70 to 84 is good, 60 to 69 is
     * standard, and anything lower is fail. For example, 72 gives the good image.
     */
    private int getRealtimeMojiResidFromGrade(int grade) {
        if (grade >= 85) {
            return R.drawable.bg_vox_score_excellent;
        } else if (grade >= 70 && grade < 85) {
            return R.drawable.bg_vox_score_good;
        } else if (grade >= 60 && grade < 70) {
            return R.drawable.bg_vox_score_standard;
        } else {
            return R.drawable.bg_vox_score_fail;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Notified after each recording result has been handled by onRecordResult.
     */
    private VoiceQuestionView.OnVoiceResultListener mOnVoiceResultListener;

    public void setOnVoiceResultListener(VoiceQuestionView.OnVoiceResultListener listener) {
        mOnVoiceResultListener = listener;
    }
}
