/*
 * Shows one exam essay-reading question in a review list. It inflates its layout, takes the
 * English text and reference audio from the question's voice info, and lets the numeric type
 * string pick which answer area is visible. Only the QuestionInfo overload of setData does any
 * work; the step-question overload and the other interface methods are empty.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.Utils;

public class ExamEssayReadOverviewView extends RelativeLayout implements IHWQuestionView {

    private TextView voiceEnContent;
    private TextView tvFullScore;
    private TextView tvGainScore;
    private LinearLayout layoutAnswer;
    private TextView tvAnswerStatus;

    private MiniAudioView mMiniAudioView;

    public ExamEssayReadOverviewView(Context context) {
        super(context);
        init(context);
    }

    public ExamEssayReadOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.item_exam_essay_read_overview, this);

        voiceEnContent = findViewById(R.id.tv_exam_english_content);
        mMiniAudioView = findViewById(R.id.mav_hw_exam_situation);
        tvFullScore = findViewById(R.id.tv_hw_full_score);
        tvGainScore = findViewById(R.id.tv_hw_gain_score);
        layoutAnswer = findViewById(R.id.layout_answer);
        tvAnswerStatus = findViewById(R.id.tv_answer_status);
    }

    @Override
    public void setData(View mXListViewHeaderInfoView, QuestionInfo questionInfo, String type) {
        // The voice info is looked up from the question, and its English text and audio URL are
        // bound before the type is checked, so they are shown in every case.
        EnVoiceQuestionInfo enVoiceQuestionInfo = QuestionUtils.getEnVoiceQuestionInfoByNullSubQuestion(questionInfo);
        voiceEnContent.setText(enVoiceQuestionInfo.mExamVoiceInfo.mEnTxt);

        mMiniAudioView.setData(enVoiceQuestionInfo.audioUrl);

        // type must be a decimal integer, or parseInt throws NumberFormatException. Type 1 shows
        // the answer area, colours the text from colorNote, labels the answer as not answered when
        // the question has no audioUrl, and enables the audio view. Type 3 shows the area but
        // hides both score fields, and any other value hides the area.
        switch (Integer.parseInt(type)) {
            case 1:
                layoutAnswer.setVisibility(VISIBLE);
                Utils.updateQuestionStatus(voiceEnContent, enVoiceQuestionInfo.mExamVoiceInfo
                        .mEnTxt, questionInfo.colorNote);
                tvAnswerStatus.setText(TextUtils.isEmpty(questionInfo.audioUrl) ? "未作答" : "我的作答");

                mMiniAudioView.setAudioViewEnable();
                break;
            case 3:
                layoutAnswer.setVisibility(VISIBLE);
                tvFullScore.setVisibility(GONE);
                tvGainScore.setVisibility(GONE);
                break;
            default:
                layoutAnswer.setVisibility(GONE);
        }
    }

    @Override
    public void setData(View mXListViewHeaderInfoView, StepQuestionInfo info, String dataId) {

    }

    @Override
    public void setIsFillAnswer(boolean b) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener adapterHWClickListener) {

    }
}
