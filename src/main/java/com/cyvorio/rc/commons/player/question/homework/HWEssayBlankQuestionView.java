/*
 * Renders a fill-in-the-blank essay question into a QuestionTextView and fills each blank with the
 * user's answer, coloured with the right or wrong colour. It then drives a bottom panel that can
 * show the first attempt, the correct answers and an explanation. The two setData overloads
 * (QuestionInfo and StepQuestionInfo) and setExamData all follow the same path: build the question
 * text through a TextEnv, route the answer lists through setQtv or setExamQtv, then toggle the
 * bottom layouts by redoTimes, isRight or canSeeAnswer. isFillAnswer must be set before any of
 * them runs, since it decides whether blanks receive answer values.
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
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;

import java.util.List;

/**
 * 填空解答题
 */
public class HWEssayBlankQuestionView extends FrameLayout implements IHWQuestionView{

    /**
     * Main question view; each setData variant rebuilds its content through a TextEnv obtained for
     * the caller's view and tag.
     */
    private QuestionTextView mQuestionTextView;

    private int mColorRight = 0xff44cdfc;// 答对显示颜色
    private int mColorWrong = 0xffff6666;// 答错显示颜色

    /**
     * Bottom panel with its first-answer and right-answer rows; every setData variant resets all
     * three before deciding which to show.
     */
    private LinearLayout mLlBotttom, mLlFirstAnswer, mLlRightAnswer;
    private QuestionTextView mTvFirstAnswer;
    private QuestionTextView mTvRightAnswer;
    private LinearLayout bottomLl;//解析底布局
    private QuestionTextView mAnalysisQuestionTextView;
    private TextView mRightAnswerTv;


