/*
 * Renders a word-choice fill-in question in homework and exam lists: the candidate words as tags,
 * the question stem with the student's answers filled into its blanks, and a bottom block holding
 * the first answer, the right answer and, for QuestionInfo data, an explanation. Each of setData
 * for QuestionInfo, setData for StepQuestionInfo and setExamData picks the tag widget, builds the
 * stem through a TextEnv from QuestionTextView.getBuilder, then sets the bottom rows' visibility
 * from redoTimes and canSeeAnswer. Every answer blank goes through setQtv, which clears the
 * builder, optionally resizes the font and colours each AnswerInfo via getEditableValue before the
 * caller calls build. The isFillAnswer flag, set through setIsFillAnswer, is read only by the
 * QuestionInfo paths and decides whether the stem shows answers at all.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HWSelectWordQuestionView extends FrameLayout implements IHWQuestionView {
    private QuestionTextView mQuestionTextView;
    private TagGroupView mTagGroupView;
    private TagListView mTagListView;
    private TextView mTvChoiceDesc;
    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private LinearLayout mLlRightAnswer;
    private QuestionTextView mTvFirstAnswer;
    private QuestionTextView mTvRightAnswer;
    private LinearLayout mAnalysis;
    private QuestionTextView mAnalysisQuestionTextView;

    /**
     * getEditableValue picks the colour for each blank: mColorRight when the answer passes
     * QuestionUtil.isCombineRight or the under flag is set, and mColorWrong otherwise.
     */
    private int mColorRight = 0xFF44CDFC;
    private int mColorWrong = 0xFFFF6666;
    /**
     * Defaults to true. When false, the QuestionInfo paths build the stem without any user
     * answers, but the bottom rows are still filled; the StepQuestionInfo path ignores this flag.
     */
    boolean isFillAnswer = true;

    public HWSelectWordQuestionView(final Context context) {
        super(context);
        initView();
    }

    public HWSelectWordQuestionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    /**
     * Inflates the layout into this FrameLayout and looks up every child view. Both constructors
     * call it, so all view fields are set before any setData or setExamData call.
     */
    protected void initView() {
        final View rootView = View.inflate(getContext(), R.layout.hw_question_select_word, null);
        addView(rootView);
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (QuestionTextView) findViewById(R.id.tv_first_answer);
        mTvRightAnswer = (QuestionTextView) findViewById(R.id.tv_right_answer);
        mTvChoiceDesc = (TextView) findViewById(R.id.tv_choice_desc);
        mTagGroupView = (TagGroupView) findViewById(R.id.tagGroupView);
        mTagListView = (TagListView) findViewById(R.id.keyboard_tag);
        mAnalysis = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    /**
     * Order matters here: the tags come first, then the stem builder is cleared, filled and built,
     * then the bottom rows. Any exception, for example from a null questionInfo, is caught and
     * printed, which can leave the view partly updated.
     */
    @Override
    public void setData(final View parentView, final QuestionInfo questionInfo, final String captionId) {
        try {
            // A questionType of 64 uses the TagListView, with each choice's text passed through
            // StringUtils.addPinYinStyle; any other type uses the TagGroupView with the raw
            // choiceInfo strings. In both branches a null or empty choices list hides the
            // description and the tag widget.
            if (questionInfo.questionType == 64) {
                mTagGroupView.setVisibility(View.GONE);
                mTagListView.setVisibility(View.VISIBLE);
                if (null != questionInfo.choices && questionInfo.choices.size() > 0) {
                    mTvChoiceDesc.setVisibility(View.VISIBLE);
                    mTagListView.setVisibility(View.VISIBLE);
                    int choicesSize = questionInfo.choices.size();
                    ArrayList<String> choicesItems = new ArrayList<String>();
                    for (int i = 0; i < choicesSize; i++) {
                        choicesItems.add(StringUtils.addPinYinStyle(questionInfo.choices.get(i).choiceInfo));
                    }
                    mTagListView.setBuildTags(choicesItems);
                } else {
                    mTvChoiceDesc.setVisibility(View.GONE);
                    mTagListView.setVisibility(View.GONE);
                }
            } else {
                mTagGroupView.setVisibility(View.VISIBLE);
                mTagListView.setVisibility(View.GONE);
                if (null != questionInfo.choices && questionInfo.choices.size() > 0) {
                    mTvChoiceDesc.setVisibility(View.VISIBLE);
                    mTagGroupView.setVisibility(View.VISIBLE);
                    int choicesSize = questionInfo.choices.size();
                    String[] choicesItems = new String[choicesSize];
                    for (int i = 0; i < choicesSize; i++) {
                        choicesItems[i] = questionInfo.choices.get(i).choiceInfo;
                    }
                    mTagGroupView.setTags(choicesItems);
                } else {
                    mTvChoiceDesc.setVisibility(View.GONE);
                    mTagGroupView.setVisibility(View.GONE);
                }
            }

            //用户答案，题干选词填空的时候需要
            mQuestionTextView.clearCache(parentView, captionId);
            // The stem is built at 16 × Const.DP_1. clearCache has just been given the same
            // parentView and captionId, and setQtv with fontSize -1 keeps this size.
            TextEnv env = mQuestionTextView.getBuilder(parentView, captionId, questionInfo.mQuestion).setFontSize(Const.DP_1 * 16);
            if (isFillAnswer) {
                // A redoTimes of 0 or less fills the stem from userAnswers, and a positive
                // redoTimes fills it from userRedoAnswers. A null list leaves the stem's blanks
                // without answers.
                if (questionInfo.redoTimes <= 0) {
                    if (null == questionInfo.userAnswers) {
                    } else {
                        setQtv(mQuestionTextView, env, questionInfo.userAnswers, questionInfo.rightAnswers, -1);
                    }
                } else {
                    if (null == questionInfo.userRedoAnswers) {
                    } else {
                        setQtv(mQuestionTextView, env, questionInfo.userRedoAnswers, questionInfo.rightAnswers, -1);
                    }
                }
            }
            // For a questionType 64 stem that StringUtils.hasChPinYin accepts, the editable value
            // keyed "blank_pin_yin_size" is set to 500. Like every other builder setting here, it
            // is applied before build is called.
            if (questionInfo.questionType == 64 && StringUtils.hasChPinYin(questionInfo.mQuestion)) {
                env.setEditableValue(500, "blank_pin_yin_size");
            }
            env.build();


            //设置底部
            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            // The bottom block is hidden only when there has been no redo and the answers may not
            // be seen. For example, redoTimes 0 with canSeeAnswer true shows the block with only
            // the right-answer row, and redoTimes 2 with canSeeAnswer false shows only the
            // first-answer row.
            if (questionInfo.redoTimes <= 0 && !questionInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                //初次答案
                if (questionInfo.redoTimes > 0) {
                    // The first-answer row always shows the original userAnswers, not the redo
                    // answers. It is built from shortQuestion at font size 13 × Const.DP_1 under
                    // the id "first-" plus captionId, which keeps it apart from the stem's
                    // captionId on the same parentView.
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    if (null == questionInfo.userAnswers) {
                    } else {
                        ///设置用户答案
                        TextEnv env2 = mTvFirstAnswer.getBuilder(parentView, "first-" + captionId, questionInfo.shortQuestion);
                        setQtv(mTvFirstAnswer, env2, questionInfo.userAnswers, questionInfo.rightAnswers, 13);
                        if (questionInfo.questionType == 64 && StringUtils.hasChPinYin(questionInfo.mQuestion)) {
                            env2.setEditableValue(500, "blank_pin_yin_size");
                        }
                        env2.build();

                    }

                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                //正确答案
                if (questionInfo.canSeeAnswer) {
                    // The right-answer row passes rightAnswers as both the user list and the
                    // reference list, and it uses the "right-" id prefix. Afterwards setAnalysis
                    // shows answerExplain, or hides the analysis block when that text is empty;
                    // this QuestionInfo setData is the only caller of setAnalysis.
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    if (null == questionInfo.rightAnswers) {

                    } else {
                        TextEnv env2 = mTvRightAnswer.getBuilder(parentView, "right-" + captionId, questionInfo.shortQuestion);
                        setQtv(mTvRightAnswer, env2, questionInfo.rightAnswers, questionInfo.rightAnswers, 13);
                        if (questionInfo.questionType == 64 && StringUtils.hasChPinYin(questionInfo.mQuestion)) {
                            env2.setEditableValue(500, "blank_pin_yin_size");
                        }
                        env2.build();

                    }

                    //显示作答解析
                    setAnalysis(questionInfo.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow for a StepQuestionInfo, but it always uses the TagGroupView with
     * stepChoices and never changes mTagListView's visibility. It uses mStepOriginAnswers in place
     * of userAnswers, mStepCurrentAnswers in place of userRedoAnswers and mStepRightAnswers as the
     * reference list, and it does not consult isFillAnswer.
     */
    @Override
    public void setData(final View parentView, final StepQuestionInfo stepQuestionInfo, final String captionId) {
        try {
            if (null != stepQuestionInfo.stepChoices && stepQuestionInfo.stepChoices.size() > 0) {
                mTvChoiceDesc.setVisibility(View.VISIBLE);
                mTagGroupView.setVisibility(View.VISIBLE);
                int choicesSize = stepQuestionInfo.stepChoices.size();
                String[] choicesItems = new String[choicesSize];
                for (int i = 0; i < choicesSize; i++) {
                    choicesItems[i] = stepQuestionInfo.stepChoices.get(i).choiceInfo;
                }
                mTagGroupView.setTags(choicesItems);
            } else {
                mTvChoiceDesc.setVisibility(View.GONE);
                mTagGroupView.setVisibility(View.GONE);
            }

            mQuestionTextView.clearCache(parentView, captionId);
            TextEnv env = mQuestionTextView.getBuilder(parentView, captionId, stepQuestionInfo.mStepQuestion).setFontSize(Const.DP_1 * 16);
            if (stepQuestionInfo.redoTimes <= 0) {
                if (null != stepQuestionInfo.mStepOriginAnswers) {
                    setQtv(mQuestionTextView, env, stepQuestionInfo.mStepOriginAnswers, stepQuestionInfo.mStepRightAnswers, -1);
                } else {

                }
            } else {
                if (null != stepQuestionInfo.mStepCurrentAnswers) {
                    setQtv(mQuestionTextView, env, stepQuestionInfo.mStepCurrentAnswers, stepQuestionInfo.mStepRightAnswers, -1);
                } else {

                }
            }
            // Unlike the QuestionInfo paths, the 500 pin-yin blank size is applied whenever the
            // step stem passes hasChPinYin, with no type check. It is applied only to the stem,
            // not to the first-answer or right-answer rows.
            if (StringUtils.hasChPinYin(stepQuestionInfo.mStepQuestion)) {
                env.setEditableValue(500, "blank_pin_yin_size");
            }

            env.build();


            //设置底部
            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            // Uses the same visibility rule as the QuestionInfo path, but no analysis block is
            // shown afterwards.
            if (stepQuestionInfo.redoTimes <= 0 && !stepQuestionInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                //初次答案
                if (stepQuestionInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    if (null == stepQuestionInfo.mStepOriginAnswers) {

                    } else {
                        ///设置用户答案
                        TextEnv env2 = mTvFirstAnswer.getBuilder(parentView, "first-" + captionId, stepQuestionInfo.shortQuestion);
                        setQtv(mTvFirstAnswer, env2, stepQuestionInfo.mStepOriginAnswers, stepQuestionInfo.mStepRightAnswers, 13);
                        env2.build();

                    }

                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                //正确答案
                if (stepQuestionInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    if (null == stepQuestionInfo.mStepRightAnswers) {

                    } else {
                        TextEnv env2 = mTvRightAnswer.getBuilder(parentView, "right-" + captionId, stepQuestionInfo.shortQuestion);
                        setQtv(mTvRightAnswer, env2, stepQuestionInfo.mStepRightAnswers, stepQuestionInfo.mStepRightAnswers, 13);
                        env2.build();

                    }
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click listeners are ignored by this view, so the tag widgets receive none from here.
     */
    @Override
    public void setOnItemClickListener(HWAdapterClickListener onAdapterClickListener) {

    }

    /**
     * Works as the exam form of setData for QuestionInfo: the choices, stem and bottom logic are
     * the same, but every setQtv call passes under = true. As a result all filled blanks show in
     * mColorRight whether or not they are correct, and no analysis is shown.
     */
    public void setExamData(View convertView, QuestionInfo info, String questionId) {
        try {
            if (info.questionType == 64) {
                mTagGroupView.setVisibility(View.GONE);
                mTagListView.setVisibility(View.VISIBLE);
                if (null != info.choices && info.choices.size() > 0) {
                    mTvChoiceDesc.setVisibility(View.VISIBLE);
                    mTagListView.setVisibility(View.VISIBLE);
                    int choicesSize = info.choices.size();
                    ArrayList<String> choicesItems = new ArrayList<String>();
                    for (int i = 0; i < choicesSize; i++) {
                        choicesItems.add(StringUtils.addPinYinStyle(info.choices.get(i).choiceInfo));
                    }
                    mTagListView.setBuildTags(choicesItems);
                } else {
                    mTvChoiceDesc.setVisibility(View.GONE);
                    mTagListView.setVisibility(View.GONE);
                }
            } else {
                mTagGroupView.setVisibility(View.VISIBLE);
                mTagListView.setVisibility(View.GONE);
                if (null != info.choices && info.choices.size() > 0) {
                    mTvChoiceDesc.setVisibility(View.VISIBLE);
                    mTagGroupView.setVisibility(View.VISIBLE);
                    int choicesSize = info.choices.size();
                    String[] choicesItems = new String[choicesSize];
                    for (int i = 0; i < choicesSize; i++) {
                        choicesItems[i] = info.choices.get(i).choiceInfo;
                    }
                    mTagGroupView.setTags(choicesItems);
                } else {
                    mTvChoiceDesc.setVisibility(View.GONE);
                    mTagGroupView.setVisibility(View.GONE);
                }
            }

            //用户答案，题干选词填空的时候需要
            mQuestionTextView.clearCache(convertView, questionId);
            TextEnv env = mQuestionTextView.getBuilder(convertView, questionId, info.mQuestion).setFontSize(Const.DP_1 * 16);
            if (isFillAnswer) {
                if (info.redoTimes <= 0) {
                    if (null == info.userAnswers) {
                    } else {
                        setQtv(mQuestionTextView, env, info.userAnswers, info.rightAnswers, -1, true);
                    }
                } else {
                    if (null == info.userRedoAnswers) {
                    } else {
                        setQtv(mQuestionTextView, env, info.userRedoAnswers, info.rightAnswers, -1, true);
                    }
                }
            }
            if (info.questionType == 64 && StringUtils.hasChPinYin(info.mQuestion)) {
                env.setEditableValue(500, "blank_pin_yin_size");
            }
            env.build();


            //设置底部
            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            if (info.redoTimes <= 0 && !info.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                //初次答案
                if (info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    if (null == info.userAnswers) {
                    } else {
                        ///设置用户答案
                        TextEnv env2 = mTvFirstAnswer.getBuilder(convertView, "first-" + questionId, info.shortQuestion);
                        setQtv(mTvFirstAnswer, env2, info.userAnswers, info.rightAnswers, 13, true);
                        if (info.questionType == 64 && StringUtils.hasChPinYin(info.mQuestion)) {
                            env2.setEditableValue(500, "blank_pin_yin_size");
                        }
                        env2.build();

                    }

                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                //正确答案
                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    if (null == info.rightAnswers) {

                    } else {
                        TextEnv env2 = mTvRightAnswer.getBuilder(convertView, "right-" + questionId, info.shortQuestion);
                        setQtv(mTvRightAnswer, env2, info.rightAnswers, info.rightAnswers, 13, true);
                        if (info.questionType == 64 && StringUtils.hasChPinYin(info.mQuestion)) {
                            env2.setEditableValue(500, "blank_pin_yin_size");
                        }
                        env2.build();

                    }
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取答案样式
     */
    public EditableValue getEditableValue(AnswerInfo info, List<AnswerInfo> answers, boolean under) {
        // Builds the display for one blank: its text is info.combine, and its colour is
        // mColorWrong only when QuestionUtil.isCombineRight(info, answers) is false and under is
        // false. For example, a wrong answer with under false gets mColorWrong, while the same
        // answer with under true gets mColorRight.
        EditableValue value = new EditableValue();
        if (!QuestionUtil.isCombineRight(info, answers) && !under) {
            value.setColor(mColorWrong);
        } else {
            value.setColor(mColorRight);
        }
        value.setValue(info.combine);
        return value;
    }


    /**
     * 设置用户答案和正确答案
     *
     * @param fontSize ，大小，不大于 0 时不设置
     */
    public void setQtv(QuestionTextView qtv, TextEnv env, List<AnswerInfo> uanswers, List<AnswerInfo> rightAnswers,
                       int fontSize) {
        // Passes under as false, so wrong answers are coloured mColorWrong.
        setQtv(qtv, env, uanswers, rightAnswers, fontSize, false);
    }


    /**
     * 设置用户答案和正确答案
     *
     * @param fontSize ，大小，不大于 0 时不设置
     * @param under    为 true 时所有答案都按正确颜色显示
     */
    public void setQtv(QuestionTextView qtv, TextEnv env, List<AnswerInfo> uanswers, List<AnswerInfo> rightAnswers,
                       int fontSize, boolean under) {
        // The reset runs first, so earlier editable values are cleared and the builder is made
        // non-editable even when uanswers is null and nothing new is added.
        resetQtv(qtv, env);

        if (uanswers == null) {
            return;
        }
        // fontSize is given in dp units, so 13 becomes 13 × Const.DP_1, while -1 or 0 keeps
        // whatever size the caller already set on env.
        if (fontSize > 0) {
            env.setFontSize(fontSize * Const.DP_1);
        }
        // Each answer is stored under its blankId on the builder, and the caller must still call
        // build to render them.
        for (AnswerInfo info : uanswers) {
            EditableValue value = getEditableValue(info, rightAnswers, under);
            env.setEditableValue(info.blankId, value);

        }
    }

    /**
     * The qtv argument is not read; only env is changed.
     */
    public void resetQtv(QuestionTextView qtv, TextEnv env) {
        env.clearEditableValues();
        env.setEditable(false);
    }

    /**
     * Empty or null text hides the analysis block; otherwise the text is built read-only at 14 ×
     * Const.DP_1 in one fixed colour, the same way as HWQuestionAnalysisView.show.
     */
    private void setAnalysis(String answerExplain) {
        if (TextUtils.isEmpty(answerExplain)) {
            mAnalysis.setVisibility(GONE);
        } else {
            mAnalysis.setVisibility(VISIBLE);
            TextEnv builder = mAnalysisQuestionTextView.getBuilder(answerExplain);
            builder.setEditable(false).setFontSize(Const.DP_1 * 14).setTextColor(0xFF6D7887).build();
        }

    }

}
