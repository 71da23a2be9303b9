/*
 * Renders a matching question through a text-block builder, overlaying the user's answer on the
 * correct one. Below it sits an optional panel with the first-attempt answer, the correct answer
 * and an analysis. setData, setExamData and setEnExamData each choose which answer lists feed
 * initMatchView and which panels show. mColor is set by the two exam variants and read by
 * initMatchView on every later build. isFillAnswer decides whether answers are injected, and
 * isIntercept keeps touches away from the children.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HWMatchQuestionView extends FrameLayout implements IHWQuestionView {
    private QuestionTextView mQuestionTextView;

    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private LinearLayout mLlRightAnswer;

    private QuestionTextView mTvFirstAnswer;
    private TextView mTvFirstAnswerTxt;
    private QuestionTextView mTvRightAnswer;
    private LinearLayout bottomLl;
    private QuestionTextView mAnalysisQuestionTextView;
    /**
     * Colour override for rendered questions, where 0 means none; once an exam variant sets it, it
     * applies to every later build on this view.
     */
    private int mColor = 0;
    /**
     * When false, initMatchView renders the bare question without injecting any answer JSON.
     */
    boolean isFillAnswer = true;
    private boolean isIntercept = false;

    public HWMatchQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWMatchQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    /**
     * Inflates the blank-question layout and looks up the main view and the bottom panel parts,
     * which every later call uses, so each constructor runs this first.
     */
    protected void initView() {
        addView(View.inflate(getContext(), R.layout.hw_question_blank, null));
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (QuestionTextView) findViewById(R.id.tv_first_answer);
        mTvFirstAnswerTxt = (TextView) findViewById(R.id.tv_first_answer_txt);
        mTvRightAnswer = (QuestionTextView) findViewById(R.id.tv_right_answer);
        bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    /**
     * Any exception during rendering is printed and swallowed, leaving the panels in whatever
     * state they had reached.
     */
    @Override
    public void setData(View view, QuestionInfo questionInfo, String saveTag) {
        try {
            // After a redo the main view shows the redo answers and the first attempt moves to its
            // own panel; e.g. redoTimes 1 renders userRedoAnswers here and userAnswers in
            // mTvFirstAnswer.
            if (questionInfo.redoTimes <= 0) {
                initMatchView(mQuestionTextView, questionInfo.mQuestion, questionInfo.userAnswers, questionInfo.rightAnswers);
            } else {
                initMatchView(mQuestionTextView, questionInfo.mQuestion, questionInfo.userRedoAnswers, questionInfo.rightAnswers);
            }
            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);

            // The bottom area is hidden only when there was no redo and the answer may not be
            // seen.
            if (questionInfo.redoTimes <= 0 && !questionInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);

                if (questionInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    initMatchView(mTvFirstAnswer, questionInfo.mQuestion, questionInfo.userAnswers, questionInfo.rightAnswers);
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                if (questionInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    // Passing the right answers as both lists fills the panel with the correct
                    // matching as its answer.
                    initMatchView(mTvRightAnswer, questionInfo.mQuestion, questionInfo.rightAnswers, questionInfo.rightAnswers);
                    setAnalysis(questionInfo.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the given view with 15dp text, the optional colour overrides, read-only mode, a
     * custom block maker and, if isFillAnswer, answer JSON under editable key 300. Only the first
     * entry of each list is used, and rightAnswer must hold an entry whenever answers does.
     */
    private void initMatchView(QuestionTextView textView, String questionStr, List<AnswerInfo> answers, List<AnswerInfo> rightAnswer) {
        CYSinglePageView.Builder builder = textView.getBuilder(questionStr);
        builder.setFontSize(15 * Const.DP_1);
        // Keys 301 and 302 get mColor as decimal text, e.g. 0xFF44CDFC becomes "-12268036".
        if (mColor != 0) {
            builder.setEditableValue(302, "" + mColor);
            builder.setEditableValue(301, "" + mColor);
        }
        builder.setEditable(false);
        // Only blank and para_begin blocks are replaced; every other type goes to the default
        // builder.
        builder.setBlockMaker(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T newBlock(TextEnv textEnv, String type, String textContent) {
                if ("blank".equals(type)) {
                    return (T) new BlankBlock(textEnv, textContent) {
                        @Override
                        public void setX(int x) {
                            // a block that occupies its own line at x 0 is centred on the page
                            if (this.getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                // With a suggested page width of 300 and a block width of 100, x
                                // becomes 100; integer division drops an odd pixel.
                                x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                            }
                            super.setX(x);
                        }
                    };
                }
                if ("para_begin".equals(type)) {
                    return (T) new CoreTextBlockBuilder.BoxEditParagraphBlock(textEnv, textContent);
                }
                return super.newBlock(textEnv, type, textContent);
            }
        });
        if (isFillAnswer) {
            // A present answer is injected only when both it and the first right answer have
            // non-empty content; otherwise key 300 stays unset.
            if (answers.size() > 0) {
                String answerContent = answers.get(0).content;
                String rightAnswerContent = rightAnswer.get(0).content;
                if (!TextUtils.isEmpty(answerContent) && !TextUtils.isEmpty(rightAnswerContent)) {
                    builder.setEditableValue(300, getAnswer(rightAnswerContent, answerContent));
                }
            } else {
                // Empty strings cannot be parsed as JSON objects, so getAnswer catches the failure
                // and returns an empty object.
                builder.setEditableValue(300, getAnswer("", ""));
            }
        }
        builder.build();
    }

    /**
     * Produces {"rightAnswer":{...},"userAnswer":{...}}, each part parsed as a JSON object, and
     * omits userAnswer when it is empty. If the right answer fails to parse, the user answer is
     * skipped too and "{}" is returned.
     */
    private String getAnswer(String rightAnswer, String userAnswer) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rightAnswer", new JSONObject(rightAnswer));
            if (!TextUtils.isEmpty(userAnswer)) {
                jsonObject.put("userAnswer", new JSONObject(userAnswer));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void setAnalysis(String analysis) {
        // Empty or null analysis hides its panel; otherwise it renders read-only at 14dp in a
        // fixed ARGB colour.
        if (TextUtils.isEmpty(analysis)) {
            bottomLl.setVisibility(GONE);
        } else {
            bottomLl.setVisibility(VISIBLE);
            mAnalysisQuestionTextView.getBuilder(analysis)
                    .setEditable(false)
                    .setFontSize(14 * Const.DP_1)
                    .setTextColor(0XFF6D7887)
                    .build();
        }
    }

    /**
     * Exam form of setData: it forces the exam colour and never shows the right-answer panel. With
     * canSeeAnswer and no redo, the bottom area is visible but both panels inside it are hidden.
     */
    public void setExamData(View view, QuestionInfo info, String saveTag) {
        try {
            mColor = 0xFF44CDFC;
            if (info.redoTimes <= 0) {
                initMatchView(mQuestionTextView, info.mQuestion, info.userAnswers, info.rightAnswers);
            } else {
                initMatchView(mQuestionTextView, info.mQuestion, info.userRedoAnswers, info.rightAnswers);
            }
            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);

            if (info.redoTimes <= 0 && !info.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);

                if (info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    initMatchView(mTvFirstAnswer, info.mQuestion, info.userAnswers, info.rightAnswers);
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                mLlRightAnswer.setVisibility(GONE);
                mTvRightAnswer.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For an exam in progress, a non-empty mDoingAnswer replaces userAnswers on the passed object
     * itself, and redo counts play no part.
     */
    public void setEnExamData(View view, QuestionInfo info, String saveTag) {
        try {
            mColor = 0xFF44CDFC;
            if (!TextUtils.isEmpty(info.mDoingAnswer)) {
                info.userAnswers = QuestionInfo.getAnswers(info.mDoingAnswer);
            }

            if (info.canSeeAnswer) {
                initMatchView(mQuestionTextView, info.mQuestion, info.userAnswers, info.rightAnswers);
            } else {
                // Without canSeeAnswer the user's answers stand in for the right ones, so both
                // sides of the injected JSON come from the user's first answer.
                initMatchView(mQuestionTextView, info.mQuestion, info.userAnswers, info.userAnswers);
            }

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);

            if (info.canSeeAnswer) {
                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    initMatchView(mTvRightAnswer, info.mQuestion, info.rightAnswers, info.rightAnswers);
                    setAnalysis(info.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(GONE);
                }
            } else {
                mLlBotttom.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIntercept(boolean b) {
        this.isIntercept = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the whole gesture to this layout's own onTouchEvent, so the
        // rendered blanks never see it.
        if (isIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Matching questions take no item clicks or step data, so both of these hooks do nothing.
     */
    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    @Override
    public void setData(View view, StepQuestionInfo info, String saveTag) {

    }

}
