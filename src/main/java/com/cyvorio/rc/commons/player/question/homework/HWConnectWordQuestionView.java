/*
 * Renders a read-only connect-word question: the stem, the learner's answer, the candidate choices
 * as tags, and a review area with the first attempt, the correct answer and an explanation. The
 * constructors call initView, which inflates the layout once and caches every child view in
 * fields. Each of setData and setExamData then drives the same fields with a different data bean
 * or colouring rule. The text views cache rendered content per parent view and key. The key is
 * itemID for the stem and itemID with the prefix "connect-", "first-" or "right-" for the answer
 * rows, so these entries never collide. setIsFillAnswer should be called before a data call,
 * because the flag is read during it.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;

/**
 * 连线题的UI,包含了单连线,双连线
 */
public class HWConnectWordQuestionView extends FrameLayout implements IHWQuestionView {

    /**
     * Shows the question stem at 16 * Const.DP_1, cached under the plain itemID.
     */
    private QuestionTextView mQuestionView;

    /**
     * Container for the whole review area; when it is GONE, the first-answer row, the right-answer
     * row and the analysis inside it are all hidden regardless of their own visibility.
     */
    private LinearLayout mLlBotttom;
    private LinearLayout mLlFirstAnswer;
    private QuestionTextView mTvFirstAnswer;
    private LinearLayout mLlRightAnswer;
    private QuestionTextView mTvRightAnswer;
    private TextView mTvChoiceDesc;
    private TagGroupView mTagGroupView;

    /**
     * Shows the learner's chosen answer, cached under "connect-" + itemID so it does not share the
     * stem's cache entry.
     */
    private QuestionTextView mTvMyAnswer;
    private HWQuestionAnalysisView mAnalysisView;

    /**
     * Only one of mTagListView and mTagGroupView is made visible per call: the list for
     * questionType 74, the group for every other type.
     */
    private TagListView mTagListView;//双连线使用

    /**
     * Opaque ARGB colours; the right colour is also used for the correct-answer row and for every
     * answer in setExamData, and the wrong colour for the first-attempt row.
     */
    private int mColorRight = 0xFF44cdfc;
    private int mColorWrong = 0xFFff6666;

    /**
     * When false, setData(QuestionInfo) and setExamData render only the stem and leave the answer,
     * choice and review views exactly as a previous call left them.
     */
    boolean isFillAnswer = true;

