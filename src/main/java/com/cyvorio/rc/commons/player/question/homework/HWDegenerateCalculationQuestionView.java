/*
 * Renders a read-only calculation question whose answer is a chain of steps, each written as "="
 * plus content in two editable slots of a TextEnv. Slot 200 holds the step text and slot 201 holds
 * a matching "=" plus colour per step. setData colours each step from
 * DegenerateUtils.getUserAnswerStatus against the right answers. setExamData colours every learner
 * step with the right colour. The review area rebuilds the first attempt and the right answer
 * against a template made from shortQuestion and shows the explanation. The StepQuestionInfo
 * overload does nothing.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.DegenerationQuestionView;
import com.cyvorio.rc.commons.xutils.DegenerateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 降幂计算
 */

public class HWDegenerateCalculationQuestionView extends FrameLayout implements IHWQuestionView {

    /**
     * The stem view whose TextEnv receives the learner's current steps.
     */
    private QuestionTextView mQuestionTextView;

    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private QuestionTextView mTvFirstAnswer;
    private LinearLayout mLlRightAnswer;
    private QuestionTextView mTvRightAnswer;

    /**
     * Analysis container, hidden whenever the explanation text is empty.
     */
    private LinearLayout bottomLl;
    private QuestionTextView mAnalysisQuestionTextView;

    /**
     * Kept as "#rrggbb" strings because they are joined into the slot-201 text rather than applied
     * as int colours.
     */
    private String mColorRight = "#44cdfc";
    private String mColorWrong = "#ff6666";

    boolean isFillAnswer = true;

    public HWDegenerateCalculationQuestionView(Context context) {
        super(context);
        init();
    }

    public HWDegenerateCalculationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setIsFillAnswer(boolean isFill){
        isFillAnswer=isFill;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener clickListener) {

    }

