/*
 * Renders a Chinese poetry read-aloud question and scores the spoken attempt. getContentView first
 * parses the question JSON into verse text, reference audio, title and author. It then builds the
 * rich text and configures the voice keyboard with that verse. Results from live recordings or
 * restored answers all pass through onRecordResult, which stores them in mVoiceResult, shows a
 * graded badge, recolours the text and enables the next button. next() copies the stored result
 * onto the question object, which isRight later reads, and getAnswer and getVoiceAnswer serialize
 * the same result.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.ChivoxService;
import com.cyvorio.rc.commons.services.chivox.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语文古诗跟读题目显示的view
 */
public class ChPoetrySpeakView extends BaseChPoetryView {

    protected QuestionTextView mQuestionView;
    private VoiceQuestionView.OnVoiceResultListener mOnVoiceResultListener;

    private VoiceKeyBoard mVoiceKeyBoard;

    private VoxResult mVoiceResult;

    private ImageView mScoreTips;

    private ChPoetryInfo mQuestion;//简单题目信息

    private TextView mIndexView, mTitleView;//题号显示，标题

    private AudioServiceGraded mAudioService;
    private PlayerBusService mPlayerBusService;

    //录音监听
    private IVoiceRecordListener mRecordListener = new IVoiceRecordListener() {
        @Override
        public void onVoiceResult(final VoxResult result) {
            // Locks on the VoiceQuestionView class object, so handling a result here is serialized
            // with any other code holding that same lock.
            synchronized (VoiceQuestionView.class) {
                onRecordResult(result);

                if (mOnVoiceResultListener != null) {
                    mOnVoiceResultListener.update();
                }
            }
        }

        @Override
        public void onResultStart() {

        }

        @Override
        public void onVoiceRecordStart() {
            // Pauses player-bus playback when recording starts or repeats.
            stopSound();
        }

        @Override
        public void onVoiceRecordCancel() {

        }

        @Override
        public void onVoiceRecordRestart() {
            //当次录音被取消
            mNextView.setEnabled(false);
            // A cancelled take hides the badge and disables next until a new result arrives
            // through onRecordResult.
            mScoreTips.setVisibility(INVISIBLE);

        }

        @Override
        public void onVoiceRepeat() {
            stopSound();
        }
    };

    /**
     * Restores a previously saved answer: the JSON is parsed into a fresh VoxResult, handled like
     * a live result, and the keyboard is reset to READY; any parse failure is printed and
     * swallowed.
     */
    public void updateVoiceAnswer(String answer) {
        try {
            mVoiceResult = new VoxResult();
            mVoiceResult.parseJson(answer);
            onRecordResult(mVoiceResult);

            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取返回答案的JSON字符串
     *
     * @return JSON字符串
     */
    public String getVoiceAnswer() {
        if (mVoiceResult != null) {
            // The keyboard's voice count is included in the serialized result; before any result
            // exists this returns null.
            return mVoiceResult.toJsonString(mVoiceKeyBoard.getVoiceCount());
        }
        return null;
    }

    public ChPoetrySpeakView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        super(context, style);
        initView();
    }

    private void initView() {
        LayoutInflater.from(mActivity).inflate(R.layout.layout_question_chpoetry_speak, this);
        mQuestionView = (QuestionTextView) findViewById(R.id.question_content);
        mVoiceKeyBoard = (VoiceKeyBoard) findViewById(R.id.voice_keyboard);
        mScoreTips = (ImageView) findViewById(R.id.iv_homework_score_tips);
        mIndexView = (TextView) findViewById(R.id.question_index);
        mTitleView = (TextView) findViewById(R.id.question_author);

        // Both services are looked up by name through the activity's getSystemService and cast to
        // their concrete types.
        mAudioService = (AudioServiceGraded) mActivity.getSystemService("srv_bg_audio_graded");
        mPlayerBusService = (PlayerBusService) mActivity.getSystemService("player_bus");

    }

    @Override
    public View getContentView(ChPoetryInfo question) {

        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }
        // mQuestion is only assigned inside this branch, but it is read unconditionally further
        // down.
        if (mQuestionView != null) {
            mQuestion = question;
            //更新诗词的题目
            updateQuestion();
            // The suggested page width is the screen width minus 40 × Const.DP_1, e.g. 1080 − 40 ×
            // 3 = 960 when DP_1 is 3.
            int pageWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            mBuilder = mQuestionView.getBuilder(mQuestion.shortQuestion);
            mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(final TextEnv env, String type, String str) {
                    if ("blank".equals(type)) {
                        return (T) new BlankBlock(env, str) {
                            @Override
                            public void setX(int x) {
                                // A MONOPOLY-aligned blank placed at x = 0 is centred instead:
                                // with page width 960 and block width 200, x becomes (960 − 200) /
                                // 2 = 380; any other x is kept.
                                x = getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0 ?
                                        (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2 : x;
                                super.setX(x);
                            }
                        };
                    } else if ("para_begin".equals(type)) {
                        // Paragraph starts use the paragraph style passed to the constructor.
                        return (T) getParagraphBlock(ChPoetrySpeakView.this.mParagraphStyle, env, str);
                    } else {
                        return super.newBlock(env, type, str);
                    }
                }

                @Override
                public CYTextBlock buildTextBlock(TextEnv env, String str) {
                    // Every plain text run is built as a ColorTextBlock rather than the builder's
                    // default text block.
                    return new ColorTextBlock(env, str);
                }

            }).setSuggestedPageWidth(pageWidth - Const.DP_1 * 40)
                    .setEditable(true)
                    .build();
        }
        mVoiceKeyBoard.setVoiceRecordListener(mRecordListener);
        mVoiceKeyBoard.setActivity(mActivity);