    public HWEssayBlankQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWEssayBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener hwQuestionClickListener) {

    }


    /**
     * Defaults to true. When false, blanks get no answer values, and the QuestionInfo setData also
     * makes every editable unfocusable.
     */
    boolean isFillAnswer = true;

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer=isFillAnswer;

    }

    /**
     * Inflates the layout as a child and looks up every field here, so both constructors must call
     * it before any setData.
     */
    protected void initView() {
        addView(View.inflate(getContext(), R.layout.hw_essay_question_blank, null));
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        mLlBotttom=(LinearLayout)findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer=(LinearLayout)findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer=(LinearLayout)findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer=(QuestionTextView) findViewById(R.id.tv_first_answer);
        mTvRightAnswer=(QuestionTextView) findViewById(R.id.tv_right_answer);
        bottomLl = findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
        mRightAnswerTv = findViewById(R.id.essay_right_answer);
    }

    @Override
    public void setData(View view, QuestionInfo data, String tag) {
        try {
            // The cache for this view and tag is cleared before building; the StepQuestionInfo
            // variant skips this step.
            mQuestionTextView.clearCache(view, tag);
            TextEnv env = mQuestionTextView.getBuilder(view, tag, data.mQuestion).setFontSize(Const.DP_1 * 16);
            if (isFillAnswer) {
                // redoTimes of zero or less means no redo, so the original answers fill the
                // blanks; otherwise the redo answers do. fontSize -1 keeps the 16dp set above.
                if (data.redoTimes <= 0) {
                    setQtv(mQuestionTextView, env, data.userAnswers, data.rightAnswers, -1);
                } else {
                    setQtv(mQuestionTextView, env, data.userRedoAnswers, data.rightAnswers, -1);
                }
            }
            // build runs after setQtv because setQtv only records values on env.
            env.build();

            // Focus is turned off after build, since findEditableList reads the editables that
            // build produced.
            if (!isFillAnswer) {
                List<ICYEditable> editables = mQuestionTextView.findEditableList();
                for (int i = 0; i < editables.size(); i++) {
                    editables.get(i).setFocusable(false);
                }
            }

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            // Both answer views start from the question text; setQtv then fills their blanks.
            String right = data.shortQuestion;
            String first=data.shortQuestion;

            mTvRightAnswer.clearCache(view, "right"+tag);
            mTvFirstAnswer.clearCache(view, "first"+tag);


            // The right-answer builder is not built in this variant; the correct answers appear as
            // plain text in mRightAnswerTv instead.
            mTvRightAnswer.getBuilder(view, "right"+tag, right).setTextColor(mColorRight);
            TextEnv envFirst=mTvFirstAnswer.getBuilder(view, "first"+tag, first).setTextColor(mColorWrong);
            // The panel is hidden only when the first attempt was right. For example, redoTimes 1
            // with isRight true still shows the first-attempt row.
            if (data.redoTimes <= 0 && data.isRight) {
                //首次即答对
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (data.redoTimes > 0) {
                    //第一次回答
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    // A fontSize of 13 becomes 13 * DP_1 inside setQtv.
                    setQtv(mTvFirstAnswer,envFirst,data.userAnswers,data.rightAnswers,13);
                    envFirst.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                if (!data.isRight) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    // Each right answer is prefixed with a space, so the answers "3" and "5" give
                    // " 3 5".
                    StringBuffer mBuffer = new StringBuffer();
                    mBuffer.append("");
                    for (AnswerInfo answer : data.rightAnswers) {
                        mBuffer.append(" " + answer.content);
                    }
                    mRightAnswerTv.setText(mBuffer.toString());
                    // In this variant the explanation is set only in the wrong-answer branch.
                    setAnalysis(data.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null answer list, is only printed; the views keep whatever
            // state the last completed step left them in.
            e.printStackTrace();
        }
    }

    /**
     * Step-question variant. It hides the panel only when there is no redo and canSeeAnswer is
     * false. It shows correct answers by filling mTvRightAnswer's blanks, and sets the explanation
     * whenever the panel is visible.
     */
    @Override
    public void setData(View view, StepQuestionInfo data, String tag) {
        try {
            TextEnv env = mQuestionTextView.getBuilder(view, tag, data.mStepQuestion).setFontSize(Const.DP_1 * 16);
            if (isFillAnswer) {
                if (data.redoTimes <= 0) {
                    setQtv(mQuestionTextView, env, data.mStepOriginAnswers, data.mStepRightAnswers, -1);
                } else {
                    setQtv(mQuestionTextView, env, data.mStepCurrentAnswers, data.mStepRightAnswers, -1);
                }
            }
            env.build();

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            String right = data.shortQuestion;
            String first=data.shortQuestion;
            TextEnv envRight=mTvRightAnswer.getBuilder(view, "right"+tag, right).setTextColor(mColorRight);
            TextEnv envFirst=mTvFirstAnswer.getBuilder(view, "first"+tag, first).setTextColor(mColorWrong);
            // Unlike the QuestionInfo path, this decision depends on canSeeAnswer, not on isRight.
            if (data.redoTimes <= 0 && !data.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (data.redoTimes > 0) {
                    //第一次回答
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvFirstAnswer,envFirst,data.mStepOriginAnswers,data.mStepRightAnswers,13);
                    envFirst.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                if (data.canSeeAnswer) {
                    //正确答案
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    // The right answers are passed as both lists, so QuestionUtil.isBlankRight
                    // compares each one against the list it came from.
                    setQtv(mTvRightAnswer,envRight,data.mStepRightAnswers,data.mStepRightAnswers,13);
                    envRight.build();
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
                setAnalysis(data.answerExplain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the value for one blank. The colour comes from QuestionUtil.isBlankRight and the
     * text from the answer content. A null answer means unanswered and yields two spaces in the
     * right colour. Empty content sets the colour but leaves the value unset.
     */
    public EditableValue getEditableValue(AnswerInfo answerInfo, List<AnswerInfo> rightAnswers) {
        EditableValue editableValue = new EditableValue();
        if (answerInfo != null) {// 作答
            if (QuestionUtil.isBlankRight(answerInfo, rightAnswers)) {
                editableValue.setColor(mColorRight);
            } else {
                editableValue.setColor(mColorWrong);
            }
            if (!TextUtils.isEmpty(answerInfo.content)) {
                //如果有多个标准答案,取第一个答案
                if (answerInfo.content.contains("|")) {
                    // split takes a regex, so the pipe is escaped; "1/2|0.5" shows "1/2".
                    String[] split = answerInfo.content.split("\\|");
                    editableValue.setValue(split[0]);
                } else {
                    editableValue.setValue(answerInfo.content);
                }
            }

        } else {// 未作答
            editableValue.setColor(mColorRight);
            editableValue.setValue("  ");
        }
        return editableValue;
    }

    /**
     * Clears env, then stores one value per user answer under its blankId. If userAnswers is null,
     * the blanks stay cleared. If it is empty, every right answer's blank gets the unanswered
     * placeholder. A positive fontSize is scaled by DP_1.
     */
    public void setQtv(QuestionTextView qtv, TextEnv env, List<AnswerInfo> userAnswers, List<AnswerInfo> rightAnswers, int fontSize) {
        resetQtv(qtv, env);
        if (userAnswers == null) {
            return;
        }
        if (fontSize > 0) {
            env.setFontSize(fontSize * Const.DP_1);
        }
        // With a non-empty list, only blanks that appear in userAnswers get values; setExamQtv
        // instead covers every right-answer blank.
        if (userAnswers.size() > 0) {
            for (AnswerInfo info : userAnswers) {
                EditableValue editableValue = getEditableValue(info, rightAnswers);
                env.setEditableValue(info.blankId, editableValue);
            }
        } else {
            for (AnswerInfo info : rightAnswers) {
                EditableValue editableValue = getEditableValue(null, rightAnswers);
                env.setEditableValue(info.blankId, editableValue);
            }
        }
    }

    /**
     * Drops the previous editable values and makes the text non-editable; qtv is not used.
     */
    public void resetQtv(QuestionTextView qtv, TextEnv env) {
        env.clearEditableValues();
        env.setEditable(false);
    }

    /**
     * Builds the explanation read-only at 14dp in grey, or hides its panel when the text is null
     * or empty.
     */
    private void setAnalysis(String answerExplain) {
        if (TextUtils.isEmpty(answerExplain)) { // 无解析隐藏底布局
            bottomLl.setVisibility(GONE);
        } else {
            bottomLl.setVisibility(VISIBLE);
            mAnalysisQuestionTextView
                    .getBuilder(answerExplain)
                    .setEditable(false)
                    .setFontSize(Const.DP_1 * 14)
                    .setTextColor(0xff6d7887)
                    .build();
        }
    }

    /**
     * Iterates the right answers, so every blank gets a value. The user answer is matched by
     * blankId, and a blank with no match shows the two-space placeholder.
     */
    public void setExamQtv(QuestionTextView qtv, TextEnv env, List<AnswerInfo> userAnswers, List<AnswerInfo> rightAnswers, int fontSize) {
        resetQtv(qtv, env);
        if (userAnswers == null) {
            return;
        }
        if (fontSize > 0) {
            env.setFontSize(fontSize * Const.DP_1);
        }
        for (AnswerInfo rightAnswer : rightAnswers) {
            AnswerInfo userAnswer = getUserAnswer(userAnswers, rightAnswer.blankId);
            EditableValue editableValue = getExamEditableValue(userAnswer);
            env.setEditableValue(rightAnswer.blankId, editableValue);
        }
    }

    /**
     * Linear search; with duplicate blankIds the first match wins, and it returns null when
     * nothing matches.
     */
    private AnswerInfo getUserAnswer(List<AnswerInfo> userAnswers, int blankId) {
        for (AnswerInfo userAnswer : userAnswers) {
            if (userAnswer.blankId == blankId) {
                return userAnswer;
            }
        }
        return null;
    }

    /**
     * Same as getEditableValue without the correctness check: every branch uses mColorRight.
     */
    public EditableValue getExamEditableValue(AnswerInfo answerInfo) {
        EditableValue editableValue = new EditableValue();
        if (answerInfo != null) {// 作答
            editableValue.setColor(mColorRight);
            if (!TextUtils.isEmpty(answerInfo.content)) {
                //如果有多个答案,取第一个答案
                if (answerInfo.content.contains("|")) {
                    String[] split = answerInfo.content.split("\\|");
                    editableValue.setValue(split[0]);
                } else {
                    editableValue.setValue(answerInfo.content);
                }
            }

        } else {// 未作答
            editableValue.setColor(mColorRight);
            editableValue.setValue("  ");
        }
        return editableValue;
    }

    /**
     * Exam entry point. The main blanks go through setExamQtv, so they are not coloured by
     * correctness, while the first-attempt row still uses setQtv with colouring. This variant
     * never calls setAnalysis.
     */
    public void setExamData(View view, QuestionInfo data, String tag) {
        try {
            mQuestionTextView.clearCache(view, tag);
            TextEnv env = mQuestionTextView.getBuilder(view, tag, data.mQuestion).setFontSize(Const.DP_1 * 16);
            if (isFillAnswer) {
                if (data.redoTimes <= 0) {
                    setExamQtv(mQuestionTextView, env, data.userAnswers, data.rightAnswers, -1);
                } else {
                    setExamQtv(mQuestionTextView, env, data.userRedoAnswers, data.rightAnswers, -1);
                }
            }
            env.build();

            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            String right = data.shortQuestion;
            String first=data.shortQuestion;
            TextEnv envRight=mTvRightAnswer.getBuilder(view, "right"+tag, right).setTextColor(mColorRight);
            TextEnv envFirst=mTvFirstAnswer.getBuilder(view, "first"+tag, first).setTextColor(mColorWrong);
            if (data.redoTimes <= 0 && !data.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (data.redoTimes > 0) {
                    //第一次回答
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvFirstAnswer,envFirst,data.userAnswers,data.rightAnswers,13);
                    envFirst.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                if (data.canSeeAnswer) {
                    //正确答案
                    mLlRightAnswer.setVisibility(View.VISIBLE);

                    // Correct answers fill mTvRightAnswer's blanks as in the step variant.
                    setQtv(mTvRightAnswer,envRight,data.rightAnswers,data.rightAnswers,13);
                    envRight.build();
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
