/*
 * Shows a plain dictation question's answers. The audio URL from the question JSON goes into
 * mVoiceUrl, and the right-answer text is shortQuestion only when isFillAnswer is set. The
 * student's answer, or a no-answer tag, is filled in with a color from isRight. The step-question
 * setData does nothing.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class HWCnDictationQuestionView extends HWDictationQuestionView {

    public HWCnDictationQuestionView(Context context) {
        super(context);
    }

    public HWCnDictationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener onItemClickListener) {

    }


    @Override
    public void setData(View view, StepQuestionInfo info, String cacheKey) {
    }

    @Override
    public void setData(View view, QuestionInfo info, String cacheKey){
        try {
            // A question that is not valid JSON or lacks "audio" leaves mVoiceUrl as it was,
            // possibly holding a value from an earlier question.
            JSONObject questionJson = new JSONObject(info.mQuestion);
            if(questionJson.has("audio")){
                mVoiceUrl = questionJson.optString("audio");
            }
        }catch (JSONException e){
        }

        if (isFillAnswer) {
            mRightAnswerTv.setText(info.shortQuestion);
        } else {
            mRightAnswerTv.setText("");
        }


        // Both views are hidden first, and their texts are still set below.
        hideStudentAnswer();
        if (TextUtils.isEmpty(info.mCurrentAnswer)) {
            mStudentAnswerTagTv.setText("学生未作答");
            mStudentAnswerTv.setText("");
        } else  {
            mStudentAnswerTagTv.setText("学生作答：");
            mStudentAnswerTv.setText(info.mCurrentAnswer);
        }

        // The color follows isRight even when no answer was given.
        int textColor = getResources().getColor(info.isRight? R.color.color_01affd : R.color.color_ff6666);
        mStudentAnswerTv.setTextColor(textColor);

    }

    @Override
    public void hideStudentAnswer() {
        mStudentAnswerTagTv.setVisibility(GONE);
        mStudentAnswerTv.setVisibility(GONE);
    }
}
