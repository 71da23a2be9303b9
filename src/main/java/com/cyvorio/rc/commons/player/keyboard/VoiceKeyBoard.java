/*
 * Wraps the voice-evaluation keyboard for spoken-answer questions: setData picks a scoring type
 * and duration from the question and hands everything to setQuestion in the base class. Recording
 * events from the base class go to the optional IVoiceRecordListener, and replay events run the
 * base handling first and then reach the optional IVoiceReplayListener. getState turns the base
 * state mCurrentState, plus whether mResult is present, into a ChivoxService.VoiceState for
 * callers. setActivity must be called before setData(VoiceQuestionInfo), because it supplies the
 * QuestionService used to test the subject.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.services.ChivoxService;
import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.services.chivox.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.chivox.IVoiceReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * 语音键盘
 */
public class VoiceKeyBoard extends VoxEvalKeyBoard {

    /**
     * Looked up from the activity in setActivity, and null until then.
     */
    private QuestionService mQuestionService;

    public interface OnDialogCancel {
        public void dialogCancel();
    }

    public interface ShowDialog {
        public void setTextView(String text);

        public void createDialog(int dialogType, boolean isAutoDisMiss, OnDialogCancel dialogCancel);

        public void show();
    }

    private Activity mActivity;

    //录音部分的监听回调
    private IVoiceRecordListener mVoiceRecordListener;

    /**
     * Value passed as the duration to setQuestion for sentence scoring: 1990 * 100 = 199000, in
     * the same unit as DURATION_WORD_SCORE.
     */
    private final long DURATION_SENT_RAW = 1990 * 100;
    /**
     * Shorter duration, 19 * 1000 = 19000, used for the question types scored with cn_pho_score.
     */
    private final long DURATION_WORD_SCORE = 19 * 1000;

    //重播部分的监听回调
    private IVoiceReplayListener mVoiceReplayListener;

    protected VoiceKeyBoard(Context context) {
        super(context);
    }

    public VoiceKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoiceRecordListener(IVoiceRecordListener voiceRecordListener) {
        mVoiceRecordListener = voiceRecordListener;
    }

    public void setVoiceReplayListener(IVoiceReplayListener voiceReplayListener) {
        mVoiceReplayListener = voiceReplayListener;
    }

    /**
     * Passes the given voice types straight through, with the word-question and English-score
     * flags both true and the sentence duration.
     */
    public void setData(VoxEvalService.VoxType text, VoxEvalService.VoxType type,
                        String question, String originalAudio, String quesionId, int qustionType, String voiceAnswer, boolean isExam) {
        setQuestion(text, type, question, originalAudio, quesionId, qustionType, true, true, DURATION_SENT_RAW, voiceAnswer, isExam);
    }

    /**
     * English subjects use en_sent_child with no second type, while other subjects choose by
     * questionType. For example, type 22 gets cn_pho_score, a word question from shortQuestion and
     * the 19000 duration, and any unlisted type falls back to cn_sent_score with 199000. isEnScore
     * stays false on every path.
     */
    public void setData(final VoiceQuestionView.VoiceQuestionInfo questionInfo) {
        VoxEvalService.VoxType text = VoxEvalService.VoxType.E;
        VoxEvalService.VoxType type;
        boolean zShowWordQuestion = false;
        boolean isEnScore = false;
        long duration = DURATION_SENT_RAW;
        // Throws a NullPointerException if setActivity has not yet set mQuestionService.
        if (questionInfo.subject == mQuestionService.getSubjectTypeEnglish()) {
            text = VoxEvalService.VoxType.en_sent_child;
            type = null;
        } else {
            if (questionInfo.questionType == 22) {
                type = VoxEvalService.VoxType.cn_pho_score;
                zShowWordQuestion = true;
                setWordQuestion(questionInfo.shortQuestion);
                duration = DURATION_WORD_SCORE;
            } else if (questionInfo.questionType == 49) { //听词复述类型题目，采用句子评测
                type = VoxEvalService.VoxType.cn_sent_score;
                zShowWordQuestion = true;
            } else if (questionInfo.questionType == 115 || questionInfo.questionType == 116) {    // 听词+写字复述
                type = VoxEvalService.VoxType.cn_pho_score;
                setSpellQuestion(questionInfo.shortQuestion);
                duration = DURATION_WORD_SCORE;
                zShowWordQuestion = true;
            } else {
                type = VoxEvalService.VoxType.cn_sent_score;
            }
        }
        setQuestion(type, text, questionInfo.shortQuestion, questionInfo.originalAudioUrl,
                questionInfo.mQuestionID, questionInfo.questionType,
                zShowWordQuestion, isEnScore, duration, questionInfo.voiceAnswer, questionInfo.isExam);
    }

