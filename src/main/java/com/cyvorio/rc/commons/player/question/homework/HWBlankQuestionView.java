/*
 * Shows a fill-in-the-blank question with blanks filled from answer lists, plus a bottom area that
 * can hold the first attempt, the right answers and an analysis. Each path gets a TextEnv from
 * getBuilder, fills blank values through setQtv or setExamQtv (both clear old values first), and
 * only then calls build. The setData overloads colour each blank right or wrong. The setExamData
 * overloads fill the stem in right-answer order with a single colour but still colour the bottom
 * panels per blank. The stem and the two bottom views each get their own tag, "right" + tag and
 * "first" + tag, from one caller tag.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
 * 填空题
 */
public class HWBlankQuestionView extends FrameLayout implements IHWQuestionView {

    private QuestionTextView mQuestionTextView;
    private QuestionTextView mTvFirstAnswer;
    private LinearLayout mLlFirstAnswer;
    private QuestionTextView mTvRightAnswer;
    private LinearLayout mLlRightAnswer;
    private LinearLayout mLlBotttom;
    /**
     * ARGB colour for blanks judged right, and also for empty placeholders.
     */
    private int mColorRight = 0xFF44CDFC;
    private int mColorWrong = 0xFFFF6666;

    /**
     * When false, the stem blanks stay unfilled; setData(QuestionInfo) also makes every editable
     * non-focusable.
     */
    boolean isFillAnswer = true;

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    public HWBlankQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        addView(View.inflate(getContext(), R.layout.hw_question_blank, null));
        //题目
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (QuestionTextView) findViewById(R.id.tv_first_answer);
        mTvRightAnswer = (QuestionTextView) findViewById(R.id.tv_right_answer);
        // These two fields are declared further down but are assigned here with the others;
        // neither has an initializer, so that order is harmless.
        bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    private LinearLayout bottomLl;
    private QuestionTextView mAnalysisQuestionTextView;

