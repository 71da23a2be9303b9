/*
 * Drives the header of an oral exam question through a small state machine. UNINITED shows the
 * guide text, LISTEN plays the guide audio, ANALYSIS counts the reading time down once a second,
 * and START plays a start-answering prompt. When the guide ends or stops in LISTEN, the header
 * moves to ANALYSIS. The countdown's end moves it to START, and when the prompt completes it
 * returns to UNINITED, re-arms the play button and reports true. setOnStatusChangeListener must
 * come before setData, which calls the listener without a null check, and setData must precede
 * updateStatus, because every state but ANALYSIS reads questionInfo.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.services.engrole.EnAudioPlayHelper;
import com.cyvorio.rc.commons.services.engrole.EnRoleAudioPlayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 英语口语考试试题头部view
 */

public class EnOralExamHeadView extends LinearLayout {
    /**
     * The prompt played on entering START, downloaded at construction unless the download helper
     * already has it.
     */
    private static final String START_VOICE_URL = "http://cdn.app.example/audio/a67e832f26494438bd8655d45928f5b2.mp3";
    public static final int STATUS_UNINITED = 0;
    public static final int STATUS_LISTEN = 1;
    public static final int STATUS_ANALYSIS = 2;
    public static final int STATUS_START = 3;

    private ImageView mIvPlay;
    private TextView mTvGuide;
    private TextView mTvAnalyzeTime;
    private LinearLayout mLayoutAnalyze;

    private EnVoiceQuestionInfo questionInfo;
    private OnStatusChangeListener changeListener;
    private EnAudioPlayHelper mEnRoleAudioPlayHelper;

    /**
     * Countdown length in seconds for ANALYSIS.
     */
    private int readTime;//分析时长
    /**
     * The current state, read by the audio listener to choose the next one.
     */
    private int status;
    private Timer timer;

    private EnRoleAudioPlayHelper.CurrentAudioPlayStatusListener mPlayStatusListener = new EnRoleAudioPlayHelper.CurrentAudioPlayStatusListener() {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onCompleted() {
            // When the guide ends naturally in LISTEN, the reading countdown begins.
            if (STATUS_LISTEN == status) {
                updateStatus(STATUS_ANALYSIS);
            } else if (STATUS_START == status){
                // 开始答题就发生播放成功就结束答题,需要还原
                updateStatus(STATUS_UNINITED);
                // Points the player back at the guide audio so that the play button replays the
                // guide, not the prompt.
                mEnRoleAudioPlayHelper.updateAudioUrl(questionInfo.mExamVoiceInfo.mGuideAudioUrl);
                changeListener.onChange(true);
                mIvPlay.setEnabled(true);
            }
        }

        @Override
        public void onStop() {
            if (STATUS_LISTEN == status) {
                // A stopped guide in LISTEN also advances, so cutting the guide short still begins
                // the countdown.
                updateStatus(STATUS_ANALYSIS);
            }
        }
    };

    public EnOralExamHeadView(Context context) {
        // Chains to the two-argument constructor so that init runs on both paths.
        this(context, null);
    }

