/*
 * Renders an arrange-type homework question: a title, an ordering area with the current answer,
 * the full set of choices, and optional rows for the first attempt, the correct order and an
 * analysis. setData and setExamData both copy the bean's choices into
 * ArrangeQuestionView.ChoiceInfo objects, which every ArrangeResultLayout call then receives. The
 * bottom rows depend on redoTimes and canSeeAnswer. isFillAnswer, set beforehand through
 * setIsFillAnswer, is passed to the current-answer and first-answer layouts. Step questions are
 * not rendered.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.widgets.arrange.ArrangUtil;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeResultLayout;

import java.util.ArrayList;

public class HWArrangeQuestionView extends FrameLayout implements IHWQuestionView {

    private ArrangeResultLayout mQuestionTextView;
    private ArrangeResultLayout mSelectionTextView;
    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private LinearLayout mLlRightAnswer;
    private ArrangeResultLayout mTvFirstAnswer;
    private ArrangeResultLayout mTvRightAnswer;
    private QuestionTextView mTitle;

    private QuestionTextView mAnalysisQuestionTextView;
    private LinearLayout bottomLl;

    public HWArrangeQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWArrangeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Passed through to setCurrentAns; set it before setData so that it affects the next binding.
     */
    boolean isFillAnswer = true;

    @Override
    public void setIsFillAnswer(boolean isFill) {
        isFillAnswer = isFill;
    }

    protected void initView() {
        // Inflates the arrange layout once and caches its children for later binding calls.
        addView(inflate(getContext(), R.layout.hw_question_arrange, null));
        mQuestionTextView = (ArrangeResultLayout) findViewById(R.id.question_content);
        mSelectionTextView = (ArrangeResultLayout) findViewById(R.id.selection_content);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (ArrangeResultLayout) findViewById(R.id.tv_first_answer);
        mTvRightAnswer = (ArrangeResultLayout) findViewById(R.id.tv_right_answer);

        mTitle = (QuestionTextView) findViewById(R.id.tv_arrange_title);
        bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    /**
     * The listener is not kept, so this view reports no item clicks.
     */
    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    @Override
    public void setData(View view, QuestionInfo questionBean, String attachId) {
        try {
            // Copies each choice into the arrange widgets' own ChoiceInfo type; the source bean's
            // choices are left unchanged.
            ArrangeQuestionView.ArrangeQuestionInfo mQuestionInfo = new ArrangeQuestionView.ArrangeQuestionInfo();
            mQuestionInfo.shortQuestion = questionBean.shortQuestion;
            mQuestionInfo.choices = new ArrayList<ArrangeQuestionView.ChoiceInfo>();
            for (int i = 0; i < questionBean.choices.size(); i++) {
                ArrangeQuestionView.ChoiceInfo choiceInfo = new ArrangeQuestionView.ChoiceInfo();
                ChoiceInfo item = questionBean.choices.get(i);
                choiceInfo.choice = item.choice;
                choiceInfo.choiceInfo = item.choiceInfo;
                // Only choices whose markup mentions both "size" and "big_image" are rewritten,
                // and every occurrence of "big_image" in them is replaced; setExamData skips this
                // step.
                if (choiceInfo.choiceInfo.contains("size") && choiceInfo.choiceInfo.contains("big_image")) {
                    choiceInfo.choiceInfo = choiceInfo.choiceInfo.replace("big_image", "big_match_image");
                }
                choiceInfo.packageId = item.packageId;
                choiceInfo.gradedChoiceType = item.gradedChoiceType;
                choiceInfo.isRightStr = item.isRightStr;
                mQuestionInfo.choices.add(choiceInfo);
            }

            mTitle.getBuilder(ArrangUtil.getTitle(questionBean.mQuestion, questionBean.shortQuestion)).build();
            // In both branches the main area draws mCurrentAnswer against mRightAnswer.
            if (questionBean.redoTimes > 0) {
                mQuestionTextView.setCurrentAns(questionBean.shortQuestion, mQuestionInfo.choices,
                        questionBean.mCurrentAnswer, questionBean.mRightAnswer, isFillAnswer);
            } else {
                mQuestionTextView.setCurrentAns(questionBean.shortQuestion, mQuestionInfo.choices,
                        questionBean.mCurrentAnswer, questionBean.mRightAnswer, isFillAnswer);
            }

            // The selection area always lists all copied choices, regardless of the answer.
            mSelectionTextView.setSelectionAns(mQuestionInfo.choices);

            // Rows are hidden first so that a reused view does not keep rows from the previous
            // question.
            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);
            // Without a redo and without access to the answer, the whole bottom area is hidden and
            // the remaining rows are not bound.
            if (questionBean.redoTimes <= 0 && !questionBean.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
                return;
            }

            mLlBotttom.setVisibility(VISIBLE);
            if (questionBean.redoTimes > 0) {
                mLlFirstAnswer.setVisibility(VISIBLE);
                // The first-attempt row draws mOriginAnswer against the right answer.
                mTvFirstAnswer.setCurrentAns(questionBean.shortQuestion, mQuestionInfo.choices, questionBean.mOriginAnswer, questionBean.mRightAnswer, isFillAnswer);
            } else {
                mLlFirstAnswer.setVisibility(GONE);
            }
            if (questionBean.canSeeAnswer) {
                mLlRightAnswer.setVisibility(VISIBLE);
                // setRightAns draws mRightAnswer as the correct order; the analysis is bound only
                // in this branch.
                mTvRightAnswer.setRightAns(questionBean.shortQuestion, mQuestionInfo.choices, questionBean.mRightAnswer);
                setAnalysis(questionBean.answerExplain);
            } else {
                mLlRightAnswer.setVisibility(GONE);
            }
        } catch (Exception e) {
            // Exceptions, such as a null choices list, are only logged and leave the view partly
            // bound.
            e.printStackTrace();
        }
    }

    /**
     * Step questions are ignored, so the view keeps whatever it showed before.
     */
    @Override
    public void setData(View view, StepQuestionInfo questionBean, String attachId) {

    }

    /**
     * Null or empty text hides the analysis area; otherwise the explanation is rendered read-only
     * at 14dp in a fixed text colour.
     */
    private void setAnalysis(String answerExplain) {
        if (TextUtils.isEmpty(answerExplain)) {
            bottomLl.setVisibility(GONE);
        } else {
            bottomLl.setVisibility(VISIBLE);
            mAnalysisQuestionTextView.getBuilder(answerExplain).setEditable(false).setFontSize(Const.DP_1 * 14)
                    .setTextColor(0xFF6D7887).build();
        }
    }

    /**
     * Exam variant: choices are copied without the image-name rewrite, and the current answer is
     * drawn with setExamCurrentAns without the right answer. The analysis text is not bound here.
     */
    public void setExamData(View view, QuestionInfo questionBean, String attachId) {
        try {
            ArrangeQuestionView.ArrangeQuestionInfo mQuestionInfo = new ArrangeQuestionView.ArrangeQuestionInfo();
            mQuestionInfo.shortQuestion = questionBean.shortQuestion;
            mQuestionInfo.choices = new ArrayList<ArrangeQuestionView.ChoiceInfo>();
            for (int i = 0; i < questionBean.choices.size(); i++) {
                ArrangeQuestionView.ChoiceInfo choiceInfo = new ArrangeQuestionView.ChoiceInfo();
                ChoiceInfo item = questionBean.choices.get(i);
                choiceInfo.choice = item.choice;
                choiceInfo.choiceInfo = item.choiceInfo;
                choiceInfo.packageId = item.packageId;
                choiceInfo.gradedChoiceType = item.gradedChoiceType;
                choiceInfo.isRightStr = item.isRightStr;
                mQuestionInfo.choices.add(choiceInfo);
            }

            mTitle.getBuilder(ArrangUtil.getTitle(questionBean.mQuestion, questionBean.shortQuestion)).build();
            // An empty mCurrentAnswer leaves the ordering area as it was.
            if (!TextUtils.isEmpty(questionBean.mCurrentAnswer)) {
                mQuestionTextView.setExamCurrentAns(questionBean.shortQuestion, mQuestionInfo.choices, questionBean.mCurrentAnswer);
            }
            mSelectionTextView.setSelectionAns(mQuestionInfo.choices);

            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);
            if (questionBean.redoTimes <= 0 && !questionBean.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
                return;
            }

            mLlBotttom.setVisibility(VISIBLE);
            if (questionBean.redoTimes > 0) {
                mLlFirstAnswer.setVisibility(VISIBLE);
                mTvFirstAnswer.setCurrentAns(questionBean.shortQuestion, mQuestionInfo.choices, questionBean.mOriginAnswer, questionBean.mRightAnswer, isFillAnswer);
            } else {
                mLlFirstAnswer.setVisibility(GONE);
            }
            if (questionBean.canSeeAnswer) {
                mLlRightAnswer.setVisibility(VISIBLE);
                mTvRightAnswer.setRightAns(questionBean.shortQuestion, mQuestionInfo.choices, questionBean.mRightAnswer);
            } else {
                mLlRightAnswer.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
