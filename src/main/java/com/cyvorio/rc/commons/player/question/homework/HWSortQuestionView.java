/*
 * Shows a homework or exam ordering question: the question text with its order marker removed, the
 * choices, and grids that compare answer sequences position by position. Both setData overloads
 * pass their fields to setUI, while setExamData first copies any in-progress answer into
 * userAnswers and then calls setExamUI. Each render step builds lists of SortAnswerInfo (user,
 * first attempt, correct), wraps them in SortQuestionAnswerAdapter instances and shows or hides
 * the answer, first-answer, correct-answer and analysis sections depending on redoTimes and
 * canSeeAnswer. A touch-intercept flag can make the whole view swallow touches meant for its
 * children.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.HomeworkSortChoicesAdapter;
import com.cyvorio.rc.commons.player.adapter.SortQuestionAnswerAdapter;
import com.cyvorio.rc.commons.widgets.AccuracListView;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业排序题样式(包括填空排序)
 */
public class HWSortQuestionView extends FrameLayout implements IHWQuestionView {
    /**
     * Used to build every adapter; initView sets it, so each constructor leaves it non-null.
     */
    private Context mContext;


    public HWSortQuestionView(Context context) {
        super(context);
        this.initView(context);
    }

    // This is used by the layout inflater
    public HWSortQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initView(context);
    }

    private QuestionTextView mQuestionTextView;// 问题文本
    private AccuracGridView shoicesGridView;
    private AccuracListView shoicesListView;
    private LinearLayout answerLayout;
    private AccuracGridView answerGridView;
    private LinearLayout originAnswerLayout;
    private AccuracGridView originAnswerGridView;
    private LinearLayout rightLayout;
    private AccuracGridView rightAnswerGridView;
    private LinearLayout bottomLl;
    private QuestionTextView mAnalysisQuestionTextView;
    boolean isFillAnswer = true;//判断是选择答案还是填写答案 默认是填写答案

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }


    /**
     * Inflates the layout directly into this FrameLayout, turns touch interception off and binds
     * the child views. The three answer grids get 6 columns on tablets and 3 elsewhere, so a
     * five-item order wraps onto a second row on phones but fits one row on tablets.
     */
    @SuppressWarnings("unchecked")
    protected void initView(Context context) {
        this.mContext = context;
        this.setIntercept(false);
        inflate(this.mContext, R.layout.hw_question_sort, this);
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        answerGridView = (AccuracGridView) findViewById(R.id.gv_answer);
        shoicesGridView = (AccuracGridView) findViewById(R.id.gv_shoices);
        shoicesListView = (AccuracListView) findViewById(R.id.lv_shoices);
        answerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_answer);
        originAnswerLayout = (LinearLayout) findViewById(R.id.layout_origin_answer);
        originAnswerGridView = (AccuracGridView) findViewById(R.id.gv_origin_answer);
        rightLayout = (LinearLayout) findViewById(R.id.layout_right_answer);
        rightAnswerGridView = (AccuracGridView) findViewById(R.id.gv_right_answer);
        bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
        if (Utils.isTabletDevice(getContext())) {
            answerGridView.setNumColumns(6);
            originAnswerGridView.setNumColumns(6);
            rightAnswerGridView.setNumColumns(6);
        } else {
            answerGridView.setNumColumns(3);
            originAnswerGridView.setNumColumns(3);
            rightAnswerGridView.setNumColumns(3);
        }
    }


    @Override
    public void setData(View extra, QuestionInfo questionInfo, String tag) {
        // userAnswers is passed as the first attempt and userRedoAnswers as the current attempt;
        // setUI shows them that way when redoTimes is above zero.
        setUI(extra,questionInfo.mQuestion,tag,questionInfo.choices,questionInfo.redoTimes,questionInfo.canSeeAnswer,questionInfo.rightAnswers,
                questionInfo.userAnswers,questionInfo.userRedoAnswers,questionInfo.answerExplain,questionInfo.questionType);

    }

    @Override
    public void setData(View extra, StepQuestionInfo questionInfo, String tag) {
        // A null step question leaves whatever was rendered before on screen.
        if (questionInfo == null) {
            return;
        }
        // The step's origin answers go into the first-attempt slot and its current answers into
        // the redo slot, matching the QuestionInfo overload.
        setUI(extra,questionInfo.mStepQuestion,tag,questionInfo.stepChoices,questionInfo.redoTimes,questionInfo.canSeeAnswer,questionInfo.mStepRightAnswers,
                questionInfo.mStepOriginAnswers,questionInfo.mStepCurrentAnswers,questionInfo.answerExplain,questionInfo.mStepQuestionType);
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    /**
     * The caller's QuestionInfo is modified here: a non-empty mDoingAnswer replaces its
     * userAnswers before rendering, so the in-progress exam answer wins over any stored one.
     */
    public void setExamData(View extra, QuestionInfo questionInfo, String tag) {
        //考试卷数据 在doinganswer里存储
        if(!TextUtils.isEmpty(questionInfo.mDoingAnswer)){
            questionInfo.userAnswers = QuestionInfo.getAnswers(questionInfo.mDoingAnswer);
        }
        setExamUI(extra,questionInfo.mQuestion,tag,questionInfo.choices,questionInfo.redoTimes,questionInfo.canSeeAnswer,questionInfo.rightAnswers,
                questionInfo.userAnswers,questionInfo.userRedoAnswers,questionInfo.answerExplain,questionInfo.questionType);
    }

    /**
     * Exam rendering loops over the number of choices, not over the correct answers, and pads
     * missing user entries. If canSeeAnswer is false, every filled position is marked right, so no
     * mistakes show before answers are released. For example, with 3 choices and 2 user answers
     * [B, A] against correct [B, C, A], canSeeAnswer true gives right, wrong, then a padded entry
     * with blankId 3 marked wrong.
     */
    private void setExamUI(View extra,String mQuestion,String tag,List<ChoiceInfo> choices,int redotimes,boolean canSeeAnswer,List<AnswerInfo> rightAnswers,
                List<AnswerInfo> userAnswers,List<AnswerInfo> userRedoAnswers,String answerExplain,int questionType){
        if (mQuestion != null) {
            // Removes the order marker embedded in the question text so it is not rendered as
            // content.
            mQuestion = mQuestion.replace("#{\"type\":\"order\"}#", "");
        }
        mQuestionTextView.getBuilder(extra, tag, mQuestion).build();
        HomeworkSortChoicesAdapter shoicesAdapter = new HomeworkSortChoicesAdapter(mContext);
        shoicesAdapter.setQuestionType(questionType);
        shoicesAdapter.setItems(choices);
        // Only the first choice is inspected, and it decides the layout for all choices: image
        // markup puts them in the grid, anything else in the list. Choices must therefore hold at
        // least one entry.
        String temp = choices.get(0).choiceInfo;
        if(temp != null && temp.contains("\"type\":\"img\"")){
            shoicesGridView.setVisibility(View.VISIBLE);
            shoicesListView.setVisibility(View.GONE);
            shoicesGridView.setAdapter(shoicesAdapter);
        }else {
            shoicesGridView.setVisibility(View.GONE);
            shoicesListView.setVisibility(View.VISIBLE);
            shoicesListView.setAdapter(shoicesAdapter);
        }
        //设置第一次作答id和选项对应
        int count = choices.size();
        List<SortAnswerInfo> sortAnswerInfos = new ArrayList<>();
        List<SortAnswerInfo> sortRightAnswerInfos = new ArrayList<>();
        for(int i = 0;i < count;i++){
            SortAnswerInfo userInfo = new SortAnswerInfo();
            if(userAnswers != null && userAnswers.size() > i && userAnswers.get(i) != null) {
                userInfo.choice = userAnswers.get(i).choices;
                userInfo.blankId = userAnswers.get(i).blankId;
                if(TextUtils.isEmpty(userInfo.choice)){
                    userInfo.isRight = false;
                }else {
                    if (canSeeAnswer) {
                        if (TextUtils.equals(rightAnswers.get(i).choices, userInfo.choice)) {
                            userInfo.isRight = true;
                        } else {
                            userInfo.isRight = false;
                        }
                    } else {
                        userInfo.isRight = true;
                    }
                }
            }else {
                // A padded entry gets blankId i + 1, which makes its blank ids 1-based.
                userInfo.blankId = i + 1;
                userInfo.isRight = false;
            }
            sortAnswerInfos.add(userInfo);

            SortAnswerInfo rightInfo = new SortAnswerInfo();
            // Correct answers are read at the same index as choices, so rightAnswers needs at
            // least as many entries as choices.
            rightInfo.choice = rightAnswers.get(i).choices;
            rightInfo.isRight = true;
            sortRightAnswerInfos.add(rightInfo);
        }
        SortQuestionAnswerAdapter answerAdapter = new SortQuestionAnswerAdapter(mContext);
        answerAdapter.setItems(sortAnswerInfos);
        // Exam mode never shows the first-attempt section; only the user's grid is always filled.
        // The answer and correct-answer sections stay hidden unless canSeeAnswer is true.
        originAnswerLayout.setVisibility(View.GONE);
        answerGridView.setAdapter(answerAdapter);
        rightLayout.setVisibility(View.GONE);
        answerLayout.setVisibility(View.GONE);
        //可以看到答案
        if (canSeeAnswer) {
            rightLayout.setVisibility(View.VISIBLE);
            SortQuestionAnswerAdapter rightAdapter = new SortQuestionAnswerAdapter(mContext);
            rightAdapter.setItems(sortRightAnswerInfos);
            rightAnswerGridView.setAdapter(rightAdapter);
            setAnalysis(answerExplain);
        } else {
            rightLayout.setVisibility(View.GONE);
        }
        if (canSeeAnswer) {
            answerLayout.setVisibility(View.VISIBLE);
        } else {
            answerLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 设置UI
     */
    private void setUI(View extra,String mQuestion,String tag,List<ChoiceInfo> choices,int redotimes,boolean canSeeAnswer,List<AnswerInfo> rightAnswers,
            List<AnswerInfo> userAnswers,List<AnswerInfo> userRedoAnswers,String answerExplain,int questionType) {
        if (mQuestion != null) {
            mQuestion = mQuestion.replace("#{\"type\":\"order\"}#", "");
        }
        mQuestionTextView.getBuilder(extra, tag, mQuestion).build();
        HomeworkSortChoicesAdapter shoicesAdapter = new HomeworkSortChoicesAdapter(mContext);
        shoicesAdapter.setQuestionType(questionType);
        shoicesAdapter.setItems(choices);
        String temp = choices.get(0).choiceInfo;
        if(temp != null && temp.contains("\"type\":\"img\"")){
            shoicesGridView.setVisibility(View.VISIBLE);
            shoicesListView.setVisibility(View.GONE);
            shoicesGridView.setAdapter(shoicesAdapter);
        }else {
            shoicesGridView.setVisibility(View.GONE);
            shoicesListView.setVisibility(View.VISIBLE);
            shoicesListView.setAdapter(shoicesAdapter);
        }
        int count = rightAnswers.size();
        List<SortAnswerInfo> sortAnswerInfos = new ArrayList<>();
        List<SortAnswerInfo> sortOriginAnswerInfos = new ArrayList<>();
        List<SortAnswerInfo> sortRightAnswerInfos = new ArrayList<>();
        for(int i = 0;i < count;i++){
            if(userAnswers != null && !userAnswers.isEmpty()){
                SortAnswerInfo userInfo = new SortAnswerInfo();
                userInfo.choice = userAnswers.get(i).choices;
                userInfo.isRight = userAnswers.get(i).choices.equals(rightAnswers.get(i).choices);
                sortAnswerInfos.add(userInfo);
            }
            if(userRedoAnswers != null && !userRedoAnswers.isEmpty() && redotimes > 0){
                SortAnswerInfo originInfo = new SortAnswerInfo();
                originInfo.choice = userRedoAnswers.get(i).choices;
                originInfo.isRight = userRedoAnswers.get(i).choices.equals(rightAnswers.get(i).choices);
                sortOriginAnswerInfos.add(originInfo);
            }
            SortAnswerInfo rightInfo = new SortAnswerInfo();
            rightInfo.choice = rightAnswers.get(i).choices;
            rightInfo.isRight = true;
            sortRightAnswerInfos.add(rightInfo);
        }
        SortQuestionAnswerAdapter answerAdapter = new SortQuestionAnswerAdapter(mContext);
        answerAdapter.setItems(sortAnswerInfos);
        // After a redo, the main grid shows the redo (current) answers and the first-attempt grid
        // shows userAnswers. Without a redo, userAnswers goes straight into the main grid.
        if(redotimes > 0) {
            originAnswerLayout.setVisibility(View.VISIBLE);
            SortQuestionAnswerAdapter originAdapter = new SortQuestionAnswerAdapter(mContext);
            originAdapter.setItems(sortOriginAnswerInfos);
            answerGridView.setAdapter(originAdapter);//重做后的答案
            originAnswerGridView.setAdapter(answerAdapter);//第一次答案
        }else {
            originAnswerLayout.setVisibility(View.GONE);
            answerGridView.setAdapter(answerAdapter);
        }

        // The correct sequence and the analysis are shown only when answers are released. The
        // analysis visibility is not changed otherwise.
        if (canSeeAnswer) {
            rightLayout.setVisibility(View.VISIBLE);
            SortQuestionAnswerAdapter rightAdapter = new SortQuestionAnswerAdapter(mContext);
            rightAdapter.setItems(sortRightAnswerInfos);
            rightAnswerGridView.setAdapter(rightAdapter);
            setAnalysis(answerExplain);
        } else {
            rightLayout.setVisibility(View.GONE);
        }
        // The answer block appears if there is either a first attempt to compare against or
        // released answers.
        if (redotimes > 0 || canSeeAnswer) {
            answerLayout.setVisibility(View.VISIBLE);
        } else {
            answerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty explanation hides the analysis block. Otherwise the explanation is rendered
     * read-only at 14dp in a grey-blue colour.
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
     * While true, onInterceptTouchEvent returns true, so the choice and answer grids inside
     * receive no touch events.
     */
    private boolean isIntercept = false;

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isIntercept)
            return true;
        return super.onInterceptTouchEvent(ev);
    }

}
