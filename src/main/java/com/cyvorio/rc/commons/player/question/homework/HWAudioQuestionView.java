/*
 * Renders a spoken-answer question: the inflated layout supplies a question text view, three mini
 * audio players and three alternative bottom panels. setData first builds the question stem. For
 * question type 54 it parses a JSON stem into text and an audio URL and wraps them in paragraph
 * markup; otherwise it renders the stem markup with a block maker that centres stand-alone blanks.
 * When isFillAnswer is set, it then loads the recorded audio and picks one bottom panel from
 * subject, examPreview and mIsExam. Those flags are only read inside setData, so their setters
 * must run before it.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.json.JSONObject;

/**
 * 语音题
 */
public class HWAudioQuestionView extends FrameLayout implements IHWQuestionView {

    private QuestionTextView mQuestionTextView;
    private MiniAudioView mMiniAudioView;
    private MiniAudioView mChMiniAudioView;
    private MiniAudioView mExamMiniAudioView;
    private ImageView mIvEmotion;
    private View mRlBottomAns;
    private View mLlBottomChineseAns;
    private View mExamBottomAns;
    private TextView mTvLelel;
    private TextView mTvResult;
    /**
     * When true, setData copies faceScore into audioScore on the caller's object before grading,
     * so the grade shown comes from faceScore.
     */
    private boolean mIsExam;
    /**
     * In preview the answer colouring is skipped, and for subject 1 only the exam audio panel can
     * appear.
     */
    private boolean examPreview;//考试预览

    /**
     * When false, setData only builds the stem: no colouring, no audio and no bottom panel
     * changes.
     */
    boolean isFillAnswer = true;

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    public HWAudioQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        // The layout is inflated without a parent and then added. The findViewById lookups below
        // therefore search this view's own subtree, and they all have to finish before setData
        // runs.
        addView(View.inflate(getContext(), R.layout.hw_question_audio, null));
        mExamBottomAns = findViewById(R.id.ll_hw_bottom_exam_answer);
        mRlBottomAns = findViewById(R.id.rl_hw_bottom_my_answer);
        mLlBottomChineseAns = findViewById(R.id.ll_hw_bottom_chinese_answer);
        //题目
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        //回放音频
        mMiniAudioView = (MiniAudioView) findViewById(R.id.miniAudioView);
        mChMiniAudioView = (MiniAudioView) findViewById(R.id.ch_miniAudioView);
        mExamMiniAudioView = (MiniAudioView) findViewById(R.id.exam_miniAudioView);