    /**
     * Stores the activity and fetches QuestionService through getSystemService with a custom
     * service name, so the activity must answer that name.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mQuestionService = (QuestionService) mActivity.getSystemService("com.cyvorio.questionType");
    }

    /**
     * Listeners hear the cancel before recording stops, and READY is set last, so getState then
     * reports START or RESULT.
     */
    public void cancelRecording() {
        onVoiceRecordCancel();
        mVoxEvalService.stopRecord();
        setState(VoxState.READY);
    }

    /**
     * A finished evaluation shows as READY plus a non-null mResult, and this is checked before the
     * plain mapping, so READY alone means START; any unlisted state also gives START.
     */
    public ChivoxService.VoiceState getState() {
        if (mCurrentState == VoxState.READY && mResult != null) {
            return ChivoxService.VoiceState.RESULT;
        }
        switch (mCurrentState) {
            case READY:
                return ChivoxService.VoiceState.START;
            case RECORDING:
                return ChivoxService.VoiceState.RECORDING;
            case REPLAY:
                return ChivoxService.VoiceState.REPEAT;
        }
        return ChivoxService.VoiceState.START;
    }

    public void setShowDialog(ShowDialog showDialog) {
    }

    public void setCancel() {
    }

    @Override
    public void onVoiceRecordStart() {
        if (mVoiceRecordListener != null) {
            mVoiceRecordListener.onVoiceRecordStart();
        }
    }

    public boolean isReplaying() {
        return mVoxEvalService.isReplaying();
    }

    public void replayStop() {
        mVoxEvalService.stopReplay();
    }

    @Override
    public void onVoiceRecordCancel() {
        if (mVoiceRecordListener != null) {
            mVoiceRecordListener.onVoiceRecordCancel();
        }
    }

    @Override
    public void onVoiceResult(VoxResult voxResult) {
        if (mVoiceRecordListener != null) {
            mVoiceRecordListener.onVoiceResult(voxResult);
        }
    }

    @Override
    public void onVoiceRecordRestart() {
        if (mVoiceRecordListener != null) {
            mVoiceRecordListener.onVoiceRecordRestart();
        }
    }

    @Override
    public void onVoiceRepeat() {
        if (mVoiceRecordListener != null) {
            mVoiceRecordListener.onVoiceRepeat();
        }
    }

    /**
     * Base-class replay handling runs before the listener is told, and this holds for start,
     * result and error alike.
     */
    @Override
    public void onVoiceReplayStart() {
        super.onVoiceReplayStart();
        if (mVoiceReplayListener != null) {
            mVoiceReplayListener.onVoiceReplayStart();
        }
    }

    @Override
    public void onVoiceReplayResult() {
        super.onVoiceReplayResult();
        if (mVoiceReplayListener != null) {
            mVoiceReplayListener.onVoiceReplayResult();
        }
    }

    @Override
    public void onVoiceReplayError() {
        super.onVoiceReplayError();
        if (mVoiceReplayListener != null) {
            mVoiceReplayListener.onVoiceReplayError();
        }
    }
}