    public EnOralExamHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The player and its listener are set up before the layout is inflated.
        mEnRoleAudioPlayHelper = new EnAudioPlayHelper(getContext());
        mEnRoleAudioPlayHelper.setPlayStatusListener(mPlayStatusListener);
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.question_en_oral_exam_header, this);

        mIvPlay = (ImageView) findViewById(R.id.btn_play_guide);
        mTvGuide = (TextView) findViewById(R.id.tv_guide);
        mLayoutAnalyze = (LinearLayout) findViewById(R.id.layout_analyze_time);
        mTvAnalyzeTime = (TextView) findViewById(R.id.tv_analyze_time);

        // 开始答题语音下载
        if (!EnAudioDownloadHelper.instance().isAudioExist(START_VOICE_URL)) {
            List<String > urls = new ArrayList<>();
            urls.add(START_VOICE_URL);
            // The prompt is fetched in advance with no completion callback, so START can play it
            // later.
            EnAudioDownloadHelper.instance().downloadAudios(urls, null);
        }

    }

    public void setData(EnVoiceQuestionInfo questionInfo) {
        // Without exam voice info, nothing changes and earlier data stays.
        if (questionInfo == null || questionInfo.mExamVoiceInfo == null) {
            return;
        }

        this.questionInfo = questionInfo;
        mEnRoleAudioPlayHelper.updateAudioUrl(questionInfo.mExamVoiceInfo.mGuideAudioUrl);
        mEnRoleAudioPlayHelper.updateAudioAnim(mIvPlay);
        mTvGuide.setText(questionInfo.mExamVoiceInfo.mGuideTxt);
        // If mQuestionState is 1, the button is enabled, the listener gets true and the header
        // stays in UNINITED. Any other value disables the button, reports false and plays the
        // guide at once by entering LISTEN.
        mIvPlay.setEnabled(questionInfo.mQuestionState == 1);
        changeListener.onChange(questionInfo.mQuestionState == 1);
        updateStatus(questionInfo.mQuestionState == 1 ? STATUS_UNINITED : STATUS_LISTEN);
        readTime = questionInfo.mExamVoiceInfo.mReadTime;
        // A read time of 0 falls back to 5 seconds. It is set after updateStatus, which only needs
        // it in ANALYSIS.
        if (0 == readTime) {
            readTime = 5;
        }
    }

    public void updateStatus(int status) {
        // The state is stored before acting so the audio listener sees it, and the countdown row
        // is hidden unless ANALYSIS shows it again.
        this.status = status;
        mLayoutAnalyze.setVisibility(GONE);
        switch (status) {
            case STATUS_LISTEN:
                mEnRoleAudioPlayHelper.playNewAudio(questionInfo.mExamVoiceInfo.mGuideAudioUrl);
                mEnRoleAudioPlayHelper.setQuestionId(questionInfo.mQuestionId);
                mTvGuide.setText(questionInfo.mExamVoiceInfo.mGuideTxt);
                break;
            case STATUS_ANALYSIS:
                mLayoutAnalyze.setVisibility(VISIBLE);
                mTvGuide.setText("开始审题：倒计时");
                showAnalysisTime();
                break;
            case STATUS_START:
                mEnRoleAudioPlayHelper.playNewAudio(START_VOICE_URL);
                mEnRoleAudioPlayHelper.setQuestionId(questionInfo.mQuestionId);
                mTvGuide.setText("请开始答题");
                break;
            case STATUS_UNINITED:
                // UNINITED only restores the guide text, then falls through to the empty default.
                mTvGuide.setText(questionInfo.mExamVoiceInfo.mGuideTxt);
            default:
                break;
        }
    }

    /**
     * The host must call this itself. It marks the player as backgrounded before releasing it and
     * stops any countdown.
     */
    public void onDetachedFromView() {
        if (null != mEnRoleAudioPlayHelper) {
            mEnRoleAudioPlayHelper.setIsBackground(true);
            mEnRoleAudioPlayHelper.release();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setPlayBtnEnable(boolean enable) {
        mIvPlay.setEnabled(enable);
        // Disabling also stops playback and shows the stopped image; enabling only enables the
        // button.
        if (!enable) {
            mEnRoleAudioPlayHelper.stopPlay();
            mEnRoleAudioPlayHelper.showStopImg();
        }
    }

    /**
     * 获取到题目显示答题时间
     */
    private void showAnalysisTime() {
        // The label starts at readTime and the first tick comes after one second. With readTime 5,
        // the ticks show 4, 3, 2, 1, 0, and the fifth cancels the timer and enters START.
        mTvAnalyzeTime.setText(readTime + "");
        timer = new Timer();
        TimerTask task = new TimerTask() {
            int elapsed = 0;

            @Override
            public void run() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick already posted when onDetachedFromView cleared the timer is
                        // dropped here.
                        if (timer == null) {
                            return;
                        }
                        elapsed++;
                        mTvAnalyzeTime.setText((readTime - elapsed) + "");
                        if (elapsed == readTime) {
                            timer.cancel();
                            updateStatus(STATUS_START);
                        }
                    }
                });
            }
        };

        timer.schedule(task, 1000L, 1000L);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Receives false from setData when the question state is not 1, and true when the header is
     * ready for an attempt, either from setData or after the START prompt completes.
     */
    public interface OnStatusChangeListener {
        void onChange(boolean success);
    }
}
