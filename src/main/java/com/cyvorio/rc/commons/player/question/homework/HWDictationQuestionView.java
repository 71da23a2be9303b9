/*
 * Shows a dictation question and plays its audio through the app-wide player service. setData
 * pulls an "english_audio" URL out of the question JSON, then fills in the first right answer and
 * the student's answer. Tapping the play button sends that URL to the service. One
 * PlayStatusChangeListener is registered in initView and registered again on each play. It hears
 * status changes for every song the service plays and compares the song URL with mVoiceUrl to
 * decide whether to start or stop this view's button animation, always posting to the UI thread.
 * Detaching from the window pauses the service and unregisters the listener.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默写
 */
public class HWDictationQuestionView extends FrameLayout implements IHWQuestionView, View.OnClickListener {

    protected View mRootView;
    protected ImageView mPlayIv;
    protected TextView mRightAnswerTv;
    protected TextView mStudentAnswerTagTv;
    protected TextView mStudentAnswerTv;
    /**
     * Set from the question JSON or by playNetSong; the listener compares it with each playing
     * song's URL to tell whether an update belongs to this view.
     */
    protected String mVoiceUrl;
    /**
     * Must be set before setData: when false the right-answer text is cleared instead of filled.
     */
    boolean isFillAnswer = true;
    private Song mSong;
    private PlayerBusService mPlayBusService;

    public HWDictationQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWDictationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout straight into this frame and registers the listener, which stays
     * registered until release() removes it.
     */
    protected void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.hw_question_dictation, this);
        mPlayIv = mRootView.findViewById(R.id.dictation_play_btn);
        mRightAnswerTv = mRootView.findViewById(R.id.dictation_right_answer);
        mStudentAnswerTagTv = mRootView.findViewById(R.id.dictation_tag);
        mStudentAnswerTv = mRootView.findViewById(R.id.dictation_student_answer);
        mPlayIv.setOnClickListener(this);
        mPlayBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
    }

    @Override
    public void setData(View parentView, QuestionInfo mQuestionInfo, String workParentId) {
        //题目音频
        try {
            // A malformed question string is ignored, and mVoiceUrl keeps whatever value it
            // already had.
            JSONObject obj = new JSONObject(mQuestionInfo.mQuestion);
            if (obj.has("english_audio")) {
                mVoiceUrl = obj.optString("english_audio");
            }
        } catch (JSONException e) {
        }
        if (isFillAnswer) {
            // Right answers are parsed from mRightAnswer only once and cached on the QuestionInfo,
            // so later binds of the same question reuse the list.
            if (mQuestionInfo.rightAnswers == null) {
                mQuestionInfo.rightAnswers = QuestionInfo.getAnswers(mQuestionInfo.mRightAnswer);
            }
            String rightAnswer = "";
            // Only the first right answer is shown; an empty list shows an empty string.
            if (mQuestionInfo.rightAnswers.size() > 0) {
                AnswerInfo information = mQuestionInfo.rightAnswers.get(0);
                rightAnswer = information.content;
            }
            mRightAnswerTv.setText(rightAnswer);

        } else {
            mRightAnswerTv.setText("");
        }
        // A null or empty answer shows the not-answered tag and clears the answer text.
        if (TextUtils.isEmpty(mQuestionInfo.mCurrentAnswer)) {
            mStudentAnswerTagTv.setText("学生未作答");
            mStudentAnswerTv.setText("");
        } else {
            mStudentAnswerTagTv.setText("学生作答：");
            mStudentAnswerTv.setText(mQuestionInfo.mCurrentAnswer);
        }
        // The colour depends only on isRight, so it is applied even when the answer text is empty.
        int color = getResources().getColor(mQuestionInfo.isRight ? R.color.color_01affd : R.color.color_ff6666);
        mStudentAnswerTv.setTextColor(color);
    }

    /**
     * setData never restores these views' visibility, so once hidden they stay hidden for later
     * binds.
     */
    public void hideStudentAnswer() {
        mStudentAnswerTagTv.setVisibility(GONE);
        mStudentAnswerTv.setVisibility(GONE);
    }

    @Override
    public void setData(View parentView, StepQuestionInfo mQuestionInfo, String workParentId) {

    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    private AnimationDrawable mAnimationDrawable;

    /**
     * Takes the button's current drawable as the animation to drive; before the first click
     * mAnimationDrawable is null and updatePlayStatus does nothing.
     */
    @Override
    public void onClick(View v) {
        mAnimationDrawable = (AnimationDrawable) mPlayIv.getDrawable();
        playNetSong(mVoiceUrl);
    }

    /**
     * An empty URL is only logged. Otherwise the listener, which release() removes, is registered
     * again before playback starts, so a view played after release still gets status updates.
     */
    public void playNetSong(String url) {
        if (!TextUtils.isEmpty(url)) {
            mVoiceUrl = url;
            mSong = new Song(true, url, "");
            try {
                if (mPlayBusService != null) {
                    mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
                    mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
                }
                mPlayBusService.play(mSong);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.d("QuestionEnVoiceView", "url = " + url);
        }
    }

    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // Any status for another url stops this view's animation, so when a different item
            // starts playing this one resets; this update is posted to the UI thread like the others.
            if (song.getUrl() == null || !song.getUrl().equals(mVoiceUrl)) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayStatus(false);
                    }
                });
                return;
            }

            // Status 4 starts the animation, statuses -1 and 5 to 8 stop it, and every other
            // status is ignored.
            switch (status) {
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(true);
                        }
                    });
                    return;
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayStatus(false);
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Stops the animation, pauses the shared service whatever it is playing, and unregisters the
     * listener; a later playNetSong registers it again.
     */
    public void release() {
        updatePlayStatus(false);
        if (mPlayBusService != null) {
            try {
                mPlayBusService.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }
    }

    /**
     * A stopped animation is started only on a play request. In every other case a running
     * animation is rewound to frame 0 and stopped, so the icon goes back to its first frame.
     */
    private void updatePlayStatus(boolean isPlay) {
        if (isPlay) {
            if (mAnimationDrawable != null && (!mAnimationDrawable.isRunning())) {
                mAnimationDrawable.start();
                return;
            }
        }
        if (mAnimationDrawable != null && (mAnimationDrawable.isRunning())) {
            mAnimationDrawable.selectDrawable(0);
            mAnimationDrawable.stop();
        }
    }
}
