/*
 * Contract for homework question views: a click listener, binding from a QuestionInfo or a
 * StepQuestionInfo with a state string, and a fill-answer flag.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

public interface IHWQuestionView {

    void setOnItemClickListener(HWAdapterClickListener onItemClickListener);

    void setData(View titleView, QuestionInfo info, String questionStat);

    void setData(View titleView, StepQuestionInfo info, String questionStat);

    void setIsFillAnswer(boolean isFillAnswer);

}
