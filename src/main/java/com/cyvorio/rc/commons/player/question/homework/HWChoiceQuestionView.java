/*
 * Displays a choice question read-only: the stem, one row per option tinted blue, red or gray from
 * the student's answers, and a bottom panel with first answer, right answer and analysis. initView
 * inflates the layout once and caches its views. Each setData, setExamData and setEnExamData call
 * then hides every option row, refills as many rows as the question has choices, and resets the
 * bottom panel, so one instance can be rebound to other questions. getItemStatus turns an option
 * letter plus answer lists into a status code that the setters map to colors. Each setter catches
 * and prints any exception, which leaves the view partly filled.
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
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.List;

public class HWChoiceQuestionView extends FrameLayout implements IHWQuestionView {
    /**
     * Status codes returned by getItemStatus. setData maps them to blue, red and gray, while
     * setExamData only tells USER_NOT_SELECT apart from the other two.
     */
    public final static int USER_SELECT_RIGHT = 0;
    public final static int USER_SELECT_WRONG = 1;
    public final static int USER_NOT_SELECT = 2;
    private QuestionTextView mQuestionTextView;
    private LinearLayout mChoiceView;

    /**
     * mLlBotttom is the bottom panel that the setters show or hide as a whole; the first-answer
     * row, the right-answer row and the analysis row bottomLl are toggled separately.
     */
    private LinearLayout mLlBotttom, mLlFirstAnswer, mLlRightAnswer;
    private TextView mTvFirstAnswer, mTvFirstAnswerTxt, mTvRightAnswer;
    private LinearLayout bottomLl;
    private QuestionTextView mAnalysisQuestionTextView;

    /**
     * Set through setIsFillAnswer and true by default; it is package-private, so classes in this
     * package can read it directly.
     */
    boolean isFillAnswer = true;

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    /**
     * Does nothing with the listener, so option rows get no click handling from this class.
     */
    @Override
    public void setOnItemClickListener(HWAdapterClickListener onItemClickListener) {

    }

    /**
     * Both constructors inflate at once, so the cached view fields are set before any setter runs.
     */
    public HWChoiceQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWChoiceQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates hw_question_choice into this FrameLayout and caches its children by id; the casts
     * assume each id maps to that view type. It runs from the constructors, so an override in a
     * subclass runs before that subclass's own field initializers.
     */
    protected void initView(){
        View.inflate(getContext(), R.layout.hw_question_choice, this);
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
        mChoiceView = (LinearLayout) findViewById(R.id.choice_content);
        mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        mTvFirstAnswer = (TextView) findViewById(R.id.tv_first_answer);
        mTvFirstAnswerTxt = (TextView) findViewById(R.id.tv_first_answer_txt);
        mTvRightAnswer = (TextView) findViewById(R.id.tv_right_answer);

        bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    /**
     * Step-question variant. The user answer whose choices string contains choiceItem is the one
     * matched; if several contain it, the last one wins. That answer's right answer is looked up
     * by blankId. A multiple-choice pick counts as right once the right string contains the
     * option, whatever isRight says.
     */
    public int getItemStatus(String choiceItem, List<AnswerInfo> userAnswer, List<AnswerInfo> rightAnswer, boolean isRight, boolean isSingleChoice){
        AnswerInfo info = null;
        String[] userAnswerArr = new String[0];
        // Matching is by substring, so choiceItem "A" matches a stored choices string "A|C". A
        // null list or a null choices entry throws, and the calling setters catch it.
        for(int i = 0; i < userAnswer.size(); i++){
            if(userAnswer.get(i).choices.contains(choiceItem)){
                info =  userAnswer.get(i);
                userAnswerArr = info.choices.split("\\|");
            }
        }
        // No user answer contains the option, so it counts as not picked whatever the right answer
        // says.
        if(info == null){
            return USER_NOT_SELECT;
        }
        String rightAnswerInBlank = "";
        // Joins the user answer to a right answer through blankId; if several right entries share
        // that blank, the last one wins.
        for(int i = 0; i < rightAnswer.size(); i++){
            if(rightAnswer.get(i).blankId == info.blankId){
                rightAnswerInBlank = rightAnswer.get(i).choices;
            }
        }
        // When no right answer shares the blank, or its choices are empty, every picked option
        // counts as wrong.
        if(TextUtils.isEmpty(rightAnswerInBlank)){
            return USER_SELECT_WRONG;
        }

        // Multiple choice: each picked option is right when the right answer holds it.
        if(!isSingleChoice&&rightAnswerInBlank.contains(choiceItem)){
            return USER_SELECT_RIGHT;
        }
        // Logged only when the multiple-choice shortcut above did not return.
        LogUtil.d("qifa", "rightAnswerInBlank: "+rightAnswerInBlank+",userAnswer.choices: "+info.choices);

        // This is the single-choice test and also the fallback for multiple choice: the whole user
        // string must be a substring of the right string, and isRight must hold. Example: user
        // "A|C", right "A|B", option "C": the shortcut fails because "A|B" lacks "C", and "A|B"
        // does not contain "A|C", so C is wrong, while A already returned right above.
        if(rightAnswerInBlank.contains(info.choices)&&isRight){
            return USER_SELECT_RIGHT;
        }

        return USER_SELECT_WRONG;
    }

    /**
     * Used for plain questions and for exam step questions. Unlike the five-argument form it has
     * no per-option shortcut, so every picked option gets the same verdict. Example: user "A|C",
     * right "A|C" and isRight true gives right for both A and C. Right "A|B|C" gives wrong for
     * both, because "A|B|C" does not contain "A|C" as a substring.
     */
    public int getItemStatus(String choiceItem, List<AnswerInfo> userAnswer, List<AnswerInfo> rightAnswer, boolean isRight){
        AnswerInfo info = null;
        for(int i = 0; i < userAnswer.size(); i++){
            if(userAnswer.get(i).choices.contains(choiceItem)){
                info =  userAnswer.get(i);
            }
        }
        if(info == null){
            return USER_NOT_SELECT;
        }
        String rightAnswerInBlank = "";
        for(int i = 0; i < rightAnswer.size(); i++){
            if(rightAnswer.get(i).blankId == info.blankId){
                rightAnswerInBlank = rightAnswer.get(i).choices;
            }
        }
        if(TextUtils.isEmpty(rightAnswerInBlank)){
            return USER_SELECT_WRONG;
        }
        if(rightAnswerInBlank.contains(info.choices)&&isRight){
            return USER_SELECT_RIGHT;
        }

        return USER_SELECT_WRONG;
    }

    /**
     * Homework view of a plain question. Colors come from userAnswers on the first attempt and
     * from userRedoAnswers after a redo, each checked against rightAnswers and isRight. The stem
     * and option texts are built under cacheKey and under keys like "choice-2-" plus cacheKey, and
     * each key is cleared right before its build.
     */
    @Override
    public void setData(View view, QuestionInfo info, String cacheKey){
        try{
            mQuestionTextView.clearCache(view, cacheKey);
            mQuestionTextView.getBuilder(view, cacheKey, info.mQuestion)
                    .setFontSize(Const.DP_1 * 16)
                    .setEditable(false)
                    .build();
            // Hiding every row first means that a reused view which showed four options and now
            // gets three leaves the fourth row hidden.
            for(int i = 0; i < mChoiceView.getChildCount(); i++){
                mChoiceView.getChildAt(i).setVisibility(GONE);
            }
            if(info.choices != null) {
                for (int i = 0; i < info.choices.size(); i++) {
                    // The layout must hold at least as many option rows as there are choices.
                    // Otherwise getChildAt returns null, setVisibility throws, and the call ends
                    // in the catch block with later rows and the bottom panel unset.
                    LinearLayout itemLayout = (LinearLayout) mChoiceView.getChildAt(i);
                    itemLayout.setVisibility(VISIBLE);
                    TextView mItemChoice = (TextView) itemLayout.findViewById(R.id.choice);
                    // Appending "" turns a null choice into the text "null" rather than throwing.
                    mItemChoice.setText(info.choices.get(i).choice + "");
                    QuestionTextView mItemChoiceDetail = (QuestionTextView) itemLayout.findViewById(R.id.choice_detail);
                    mItemChoiceDetail.clearCache(view, "choice-"+i+"-"+cacheKey);
                    // For question type 63 the pinyin styling is written back into the bean's
                    // choiceInfo, so later passes over the same bean receive the already styled
                    // string.
                    if(info.questionType == 63
                            && StringUtils.hasChPinYin(info.choices.get(i).choiceInfo)){
                        info.choices.get(i).choiceInfo = StringUtils.addPinYinStyle(info.choices.get(i).choiceInfo);
                    }
                    // The builder stays open so that the color chosen below applies before build()
                    // at the end of the loop body.
                    TextEnv choiceDetailBuilder = mItemChoiceDetail.getBuilder(view, "choice-"+i+"-"+cacheKey, info.choices.get(i).choiceInfo)
                            .setFontSize(Const.DP_1 * 15)
                            .setEditable(false);
                    // A redoTimes of zero or less means there was no redo, so the first-attempt
                    // answers decide the colors.
                    if (info.redoTimes <= 0) {
                        int userSelectStates = getItemStatus(info.choices.get(i).choice, info.userAnswers, info.rightAnswers, info.isRight);
                        // Blue marks right, red marks wrong and gray marks not picked; the option
                        // letter and its detail text always get the same color.
                        if(userSelectStates == USER_SELECT_RIGHT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }else if(userSelectStates == USER_SELECT_WRONG){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                        }else{
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }
                    } else {
                        // After a redo, the colors reflect the redo answers, while the first
                        // attempt appears in the bottom panel.
                        int userSelectStates = getItemStatus(info.choices.get(i).choice, info.userRedoAnswers, info.rightAnswers, info.isRight);
                        if(userSelectStates == USER_SELECT_RIGHT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }else if(userSelectStates == USER_SELECT_WRONG){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                        }else{
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }
                    }
                    choiceDetailBuilder.build();
                }
            }
            // The bottom panel appears when the right answer may be seen or a redo happened; with
            // neither, it hides as a whole.
            if(info.canSeeAnswer || info.redoTimes > 0) {
                mLlBotttom.setVisibility(VISIBLE);
                if(info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(VISIBLE);
                    // Only the first userAnswers entry is shown. An empty list throws here, and
                    // the right-answer row below then keeps its previous state.
                    mTvFirstAnswer.setText(info.userAnswers.get(0).choices);
                }else{
                    mLlFirstAnswer.setVisibility(GONE);
                }
                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(VISIBLE);
                    // Only the first rightAnswers entry is shown.
                    mTvRightAnswer.setText(info.rightAnswers.get(0).choices);
                    // The analysis is set only when the answer may be seen; otherwise bottomLl
                    // is hidden.
                    setAnalysis(info.answerExplain);
                }else{
                    // bottomLl is hidden here as well, so the analysis never shows without the
                    // right answer.
                    mLlRightAnswer.setVisibility(GONE);
                    bottomLl.setVisibility(GONE);
                }
            }else{
                mLlBotttom.setVisibility(GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Step-question homework view. It uses the five-argument getItemStatus with info.isSingle,
     * reading mStepOriginAnswers before a redo and mStepCurrentAnswers after one. Unlike the plain
     * setData, it clears no text cache and applies no pinyin styling.
     */
    @Override
    public void setData(View view, StepQuestionInfo info, String cacheKey){
        try{
            mQuestionTextView.getBuilder(view, cacheKey, info.mStepQuestion)
                    .setFontSize(Const.DP_1 * 16)
                    .setEditable(false)
                    .build();
            for(int i = 0; i < mChoiceView.getChildCount(); i++){
                mChoiceView.getChildAt(i).setVisibility(GONE);
            }
            if(info.stepChoices != null){
                for(int i = 0; i < info.stepChoices.size(); i++){
                    LinearLayout itemLayout = (LinearLayout) mChoiceView.getChildAt(i);
                    itemLayout.setVisibility(VISIBLE);
                    TextView mItemChoice = (TextView) itemLayout.findViewById(R.id.choice);
                    mItemChoice.setText(info.stepChoices.get(i).choice+"");
                    QuestionTextView mItemChoiceDetail = (QuestionTextView) itemLayout.findViewById(R.id.choice_detail);
                    TextEnv choiceDetailBuilder = mItemChoiceDetail.getBuilder(view, "choice-"+i+"-"+cacheKey, info.stepChoices.get(i).choiceInfo)
                            .setFontSize(Const.DP_1 * 15)
                            .setEditable(false);
                    if(info.redoTimes <= 0) {
                        int userSelectStatus = getItemStatus(info.stepChoices.get(i).choice, info.mStepOriginAnswers, info.mStepRightAnswers, info.isRight, info.isSingle);
                        if(userSelectStatus == USER_SELECT_RIGHT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }else if(userSelectStatus == USER_SELECT_WRONG){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                        }else{
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }
                    }else{
                        int userSelectStatus = getItemStatus(info.stepChoices.get(i).choice, info.mStepCurrentAnswers, info.mStepRightAnswers, info.isRight, info.isSingle);
                        if(userSelectStatus == USER_SELECT_RIGHT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }else if(userSelectStatus == USER_SELECT_WRONG){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                        }else{
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }
                    }
                    choiceDetailBuilder.build();
                }
            }

            if(info.canSeeAnswer || info.redoTimes > 0){
                mLlBotttom.setVisibility(VISIBLE);
                if(info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(VISIBLE);
                    mTvFirstAnswer.setText(info.mStepOriginAnswers.get(0).choices);
                    // The first attempt is blue when firstRight holds and red otherwise, the same
                    // colors the option rows use.
                    if(info.firstRight){
                        mTvFirstAnswer.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }else{
                        mTvFirstAnswer.setTextColor(getResources().getColor(R.color.color_ff6666));
                    }
                }else{
                    mLlFirstAnswer.setVisibility(GONE);
                }

                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(VISIBLE);
                    // Alternative right answers are joined with the character 或, and empty entries
                    // after the first are skipped. Example: entries "A", "" and "C" give "A或C".
                    // The first entry is always used.
                    String rightAnswer = info.mStepRightAnswers.get(0).choices;
                    for(int i = 1; i < info.mStepRightAnswers.size(); i++){
                        if(!TextUtils.isEmpty(info.mStepRightAnswers.get(i).choices)) {
                            rightAnswer += "或" + info.mStepRightAnswers.get(i).choices;
                        }
                    }
                    mTvRightAnswer.setText(rightAnswer);
                }else{
                    mLlRightAnswer.setVisibility(GONE);
                }
                // Unlike the plain setData, the analysis is set whenever the panel shows, so it
                // can appear after a redo even when canSeeAnswer is false.
                setAnalysis(info.answerExplain);
            }else{
                mLlBotttom.setVisibility(GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Exam view of a plain question. A picked option is blue and an unpicked one gray, so right
     * and wrong picks look alike, and both redo branches read userAnswers. No analysis is set, so
     * bottomLl keeps its last visibility.
     */
    public void setExamData(View view, QuestionInfo info, String cacheKey){
        try{
            mQuestionTextView.getBuilder(view, cacheKey, info.mQuestion)
                    .setFontSize(Const.DP_1 * 16)
                    .setEditable(false)
                    .build();

            for(int i = 0; i < mChoiceView.getChildCount(); i++){
                mChoiceView.getChildAt(i).setVisibility(GONE);
            }
            if(info.choices != null) {
                for (int i = 0; i < info.choices.size(); i++) {
                    LinearLayout itemLayout = (LinearLayout) mChoiceView.getChildAt(i);
                    itemLayout.setVisibility(VISIBLE);
                    TextView mItemChoice = (TextView) itemLayout.findViewById(R.id.choice);
                    mItemChoice.setText(info.choices.get(i).choice + "");
                    QuestionTextView mItemChoiceDetail = (QuestionTextView) itemLayout.findViewById(R.id.choice_detail);
                    mItemChoiceDetail.clearCache(view, "choice-"+i+"-"+cacheKey);
                    if(info.questionType == 63
                            && StringUtils.hasChPinYin(info.choices.get(i).choiceInfo)){
                        info.choices.get(i).choiceInfo = StringUtils.addPinYinStyle(info.choices.get(i).choiceInfo);
                    }
                    TextEnv choiceDetailBuilder = mItemChoiceDetail.getBuilder(view,"choice-"+i+"-"+cacheKey, info.choices.get(i).choiceInfo)
                            .setFontSize(Const.DP_1 * 15)
                            .setEditable(false);
                    int userSelectStatus = USER_SELECT_WRONG;
                    if (info.redoTimes <= 0) {
                        userSelectStatus = getItemStatus(info.choices.get(i).choice, info.userAnswers, info.rightAnswers, info.isRight);
                        // Only USER_NOT_SELECT changes the color, so the right-answer lookup
                        // inside getItemStatus does not affect the result here.
                        if(userSelectStatus == USER_NOT_SELECT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }else {
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }
                    } else {
                        userSelectStatus = getItemStatus(info.choices.get(i).choice, info.userAnswers, info.rightAnswers, info.isRight);
                        if(userSelectStatus == USER_NOT_SELECT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }else {
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }
                    }
                    choiceDetailBuilder.build();
                }
            }

            if(info.canSeeAnswer || info.redoTimes > 0) {
                mLlBotttom.setVisibility(VISIBLE);
                if(info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(VISIBLE);
                    mTvFirstAnswer.setText(info.userAnswers.get(0).choices);
                }else{
                    mLlFirstAnswer.setVisibility(GONE);
                }
                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(VISIBLE);
                    mTvRightAnswer.setText(info.rightAnswers.get(0).choices);
                }else{
                    mLlRightAnswer.setVisibility(GONE);
                }
            }else{
                mLlBotttom.setVisibility(GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Exam view of a step question, colored the same way as the plain exam view. Both redo
     * branches use mStepOriginAnswers and the four-argument getItemStatus, and the pinyin check
     * reads mStepQuestionType. The first answer gets no firstRight tint, and only the first right
     * answer is shown.
     */
    public void setExamData(View view, StepQuestionInfo info, String cacheKey){
        try{
            mQuestionTextView.getBuilder(view, cacheKey, info.mStepQuestion)
                    .setFontSize(Const.DP_1 * 16)
                    .setEditable(false)
                    .build();

            for(int i = 0; i < mChoiceView.getChildCount(); i++){
                mChoiceView.getChildAt(i).setVisibility(GONE);
            }
            if(info.stepChoices != null){
                for(int i = 0; i < info.stepChoices.size(); i++){
                    LinearLayout itemLayout = (LinearLayout) mChoiceView.getChildAt(i);
                    itemLayout.setVisibility(VISIBLE);
                    TextView mItemChoice = (TextView) itemLayout.findViewById(R.id.choice);
                    mItemChoice.setText(info.stepChoices.get(i).choice+"");
                    QuestionTextView mItemChoiceDetail = (QuestionTextView) itemLayout.findViewById(R.id.choice_detail);
                    mItemChoiceDetail.clearCache(view,"choice-"+i+"-"+cacheKey);
                    if(info.mStepQuestionType == 63
                            && StringUtils.hasChPinYin(info.stepChoices.get(i).choiceInfo)){
                        info.stepChoices.get(i).choiceInfo = StringUtils.addPinYinStyle(info.stepChoices.get(i).choiceInfo);
                    }
                    TextEnv choiceDetailBuilder = mItemChoiceDetail.getBuilder(view, "choice-"+i+"-"+cacheKey, info.stepChoices.get(i).choiceInfo)
                            .setFontSize(Const.DP_1 * 15)
                            .setEditable(false);
                    if(info.redoTimes <= 0) {
                        int userSelectStatus  = getItemStatus(info.stepChoices.get(i).choice, info.mStepOriginAnswers, info.mStepRightAnswers, info.isRight);
                        if(userSelectStatus == USER_NOT_SELECT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }else {
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }
                    }else{
                        int userSelectStatus  = getItemStatus(info.stepChoices.get(i).choice, info.mStepOriginAnswers, info.mStepRightAnswers, info.isRight);
                        if(userSelectStatus == USER_NOT_SELECT){
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        }else {
                            mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                            choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        }
                    }
                    choiceDetailBuilder.build();
                }
            }

            if(info.canSeeAnswer || info.redoTimes > 0){
                mLlBotttom.setVisibility(VISIBLE);
                if(info.redoTimes > 0) {
                    mLlFirstAnswer.setVisibility(VISIBLE);
                    mTvFirstAnswer.setText(info.mStepOriginAnswers.get(0).choices);
                }else{
                    mLlFirstAnswer.setVisibility(GONE);
                }

                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(VISIBLE);
                    mTvRightAnswer.setText(info.mStepRightAnswers.get(0).choices);
                }else{
                    mLlRightAnswer.setVisibility(GONE);
                }
            }else{
                mLlBotttom.setVisibility(GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Exam view for a plain question with an answer in progress. A non-empty mDoingAnswer is
     * parsed by QuestionInfo.getAnswers and replaces info.userAnswers on the bean. Redo state is
     * ignored, and the first-answer row and analysis are never touched, so they keep whatever an
     * earlier call on this view left.
     */
    public void setEnExamData(View view, QuestionInfo info, String cacheKey){
        try{
            mQuestionTextView.getBuilder(view, cacheKey, info.mQuestion)
                    .setFontSize(Const.DP_1 * 16)
                    .setEditable(false)
                    .build();

            for(int i = 0; i < mChoiceView.getChildCount(); i++){
                mChoiceView.getChildAt(i).setVisibility(GONE);
            }
            if(!TextUtils.isEmpty(info.mDoingAnswer)){
                info.userAnswers = QuestionInfo.getAnswers(info.mDoingAnswer);
            }
            if(info.choices != null){
                for(int i = 0; i < info.choices.size(); i++){
                    LinearLayout itemLayout = (LinearLayout) mChoiceView.getChildAt(i);
                    itemLayout.setVisibility(VISIBLE);
                    TextView mItemChoice = (TextView) itemLayout.findViewById(R.id.choice);
                    mItemChoice.setText(info.choices.get(i).choice+"");
                    QuestionTextView mItemChoiceDetail = (QuestionTextView) itemLayout.findViewById(R.id.choice_detail);
                    mItemChoiceDetail.clearCache(view,"choice-"+i+"-"+cacheKey);
                    if(info.questionType == 63
                            && StringUtils.hasChPinYin(info.choices.get(i).choiceInfo)){
                        info.choices.get(i).choiceInfo = StringUtils.addPinYinStyle(info.choices.get(i).choiceInfo);
                    }
                    TextEnv choiceDetailBuilder = mItemChoiceDetail.getBuilder(view, "choice-"+i+"-"+cacheKey, info.choices.get(i).choiceInfo)
                            .setFontSize(Const.DP_1 * 15)
                            .setEditable(false);

                    // A wrong pick shows red only when canSeeAnswer holds; otherwise it is blue
                    // like a right one. Example: picked "B", right "A" and canSeeAnswer false
                    // gives blue.
                    int userSelectStatus = getItemStatus(info.choices.get(i).choice, info.userAnswers, info.rightAnswers, info.isRight);
                    if(userSelectStatus == USER_NOT_SELECT){
                        mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                        choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_787878));
                    }else if(userSelectStatus == USER_SELECT_WRONG && info.canSeeAnswer){
                        mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                        choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
                    }else {
                        mItemChoice.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                        choiceDetailBuilder.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
                    }

                    choiceDetailBuilder.build();
                }
            }

            // Here only canSeeAnswer opens the panel; a redo alone does not.
            if(info.canSeeAnswer){
                mLlBotttom.setVisibility(VISIBLE);
                if (info.canSeeAnswer) {
                    mLlRightAnswer.setVisibility(VISIBLE);
                    mTvRightAnswer.setText(info.rightAnswers.get(0).choices);
                }else{
                    mLlRightAnswer.setVisibility(GONE);
                }
            }else{
                mLlBotttom.setVisibility(GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the analysis row for null or empty text. Otherwise it builds the text with no view or
     * cache key, unlike the stem and options, in a fixed opaque ARGB color.
     */
    private void setAnalysis(String ans) {
        if (TextUtils.isEmpty(ans)) {
            bottomLl.setVisibility(GONE);
        } else {
            bottomLl.setVisibility(VISIBLE);
            mAnalysisQuestionTextView.getBuilder(ans)
                    .setEditable(false)
                    .setFontSize(Const.DP_1 * 14)
                    .setTextColor(0xFF6D7887)
                    .build();
        }
    }
}
