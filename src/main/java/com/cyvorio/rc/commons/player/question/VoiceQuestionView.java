/*
 * Shows one spoken-answer question as a RelativeLayout: it renders the question text through a
 * custom block maker, connects a voice keyboard's record and replay callbacks, and shows each
 * scoring result as a score badge, recolored question text and an enabled next button. getView
 * must run first, because it sets mQuestionIf, which every result path, isRight and next read
 * without a null check. setNextView must also be called before any result arrives. The listeners
 * share mVoiceResult, isRecording and mBoxAudioBlock, and a player-bus listener cancels any
 * recording in progress. next() copies the latest result into the question info, which is what
 * isRight later reads.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.cyvorio.rc.commons.services.chivox.IVoiceReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceQuestionView extends RelativeLayout implements IQuestionView<VoiceQuestionView.VoiceQuestionInfo> {

    /**
     * Found only when still null in getView, so the first focused blank is kept across later
     * getView calls on the same view.
     */
    protected ICYEditable mFocusEditable;
    private AudioServiceGraded mAudioService;
    private IndexChangeListener mIndexChangeListener;
    private NextClickListener mNextClickListener;
    private View mNextView;
    private View mCover;
    protected QuestionTextView mQuestionView;
    private CYSinglePageView.Builder mBuilder;
    private String mQuestion;
    private VoiceKeyBoard mVoiceKeyBoard;
    /**
     * The audio block created most recently by the block maker. It is disabled while recording or
     * replaying and enabled again when either ends.
     */
    private CoreTextBlockBuilder.EnableBoxAudioBlock mBoxAudioBlock;
    private OnVoiceResultListener mOnVoiceResultListener;
    private PlayerBusService mPlayerBusService;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    private Activity mActivity;
    private QuestionService mQuestionService;
    /**
     * Set in getView. The record listener, updateVoiceAnswer, next, isRight and
     * showReadAudioDialog read it without a null check.
     */
    private VoiceQuestionInfo mQuestionIf;
    /**
     * The latest scoring result, either parsed from a stored answer or delivered by the keyboard.
     * It stays null until then, so getVoiceAnswer returns null and getAnswer returns an empty JSON
     * object.
     */
    private VoxResult mVoiceResult;
    private ImageView mScoreTips;
    private ShowDialog mShowDialog;

    /**
     * The context is cast to Activity, so it must be one. The keyboard receives its own dialog
     * callback, and this view keeps the second one for the read-aloud prompt. Services are looked
     * up by name through getSystemService.
     */
    public VoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle,
                             VoiceKeyBoard.ShowDialog showDialog, ShowDialog dialog) {
        super(context);
        mActivity = (Activity) context;
        mParagraphStyle = paragraphStyle;
        mAudioService = (AudioServiceGraded) mActivity.getSystemService("srv_bg_audio_graded");
        mQuestionService = (QuestionService) mActivity.getSystemService("com.cyvorio.questionType");
        mShowDialog = dialog;
        initView(showDialog);
    }

    public interface ShowDialog {
        void showReadAudioDialog();
    }

    private void initView(VoiceKeyBoard.ShowDialog showDialog) {
        inflate(getContext(), R.layout.layout_question_voice, this);
        mQuestionView = (QuestionTextView) findViewById(R.id.voice_question_content);
        mVoiceKeyBoard = (VoiceKeyBoard) findViewById(R.id.voice_keyboard);
        mScoreTips = (ImageView) findViewById(R.id.iv_homework_score_tips);
        mVoiceKeyBoard.setShowDialog(showDialog);

        mCover = findViewById(R.id.homework_cover_bg);
        // Consuming every touch stops taps from reaching the views beneath while the cover is
        // visible. The cover is shown only during repeat-type recording.
        mCover.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mPlayerBusService = (PlayerBusService) mActivity.getSystemService("player_bus");
        // Any playback status change on the player bus while a recording is in progress cancels
        // that recording on the keyboard. The keyboard also reports a record start when it returns
        // to READY, and replays through the bus after a stop, so only the RECORDING state counts.
        mPlayerBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onStatusChange(Song song, int i) {
                if (isRecording && mVoiceKeyBoard.getState() == ChivoxService.VoiceState.RECORDING) {
                    mVoiceKeyBoard.cancelRecording();
                    isRecording = false;
                }
            }
        });
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Answer data for a blank. It is Serializable, so it can travel inside intents or bundles.
     */
    public static class AnswerInfo implements Serializable {
        public String content;
        public String combine;
        public int blankId;
        public String choices;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AnswerInfo)) return false;

            AnswerInfo info = (AnswerInfo) o;

            if (blankId > 0 && blankId == info.blankId) {
                if (content != null && content.equals(info.content)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class VoiceQuestionInfo {

        //问题框中文
        public String mQuestion;
        //短问题文本
        public String shortQuestion;
        //栏目名称
        public String sectionName;
        //题目类型
        public int questionType;
        //科目
        public int subject;

        //存放回显得语音答案
        public String voiceAnswer;

        //语音答案标记
        public String colorNote;
        //语音分析结果
        public String audioAnalysis;
        //语音答案url
        public String audioUrl;
        //语音标准音url
        public String originalAudioUrl;
        //语音评价
        public String appraise;
        //语音得分
        public int audioScore;
        //是否是模考、正式考试
        public boolean isExam;

        //拼音得分
        public List<KeyValuePair> spellScore;
        //拼音分数展示类型
        public int spellType;

        //ID
        public String mQuestionID;

        public List<VoiceQuestionInfo> subQuestionList;

        public List<AnswerInfo> rightAnswers;

        /**
         * Compares by mQuestionID when it is non-empty. When the ID is empty, or o is null, it
         * falls back to identity equality.
         */
        @Override
        public boolean equals(Object o) {
            if (TextUtils.isEmpty(mQuestionID) || o == null)
                return super.equals(o);
            return TextUtils.equals(mQuestionID, ((VoiceQuestionInfo) o).mQuestionID);
        }
    }

    @Override
    public View getView(VoiceQuestionInfo data) {

        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }

        if (mQuestionView != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            mBuilder = mQuestionView.getBuilder(data.mQuestion);
            mQuestion = data.mQuestion;
            LogUtil.e("question xxx " + data.mQuestion);
            mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv env, String tag, String content) {
                    // A blank in monopoly alignment that is placed at x 0 is centered instead. For
                    // example, a 960px page and a 200px block give x = 380.
                    if ("blank".equals(tag)) {
                        return (T) new BlankBlock(env, content) {
                            @Override
                            public void setX(int x) {
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                    x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }
                        };
                    } else if ("para_begin".equals(tag)) {
                        return (T) getVoiceParagraphBlock(mParagraphStyle, env, content);
                    } else if ("audio".equals(tag)) {
                        // Each audio tag replaces mBoxAudioBlock, so only the last audio block on
                        // the page is enabled or disabled by the listeners.
                        CoreTextBlockBuilder.EnableBoxAudioBlock block = new CoreTextBlockBuilder.EnableBoxAudioBlock(env, content, 1);
                        block.init(content, false);
                        mBoxAudioBlock = block;
                        return (T) block;
                    }
                    return super.newBlock(env, tag, content);
                }

                @Override
                public CYTextBlock buildTextBlock(TextEnv env, String text) {
                    return new ColorTextBlock(env, text);
                }
            }).setSuggestedPageWidth(screenWidth - 40 * Const.DP_1).setEditable(true).build();
        }
        mQuestionIf = data;
        if (mFocusEditable == null) {
            // The first right answer's blankId picks the blank to focus. With no right answers it
            // uses tab id 1.
            int type = (data.rightAnswers != null && data.rightAnswers.size() > 0) ? data.rightAnswers.get(0).blankId : 1;
            mFocusEditable = mQuestionView.findEditableByTabId(type);
            if (mFocusEditable != null) {
                mQuestionView.setFocus(type);
            }
        }
        // The listeners and data are attached again on each getView, so the keyboard always
        // reports to this view's current question.
        mVoiceKeyBoard.setVoiceRecordListener(mRecordListener);
        mVoiceKeyBoard.setVoiceReplayListener(mReplayListener);
        mVoiceKeyBoard.setActivity(mActivity);
        mVoiceKeyBoard.setData(mQuestionIf);

        // A stored answer is restored only outside exams, so exam questions open without an
        // earlier score.
        if (!TextUtils.isEmpty(data.voiceAnswer) && !mQuestionIf.isExam) {
            updateVoiceAnswer(data.voiceAnswer);
        }
        return this;
    }

    /**
     * Runs the same steps as a fresh result, without the cover, dialog or listener callback.
     * mVoiceResult is assigned before parsing, so malformed JSON leaves an empty result behind and
     * skips every later step. The inner try lets a coloring failure pass while the next button and
     * audio block are still enabled.
     */
    private void updateVoiceAnswer(String voiceAnswer) {
        try {
            mVoiceResult = new VoxResult();
            mVoiceResult.parseJson(voiceAnswer);
            mVoiceKeyBoard.setResult(mVoiceResult);
            isRecording = false;
            if (!mQuestionIf.isExam) {
                showScore(mVoiceResult.overall);
                try {
                    QuestionRenderHelper.updateColor(mQuestionView, mQuestionIf.shortQuestion,
                            mQuestionIf.subject != 2, mVoiceResult.colorNote);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // mNextView is used without a null check, so setNextView must already have been
            // called.
            mNextView.setEnabled(true);
            if (mBoxAudioBlock != null) {
                mBoxAudioBlock.setEnabled(true);
            }
            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVoiceAnswer() {
        if (mVoiceResult != null) {
            // Serialized together with the keyboard's voice count, so the count is stored
            // alongside the result.
            return mVoiceResult.toJsonString(mVoiceKeyBoard.getVoiceCount());
        }
        return null;
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer))
            return;
        updateVoiceAnswer(answer);
    }

    @Override
    public void onKeyDown(String key, boolean doubleClick) {
    }

    @Override
    public void clearAnswer() {

    }

    /**
     * Replay is stopped first, then the result is copied into the question info, and only then is
     * the keyboard reset to READY. Player-bus errors are swallowed so the reset still holds. It
     * always returns false.
     */
    @Override
    public boolean next() {
        if (mVoiceKeyBoard.isReplaying())
            mVoiceKeyBoard.replayStop();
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
    public boolean isRight() {
        return mQuestionIf.audioScore >= 60;
    }

    @Override
    public String getAnswer() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mVoiceResult != null) {
                jsonObject.put("audioUrl", mVoiceResult.audioUrl);
                jsonObject.put("colorNote", mVoiceResult.colorNote);
                jsonObject.put("appraise", mVoiceResult.appraise);
                jsonObject.put("audioScore", mVoiceResult.overall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        mNextClickListener = nextClickListener;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    @Override
    public void release() {

    }

    /**
     * Returns this so calls can be chained right after construction.
     */
    public VoiceQuestionView setNextView(TextView textView) {
        mNextView = textView;
        return this;
    }

    /**
     * Holds a color note split into one-character status codes, where "0" is normal, "1" is
     * perfect and anything else is poor, plus an iterator that walks them in order.
     */
    public static class QuestionStatus {
        public static final String NORMAL = "0";
        public static final String PERFECT = "1";
        public static final String POOR = "2";
        public List<String> textColor = new ArrayList<>();
        public Iterator<String> textIterator;
        public int mColor = 0;
        private String mQuestion;
        private String mColorNote;

        public QuestionStatus(String colorNote, String question) {
            if (!TextUtils.isEmpty(colorNote)) {
                // The result of trim is not assigned, so the note is split as given. split("")
                // yields single characters and the empty strings are filtered out, so "102" gives
                // ["1","0","2"].
                colorNote.trim();
                String[] a = colorNote.split("");
                for (String anA : a) {
                    if (!TextUtils.isEmpty(anA)) {
                        textColor.add(anA);
                    }
                }
            }
            textIterator = textColor.iterator();
            mQuestion = question;
            mColorNote = colorNote;
        }

        /**
         * Appends the stored note's codes to textColor again and restarts the iterator at the
         * start of the list.
         */
        public void reLoad() {
            if (!TextUtils.isEmpty(mColorNote)) {
                mColorNote.trim();
                String[] a = mColorNote.split("");
                for (String anA : a) {
                    if (!TextUtils.isEmpty(anA)) {
                        textColor.add(anA);
                    }
                }
            }
            textIterator = textColor.iterator();
        }

        /**
         * matches requires the whole string to be one punctuation character: "," is true, while
         * ",," and "a" are false. A null input becomes "null", which is false.
         */
        public boolean match(String str) {
            String regEx = "\\p{P}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(String.valueOf(str));
            return m.matches();
        }

        /**
         * Any status other than "0" or "1", including null, gets the red color.
         */
        public int getColor(String status) {
            if (TextUtils.equals(status, NORMAL)) {
                return Color.parseColor("#262626");
            } else if (TextUtils.equals(status, PERFECT)) {
                return Color.parseColor("#00b0ff");
            } else {
                return Color.parseColor("#fd5464");
            }
        }
    }

    /**
     * Set true when recording starts and false on cancel, on a result and on a restore. The
     * player-bus listener acts only while it is true.
     */
    private boolean isRecording = false;
    /**
     * The page's audio block stays disabled while the recording replays and is enabled again on
     * finish or error.
     */
    private IVoiceReplayListener mReplayListener = new IVoiceReplayListener() {
        @Override
        public void onVoiceReplayStart() {
            if (mBoxAudioBlock != null) {
                mBoxAudioBlock.setEnabled(false);
            }
        }

        @Override
        public void onVoiceReplayResult() {
            if (mBoxAudioBlock != null) {
                mBoxAudioBlock.setEnabled(true);
            }
        }

        @Override
        public void onVoiceReplayError() {
            if (mBoxAudioBlock != null) {
                mBoxAudioBlock.setEnabled(true);
            }
        }
    };
    private IVoiceRecordListener mRecordListener = new IVoiceRecordListener() {
        @Override
        public void onVoiceRecordStart() {
            // isRecording is set only at the end of this method, so any status change fired by
            // this pause does not cancel the new recording.
            stopSound();
            // The touch-blocking cover appears only for the repeat question type, and only while
            // the keyboard is actually RECORDING.
            if (mQuestionIf.questionType == mQuestionService.getAudioRepeatType() && mVoiceKeyBoard.getState() == ChivoxService.VoiceState.RECORDING) {
                mCover.setVisibility(VISIBLE);
            } else {
                mCover.setVisibility(GONE);
            }
            if (mBoxAudioBlock != null) {
                mBoxAudioBlock.setEnabled(false);
            }
            isRecording = true;
        }

        @Override
        public void onResultStart() {

        }

        @Override
        public void onVoiceRecordCancel() {
            isRecording = false;
            mCover.setVisibility(GONE);
            if (mBoxAudioBlock != null) {
                mBoxAudioBlock.setEnabled(true);
            }
        }

        @Override
        public void onVoiceResult(VoxResult voiceResult) {
            // Locks on the class, so results delivered at the same time to any instance are
            // handled one at a time.
            synchronized (VoiceQuestionView.class) {
                mVoiceResult = voiceResult;
                isRecording = false;
                if (!mQuestionIf.isExam) {
                    showScore(mVoiceResult.overall);
                    try {
                        QuestionRenderHelper.updateColor(mQuestionView, mQuestionIf.shortQuestion,
                                mQuestionIf.subject != 2, mVoiceResult.colorNote);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mCover.setVisibility(GONE);
                mNextView.setEnabled(true);
                ((LinearLayout) mNextView.getParent()).setBackgroundColor(getResources().getColor(R.color.color_white_100));
                // For the audio type, showReadAudioDialog further limits the prompt to the Chinese
                // subject.
                if (mQuestionIf.questionType == mQuestionService.getAudioType()) {
                    showReadAudioDialog();
                }
                if (mBoxAudioBlock != null) {
                    mBoxAudioBlock.setEnabled(true);
                }
                if (mOnVoiceResultListener != null) {
                    mOnVoiceResultListener.update();
                }
            }
        }

        @Override
        public void onVoiceRecordRestart() {
            mCover.setVisibility(GONE);
            mNextView.setEnabled(false);
            mScoreTips.setVisibility(View.INVISIBLE);
            if (mBoxAudioBlock != null) {
                mBoxAudioBlock.setEnabled(true);
            }
        }

        @Override
        public void onVoiceRepeat() {
            stopSound();
        }
    };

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
     * Pause errors are logged and swallowed, so callers such as the record-start handler continue.
     */
    public void stopSound() {
        if (mPlayerBusService != null) {
            try {
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showReadAudioDialog() {
        if (mActivity == null) {
            return;
        }
        if (mQuestionIf.subject == mQuestionService.getSubjectTypeChinese()) {
            mShowDialog.showReadAudioDialog();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible, the graded audio service is paused after 100ms and
        // the stored coloring is applied again to the question text.
        if (visibility == View.VISIBLE) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioService.pause();
                }
            }, 100);
            if (mQuestionView != null && mVoiceResult != null && mQuestion != null) {
                try {
                    QuestionRenderHelper.updateColor(mQuestionView, mQuestionIf.shortQuestion, mQuestionIf.subject != 2, mVoiceResult.colorNote);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showScore(int score) {
        // The badge slides from its own width to 0 over 300ms. Before the first layout getWidth is
        // 0, so it just appears without sliding.
        mScoreTips.setVisibility(View.VISIBLE);
        mScoreTips.setImageResource(getRealtimeMojiResidFromGrade(score));
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mScoreTips, "translationX", mScoreTips.getWidth(), 0);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.start();
    }

    private int getRealtimeMojiResidFromGrade(int grade) {
        // Score bands are 85 and up for excellent, 70–84 for good, 60–69 for standard and below 60
        // for fail. For example, 72 maps to good and 59 to fail.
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

    public void setOnVoiceResultListener(OnVoiceResultListener onVoiceResultListener) {
        mOnVoiceResultListener = onVoiceResultListener;
    }

    /**
     * Called after every keyboard result, once the view has been updated. It is not called for
     * restored answers.
     */
    public interface OnVoiceResultListener {
        void update();
    }
}