    public HWConnectWordQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWConnectWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFill){
        // Stored only; it takes effect on the next setData(QuestionInfo) or setExamData call.
        isFillAnswer=isFill;
    }

    /**
     * Item clicks are not supported by this view, so the listener is dropped.
     */
    @Override
    public void setOnItemClickListener(HWAdapterClickListener clickListener) {
    }

    protected void initView() {
        // No root is passed to inflate, so the XML root's layout attributes are not applied;
        // addView then gives it this FrameLayout's default layout params.
        View itemView = View.inflate(getContext(), R.layout.hw_question_connect_word, null);
        addView(itemView);

        // The lookups below only succeed because addView has already attached the inflated tree,
        // and findViewById searches this view's descendants.
        mQuestionView = (QuestionTextView) findViewById(R.id.question_content);

        mTvMyAnswer = (QuestionTextView) findViewById(R.id.tv_my_answer);

        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (QuestionTextView) findViewById(R.id.tv_first_answer);
        mTvRightAnswer = (QuestionTextView) findViewById(R.id.tv_right_answer);

        mTvChoiceDesc = (TextView) findViewById(R.id.tv_choice_desc);
        mTagGroupView = (TagGroupView) findViewById(R.id.tagGroupView);

        mTagListView = (TagListView) findViewById(R.id.tagListView);
        mAnalysisView = (HWQuestionAnalysisView) findViewById(R.id.ll_hw_bottom_analysis);
    }

    @Override
    public void setData(View parenView, QuestionInfo dataInfo, String itemID) {
        // Any exception in this method is printed and swallowed, so a malformed record can leave
        // some views updated and others showing the previous item.
        try {
            //设置题目
            mQuestionView.clearCache(parenView, itemID);
            // The cache entry for this itemID is cleared first, so the stem is rebuilt from
            // dataInfo.mQuestion rather than reused from an earlier bind.
            mQuestionView.getBuilder(parenView, itemID, dataInfo.mQuestion).
                    setFontSize(16 * Const.DP_1).build();
            if(isFillAnswer){
                // For a first attempt (redoTimes <= 0) with at least one entry, the answer comes
                // from userAnswers; otherwise it comes from userRedoAnswers if that list has
                // entries, else it stays "". Only element 0 is used. Its blankId becomes a string
                // (3 becomes "3") and the "|" separators in combine become spaces ("A|B" becomes
                // "A B") before they are merged into shortQuestion.
                String userAnswer = "";
                if (dataInfo.redoTimes <= 0 && dataInfo.userAnswers.size() > 0) {
                    //第一次作答
                    userAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                            dataInfo.userAnswers.get(0).blankId + "", dataInfo.userAnswers.get(0).combine.replace("|", " "));
                } else if (dataInfo.userRedoAnswers != null && dataInfo.userRedoAnswers.size() > 0) {
                    userAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                            dataInfo.userRedoAnswers.get(0).blankId + "", dataInfo.userRedoAnswers.get(0).combine.replace("|", " "));
                }
                mTvMyAnswer.clearCache(parenView, "connect-" + itemID);
                TextEnv myEnv = mTvMyAnswer.getBuilder(parenView, "connect-" + itemID, userAnswer);
                // The whole answer gets one colour, chosen from dataInfo.isRight.
                if (dataInfo.isRight) {
                    myEnv.setTextColor(mColorRight);
                } else {
                    myEnv.setTextColor(mColorWrong);
                }
                myEnv.build();

                // questionType 74 takes the TagListView path; any other value takes the
                // TagGroupView path.
                if (dataInfo.questionType == 74) {
                    //双连线
                    mTagListView.setVisibility(View.VISIBLE);
                    mTagGroupView.setVisibility(View.GONE);
                    // With null or empty choices, both the choice description and the tag view are
                    // hidden, even though the line above made the tag view visible.
                    if (dataInfo.choices != null && dataInfo.choices.size() > 0) {
                        mTvChoiceDesc.setVisibility(View.VISIBLE);
                        mTagListView.setVisibility(View.VISIBLE);
                        //设置备选答案
                        int size = dataInfo.choices.size();
                        // Each choiceInfo passes through StringUtils.addPinYinStyle before
                        // reaching TagListView; the TagGroupView path below passes choiceInfo
                        // unchanged.
                        ArrayList<String> strColumnList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            //给备选答案添加pingyin
                            String choiceStr = StringUtils.addPinYinStyle(dataInfo.choices.get(i).choiceInfo);
                            strColumnList.add(choiceStr);
                        }
                        mTagListView.setBuildTags(strColumnList);
                    } else {
                        mTvChoiceDesc.setVisibility(View.GONE);
                        mTagListView.setVisibility(View.GONE);
                    }

                } else {
                    //单连线
                    mTagGroupView.setVisibility(View.VISIBLE);
                    mTagListView.setVisibility(View.GONE);
                    if (dataInfo.choices != null && dataInfo.choices.size() > 0) {
                        mTvChoiceDesc.setVisibility(View.VISIBLE);
                        mTagGroupView.setVisibility(View.VISIBLE);
                        //设置备选答案
                        int size = dataInfo.choices.size();
                        // The tags keep the order of dataInfo.choices, one tag per choice.
                        String[] tags = new String[size];
                        for (int i = 0; i < size; i++) {
                            tags[i] = dataInfo.choices.get(i).choiceInfo;
                        }
                        mTagGroupView.setTags(tags);
                    } else {
                        mTvChoiceDesc.setVisibility(View.GONE);
                        mTagGroupView.setVisibility(View.GONE);
                    }

                }
                //隐藏答案解析相关布局
                mLlBotttom.setVisibility(View.VISIBLE);
                mLlRightAnswer.setVisibility(View.GONE);
                mLlFirstAnswer.setVisibility(View.GONE);
                if (dataInfo.redoTimes <= 0 && !dataInfo.canSeeAnswer) {
                    mLlBotttom.setVisibility(View.GONE);
                } else {
                    mLlBotttom.setVisibility(View.VISIBLE);
                    if (dataInfo.redoTimes > 0) {
                        // The first-attempt row becomes visible even when userAnswers is empty; in
                        // that case its text view is not rebuilt and keeps its earlier content.
                        mLlFirstAnswer.setVisibility(View.VISIBLE);
                        if (dataInfo.userAnswers != null && dataInfo.userAnswers.size() > 0) {
                            String firstAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                    dataInfo.userAnswers.get(0).blankId + "", dataInfo.userAnswers.get(0).combine.replace("|", " "));
                            // The first attempt is drawn at 13 * Const.DP_1 in the wrong colour,
                            // cached under "first-" + itemID.
                            mTvFirstAnswer.getBuilder(parenView, "first-" + itemID, firstAnswer).setFontSize(13 * Const.DP_1).setTextColor(mColorWrong).build();
                        }
                    } else {
                        mLlFirstAnswer.setVisibility(View.GONE);
                    }
                    // The right-answer row and the analysis are tied to canSeeAnswer alone,
                    // independent of redoTimes.
                    if (dataInfo.canSeeAnswer) {
                        mLlRightAnswer.setVisibility(View.VISIBLE);
                        if (dataInfo.rightAnswers != null && dataInfo.rightAnswers.size() > 0) {
                            String rightAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                    dataInfo.rightAnswers.get(0).blankId + "", dataInfo.rightAnswers.get(0).combine.replace("|", " "));
                            mTvRightAnswer.getBuilder(parenView, "right-" + itemID, rightAnswer).setFontSize(13 * Const.DP_1).setTextColor(mColorRight).build();
                        }
                        // The explanation is shown even when rightAnswers is empty; without
                        // canSeeAnswer, mAnalysisView is not touched.
                        mAnalysisView.show(dataInfo.answerExplain);
                    } else {
                        mLlRightAnswer.setVisibility(View.GONE);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setData(View parenView, StepQuestionInfo dataInfo, String itemID) {
        try {

            mQuestionView.getBuilder(parenView, itemID, dataInfo.mStepQuestion).
                    setFontSize(16 * Const.DP_1).build();

            String userAnswer = "";
            // mStepOriginAnswers (first attempt) or mStepCurrentAnswers (redo) is read; if the
            // chosen list is null or empty, an empty string is rendered.
            if (dataInfo.redoTimes <= 0) {
                //第一次作答
                if (dataInfo.mStepOriginAnswers != null && dataInfo.mStepOriginAnswers.size() > 0) {
                    userAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                            dataInfo.mStepOriginAnswers.get(0).blankId + "", dataInfo.mStepOriginAnswers.get(0).combine.replace("|", " "));
                }
            } else if (dataInfo.mStepCurrentAnswers != null && dataInfo.mStepCurrentAnswers.size() > 0) {
                //第二次作答
                userAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                        dataInfo.mStepCurrentAnswers.get(0).blankId + "", dataInfo.mStepCurrentAnswers.get(0).combine.replace("|", " "));
            }
            TextEnv myEnv = mTvMyAnswer.getBuilder(parenView, "connect-" + itemID, userAnswer);
            // As in the QuestionInfo overload, one colour from isRight is applied to the whole
            // answer.
            if (dataInfo.isRight) {
                myEnv.setTextColor(mColorRight);
            } else {
                myEnv.setTextColor(mColorWrong);
            }
            myEnv.build();


            // Raw stepChoices text becomes TagGroupView tags; mTagListView's visibility is not
            // changed here.
            if (dataInfo.stepChoices != null && dataInfo.stepChoices.size() > 0) {
                mTvChoiceDesc.setVisibility(View.VISIBLE);
                mTagGroupView.setVisibility(View.VISIBLE);
                //设置备选答案
                int size = dataInfo.stepChoices.size();
                String[] tags = new String[size];
                for (int i = 0; i < size; i++) {
                    tags[i] = dataInfo.stepChoices.get(i).choiceInfo;
                }
                mTagGroupView.setTags(tags);
            } else {
                mTvChoiceDesc.setVisibility(View.GONE);
                mTagGroupView.setVisibility(View.GONE);
            }

            //隐藏答案解析相关布局
            mLlBotttom.setVisibility(View.VISIBLE);
            mLlRightAnswer.setVisibility(View.GONE);
            mLlFirstAnswer.setVisibility(View.GONE);
            // These are the same review-area visibility rules as in setData(QuestionInfo), with
            // mStepOriginAnswers as the first attempt and mStepRightAnswers as the correct answer.
            if (dataInfo.redoTimes <= 0 && !dataInfo.canSeeAnswer) {
                mLlBotttom.setVisibility(View.GONE);
            } else {
                mLlBotttom.setVisibility(View.VISIBLE);
                if (dataInfo.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(View.VISIBLE);
                    if (dataInfo.mStepOriginAnswers != null && dataInfo.mStepOriginAnswers.size() > 0) {
                        String firstAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                dataInfo.mStepOriginAnswers.get(0).blankId + "", dataInfo.mStepOriginAnswers.get(0).combine.replace("|", " "));
                        mTvFirstAnswer.getBuilder(parenView, "first-" + itemID, firstAnswer).setFontSize(13 * Const.DP_1).setTextColor(mColorWrong).build();
                    }
                } else {
                    mLlFirstAnswer.setVisibility(View.GONE);
                }

                if (dataInfo.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(View.VISIBLE);
                    if (dataInfo.mStepRightAnswers != null && dataInfo.mStepRightAnswers.size() > 0) {
                        String rightAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                dataInfo.mStepRightAnswers.get(0).blankId + "", dataInfo.mStepRightAnswers.get(0).combine.replace("|", " "));
                        mTvRightAnswer.getBuilder(parenView, "right-" + itemID, rightAnswer).setFontSize(13 * Const.DP_1).setTextColor(mColorRight).build();
                    }
                    mAnalysisView.show(dataInfo.answerExplain);
                } else {
                    mLlRightAnswer.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exam variant of setData(QuestionInfo): the layout and review logic are the same, but the
     * learner's answer is always coloured with mColorRight, whatever isRight says.
     */
    public void setExamData(View parenView, QuestionInfo dataInfo, String itemID) {
        try {
            //设置题目
            mQuestionView.clearCache(parenView, itemID);
            mQuestionView.getBuilder(parenView, itemID, dataInfo.mQuestion).
                    setFontSize(16 * Const.DP_1).build();
            //设置答案
            if(isFillAnswer){
                // userRedoAnswers is checked on its own, so a redo with userAnswers present but
                // no redo answers renders an empty string.
                String userAnswer = "";
                // Neither source is used unless userAnswers has at least one entry; for example,
                // redoTimes = 0 with an empty userAnswers renders "".
                if (dataInfo.userAnswers != null && dataInfo.userAnswers.size() > 0) {

                    if (dataInfo.redoTimes <= 0) {
                        //第一次作答
                        userAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                dataInfo.userAnswers.get(0).blankId + "", dataInfo.userAnswers.get(0).combine.replace("|", " "));
                    } else if (dataInfo.userRedoAnswers != null && dataInfo.userRedoAnswers.size() > 0) {
                        userAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                dataInfo.userRedoAnswers.get(0).blankId + "", dataInfo.userRedoAnswers.get(0).combine.replace("|", " "));
                    }
                }
                mTvMyAnswer.clearCache(parenView, "connect-" + itemID);
                TextEnv myEnv = mTvMyAnswer.getBuilder(parenView, "connect-" + itemID, userAnswer);
                // The answer is drawn in mColorRight without consulting dataInfo.isRight.
                myEnv.setTextColor(mColorRight);
                myEnv.build();
                if (dataInfo.questionType == 74) {
                    //双连线
                    mTagListView.setVisibility(View.VISIBLE);
                    mTagGroupView.setVisibility(View.GONE);
                    if (dataInfo.choices != null && dataInfo.choices.size() > 0) {
                        mTvChoiceDesc.setVisibility(View.VISIBLE);
                        mTagListView.setVisibility(View.VISIBLE);
                        //设置备选答案
                        int size = dataInfo.choices.size();
                        ArrayList<String> strColumnList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            //给备选答案添加pingyin
                            String choiceStr = StringUtils.addPinYinStyle(dataInfo.choices.get(i).choiceInfo);
                            strColumnList.add(choiceStr);
                        }
                        mTagListView.setBuildTags(strColumnList);
                    } else {
                        mTvChoiceDesc.setVisibility(View.GONE);
                        mTagListView.setVisibility(View.GONE);
                    }

                } else {
                    //单连线
                    mTagGroupView.setVisibility(View.VISIBLE);
                    mTagListView.setVisibility(View.GONE);
                    if (dataInfo.choices != null && dataInfo.choices.size() > 0) {
                        mTvChoiceDesc.setVisibility(View.VISIBLE);
                        mTagGroupView.setVisibility(View.VISIBLE);
                        //设置备选答案
                        int size = dataInfo.choices.size();
                        String[] tags = new String[size];
                        for (int i = 0; i < size; i++) {
                            tags[i] = dataInfo.choices.get(i).choiceInfo;
                        }
                        mTagGroupView.setTags(tags);
                    } else {
                        mTvChoiceDesc.setVisibility(View.GONE);
                        mTagGroupView.setVisibility(View.GONE);
                    }

                }
                //隐藏答案解析相关布局
                mLlBotttom.setVisibility(View.VISIBLE);
                mLlRightAnswer.setVisibility(View.GONE);
                mLlFirstAnswer.setVisibility(View.GONE);
                // The visibility rules match setData(QuestionInfo): hidden only for a first
                // attempt without canSeeAnswer, the first-attempt row only when redoTimes > 0, and
                // the right answer plus analysis only when canSeeAnswer.
                if (dataInfo.redoTimes <= 0 && !dataInfo.canSeeAnswer) {
                    mLlBotttom.setVisibility(View.GONE);
                } else {
                    mLlBotttom.setVisibility(View.VISIBLE);
                    if (dataInfo.redoTimes > 0) {
                        mLlFirstAnswer.setVisibility(View.VISIBLE);
                        if (dataInfo.userAnswers != null && dataInfo.userAnswers.size() > 0) {
                            String firstAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                    dataInfo.userAnswers.get(0).blankId + "", dataInfo.userAnswers.get(0).combine.replace("|", " "));
                            mTvFirstAnswer.getBuilder(parenView, "first-" + itemID, firstAnswer).setFontSize(13 * Const.DP_1).setTextColor(mColorWrong).build();
                        }
                    } else {
                        mLlFirstAnswer.setVisibility(View.GONE);
                    }
                    if (dataInfo.canSeeAnswer) {
                        mLlRightAnswer.setVisibility(View.VISIBLE);
                        if (dataInfo.rightAnswers != null && dataInfo.rightAnswers.size() > 0) {
                            String rightAnswer = QuestionTextUtils.formatQuestionText(dataInfo.shortQuestion,
                                    dataInfo.rightAnswers.get(0).blankId + "", dataInfo.rightAnswers.get(0).combine.replace("|", " "));
                            mTvRightAnswer.getBuilder(parenView, "right-" + itemID, rightAnswer).setFontSize(13 * Const.DP_1).setTextColor(mColorRight).build();
                        }
                        mAnalysisView.show(dataInfo.answerExplain);
                    } else {
                        mLlRightAnswer.setVisibility(View.GONE);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
