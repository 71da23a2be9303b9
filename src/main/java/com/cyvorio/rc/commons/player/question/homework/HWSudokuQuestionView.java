/*
 * Renders a sudoku homework question as read-only text with the student's answers in its blanks,
 * and can also show the right answers and the first attempt below it. setData does all the work.
 * It builds the main question, then an optional right-answer copy when canSeeAnswer is set, and an
 * optional first-attempt copy when redoTimes > 0. Each copy is built from the same question text
 * under its own cache key derived from cachePrefix. setIsFillAnswer must be called before setData
 * for it to affect whether answers are filled into the main question.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

import java.util.List;

/**
 * 数独习题
 */

public class HWSudokuQuestionView extends FrameLayout implements IHWQuestionView {

    private QuestionTextView mQuestionTextView;

    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private LinearLayout mLlRightAnswer;
    private QuestionTextView mTvFirstAnswer;
    private QuestionTextView mTvRightAnswer;

    /**
     * Defaults to true. When false, setData builds the question with empty blanks but still locks
     * them and can still show the lower panels.
     */
    boolean isFillAnswer = true;
    private LinearLayout bottomLl;
    private QuestionTextView mAnalysisQuestionTextView;

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    public HWSudokuQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWSudokuQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HWSudokuQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so all view fields are set before setData runs.
     */
    protected void initView() {
        View content = inflate(getContext(), R.layout.hw_question_sudoku, null);
        addView(content);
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
    public void setData(View root, QuestionInfo questionInfo, String cachePrefix) {
        try {
            mQuestionTextView.clearCache(root, cachePrefix);//清除之前的cache
            Context context = BaseApp.getAppContext();
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // The page width is the screen width minus 100dp, for example 1080px at density 3
            // gives 1080 - 300 = 780px. The same width is used for all three text builds.
            int WINDOW_PADDING_DEFAULT = UIUtils.dip2px(100.0F);
            int localWidth = displayMetrics.widthPixels - WINDOW_PADDING_DEFAULT;
            TextEnv questionEnv = mQuestionTextView.getBuilder(root, cachePrefix, questionInfo.mQuestion).setFontSize(16 * Const.DP_1);
            questionEnv.setTextColor(0xFF5EBAFF);
            questionEnv.setSuggestedPageWidth(localWidth).build();
            // When the student has redone the question, the main view shows the redo answers, and
            // the original answers move to the first-attempt panel further down.
            if (isFillAnswer) {
                List<AnswerInfo> rightAnswers = questionInfo.rightAnswers;
                List<AnswerInfo> actualAnswers = null;
                if (questionInfo.redoTimes > 0) {
                    actualAnswers = questionInfo.userRedoAnswers;
                } else {
                    actualAnswers = questionInfo.userAnswers;
                }
                // Each answer is paired with the right answer of the same blankId.
                if (actualAnswers.size() > 0) {
                    for (int i = 0; i < actualAnswers.size(); i++) {
                        int id = actualAnswers.get(i).blankId;
                        String content = actualAnswers.get(i).content;
                        // Blanks whose id does not exist in the built text are skipped. The text
                        // is written through the text view by id, while the color is set on the
                        // editable itself.
                        ICYEditable editable = mQuestionTextView.findEditableByTabId(id);
                        if (editable != null) {
                            mQuestionTextView.setText(id, content);
                            String rightAnswer = getRightContent(rightAnswers, id);
                            // TextUtils.equals treats two nulls as equal. getRightContent returns
                            // null when no right answer has this blankId, so a non-empty answer
                            // there is shown red. For example, right "5" with answer "5" is
                            // blue-grey, and answer "6" is red.
                            if (TextUtils.equals(rightAnswer, content)) {//回答正确
                                editable.setTextColor(0xFF5D758B);
                            } else {//回答错误
                                editable.setTextColor(0xFFE50026);
                            }
                        }
                    }
                }
            }
            // Every blank in the main question is made non-focusable so the student cannot edit it
            // here. This runs whether or not answers were filled.
            List<ICYEditable> mFirstEditableList = mQuestionTextView.findEditableList();
            if (mFirstEditableList != null) {
                for (int i = 0; i < mFirstEditableList.size(); i++) {
                    ICYEditable tempEditable = mFirstEditableList.get(i);
                    tempEditable.setFocusable(false);
                }
            }

            // These flags record whether either lower panel is shown, and they decide the bottom
            // container's visibility at the end.
            boolean isHasRightAnswer = false;
            boolean isHasFirstAnswer = false;

            //显示正确答案
            if (questionInfo.canSeeAnswer) {
                isHasRightAnswer = true;
                mLlRightAnswer.setVisibility(VISIBLE);
                // Rebuilds the same question under a "right-" cache key and fills each blank with
                // its right answer. All of those blanks use the correct-answer color.
                TextEnv rightEnv = mTvRightAnswer.getBuilder(root, "right-" + cachePrefix, questionInfo.mQuestion).setFontSize(16 * Const.DP_1);
                rightEnv.setTextColor(0xFF5EBAFF);
                rightEnv.setSuggestedPageWidth(localWidth).build();
                if (questionInfo.rightAnswers.size() > 0) {
                    for (int i = 0; i < questionInfo.rightAnswers.size(); i++) {
                        int id = questionInfo.rightAnswers.get(i).blankId;
                        String content = questionInfo.rightAnswers.get(i).content;
                        ICYEditable editable = mTvRightAnswer.findEditableByTabId(id);
                        if (editable != null) {
                            mTvRightAnswer.setText(id, content);
                            editable.setTextColor(0xFF5D758B);
                        }
                    }
                }
                List<ICYEditable> mEditableList = mTvRightAnswer.findEditableList();
                for (int i = 0; i < mEditableList.size(); i++) {
                    ICYEditable tempEditable = mEditableList.get(i);
                    tempEditable.setFocusable(false);
                }
                // The analysis is only updated in this branch. When answers cannot be seen,
                // bottomLl keeps whatever visibility it already had.
                setAnalysis(questionInfo.answerExplain);
            } else {
                mLlRightAnswer.setVisibility(GONE);
            }
            //显示第一次的答案
            if (questionInfo.redoTimes > 0) {
                isHasFirstAnswer = true;
                mLlFirstAnswer.setVisibility(VISIBLE);
                TextEnv firstEnv = mTvFirstAnswer.getBuilder(root, "first-" + cachePrefix, questionInfo.mQuestion).setFontSize(16 * Const.DP_1);
                firstEnv.setTextColor(0xFF5EBAFF);
                firstEnv.setSuggestedPageWidth(localWidth).build();
                if (questionInfo.userAnswers.size() > 0) {
                    for (int i = 0; i < questionInfo.userAnswers.size(); i++) {
                        int id = questionInfo.userAnswers.get(i).blankId;
                        String content = questionInfo.userAnswers.get(i).content;
                        ICYEditable editable = mTvFirstAnswer.findEditableByTabId(id);
                        if (editable != null) {
                            mTvFirstAnswer.setText(id, content);
                            String rightAnswer = getRightContent(questionInfo.rightAnswers, id);
                            if (TextUtils.equals(rightAnswer, content)) {//回答正确
                                editable.setTextColor(0xFF5D758B);
                            } else {//回答错误
                                editable.setTextColor(0xFFE50026);
                            }
                        }
                    }
                }
                List<ICYEditable> mEditableList = mTvFirstAnswer.findEditableList();
                for (int i = 0; i < mEditableList.size(); i++) {
                    ICYEditable tempEditable = mEditableList.get(i);
                    tempEditable.setFocusable(false);
                }
            } else {
                mLlFirstAnswer.setVisibility(GONE);
            }
            if (isHasFirstAnswer || isHasRightAnswer) {
                mLlBotttom.setVisibility(VISIBLE);
            } else {
                mLlBotttom.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search that returns the content of the first entry with a matching blankId, so with
     * duplicate ids the first one wins. It returns null when nothing matches or the list is empty.
     */
    private static String getRightContent(List<AnswerInfo> rightAnswers, int blankId) {
        for (AnswerInfo info : rightAnswers) {
            if (info.blankId == blankId) {
                return info.content;
            }
        }
        return null;
    }

    /**
     * A null or empty explanation hides the analysis area. Otherwise the explanation is built as
     * non-editable 14dp grey text.
     */
    private void setAnalysis(String answerExplain) {
        if (TextUtils.isEmpty(answerExplain)) {
            bottomLl.setVisibility(GONE);
        } else {
            bottomLl.setVisibility(VISIBLE);
            mAnalysisQuestionTextView.getBuilder(answerExplain).setEditable(false).setFontSize(14 * Const.DP_1).setTextColor(0xFF6D7887).build();
        }
    }

    /**
     * No-op: clicks on this view are not reported to any listener.
     */
    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    /**
     * No-op: step questions are not rendered by this view.
     */
    @Override
    public void setData(View root, StepQuestionInfo mStepQuestion, String cachePrefix) {

    }
}
