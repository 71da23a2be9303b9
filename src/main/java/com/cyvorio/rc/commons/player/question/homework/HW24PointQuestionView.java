/*
 * Renders a 24-point homework question. It pulls the number list out of the question markup, shows
 * the student's expression with " = 24" appended, and can show the first attempt, the reference
 * answer and an analysis beneath it. Both setData overloads and setExamData read the question
 * through getQuestionNumString, which uses getData to find the outermost #{...}# blocks and parses
 * their JSON. Which answer fills each row depends on redoTimes, firstRight, isRight and
 * canSeeAnswer, and setIsFillAnswer must be called before setData to take effect. setQtv and
 * setExamQtv instead fill blanks of a coretext TextEnv with coloured EditableValues.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HW24PointQuestionView extends FrameLayout implements IHWQuestionView {

    private TextView mQuestionTextView;
    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private LinearLayout mLlRightAnswer;
    private TextView mTvFirstAnswer;
    private TextView mTvRightAnswer;

    private QuestionTextView mAnalysisQuestionTextView;
    private LinearLayout bottomLl;

    public HW24PointQuestionView(Context context) {
        super(context);
        initView();
    }

    public HW24PointQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * ARGB colours: the first marks right answers and the second wrong ones. Field initializers
     * run before the constructor body, so both are set by the time initView and any setData call
     * run.
     */
    private int mColorRight = 0xff44cdfc;
    private int mColorWrong = 0xffff6666;
    /**
     * When false, setData and setExamData leave the user-answer line untouched and only update the
     * question line and the bottom rows.
     */
    boolean isFillAnswer = true;

    @Override
    public void setIsFillAnswer(boolean isFill) {
        isFillAnswer = isFill;
    }

    protected void initView() {
        // Inflates the layout once and caches its child views; every later binding call writes to
        // these references rather than looking views up again.
        addView(inflate(getContext(), R.layout.hw_question_24point, null));
        mQuestionTextView = (TextView) findViewById(R.id.question_content);
        mUserAnswerView = (TextView) findViewById(R.id.tv_user_answer);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (TextView) findViewById(R.id.tv_first_answer);
        mTvRightAnswer = (TextView) findViewById(R.id.tv_right_answer);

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
            // The question line becomes only the comma-joined numbers, e.g. "3，3，8，8", or empty
            // when no 24point block is found.
            mQuestionTextView.setText(getQuestionNumString(questionBean.mQuestion));
            if (isFillAnswer) {
                // A redo shows the latest redo answer coloured by isRight; otherwise it shows the
                // first answer coloured by firstRight. Only the first list entry is used, so
                // content "(1+3)*6" appears as "(1+3)*6 = 24", and an empty list clears the text.
                if (questionBean.redoTimes > 0) {
                    if (questionBean.userRedoAnswers.size() > 0) {
                        mUserAnswerView.setText(questionBean.userRedoAnswers.get(0).content + " = 24");
                    } else {
                        mUserAnswerView.setText("");
                    }
                    mUserAnswerView.setTextColor(getTextColor(questionBean.isRight));
                } else {
                    if (questionBean.userAnswers.size() > 0) {
                        mUserAnswerView.setText(questionBean.userAnswers.get(0).content + " = 24");
                    } else {
                        mUserAnswerView.setText("");
                    }
                    mUserAnswerView.setTextColor(getTextColor(questionBean.firstRight));
                }
            }
            // The rows are reset to hidden before deciding, so rows from a previously bound
            // question do not linger when this view is reused.
            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);
            // With no redo and no permission to see the answer there is nothing to show below, so
            // the whole bottom area is hidden and the first-answer and right-answer rows are not
            // bound.
            if (questionBean.redoTimes <= 0 && !questionBean.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
                return;
            }

            mLlBotttom.setVisibility(VISIBLE);
            if (questionBean.redoTimes > 0) {
                // After a redo, the first-attempt row shows the original answer from userAnswers
                // in its firstRight colour.
                mLlFirstAnswer.setVisibility(VISIBLE);
                if (questionBean.userAnswers.size() > 0) {
                    mTvFirstAnswer.setText(questionBean.userAnswers.get(0).content + " = 24");
                } else {
                    mTvFirstAnswer.setText("");
                }
                mTvFirstAnswer.setTextColor(getTextColor(questionBean.firstRight));
            } else {
                mLlFirstAnswer.setVisibility(GONE);
            }
            if (questionBean.canSeeAnswer) {
                // The reference answer always uses the right colour, whatever the student
                // answered.
                mLlRightAnswer.setVisibility(VISIBLE);
                if (questionBean.rightAnswers.size() > 0) {
                    mTvRightAnswer.setText(questionBean.rightAnswers.get(0).content + " = 24");
                } else {
                    mTvRightAnswer.setText("");
                }
                mTvRightAnswer.setTextColor(getTextColor(true));
                // The analysis is set only when the right answer is visible. Otherwise bottomLl
                // is hidden.
                setAnalysis(questionBean.answerExplain);
            } else {
                mLlRightAnswer.setVisibility(GONE);
                bottomLl.setVisibility(GONE);
            }
        } catch (Exception e) {
            // An exception, such as a null answer list, stops binding midway and is only logged,
            // so widget updates made before it stay applied.
            e.printStackTrace();
        }
    }

    /**
     * Removes line breaks, splits the content into #{...}# blocks and parses each block body as a
     * JSON object. For each block whose type is "24point" and whose num_list is non-empty, the
     * numbers are joined with a full-width comma; a later matching block overwrites an earlier
     * one. A block body "type":"24point","num_list":[3,3,8,8] yields "3，3，8，8". Blocks that are
     * not valid JSON are logged and skipped, and with no match the result is empty.
     */
    private String getQuestionNumString(String questionContent) {
        String mGoalNum = "";
        questionContent = questionContent.replaceAll("\n", "").replaceAll("\r", "");
        List<DataInfo> dataInfos = getData(questionContent);
        if (dataInfos != null && dataInfos.size() > 0) {
            for (int i = 0; i < dataInfos.size(); i++) {
                try {
                    // getData strips the # and brace markers, so the braces are put back here to
                    // form a JSON object.
                    JSONObject jsonObject = new JSONObject("{" + dataInfos.get(i).data + "}");
                    if ("24point".equals(jsonObject.optString("type"))) {
                        if (jsonObject.has("num_list")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("num_list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    sb.append(jsonArray.getString(j));
                                    if (j != jsonArray.length() - 1) {
                                        sb.append("，");
                                    }
                                }
                                mGoalNum = sb.toString();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mGoalNum;
    }

    /**
     * Same row rules as the QuestionInfo overload, reading step fields: mStepCurrentAnswers for
     * the redo answer, mStepOriginAnswers for the first attempt and mStepRightAnswers for the
     * reference answer.
     */
    @Override
    public void setData(View view, StepQuestionInfo questionBean, String attachId) {
        try {
            mQuestionTextView.setText(getQuestionNumString(questionBean.mStepQuestion));
            if (isFillAnswer) {
                if (questionBean.redoTimes > 0) {
                    if (questionBean.mStepCurrentAnswers.size() > 0) {
                        mUserAnswerView.setText(questionBean.mStepCurrentAnswers.get(0).content + " = 24");
                    } else {
                        mUserAnswerView.setText("");
                    }
                    mUserAnswerView.setTextColor(getTextColor(questionBean.isRight));
                } else {
                    if (questionBean.mStepOriginAnswers.size() > 0) {
                        mUserAnswerView.setText(questionBean.mStepOriginAnswers.get(0).content + " = 24");
                    } else {
                        mUserAnswerView.setText("");
                    }
                    mUserAnswerView.setTextColor(getTextColor(questionBean.firstRight));
                }
            }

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
                if (questionBean.mStepOriginAnswers.size() > 0) {
                    mTvFirstAnswer.setText(questionBean.mStepOriginAnswers.get(0).content + " = 24");
                } else {
                    mTvFirstAnswer.setText("");
                }
                mTvFirstAnswer.setTextColor(getTextColor(questionBean.firstRight));
            } else {
                mLlFirstAnswer.setVisibility(GONE);
            }
            if (questionBean.canSeeAnswer) {
                mLlRightAnswer.setVisibility(VISIBLE);
                if (questionBean.mStepRightAnswers.size() > 0) {
                    mTvRightAnswer.setText(questionBean.mStepRightAnswers.get(0).content + " = 24");
                } else {
                    mTvRightAnswer.setText("");
                }
                mTvRightAnswer.setTextColor(getTextColor(true));
                setAnalysis(questionBean.answerExplain);
            } else {
                mLlRightAnswer.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing answer counts as right; otherwise QuestionUtil.isBlankRight chooses between the
     * right and wrong colours.
     */
    private int getTextColor(AnswerInfo answer, List<AnswerInfo> rightAnswers) {
        int color = mColorWrong;
        if (answer != null) {
            if (QuestionUtil.isBlankRight(answer, rightAnswers)) {
                color = mColorRight;
            }
        } else {
            color = mColorRight;
        }
        return color;
    }

    /**
     * Maps a correctness flag straight to the right or wrong colour.
     */
    private int getTextColor(boolean isRight) {
        int color = mColorWrong;
        if (isRight) {
            color = mColorRight;
        }
        return color;
    }

    /**
     * The colour follows QuestionUtil.isBlankRight, and the text is the part of content before the
     * first "|" with "=24" appended, so "8/(3-8/3)|x" becomes "8/(3-8/3)=24". Empty content leaves
     * the value unset. A null answer yields two spaces in the right colour as a placeholder.
     */
    public EditableValue getEditableValue(AnswerInfo answer, List<AnswerInfo> rightAnswers) {
        EditableValue editable = new EditableValue();
        if (answer != null) {
            if (QuestionUtil.isBlankRight(answer, rightAnswers)) {
                editable.setColor(mColorRight);
            } else {
                editable.setColor(mColorWrong);
            }
            if (!TextUtils.isEmpty(answer.content)) {
                if (answer.content.contains("|")) {
                    editable.setValue(answer.content.split("\\|")[0] + "=24");
                } else {
                    editable.setValue(answer.content + "=24");
                }
            }
        } else {
            editable.setColor(mColorRight);
            editable.setValue("  ");
        }
        return editable;
    }

    /**
     * Resets the TextEnv, then fills one EditableValue per blank. A null answer list returns with
     * every blank cleared, and a positive fontSize is scaled by Const.DP_1. With answers, each
     * answer's blankId gets its own graded value; with an empty list, each right answer's blankId
     * gets the two-space placeholder instead.
     */
    public void setQtv(QuestionTextView qtv, TextEnv junit, List<AnswerInfo> answers, List<AnswerInfo> rightAnswers, int fontSize) {
        resetQtv(qtv, junit);
        if (answers == null)
            return;
        if (fontSize > 0) {
            junit.setFontSize(Const.DP_1 * fontSize);
        }
        if (answers.size() > 0) {
            for (AnswerInfo answer : answers) {
                EditableValue editable = getEditableValue(answer, rightAnswers);
                junit.setEditableValue(answer.blankId, editable);
            }
        } else {
            for (AnswerInfo answer : rightAnswers) {
                EditableValue editable = getEditableValue(null, rightAnswers);
                junit.setEditableValue(answer.blankId, editable);
            }
        }
    }

    /**
     * Clears all blank values and makes the text read-only; setQtv and setExamQtv both call this
     * first, so blanks from an earlier binding do not remain.
     */
    public void resetQtv(QuestionTextView qtv, TextEnv junit) {
        junit.clearEditableValues();
        junit.setEditable(false);
    }

    /**
     * Cached by initView like the other views; holds the line with the student's expression.
     */
    private TextView mUserAnswerView;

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
     * Unlike setQtv, blanks are driven by rightAnswers: each right answer's blankId is matched to
     * the user answer with the same id through getUserAnswer. Every value uses the right colour,
     * so no grading is shown, and values carry no "=24" suffix.
     */
    public void setExamQtv(QuestionTextView qtv, TextEnv junit, List<AnswerInfo> answers, List<AnswerInfo> rightAnswers, int fontSize) {
        resetQtv(qtv, junit);
        if (answers == null)
            return;
        if (fontSize > 0) {
            junit.setFontSize(Const.DP_1 * fontSize);
        }
        for (AnswerInfo rightAnswer : rightAnswers) {
            AnswerInfo answerInfo = getUserAnswer(answers, rightAnswer.blankId);
            EditableValue editable = getExamEditableValue(answerInfo);
            junit.setEditableValue(rightAnswer.blankId, editable);
        }
    }

    /**
     * Linear search that returns the first answer with this blankId, or null when none matches;
     * later duplicates are ignored.
     */
    private AnswerInfo getUserAnswer(List<AnswerInfo> answers, int blankId) {
        for (AnswerInfo answerInfo : answers) {
            if (answerInfo.blankId == blankId)
                return answerInfo;
        }
        return null;
    }

    /**
     * Like getEditableValue but without grading or the "=24" suffix: the content up to the first
     * "|", or a two-space placeholder when the answer is missing.
     */
    public EditableValue getExamEditableValue(AnswerInfo answer) {
        EditableValue editable = new EditableValue();
        if (answer != null) {
            editable.setColor(mColorRight);
            if (!TextUtils.isEmpty(answer.content)) {
                if (answer.content.contains("|")) {
                    editable.setValue(answer.content.split("\\|")[0]);
                } else {
                    editable.setValue(answer.content);
                }
            }
        } else {
            editable.setColor(mColorRight);
            editable.setValue("  ");
        }
        return editable;
    }

    /**
     * Follows the QuestionInfo setData flow: question numbers first, then the user answer when
     * isFillAnswer is set, then the first-attempt and right-answer rows gated by redoTimes and
     * canSeeAnswer.
     */
    public void setExamData(View view, QuestionInfo mBean, String attachId) {
        try {
            mQuestionTextView.setText(getQuestionNumString(mBean.mQuestion));
            if (isFillAnswer) {
                if (mBean.redoTimes > 0) {
                    if (mBean.userRedoAnswers.size() > 0) {
                        mUserAnswerView.setText(mBean.userRedoAnswers.get(0).content + " = 24");
                    } else {
                        mUserAnswerView.setText("");
                    }
                    mUserAnswerView.setTextColor(getTextColor(mBean.isRight));
                } else {
                    if (mBean.userAnswers.size() > 0) {
                        mUserAnswerView.setText(mBean.userAnswers.get(0).content + " = 24");
                    } else {
                        mUserAnswerView.setText("");
                    }
                    mUserAnswerView.setTextColor(getTextColor(mBean.firstRight));
                }
            }

            mLlBotttom.setVisibility(VISIBLE);
            mLlRightAnswer.setVisibility(GONE);
            mLlFirstAnswer.setVisibility(GONE);
            if (mBean.redoTimes <= 0 && !mBean.canSeeAnswer) {
                mLlBotttom.setVisibility(GONE);
                return;
            }

            mLlBotttom.setVisibility(VISIBLE);

            if (mBean.redoTimes > 0) {
                mLlFirstAnswer.setVisibility(VISIBLE);
                if (mBean.userAnswers.size() > 0) {
                    mTvFirstAnswer.setText(mBean.userAnswers.get(0).content + " = 24");
                } else {
                    mTvFirstAnswer.setText("");
                }
                mTvFirstAnswer.setTextColor(getTextColor(mBean.firstRight));
            } else {
                mLlFirstAnswer.setVisibility(GONE);
            }
            if (mBean.canSeeAnswer) {
                mLlRightAnswer.setVisibility(VISIBLE);
                if (mBean.rightAnswers.size() > 0) {
                    mTvRightAnswer.setText(mBean.rightAnswers.get(0).content + " = 24");
                } else {
                    mTvRightAnswer.setText("");
                }
                mTvRightAnswer.setTextColor(getTextColor(true));
                setAnalysis(mBean.answerExplain);
            } else {
                mLlRightAnswer.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One outermost #{...}# block: start is the index of its "#{", end is the index just past its
     * "}#", and data is the text between the two markers.
     */
    private class DataInfo {
        public int start;
        public int end;
        public String data;
    }

    /**
     * Scans two-character windows and counts "#{" openers on a stack, so nested blocks stay inside
     * their outermost block; a DataInfo is recorded only when the stack empties again. For
     * "a#{x#{y}#}#" the result is one block whose data is "x#{y}#".
     */
    private List<DataInfo> getData(String voteAnswer) {
        List<DataInfo> list = new ArrayList<DataInfo>();
        Stack<String> stack = new Stack<String>();
        DataInfo dataInfo = null;
        String preStr = "";
        // The loop stops one character short of the end so that every window holds two characters.
        for (int i = 0; i < voteAnswer.length() - 1; i++) {
            String tmpStr = voteAnswer.substring(i, i + 2);
            // preStr is the four characters ending with the current window and exists only once
            // two characters precede it; the literal it is compared with is two backslash
            // characters followed by "#{", and an opener preceded by them is not counted.
            if (i > 1)
                preStr = voteAnswer.substring(i - 2, i + 2);
            if (tmpStr.equals("#{") && !"\\\\#{".equals(preStr)) {
                if (stack.isEmpty()) {
                    dataInfo = new DataInfo();
                    dataInfo.start = i;
                }
                stack.push(tmpStr);
            } else if (tmpStr.equals("}#")) {
                stack.pop();
                if (stack.isEmpty() && dataInfo != null) {
                    dataInfo.end = i + 2;
                    dataInfo.data = voteAnswer.substring(dataInfo.start + 2, i);
                    list.add(dataInfo);
                    dataInfo = null;
                }
            }
        }
        return list;
    }


}
