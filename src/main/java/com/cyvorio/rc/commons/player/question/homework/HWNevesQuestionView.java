/*
 * Shows only the time spent on a question, read from mSpendTime when setData gets a non-null
 * QuestionInfo. The step-data and click-listener hooks do nothing.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.xutils.DateUtil;

public class HWNevesQuestionView extends FrameLayout implements IHWQuestionView {

    private TextView mQuestionTime;
    boolean isFillAnswer = true;

    public HWNevesQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWNevesQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HWNevesQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    protected void initView() {
        addView(View.inflate(getContext(), R.layout.hw_question_neves, null));
        mQuestionTime = (TextView) findViewById(R.id.tv_time_txt);
    }

    @Override
    public void setData(View view, QuestionInfo questionInfo, String saveTag) {
        if (questionInfo != null) {
            // The time is integer-divided by 1000 before formatting, e.g. 65400 becomes 65. A
            // quotient beyond the int range wraps on the cast, and the result follows a fixed
            // label prefix.
            mQuestionTime.setText("用时：" + DateUtil.formatCostTime2((int) (questionInfo.mSpendTime / 1000L)));
        }
    }

    @Override
    public void setData(View view, StepQuestionInfo questionInfo, String saveTag) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }
}
