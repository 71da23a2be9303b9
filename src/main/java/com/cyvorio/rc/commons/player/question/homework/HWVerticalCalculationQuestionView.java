/*
 * Renders a vertical-calculation homework question through TextEnv builders. It writes a per-blank
 * EditableValue, holding the text and a right or wrong color, into each builder before calling
 * build. setData and the StepQuestionInfo variant fill the main question through setQtv, then
 * optionally build a first-attempt copy and a right-answer copy at 16dp with editable value 400
 * set to "0.64f". The bottom container is shown only when there was a redo or answers can be seen.
 * setExamData is the exam path. It installs a block maker that turns "para_begin" blocks into
 * vertical-calculation blocks using mParagraphStyle, and fills the main question through
 * setExamQtv, which also marks blanks the student skipped.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 竖式计算习题
 */

public class HWVerticalCalculationQuestionView extends FrameLayout implements IHWQuestionView {
    private Context mContext;
    private QuestionTextView mQuestionTextView;

    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private LinearLayout mLlRightAnswer;
    private QuestionTextView mTvFirstAnswer;
    private QuestionTextView mTvRightAnswer;
    /**
     * Only set by the third constructor and null otherwise. It is passed to
     * getVerticalCalculationBlock in setExamData.
     */
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    /**
     * Right answers are blue, wrong answers red, and mColorNone is the grey used for unanswered
     * exam blanks shown as "( )".
     */
    private int mColorRight = 0xFF44CDFC;
    private int mColorWrong = 0xFFFF6666;
    private int mColorNone = 0xFF333333;
    boolean isFillAnswer = true;
    private LinearLayout bottomLl;
    private QuestionTextView mAnalysisQuestionTextView;

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    public HWVerticalCalculationQuestionView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HWVerticalCalculationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HWVerticalCalculationQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        mContext = context;
        mParagraphStyle = paragraphStyle;
        initView();
    }


    protected void initView() {
        View content = inflate(getContext(), R.layout.hw_question_vertical_homework, null);
        addView(content);
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (QuestionTextView) findViewById(R.id.tv_first_answer);
        mTvRightAnswer = (QuestionTextView) findViewById(R.id.tv_right_answer);
        bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
        // Each text view gets the full screen width in pixels, read from the constructor's
        // context, as its minimum width.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        mQuestionTextView.setMinimumWidth(width);
        mTvFirstAnswer.setMinimumWidth(width);
        mTvRightAnswer.setMinimumWidth(width);
        mAnalysisQuestionTextView.setMinimumWidth(width);
    }

    @Override
    public void setData(View root, QuestionInfo questionInfo, String cachePrefix) {
        try {
            mQuestionTextView.clearCache(root, cachePrefix);//清除之前的cache
            // Answers must be written into this builder before build() is called below, because
            // setQtv stores them as editable values on the env.
            TextEnv questionEnv = mQuestionTextView.getBuilder(root, cachePrefix, questionInfo.mQuestion).setFontSize(16 * Const.DP_1);
            if (isFillAnswer) {
                if (questionInfo.redoTimes <= 0) {
                    // Passing -1 as the font size keeps the 16dp font set above. A redone question
                    // shows userRedoAnswers instead of userAnswers.
                    setQtv(mQuestionTextView, questionEnv, questionInfo.userAnswers, questionInfo.rightAnswers, -1);
                } else {
                    setQtv(mQuestionTextView, questionEnv, questionInfo.userRedoAnswers, questionInfo.rightAnswers, -1);
                }
                // Only question types 15 and 69 get editable value 400 on the main view. The
                // first-attempt and right-answer builds always get it.
                if (questionInfo.questionType == 15 || questionInfo.questionType == 69) {
                    questionEnv.setEditableValue(400, "0.64f");
                }
            }
            questionEnv.build();
            // In fill mode setQtv has already turned editing off through resetQtv, so locking the
            // blanks here only matters when no answers were filled.
            if (!isFillAnswer) {
                List<ICYEditable> mFirstEditableList = mQuestionTextView.findEditableList();
                for (int i = 0; i < mFirstEditableList.size(); i++) {
                    ICYEditable tempEditable = mFirstEditableList.get(i);
                    tempEditable.setFocusable(false);
                }
            }

            // Resets all panels to their defaults before the branches below, so a reused view does
            // not keep panels from an earlier question.
            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);

            String question = questionInfo.mQuestion;
            String question1 = questionInfo.mQuestion;

            // Unlike the main builder, these take only the question text with no root or cache
            // prefix. The base text color is the right color for the answer panel and the wrong
            // color for the first-attempt panel.
            TextEnv rightEnv = mTvRightAnswer.getBuilder(question).setTextColor(mColorRight);
            TextEnv firstEnv = mTvFirstAnswer.getBuilder(question1).setTextColor(mColorWrong);
            //显示第一次的答案
            if (questionInfo.redoTimes <= 0 && !questionInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (questionInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    // The first attempt uses the original userAnswers at 16dp, colored against
                    // rightAnswers.
                    setQtv(mTvFirstAnswer, firstEnv, questionInfo.userAnswers, questionInfo.rightAnswers, 16);
                    firstEnv.setEditableValue(400, "0.64f");
                    firstEnv.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                //显示正确答案
                if (questionInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    // The right answers are passed as both the answers and the answer key, so each
                    // blank is colored by checking a right answer against the right-answer list.
                    setQtv(mTvRightAnswer, rightEnv, questionInfo.rightAnswers, questionInfo.rightAnswers, 16);
                    rightEnv.setEditableValue(400, "0.64f");
                    rightEnv.build();
                    setAnalysis(questionInfo.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setData(View root, StepQuestionInfo stepQuestionInfo, String cachePrefix) {
        try {
            // This variant does not clear the cache and ignores isFillAnswer, so step answers are
            // always filled. After a redo, mStepCurrentAnswers go in the main view and
            // mStepOriginAnswers in the first-attempt panel.
            TextEnv questionEnv = mQuestionTextView.getBuilder(root, cachePrefix, stepQuestionInfo.mStepQuestion).setFontSize(16 * Const.DP_1);
            if (stepQuestionInfo.redoTimes <= 0) {
                setQtv(mQuestionTextView, questionEnv, stepQuestionInfo.mStepOriginAnswers, stepQuestionInfo.mStepRightAnswers, -1);
            } else {
                setQtv(mQuestionTextView, questionEnv, stepQuestionInfo.mStepCurrentAnswers, stepQuestionInfo.mStepRightAnswers, -1);
            }
            questionEnv.build();

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);

            String question;
            String question1;
            TextEnv rightEnv;
            TextEnv firstEnv;
            // Types 15 and 69 use the full step question in the answer panels, while other types
            // use shortQuestion. The cache keys here are "right" and "first" joined to the prefix
            // with no dash.
            if (stepQuestionInfo.mStepQuestionType == 15 || stepQuestionInfo.mStepQuestionType == 69) {
                question = stepQuestionInfo.mStepQuestion;
                question1 = stepQuestionInfo.mStepQuestion;
                rightEnv = mTvRightAnswer.getBuilder(root, "right" + cachePrefix, question).setTextColor(mColorRight);
                firstEnv = mTvFirstAnswer.getBuilder(root, "first" + cachePrefix, question1).setTextColor(mColorWrong);
            } else {
                question = stepQuestionInfo.shortQuestion;
                question1 = stepQuestionInfo.shortQuestion;
                rightEnv = mTvRightAnswer.getBuilder(root, "right" + cachePrefix, question).setTextColor(mColorRight);
                firstEnv = mTvFirstAnswer.getBuilder(root, "first" + cachePrefix, question1).setTextColor(mColorWrong);
            }


            //显示第一次的答案
            if (stepQuestionInfo.redoTimes <= 0 && !stepQuestionInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (stepQuestionInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvFirstAnswer, firstEnv, stepQuestionInfo.mStepOriginAnswers, stepQuestionInfo.mStepRightAnswers, 16);
                    firstEnv.setEditableValue(400, "0.64f");
                    firstEnv.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                //显示正确答案
                if (stepQuestionInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvRightAnswer, rightEnv, stepQuestionInfo.mStepRightAnswers, stepQuestionInfo.mStepRightAnswers, 16);
                    rightEnv.setEditableValue(400, "0.64f");
                    rightEnv.build();
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
                // Unlike setData, the analysis is set whenever the bottom container is shown, even
                // when the right answers are hidden.
                setAnalysis(stepQuestionInfo.answerExplain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填写模式的属性：正确为蓝色，错误为红色，多个答案时取第一个
     *
     * @param answer
     * @param answerList
     * @return
     */
    public EditableValue getEditableValue(AnswerInfo answer, List<AnswerInfo> answerList) {
        // The color comes from QuestionUtil.isBlankRight against answerList. When the content
        // holds alternatives separated by '|', only the first is shown, for example "12|12.0"
        // shows "12". Empty content sets a color but no value.
        EditableValue mEditableValue = new EditableValue();
        if (QuestionUtil.isBlankRight(answer, answerList)) {
            mEditableValue.setColor(mColorRight);
        } else {
            mEditableValue.setColor(mColorWrong);
        }
        if (!TextUtils.isEmpty(answer.content)) {
            if (answer.content.contains("|")) {
                String[] contents = answer.content.split("\\|");
                mEditableValue.setValue(contents[0]);
            } else {
                mEditableValue.setValue(answer.content);
            }

        }
        return mEditableValue;
    }

    //把答案填入各空并标记对错
    public void setQtv(QuestionTextView qtv, TextEnv env, List<AnswerInfo> userAnswers, List<AnswerInfo> rightAnswers, int fontsize) {
        // Resetting first drops values left from an earlier call and turns editing off. A null
        // answer list therefore leaves every blank empty.
        resetQtv(qtv, env);
        if (userAnswers == null) {
            return;
        }
        // A size of zero or less keeps the builder's current font. A positive size is scaled by
        // Const.DP_1.
        if (fontsize > 0) {
            env.setFontSize(fontsize * Const.DP_1);
        }

        // Each answer is written under its blankId with a value from getEditableValue.
        for (AnswerInfo answer : userAnswers) {
            EditableValue value = getEditableValue(answer, rightAnswers);
            env.setEditableValue(answer.blankId, value);
        }
    }

    public void resetQtv(QuestionTextView qtv, TextEnv env) {
        // Only the env is changed; the text view passed in is not touched.
        env.clearEditableValues();
        env.setEditable(false);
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
     * 处理考试类型题的排版
     *
     * @param qtv
     * @param env
     * @param userAnswers
     * @param rightAnswers
     * @param fontsize
     * @param isChecked
     */
    public void setExamQtv(QuestionTextView qtv, TextEnv env, List<AnswerInfo> userAnswers, List<AnswerInfo> rightAnswers, int fontsize, boolean isChecked) {
        // A null answer list is treated as empty, so the missing-blank step below can still mark
        // every blank as unanswered.
        resetQtv(qtv, env);
        if (userAnswers == null) {
            userAnswers = new ArrayList<AnswerInfo>();
        }

        // Copies are used because their content is overwritten with "" below, which leaves the
        // caller's AnswerInfo objects unchanged.
        List<AnswerInfo> cloneUserAnswers = new ArrayList<AnswerInfo>();
        List<AnswerInfo> difAnswers = new ArrayList<AnswerInfo>();


        //如果userAnswer少了，就为缺少的空添加空内容
        if (rightAnswers != null && userAnswers.size() < rightAnswers.size()) {
            for (int i = 0; i < rightAnswers.size(); i++) {
                AnswerInfo answerInfo = rightAnswers.get(i);
                if (answerInfo != null) {
                    AnswerInfo curAnswer = new AnswerInfo();
                    curAnswer.blankId = answerInfo.blankId;
                    curAnswer.content = answerInfo.content;
                    difAnswers.add(curAnswer);
                }
            }

            Iterator<AnswerInfo> answerInfoIterator = difAnswers.iterator();
            while (answerInfoIterator.hasNext()) {
                AnswerInfo answerInfo = answerInfoIterator.next();
                if (answerInfo != null) {
                    for (int j = 0; j < userAnswers.size(); j++) {
                        AnswerInfo curUserAnswerInfo = userAnswers.get(j);
                        if (curUserAnswerInfo != null) {
                            if (curUserAnswerInfo.blankId == answerInfo.blankId) {
                                answerInfoIterator.remove();
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < difAnswers.size(); i++) {
                AnswerInfo curAnswer = difAnswers.get(i);
                if (curAnswer != null) {
                    // Blanking the content makes getExamEditableValue show these skipped blanks as
                    // grey "( )".
                    curAnswer.content = "";
                    cloneUserAnswers.add(curAnswer);
                }

            }
        }

        // The student's own answers are copied after the skipped blanks, and null entries are
        // dropped.
        for (int i = 0; i < userAnswers.size(); i++) {
            AnswerInfo userAnswerInfo = userAnswers.get(i);
            if (userAnswerInfo != null) {
                AnswerInfo answerInfo = new AnswerInfo();
                answerInfo.blankId = userAnswerInfo.blankId;
                answerInfo.content = userAnswerInfo.content;
                cloneUserAnswers.add(answerInfo);
            }

        }


        if (fontsize > 0) {
            env.setFontSize(fontsize * Const.DP_1);
        }

        // Every blank, whether skipped or answered, is written under its blankId with an
        // exam-style value.
        for (int i = 0; i < cloneUserAnswers.size(); i++) {
            AnswerInfo cloneUserAnswerInfo = cloneUserAnswers.get(i);
            EditableValue value = getExamEditableValue(cloneUserAnswerInfo, isChecked, rightAnswers);
            env.setEditableValue(cloneUserAnswerInfo.blankId, value);
        }

    }

    /**
     * 考试模式的属性：无下划线；批改时正确为蓝色、错误为红色，未批改为蓝色；
     * 无答案时显示灰色的 "( )"
     *
     * @param answer
     * @param isChecked
     * @param answerList
     * @return
     */
    public EditableValue getExamEditableValue(AnswerInfo answer, boolean isChecked, List<AnswerInfo> answerList) {
        // Exam values have no underline. When isChecked is true the color shows correctness;
        // otherwise every answered blank is blue.
        EditableValue mEditableValue = new EditableValue();
        mEditableValue.setHasBottomLine(false);
        if (isChecked) {
            if (QuestionUtil.isBlankRight(answer, answerList)) {
                mEditableValue.setColor(mColorRight);
            } else {
                mEditableValue.setColor(mColorWrong);
            }
        } else {
            mEditableValue.setColor(mColorRight);
        }

        // Empty content overrides the color chosen above with mColorNone and shows "( )".
        // Non-empty content shows its first '|'-separated alternative.
        if (TextUtils.isEmpty(answer.content)) {
            mEditableValue.setColor(mColorNone);
            mEditableValue.setValue("( )");
        } else if (!TextUtils.isEmpty(answer.content)) {
            if (answer.content.contains("|")) {
                String[] contents = answer.content.split("\\|");
                mEditableValue.setValue(contents[0]);
            } else {
                mEditableValue.setValue(answer.content);
            }

        }
        return mEditableValue;
    }

    /**
     * 不判断对错，有答案为蓝色，无答案显示灰色的 "( )"
     *
     * @param answer
     * @return
     */
    public EditableValue getExamEditableValue(AnswerInfo answer) {
        // Same as the exam value above but without checking correctness. It also does not call
        // setHasBottomLine(false), so the underline setting is left at EditableValue's default.
        EditableValue mEditableValue = new EditableValue();
        mEditableValue.setColor(mColorRight);

        if (TextUtils.isEmpty(answer.content)) {
            mEditableValue.setColor(mColorNone);
            mEditableValue.setValue("( )");
        } else if (!TextUtils.isEmpty(answer.content)) {
            if (answer.content.contains("|")) {
                String[] contents = answer.content.split("\\|");
                mEditableValue.setValue(contents[0]);
            } else {
                mEditableValue.setValue(answer.content);
            }

        }
        return mEditableValue;
    }

    public void setExamData(View root, QuestionInfo questionInfo, String cachePrefix, boolean isChecked) {
        try {
            mQuestionTextView.clearCache(root, cachePrefix);//清除之前的cache
            // The block maker builds "para_begin" blocks with getVerticalCalculationBlock and
            // mParagraphStyle. Every other widget type uses the default CoreTextBlockBuilder.
            TextEnv questionEnv = mQuestionTextView.getBuilder(root, cachePrefix, questionInfo.mQuestion).setFontSize(16 * Const.DP_1).setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv env, String widgetType, String viewName) {
                    if ("para_begin".equals(widgetType)) {
                        return (T) getVerticalCalculationBlock(mParagraphStyle, env, viewName);
                    } else {
                        return super.newBlock(env, widgetType, viewName);
                    }
                }
            });

            // This path ignores isFillAnswer and always fills answers through setExamQtv, so
            // skipped blanks appear as "( )" and coloring depends on isChecked.
            if (questionInfo.redoTimes <= 0) {
                setExamQtv(mQuestionTextView, questionEnv, questionInfo.userAnswers, questionInfo.rightAnswers, -1, isChecked);
            } else {
                setExamQtv(mQuestionTextView, questionEnv, questionInfo.userRedoAnswers, questionInfo.rightAnswers, -1, isChecked);
            }

            if (questionInfo.questionType == 15 || questionInfo.questionType == 69) {
                questionEnv.setEditableValue(400, "0.64f");
            }

            questionEnv.build();

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            String question = questionInfo.mQuestion;
            String question1 = questionInfo.mQuestion;
            // Both answer panels use the same block maker so their paragraphs are laid out like
            // the main question. Their blanks are still filled through setQtv, not in exam style.
            TextEnv rightEnv = mTvRightAnswer.getBuilder(question).setTextColor(mColorRight).setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv env, String widgetType, String viewName) {
                    if ("para_begin".equals(widgetType)) {
                        return (T) getVerticalCalculationBlock(mParagraphStyle, env, viewName);
                    } else {
                        return super.newBlock(env, widgetType, viewName);
                    }
                }
            });
            TextEnv firstEnv = mTvFirstAnswer.getBuilder(question1).setTextColor(mColorWrong).setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv env, String widgetType, String viewName) {
                    if ("para_begin".equals(widgetType)) {
                        return (T) getVerticalCalculationBlock(mParagraphStyle, env, viewName);
                    } else {
                        return super.newBlock(env, widgetType, viewName);
                    }
                }
            });

            //显示第一次的答案
            if (questionInfo.redoTimes <= 0 && !questionInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (questionInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvFirstAnswer, firstEnv, questionInfo.userAnswers, questionInfo.rightAnswers, 16);
                    firstEnv.setEditableValue(400, "0.64f");
                    firstEnv.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                //显示正确答案
                if (questionInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvRightAnswer, rightEnv, questionInfo.rightAnswers, questionInfo.rightAnswers, 16);
                    rightEnv.setEditableValue(400, "0.64f");
                    rightEnv.build();
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * No-op: clicks on this view are not reported to any listener.
     */
    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }
}