        // Configures Chinese sentence scoring with the verse text and reference audio that
        // updateQuestion extracted, plus the question's id, type, saved answer and exam flag.
        mVoiceKeyBoard.setData(VoxEvalService.VoxType.cn_sent_score, VoxEvalService.VoxType.E, mQuestion.shortQuestion,
                mQuestion.originalUrl, mQuestion.questionId, mQuestion.questionType, mQuestion.voiceAnswer, mQuestion.isExam);
        mIndexView.setText("2、跟读古诗");
        mTitleView.setText("《" + mPeotry.title + "》 -" + mPeotry.author);

        // A saved answer is shown again only when it is non-empty and the question is not an exam.
        if (!TextUtils.isEmpty(question.voiceAnswer) && !question.isExam) {
            updateVoiceAnswer(question.voiceAnswer);
        }

        return this;
    }

    /**
     * 更新诗词的对象
     */
    private void updateQuestion() {
        // Expects {"chinese_read": {"verses": [{"text", "audio"}], "title": {...}, "author":
        // {...}}}; only the first verse is used, optString yields "" for missing keys, and any
        // failure is printed, leaving earlier fields unchanged.
        mPeotry = new OnlinePoetryInfo();
        try {
            JSONObject jsonObject = new JSONObject(mQuestion.question);
            JSONObject jsonScore = jsonObject.optJSONObject("chinese_read");
            if (jsonScore != null) {
                JSONArray versesList = jsonScore.optJSONArray("verses");
                if (versesList != null && versesList.length() > 0) {
                    // If the first verse entry is not an object, optJSONObject returns null and
                    // the resulting exception is caught below.
                    mQuestion.shortQuestion = versesList.optJSONObject(0).optString("text");
                    mQuestion.originalUrl = versesList.optJSONObject(0).optString("audio");
                }

                JSONObject objTitle = jsonScore.optJSONObject("title");
                if (objTitle != null) {
                    mPeotry.title = objTitle.optString("text");
                    mPeotry.titleAudio = objTitle.optString("audio");
                }

                JSONObject objAuthor = jsonScore.optJSONObject("author");
                if (objAuthor != null) {
                    mPeotry.author = objAuthor.optString("text");
                    mPeotry.authorAudio = objAuthor.optString("audio");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common path for live and restored results; the stored result is what next, getAnswer and
     * getVoiceAnswer later read.
     */
    private void onRecordResult(final VoxResult result) {
        mVoiceResult = result;
        showScore(mVoiceResult.overall);

        // The boolean passed to updateColor is false only for subject 2.
        QuestionRenderHelper.updateColor(mQuestionView, mQuestion.shortQuestion, mQuestion.subject != 2, mVoiceResult.colorNote);
        mNextView.setEnabled(true);
        ((LinearLayout) mNextView.getParent()).setBackgroundColor(getResources().getColor(R.color.color_white_100));
    }

    private void showScore(int score) {
        mScoreTips.setVisibility(VISIBLE);
        mScoreTips.setImageResource(getRealtimeMojiResidFromGrade(score));
        // Slides the badge in from the right by its own width to 0 over 300 ms; before layout,
        // getWidth is 0, so it simply appears.
        ObjectAnimator scaleTranX = ObjectAnimator.ofFloat(mScoreTips, "translationX",
                new float[]{mScoreTips.getWidth(), 0.0F});
        scaleTranX.setDuration(300L);

        scaleTranX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        scaleTranX.start();
    }

    /**
     * Bands: 85 and above is excellent, 70–84 good, 60–69 standard, anything lower fail; e.g. 72
     * gives the good drawable.
     */
    private int getRealtimeMojiResidFromGrade(int grade) {
        int descResid;
        if (grade >= 85) {
            descResid = R.drawable.bg_vox_score_excellent;
        } else if (grade >= 70 && grade < 85) {
            descResid = R.drawable.bg_vox_score_good;
        } else if (grade >= 60 && grade < 70) {
            descResid = R.drawable.bg_vox_score_standard;
        } else {
            descResid = R.drawable.bg_vox_score_fail;
        }

        return descResid;
    }


    public void stopSound() {
        if (mPlayerBusService != null) {
            try {
                // Any exception from pause is printed and ignored.
                mPlayerBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean next() {
        // Stops a running replay before leaving the question.
        if (mVoiceKeyBoard.isReplaying()) {
            mVoiceKeyBoard.replayStop();
        }
        // isRight reads audioScore, so the score it judges is the one copied here at the last call
        // to next.
        if (mVoiceResult != null && mQuestion != null) {
            mQuestion.audioAnalysis = mVoiceResult.result;
            mQuestion.audioUrl = mVoiceResult.audioUrl;
            mQuestion.audioScore = mVoiceResult.overall;
            mQuestion.colorNote = mVoiceResult.colorNote;
            mQuestion.appraise = mVoiceResult.appraise;
        }
        if(mVoiceKeyBoard != null){
            mVoiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        }

        try {
            mPlayerBusService.pause();
            // Pauses playback and clears AudioBlock state; any exception is printed and ignored.
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns false.
        return false;
    }

    @Override
    public boolean isRight() {
        // Passing mark is 60, the same lower bound as the standard band.
        return (mQuestion.audioScore >= 60);
    }

    @Override
    public String getAnswer() {
        // With no result yet this returns "{}"; otherwise it holds audioUrl, colorNote, appraise
        // and the overall score as audioScore.
        JSONObject jo = new JSONObject();
        try {
            if (mVoiceResult != null) {
                jo.put("audioUrl", mVoiceResult.audioUrl);
                jo.put("colorNote", mVoiceResult.colorNote);
                jo.put("appraise", mVoiceResult.appraise);
                jo.put("audioScore", mVoiceResult.overall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();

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

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            // When the window becomes visible, the graded audio service is paused 100 ms later on
            // the UI thread, and any stored result's colours are reapplied to the text.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAudioService.pause();
                }
            }, 100);

            if (mQuestionView != null && mVoiceResult != null && mQuestion != null) {
                QuestionRenderHelper.updateColor(mQuestionView, mQuestion.shortQuestion, mQuestion.subject != 2,
                        mVoiceResult.colorNote);
            }
        }
    }

    /**
     * The listener is invoked only after live recording results, inside the lock; restored answers
     * do not trigger it.
     */
    public void setOnVoiceResultListener(VoiceQuestionView.OnVoiceResultListener listener) {
        this.mOnVoiceResultListener = listener;
    }
}