    private void init() {
        // Inflating with this as the root attaches the layout directly, so the findViewById calls
        // below resolve at once.
        View.inflate(getContext(), R.layout.hw_question_degeneration, this);
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (QuestionTextView) findViewById(R.id.tv_first_answer);
        mTvRightAnswer = (QuestionTextView) findViewById(R.id.tv_right_answer);


        bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    @Override
    public void setData(View parenView, QuestionInfo dataInfo, String itemID) {
        try {
            TextEnv textEnv = mQuestionTextView.getBuilder(dataInfo.mQuestion)
                    .setFontSize(16 * Const.DP_1)
                    .setEditable(false);
            // A first attempt (redoTimes <= 0) shows userAnswers; a redo shows userRedoAnswers.
            // Both are judged against rightAnswers.
            if (dataInfo.redoTimes <= 0) {
                setQuestion(textEnv, dataInfo.userAnswers, dataInfo.rightAnswers, dataInfo.shortQuestion);
            } else {
                setQuestion(textEnv, dataInfo.userRedoAnswers, dataInfo.rightAnswers, dataInfo.shortQuestion);
            }

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);

            // A non-empty shortQuestion is wrapped in paragraph markup as equation content with a
            // single blank of id "1"; otherwise the full mQuestion is reused. The first-attempt
            // and right-answer views are both built from this one string.
            String question = "";
            if (!TextUtils.isEmpty(dataInfo.shortQuestion)) {
                question =
                        "#{\"type\":\"para_begin\",\"style\":\"math_text\"}##{\"type\":" +
                                "\"delivery_equation\",\"content\":\""
                                + dataInfo.shortQuestion +
                                "\",\"blank_list\":[{\"type\":\"blank\",\"size\":\"delivery_blank\",\"id\":\"1\",\"class\":\"fillin\"}]}" +
                                "##{\"type\":\"para_end\"}#";
            } else {
                question = dataInfo.mQuestion;
            }
            TextEnv textEnvFirst = mTvFirstAnswer.getBuilder(question).setFontSize(16 * Const.DP_1).setEditable(false);
            TextEnv textEnvTwo = mTvRightAnswer.getBuilder(question).setFontSize(16 * Const.DP_1).setEditable(false);

            // The review area is hidden only for a first attempt without canSeeAnswer; the two
            // rows then open independently on redoTimes > 0 and canSeeAnswer.
            if (dataInfo.redoTimes <= 0 && !dataInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (dataInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQuestion(textEnvFirst, dataInfo.userAnswers, dataInfo.rightAnswers, dataInfo.shortQuestion);
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                if (dataInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    // rightAnswers is passed as both the learner list and the reference list, so
                    // the correct chain is judged against itself.
                    setQuestion(textEnvTwo, dataInfo.rightAnswers, dataInfo.rightAnswers, dataInfo.shortQuestion);

                    setAnalysis(dataInfo.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void setData(View parenView, StepQuestionInfo dataInfo, String itemID) {

    }

    /**
     * A null or empty explanation hides the container. Otherwise it is rendered non-editable at 14
     * * Const.DP_1 in an opaque grey-blue ARGB colour.
     */
    private void setAnalysis(String analysis) {
        if (TextUtils.isEmpty(analysis)) {
            bottomLl.setVisibility(View.GONE);
        } else {
            bottomLl.setVisibility(View.VISIBLE);
            TextEnv textEnv = mAnalysisQuestionTextView.getBuilder(analysis)
                    .setEditable(false)
                    .setFontSize(14 * Const.DP_1)
                    .setTextColor(0xFF6D7887);
            textEnv.build();
        }
    }

    private void setQuestion(TextEnv textEnv, List<AnswerInfo> userAnswers, List<AnswerInfo> rightANswers, String question) {
        // Old slot values are cleared first, so steps from a previous bind cannot leak into this
        // one.
        textEnv.clearEditableValues();
        textEnv.setEditable(false);
        List<String> userAnswerStrList = getAnswerStrList(userAnswers);
        List<String> rightAnswerStrList = getAnswerStrList(rightANswers);
        // The last learner step is passed separately as an extra argument to the status check, and
        // is "" when there are no steps.
        List<DegenerationQuestionView.DegenerateAnswerStatus> degenerateAnswerStatusList =
                DegenerateUtils.getUserAnswerStatus(userAnswerStrList, rightAnswerStrList,
                        question, getLastUserContent(userAnswerStrList));
        StringBuffer answer = new StringBuffer();
        StringBuffer answerColor = new StringBuffer();
        // Two statuses, "x+1" right and "2" wrong, give the answer "=x+1=2" and the colours
        // "=#44cdfc=#ff6666".
        for (int i = 0; i < degenerateAnswerStatusList.size(); i++) {
            DegenerationQuestionView.DegenerateAnswerStatus status = degenerateAnswerStatusList.get(i);
            answer.append("=" + status.content);
            if (status.isRight) {
                answerColor.append("=" + mColorRight);
            } else {
                answerColor.append("=" + mColorWrong);
            }
        }

        // TextUtils.isEmpty accepts the StringBuffer as a CharSequence. With no statuses, slot 200
        // gets "" while slot 201 still gets one wrong colour, "=#ff6666".
        if (TextUtils.isEmpty(answerColor)) {
            answerColor.append("=" + mColorWrong);
        }
        // Both slots are filled before build, so the render sees a step list and a colour list of
        // matching length.
        textEnv.setEditableValue(200, answer.toString());
        textEnv.setEditableValue(201, answerColor.toString());
        textEnv.setEditable(false);
        textEnv.build();
    }


    /**
     * Returns the last element, or "" for a null or empty list.
     */
    private String getLastUserContent(List<String> userList) {
        if (userList != null && userList.size() > 0) {
            return userList.get(userList.size() - 1);
        }
        return "";
    }

    /**
     * Keeps list order and takes only each AnswerInfo.content. A null list throws here, and the
     * exception is absorbed by the calling method's catch block.
     */
    private List<String> getAnswerStrList(List<AnswerInfo> userAnswers) {
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < userAnswers.size(); i++) {
            AnswerInfo answerInfo = userAnswers.get(i);
            strList.add(answerInfo.content);
        }
        return strList;
    }

    public void setExamData(View parenView, QuestionInfo dataInfo, String itemID) {
        // Same flow as setData(QuestionInfo), except that the stem's steps go through
        // setExamQuestion with no correctness check. The first-attempt and right-answer rows still
        // use status colouring through setQuestion.
        try {
            TextEnv textEnv = mQuestionTextView.getBuilder(dataInfo.mQuestion)
                    .setFontSize(16 * Const.DP_1)
                    .setEditable(false);
            if (dataInfo.redoTimes <= 0) {
                setExamQuestion(textEnv, dataInfo.userAnswers);
            } else {
                setExamQuestion(textEnv, dataInfo.userRedoAnswers);
            }

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);

            String question = "";
            if (!TextUtils.isEmpty(dataInfo.shortQuestion)) {
                question =
                        "#{\"type\":\"para_begin\",\"style\":\"math_text\"}##{\"type\":" +
                                "\"delivery_equation\",\"content\":\""
                                + dataInfo.shortQuestion +
                                "\",\"blank_list\":[{\"type\":\"blank\",\"size\":\"delivery_blank\",\"id\":\"1\",\"class\":\"fillin\"}]}" +
                                "##{\"type\":\"para_end\"}#";
            } else {
                question = dataInfo.mQuestion;
            }
            TextEnv textEnvFirst = mTvFirstAnswer.getBuilder(question).setFontSize(16 * Const.DP_1).setEditable(false);
            TextEnv textEnvTwo = mTvRightAnswer.getBuilder(question).setFontSize(16 * Const.DP_1).setEditable(false);

            if (dataInfo.redoTimes <= 0 && !dataInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (dataInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQuestion(textEnvFirst, dataInfo.userAnswers, dataInfo.rightAnswers, dataInfo.shortQuestion);
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                if (dataInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    setQuestion(textEnvTwo, dataInfo.rightAnswers, dataInfo.rightAnswers, dataInfo.shortQuestion);

                    setAnalysis(dataInfo.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setExamQuestion(TextEnv textEnv, List<AnswerInfo> userAnswers) {
        // Every step is coloured with mColorRight: ["x", "2"] gives "=x=2" and "=#44cdfc=#44cdfc",
        // and an empty list gives "" and "=#44cdfc".
        textEnv.clearEditableValues();
        textEnv.setEditable(false);
        List<String> userAnswerStrList = getAnswerStrList(userAnswers);

        StringBuffer answer = new StringBuffer();
        StringBuffer answerColor = new StringBuffer();
        for (int i = 0; i < userAnswerStrList.size(); i++) {
            String status = userAnswerStrList.get(i);
            answer.append("=" + status);
            answerColor.append("=" + mColorRight);
        }

        if (TextUtils.isEmpty(answerColor)) {
            answerColor.append("=" + mColorRight);
        }
        textEnv.setEditableValue(200, answer.toString());
        textEnv.setEditableValue(201, answerColor.toString());
        textEnv.setEditable(false);
        textEnv.build();
    }
}
