/*
 * Shows one sentence-reading question as a preview in a review list. The layout is inflated once
 * in init. setData then binds the question's voice info to an EnVoiceView and a text line, sets
 * the reference audio, and lets the numeric status decide how much of the answer area appears. The
 * step-question setData and the other interface methods do nothing.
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
import com.cyvorio.rc.commons.widgets.EnVoiceView;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

/**
 * <p>朗读句的预览视图
 */

public class ExamResultSentenceReadOverviewView extends RelativeLayout implements IHWQuestionView {

    /**
     * Bound with the full voice info and shown without its title; for status 1, it also colours
     * the sentence from colorNote.
     */
    private EnVoiceView enVoiceView;

    private TextView voiceEnContent;
    private TextView tvFullScore;
    private TextView tvGainScore;
    private LinearLayout layoutAnswer;
    private TextView tvAnswerStatus;

    private MiniAudioView mMiniAudioView;

    public ExamResultSentenceReadOverviewView(Context context) {
        super(context);
        init(context);
    }

    public ExamResultSentenceReadOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.exam_sentence_read_overview, this);

        enVoiceView = (EnVoiceView) findViewById(R.id.en_voice_view);
        mMiniAudioView = (MiniAudioView) findViewById(R.id.mav_hw_exam_situation);
        voiceEnContent = findViewById(R.id.voice_en_content);
        tvFullScore = findViewById(R.id.tv_hw_full_score);
        tvGainScore = findViewById(R.id.tv_hw_gain_score);
        layoutAnswer = findViewById(R.id.layout_answer);
        tvAnswerStatus = findViewById(R.id.tv_answer_status);

    }

    @Override
    public void setData(View view, QuestionInfo questionInfo, String status) {
        EnVoiceQuestionInfo enVoiceQuestionInfo = QuestionUtils.getEnVoiceQuestionInfoByNullSubQuestion(questionInfo);
        enVoiceView.bindVoiceData(enVoiceQuestionInfo);
        enVoiceView.hideTitle();
        // The content colour is passed as a colour resource id and applied after binding.
        enVoiceView.setVoiceContentColor(R.color.color_728ca3);
        voiceEnContent.setText(enVoiceQuestionInfo.mExamVoiceInfo.mEnTxt);

        mMiniAudioView.setData(enVoiceQuestionInfo.audioUrl);

        // status must parse as an integer, or NumberFormatException is thrown. Status 1 shows the
        // answer area, colours the sentence, labels the answer as not answered when
        // questionInfo.audioUrl is empty, and enables the audio view. Status 3 shows the area with
        // both score fields hidden, and every other value hides the area.
        switch (Integer.parseInt(status)) {
            case 1:
                layoutAnswer.setVisibility(VISIBLE);
                enVoiceView.updateQuestionStatus(questionInfo.colorNote);
                tvAnswerStatus.setText(TextUtils.isEmpty(questionInfo.audioUrl)? "未作答" : "我的作答");
                mMiniAudioView.setAudioViewEnable();
                break;
            case 3:
                layoutAnswer.setVisibility(VISIBLE);
                tvFullScore.setVisibility(GONE);
                tvGainScore.setVisibility(GONE);
                break;
            default:
                layoutAnswer.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void setData(View view, StepQuestionInfo info, String status) {

    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener adapterHWClickListener) {

    }
}