    @Override
    public void setData(View clientId, QuestionInfo info, String tag) {
        try {

            // Drops anything cached under this client and tag before a new builder is requested.
            mQuestionTextView.clearCache(clientId, tag);

            TextEnv textEnv = mQuestionTextView.getBuilder(clientId, tag, info.mQuestion).setFontSize(16 * Const.DP_1);
            if (isFillAnswer) {
                // With no redo, the stem shows the first answers; after a redo it shows the redo
                // answers.
                if (info.redoTimes <= 0) {
                    setQtv(mQuestionTextView, textEnv, info.userAnswers, info.rightAnswers, -1);
                } else {
                    setQtv(mQuestionTextView, textEnv, info.userRedoAnswers, info.rightAnswers, -1);
                }
            }
            // Blank values must already be set, since build lays out the stem with them.
            textEnv.build();

            if (!isFillAnswer) {
                // Every editable block in the built stem is made non-focusable, so no blank can
                // take input.
                List<ICYEditable> editableList = mQuestionTextView.findEditableList();
                for (int i = 0; i < editableList.size(); i++) {
                    editableList.get(i).setFocusable(false);
                }
            }


            // Visibility is reset to a known state before the checks below decide the final one.
            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);

            // Both bottom views render the same short stem; they differ only in which answers fill
            // the blanks and in the default text colour.
            String rights = info.shortQuestion;
            String firsts = info.shortQuestion;

            TextEnv rightTextEnv = mTvRightAnswer.getBuilder(clientId, "right" + tag, rights).setTextColor(mColorRight);
            TextEnv firstTextEnv = mTvFirstAnswer.getBuilder(clientId, "first" + tag, firsts).setTextColor(mColorWrong);

            // With no redo and the answer not viewable, the whole bottom area is hidden.
            if (info.redoTimes <= 0 && !info.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    // The first attempt is shown at 13 dp, with each blank coloured by its
                    // correctness.
                    setQtv(mTvFirstAnswer, firstTextEnv, info.userAnswers, info.rightAnswers, 13);
                    firstTextEnv.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    // rightAnswers is passed as both the user and the reference list.
                    setQtv(mTvRightAnswer, rightTextEnv, info.rightAnswers, info.rightAnswers, 13);
                    rightTextEnv.build();
                    // On this path the analysis is shown only when the answer can be seen.
                    setAnalysis(info.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setData(View clientId, StepQuestionInfo info, String tag) {
        try {
            // Unlike the whole-question path, no cache is cleared here and focus is not changed
            // when isFillAnswer is false.
            TextEnv textEnv = mQuestionTextView.getBuilder(clientId, tag, info.mStepQuestion).setFontSize(16 * Const.DP_1);
            if (isFillAnswer) {
                if (info.redoTimes <= 0) {
                    setQtv(mQuestionTextView, textEnv, info.mStepOriginAnswers, info.mStepRightAnswers, -1);
                } else {
                    setQtv(mQuestionTextView, textEnv, info.mStepCurrentAnswers, info.mStepRightAnswers, -1);
                }
            }
            textEnv.build();
            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);
            String rights = info.shortQuestion;
            String firsts = info.shortQuestion;

            TextEnv rightTextEnv = mTvRightAnswer.getBuilder(clientId, "right" + tag, rights).setTextColor(mColorRight);
            TextEnv firstTextEnv = mTvFirstAnswer.getBuilder(clientId, "first" + tag, firsts).setTextColor(mColorWrong);

            if (info.redoTimes <= 0 && !info.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvFirstAnswer, firstTextEnv, info.mStepOriginAnswers, info.mStepRightAnswers, 13);
                    firstTextEnv.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvRightAnswer, rightTextEnv, info.mStepRightAnswers, info.mStepRightAnswers, 13);
                    rightTextEnv.build();
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
                // Here the analysis is updated whenever the bottom area is shown, whether or not
                // the answer can be seen.
                setAnalysis(info.answerExplain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null answer gives a two-space placeholder in the right colour. Otherwise
     * QuestionUtil.isBlankRight picks the colour, and only the text before the first pipe is
     * shown, so "cat|dog" displays "cat". Empty content leaves the value unset.
     */
    public EditableValue getEditableValue(AnswerInfo answerInfo, List<AnswerInfo> rightAnswers) {
        EditableValue editableValue = new EditableValue();
        if (answerInfo != null) {
            if (QuestionUtil.isBlankRight(answerInfo, rightAnswers)) {
                editableValue.setColor(mColorRight);
            } else {
                editableValue.setColor(mColorWrong);
            }
            if (!TextUtils.isEmpty(answerInfo.content)) {
                if (answerInfo.content.contains("|")) {
                    editableValue.setValue(answerInfo.content.split("\\|")[0]);
                } else {
                    editableValue.setValue(answerInfo.content);
                }
            }
        } else {
            editableValue.setColor(mColorRight);
            editableValue.setValue("  ");
        }
        return editableValue;
    }


    /**
     * Values are keyed by blankId. A size above 0 sets the font size in dp, while -1 keeps the
     * caller's 16 dp. A null user list leaves every blank cleared.
     */
    public void setQtv(QuestionTextView questionTextView, TextEnv textEnv, List<AnswerInfo> userAnswer, List<AnswerInfo> rightAnswers, int size) {
        resetQtv(questionTextView, textEnv);
        if (null == userAnswer) {
            return;
        }
        if (size > 0) {
            textEnv.setFontSize(size * Const.DP_1);
        }
        if (userAnswer.size() > 0) {
            for (AnswerInfo answerInfo : userAnswer) {
                EditableValue editableValue = getEditableValue(answerInfo, rightAnswers);
                textEnv.setEditableValue(answerInfo.blankId, editableValue);
            }
        } else {
            // With an empty user list, every blank in rightAnswers gets the placeholder so it
            // still takes up space.
            for (AnswerInfo answerInfo : rightAnswers) {
                EditableValue editableValue = getEditableValue(null, rightAnswers);
                textEnv.setEditableValue(answerInfo.blankId, editableValue);
            }
        }
    }

    /**
     * Clears earlier blank values and turns editing off, so the environment can be reused for a
     * fresh fill.
     */
    public void resetQtv(QuestionTextView questionTextView, TextEnv textEnv) {
        textEnv.clearEditableValues();
        textEnv.setEditable(false);
    }

    /**
     * An empty or null explanation hides the analysis row; otherwise it is built at 14 dp and
     * cannot be edited.
     */
    private void setAnalysis(String answerExplain) {
        if (TextUtils.isEmpty(answerExplain)) {
            bottomLl.setVisibility(View.GONE);
        } else {
            bottomLl.setVisibility(View.VISIBLE);
            mAnalysisQuestionTextView.getBuilder(answerExplain)
                    .setEditable(false)
                    .setFontSize(14 * Const.DP_1)
                    .setTextColor(0xFF6D7887)
                    .build();
        }
    }

    /**
     * Walks the right answers rather than the user answers. A blank with no matching user answer
     * gets the placeholder, and a user answer with no matching right blank is ignored. An empty
     * rightAnswers list leaves every blank cleared.
     */
    public void setExamQtv(QuestionTextView questionTextView, TextEnv textEnv, List<AnswerInfo> userAnswer, List<AnswerInfo> rightAnswers, int size) {
        resetQtv(questionTextView, textEnv);
        if (null == userAnswer) {
            return;
        }
        if (size > 0) {
            textEnv.setFontSize(size * Const.DP_1);
        }
        if (rightAnswers.size() > 0) {
            for (AnswerInfo answerInfo : rightAnswers) {
                EditableValue editableValue = getExamEditableValue(getUserAnswer(userAnswer, answerInfo.blankId));
                textEnv.setEditableValue(answerInfo.blankId, editableValue);
            }
        }
    }

    /**
     * Linear scan where the first matching blankId wins; returns null when none matches.
     */
    private AnswerInfo getUserAnswer(List<AnswerInfo> answers, int rightBlankIndex) {
        for (AnswerInfo answerInfo : answers) {
            if (answerInfo.blankId == rightBlankIndex) {
                return answerInfo;
            }
        }
        return null;
    }


    /**
     * Unlike getEditableValue this does no correctness check: every value, filled or placeholder,
     * uses the right colour.
     */
    public EditableValue getExamEditableValue(AnswerInfo answerInfo) {
        EditableValue editableValue = new EditableValue();
        if (answerInfo != null) {
            editableValue.setColor(mColorRight);
            if (!TextUtils.isEmpty(answerInfo.content)) {
                if (answerInfo.content.contains("|")) {
                    editableValue.setValue(answerInfo.content.split("\\|")[0]);
                } else {
                    editableValue.setValue(answerInfo.content);
                }
            }
        } else {
            editableValue.setColor(mColorRight);
            editableValue.setValue("  ");
        }
        return editableValue;
    }


    /**
     * The stem uses the single-colour exam fill, while the bottom panels still use setQtv. No
     * analysis is shown on this path.
     */
    public void setExamData(View clientId, QuestionInfo info, String tag) {
        try {

            mQuestionTextView.clearCache(clientId, tag);

            TextEnv textEnv = mQuestionTextView.getBuilder(clientId, tag, info.mQuestion).setFontSize(16 * Const.DP_1);
            if (isFillAnswer) {
                if (info.redoTimes <= 0) {
                    setExamQtv(mQuestionTextView, textEnv, info.userAnswers, info.rightAnswers, -1);
                } else {
                    setExamQtv(mQuestionTextView, textEnv, info.userRedoAnswers, info.rightAnswers, -1);
                }
            }
            textEnv.build();
            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);
            String rights = info.shortQuestion;
            String firsts = info.shortQuestion;
            TextEnv rightTextEnv = mTvRightAnswer.getBuilder(clientId, "right" + tag, rights).setTextColor(mColorRight);
            TextEnv firstTextEnv = mTvFirstAnswer.getBuilder(clientId, "first" + tag, firsts).setTextColor(mColorWrong);

            if (info.redoTimes <= 0 && !info.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvFirstAnswer, firstTextEnv, info.userAnswers, info.rightAnswers, 13);
                    firstTextEnv.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvRightAnswer, rightTextEnv, info.rightAnswers, info.rightAnswers, 13);
                    rightTextEnv.build();
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the whole-question exam variant, using the step answer lists: original answers
     * before a redo, current answers after.
     */
    public void setExamData(View clientId, StepQuestionInfo info, String tag) {
        try {

            mQuestionTextView.clearCache(clientId, tag);

            TextEnv textEnv = mQuestionTextView.getBuilder(clientId, tag, info.mStepQuestion).setFontSize(16 * Const.DP_1);
            if (isFillAnswer) {
                if (info.redoTimes <= 0) {
                    setExamQtv(mQuestionTextView, textEnv, info.mStepOriginAnswers, info.mStepRightAnswers, -1);
                } else {
                    setExamQtv(mQuestionTextView, textEnv, info.mStepCurrentAnswers, info.mStepRightAnswers, -1);
                }
            }
            textEnv.build();
            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);
            String rights = info.shortQuestion;
            String firsts = info.shortQuestion;

            TextEnv rightTextEnv = mTvRightAnswer.getBuilder(clientId, "right" + tag, rights).setTextColor(mColorRight);
            TextEnv firstTextEnv = mTvFirstAnswer.getBuilder(clientId, "first" + tag, firsts).setTextColor(mColorWrong);

            if (info.redoTimes <= 0 && !info.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    // The first-attempt panel always shows the original step answers, coloured by
                    // correctness.
                    setQtv(mTvFirstAnswer, firstTextEnv, info.mStepOriginAnswers, info.mStepRightAnswers, 13);
                    firstTextEnv.build();
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }
                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    setQtv(mTvRightAnswer, rightTextEnv, info.mStepRightAnswers, info.mStepRightAnswers, 13);
                    rightTextEnv.build();
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {
    }

}