        mTvLelel = (TextView) findViewById(R.id.tv_level);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mIvEmotion = (ImageView) findViewById(R.id.iv_emotion);

    }

    public void setExamPreview(boolean examPreview) {
        this.examPreview = examPreview;
    }

    public void setIsExam(boolean isExam) {
        this.mIsExam = isExam;
    }

    @Override
    public void setData(View clientId, QuestionInfo info, String tag) {
        try {
            // Type 54 stems are a JSON object rather than markup, so they are turned into markup
            // here before building.
            if (info.questionType == 54) {
                // If parsing fails the pair comes back with nothing set, and the markup below is
                // built from those unset fields.
                KeyValuePair value = updateQuestion(info);
                String audioStr = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}#"
                        + "#{\"type\":\"audio\",\"src\":\"" + value.getValue() + "\"}#"
                        + "#{\"type\":\"para_end\"}#";
                // The stem text goes in raw between paragraph markers, so any markup inside it is
                // interpreted too.
                String textStr = "#{\"type\":\"para_begin\",\"style\":\"chinese_text\",\"size\":30,\"align\": \"left\",\"color\":\"#333333\"}#"
                        + value.getKey()
                        + "#{\"type\":\"para_end\"}#";
                mQuestionTextView.getBuilder(audioStr + textStr).build();
            } else {
                VoiceQuestionView.QuestionStatus status =
                        new VoiceQuestionView.QuestionStatus(info.colorNote, info.mQuestion);
                // The page width is the screen width minus 40 dp; for example, 1080 px with
                // Const.DP_1 at 3 gives 960 px.
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                mQuestionTextView.getBuilder(info.mQuestion)
                        .setFontSize(16 * Const.DP_1)
                        .setEditable(false)
                        .setBlockMaker(new CoreTextBlockBuilder() {
                            @Override
                            protected <T extends CYBlock> T newBlock(TextEnv textEnv, String block_type, String content) {
                                // Blanks get an anonymous BlankBlock whose only change is how it
                                // takes its horizontal position.
                                if ("blank".equals(block_type)) {
                                    return (T) new BlankBlock(textEnv, content) {
                                        @Override
                                        public void setX(int x) {
                                            // A blank laid out with MONOPOLY alignment at x 0 is
                                            // centred instead: with a 960 px page and a 200 px
                                            // blank, x becomes (960 - 200) / 2 = 380. Any other x
                                            // passes through unchanged.
                                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                                x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                            }
                                            super.setX(x);
                                        }
                                    };
                                } else if ("para_begin".equals(block_type)) {
                                    return (T) new BoxEditParagraphBlock(textEnv, content);
                                } else {
                                    return super.newBlock(textEnv, block_type, content);
                                }
                            }

                            @Override
                            public CYTextBlock buildTextBlock(TextEnv textEnv, String text) {
                                // Plain text runs are built as ColorTextBlock instead of the
                                // default CYTextBlock.
                                return new ColorTextBlock(textEnv, text);
                            }
                        })
                        .setSuggestedPageWidth(screenWidth - 40 * Const.DP_1)
                        .build();
            }

            if (isFillAnswer) {

                LogUtil.v("audioview", info.colorNote);
                // This has its own try, so a failure while colouring still lets the audio and
                // panel setup below run.
                try {
                    if (!examPreview) {
                        // The third argument is true for every subject except 2.
                        QuestionRenderHelper.updateColor(mQuestionTextView, info.shortQuestion, info.subject != 2, info.colorNote);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMiniAudioView.setData(info.audioUrl);
                mChMiniAudioView.setData(info.audioUrl);
                // Only the Chinese-panel player is enabled here; the regular player just gets the
                // URL.
                mChMiniAudioView.setAudioViewEnable();
                //考试中以faceScore作为得分
                if (mIsExam) {
                    // This writes to the passed-in info, so the overwritten score stays with that
                    // object after this call.
                    info.audioScore = info.faceScore;
                }
                int subject = info.subject;
                // Subject 1 uses the Chinese panel or, in preview, the exam panel. Every other
                // subject uses the generic panel with an emotion image.
                if (subject == 1) {//判断是不是语文题类
                    if (examPreview) {
                        // All three panels are hidden first. The exam panel is shown again only
                        // when there is a recording to play.
                        mRlBottomAns.setVisibility(View.GONE);
                        mLlBottomChineseAns.setVisibility(View.GONE);
                        mExamBottomAns.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(info.audioUrl)) {
                            mExamBottomAns.setVisibility(View.VISIBLE);
                            mExamMiniAudioView.setData(info.audioUrl);
                            mExamMiniAudioView.setAudioViewEnable();
                        }
                    } else {
                        mRlBottomAns.setVisibility(View.GONE);
                        mExamBottomAns.setVisibility(View.GONE);
                        mLlBottomChineseAns.setVisibility(View.VISIBLE);
                        // In an exam with no appraisal the Chinese panel is hidden, though its
                        // texts are still filled below.
                        if (mIsExam && TextUtils.isEmpty(info.appraise)) {
                            mLlBottomChineseAns.setVisibility(View.GONE);
                        }
                        mTvLelel.setText(ScoreUtils.getChineseVoiceResult(info.audioScore));
                        // The level colour follows isRight, not the score itself.
                        if (info.isRight) {
                            mTvLelel.setTextColor(Color.parseColor("#149dfd"));
                        } else {
                            mTvLelel.setTextColor(Color.parseColor("#f93a52"));
                        }
                        mTvResult.setText(ScoreUtils.getChineseVoiceDetailGrade(info.appraise));
                    }
                } else {
                    // The exam panel's visibility is not touched on this path, so it keeps
                    // whatever state it already had.
                    mRlBottomAns.setVisibility(View.VISIBLE);
                    mLlBottomChineseAns.setVisibility(View.GONE);
                    int moji_score = ScoreUtils.getMojiResIdFormGrade(info.audioScore);
                    mIvEmotion.setImageResource(moji_score);
                }
            }

        } catch (Exception e) {
            // Any exception aborts the rest of the method with only a stack trace, which can leave
            // the panels partly updated.
            e.printStackTrace();
        }
    }

    /**
     * 解析题干中的文本(key)和音频地址(value)
     */
    private KeyValuePair updateQuestion(QuestionInfo question) {
        // The stem is read from the keys "text" and "audio". optString yields an empty string for
        // a missing key, and a parse failure returns the pair as constructed.
        KeyValuePair value = new KeyValuePair();
        try {
            JSONObject json = new JSONObject(question.mQuestion);
            value.setKey(json.optString("text"));
            value.setValue(json.optString("audio"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    @Override
    public void setData(View clientId, StepQuestionInfo info, String tag) {
        try {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // This builder is keyed by clientId and tag, unlike the untagged builder used by the
            // whole-question path.
            mQuestionTextView.getBuilder(clientId, tag, info.mStepQuestion).setFontSize(16 * Const.DP_1)
                    .setEditable(false)
                    .setBlockMaker(new CoreTextBlockBuilder() {
                        @Override
                        protected <T extends CYBlock> T newBlock(TextEnv textEnv, String block_type, String content) {
                            if ("blank".equals(block_type)) {
                                return (T) new BlankBlock(textEnv, content) {
                                    @Override
                                    public void setX(int x) {
                                        if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                            x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                        }
                                        super.setX(x);
                                    }
                                };
                            } else if ("para_begin".equals(block_type)) {
                                return (T) new BoxEditParagraphBlock(textEnv, content);
                            } else {
                                return super.newBlock(textEnv, block_type, content);
                            }
                        }

                        @Override
                        public CYTextBlock buildTextBlock(TextEnv textEnv, String text) {
                            return new CYTextBlock(textEnv, text) {
                                @Override
                                public int getMarginLeft() {
                                    // Words that carry pinyin get a fixed 5 dp margin on each
                                    // side, presumably so neighbouring pinyin does not collide;
                                    // all other words keep the default margins.
                                    if (word != null && !TextUtils.isEmpty(word.pinyin)) {
                                        return 5 * Const.DP_1;
                                    }
                                    return super.getMarginLeft();
                                }

                                @Override
                                public int getMarginRight() {
                                    if (word != null && !TextUtils.isEmpty(word.pinyin)) {
                                        return 5 * Const.DP_1;
                                    }
                                    return super.getMarginRight();
                                }

                                @Override
                                protected void drawText(Canvas canvas, String word, float x, float y, Paint mPaint) {
                                    super.drawText(canvas, word, x, y, mPaint);
                                }

                                @Override
                                protected void drawPinyin(Canvas canvas, String pinyin, float x, float y, Paint mPaint) {
                                    super.drawPinyin(canvas, pinyin, x, y, mPaint);
                                }
                            };
                        }
                    })
                    .setSuggestedPageWidth(screenWidth - 40 * Const.DP_1)
                    .build();
            mMiniAudioView.setData(info.audioUrl);
            mChMiniAudioView.setData(info.audioUrl);
            //考试中以faceScore作为得分
            if (mIsExam) {
                // As in the whole-question path, this overwrites the caller's audioScore with
                // faceScore.
                info.audioScore = info.faceScore;
            }
            // The emotion image is chosen from the score alone.
            int moji_score = ScoreUtils.getMojiResIdFormGrade(info.audioScore);
            mIvEmotion.setImageResource(moji_score);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {
    }

}
