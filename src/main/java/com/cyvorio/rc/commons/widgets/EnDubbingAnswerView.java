/*
 * Specializes the role-read answer widget for dubbing. It hides the user's nickname and photo and
 * restyles the record progress ring. When recording starts, it gives the voice service the clip
 * length as a reference and runs a 100 ms countdown that fills the ring and stops recording once
 * that length has passed. Stopping or re-enabling recording cancels and hides the countdown.
 * Playback, recording starts and saved results are reported to an OnClickCallBack, whose
 * videoFileIsExit check gates both original playback and recording.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配音作答
 *
 */
public class EnDubbingAnswerView extends EnglishRoleReadAnswerView {
    /**
     * Created anew by each showAnalysisTime call, then cancelled and cleared by cancelTimer or on
     * detach.
     */
    private Timer timer;//倒计时

    // 倒计时,长度
    private View answerTimeLayout;
    private TextView answerTimeView;
    private TextView answerSecondView;

    /**
     * Host hooks set through setOnClickCallBack; recordStart, showResultAndSave and
     * onPlayRecordClick call it without a null check, so it must be set before those run.
     */
    OnClickCallBack mClickCallBack;//点击事件回调

    private TextView numberIndexView;

    private CircleProgressBar myProgressBar;

    /**
     * Zero-based position set by setIndexView and passed back to the host when the recording is
     * played or saved.
     */
    private int mIndex;

    public EnDubbingAnswerView(Context context) {
        super(context);
    }

    public EnDubbingAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Extra views are bound after the parent has bound its own; the ring becomes a 3 dp white
        // arc on a transparent track, and the stop button starts disabled.
        answerTimeLayout = findViewById(R.id.layout_answer_time);
        answerTimeView = (TextView) findViewById(R.id.tv_answer_time);
        answerSecondView = (TextView) findViewById(R.id.tv_answer_sceond);
        numberIndexView = (TextView) findViewById(R.id.tv_number_index);
        RelativeLayout voiceContainer = (RelativeLayout) findViewById(R.id.layout_voice_container);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) voiceContainer.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        stopRecordButton.setEnabled(false);
        myProgressBar = (CircleProgressBar) findViewById(R.id.btn_record_progress);
        myProgressBar.setVisibility(View.VISIBLE);
        myProgressBar.setProgressBgColor(Color.TRANSPARENT);
        myProgressBar.setProgressColor(Color.WHITE);
        myProgressBar.setProgressWidth(UIUtils.dip2px(3));
    }

    /**
     * Shows a one-based position in colour, then the total: index 2 with maxIndex 10 renders a
     * coloured 3 followed by /10.
     */
    public void setIndexView(int index, int maxIndex) {
        mIndex = index;
        Spanned html = Html.fromHtml("<font color='#4faaff'>" + (index + 1) + "</font>/" + maxIndex);
        numberIndexView.setText(html);
    }

    /**
     * 获取到题目显示答题时间
     */
    private void showAnalysisTime() {
        // The allowed answer length is the clip's end minus its start, in milliseconds; the label
        // shows it in seconds with one decimal, so 4200 ms shows 4.2.
        final long answerTime = enVoiceInfo.mEndTime - enVoiceInfo.mStartTime;
        answerTimeView.setText(String.format("%.1f", answerTime / 1000f));
        timer = new Timer();
        TimerTask task = new TimerTask() {
            int elapsed = 0;

            @Override
            public void run() {
                // Timer ticks run on the timer's own thread, so each tick posts its view work to
                // the UI thread, and elapsed is changed only there.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //超时作答，自动提交
                        if (elapsed >= answerTime) {
                            // Reaching the allowed length stops recording as if the user pressed
                            // stop, and that path also cancels this timer through cancelTimer.
                            onStopRecordClick();
                        }
                        // The remaining time is shown before elapsed advances: with answerTime
                        // 1000 the ticks show 1.0, 0.9 and so on, the ring gains 10 per tick, and
                        // the eleventh tick stops recording.
                        answerTimeView.setText(String.format("%.1f", (answerTime - elapsed) / 1000f));
                        elapsed += 100;
                        myProgressBar.setProgress((int) (elapsed * 100 / answerTime));
                    }
                });
            }
        };
        // The first tick runs at once, then one every 100 ms, matching the 100 ms added to elapsed
        // per tick.
        timer.schedule(task, 0l, 100L);
    }

    /**
     * Hides the countdown and ring as well as stopping the timer; with no timer it only hides
     * them.
     */
    private void cancelTimer() {
        answerTimeLayout.setVisibility(GONE);
        myProgressBar.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void setUserData(EnVoiceQuestionInfo enVoiceInfo) {
        // Dubbing items show no user identity.
        nicknameView.setVisibility(GONE);
        photoImageView.setVisibility(GONE);
    }

    @Override
    public synchronized void recordStart() {
        // The reference duration is set before the parent starts recording and uses the same clip
        // length as the countdown.
        mVoxEvalService.setVadRefDuration(enVoiceInfo.mEndTime - enVoiceInfo.mStartTime);
        super.recordStart();
        answerTimeLayout.setVisibility(VISIBLE);
        showAnalysisTime();
        mClickCallBack.onClicRecord();
        myProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStopRecordClick() {
        // The parent's stop logic runs first, then the countdown ends; the countdown calls this
        // same method at timeout.
        super.onStopRecordClick();
        cancelTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops only the timer, so no tick outlives the view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void autoPlayFollowVoice() {
        // Lets the host start original playback through the same checks as a tap.
        onPlayOriginClick();
    }

    @Override
    protected void onPlayOriginClick() {
        // Without the callback or the media file, a toast is shown and nothing plays. When
        // playVoiceState equals 4, the current voice is paused instead; otherwise the host plays
        // the original and the record button returns to its idle look.
        if (mClickCallBack != null && mClickCallBack.videoFileIsExit()) {
            if (4 == playVoiceState) {
                pauseVoice();
            } else {
                mClickCallBack.onClickPlayOrigin();
                updatePlayRecordViewUI(false);
            }
        } else {
            ToastUtils.showShortToast(getContext(), "配音文件不在了哟，请退出后再作答吧～");
        }
    }

    @Override
    protected void onPlayRecordClick() {
        // The same toggle for the recording: state 4 pauses, and any other state asks the host to
        // play the recording at mIndex.
        if (4 == playVoiceState) {
            pauseVoice();
        } else {
            mClickCallBack.onClickPlayRecord(mIndex);
        }
    }

    @Override
    protected boolean judgeRecordEnable(Context c) {
        // Recording is refused with the same toast when no callback is set or the file check
        // fails; otherwise the parent decides.
        if (mClickCallBack != null && mClickCallBack.videoFileIsExit()) {
            return super.judgeRecordEnable(c);
        } else {
            ToastUtils.showShortToast(getContext(), "配音文件不在了哟，请退出后再作答吧～");
            return false;
        }
    }

    public void updatePlayOriginViewUI(boolean start) {
        // Starting assumes mAnimationDrawable is set; stopping leaves the button image unchanged
        // when it is null.
        if (start) {
            playOriginButton.setImageDrawable(mAnimationDrawable);
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            if (mAnimationDrawable != null) {
                if (mAnimationDrawable.isRunning()) {
                    mAnimationDrawable.stop();
                }
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
        }
    }

    public void updatePlayRecordViewUI(boolean start) {
        // While the recording plays, the animation replaces the static button at half scale; the
        // other branch restores the button.
        if (start) {
            playRecordButton.setVisibility(View.GONE);
            playRecordAnim.setScale(0.5f);
            playRecordAnim.setVisibility(View.VISIBLE);
        } else {
            playRecordButton.setImageResource(R.drawable.selector_english_voice_play_record);
            playRecordButton.setVisibility(View.VISIBLE);
            playRecordAnim.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showResultAndSave() {
        super.showResultAndSave();
        // After the parent shows and saves the result, the host is told which item finished.
        mClickCallBack.onStopRecordClick(mIndex);
    }

    public void setOnClickCallBack(OnClickCallBack clickCallBack) {
        this.mClickCallBack = clickCallBack;
    }

    /**
     * 隐藏倒计时显示（秒）
     */
    public void hideSecondTime() {
        answerSecondView.setVisibility(View.GONE);
    }

    @Override
    protected void setRecordEnable() {
        // Re-enabling recording also calls cancelControl and ends the countdown.
        super.setRecordEnable();
        cancelControl();
        cancelTimer();
    }

    /**
     * videoFileIsExit gates original playback and recording; the other methods report user
     * actions, two of them with the item index.
     */
    public interface OnClickCallBack {
        void onClicRecord();

        void onClickPlayOrigin();

        void onClickPlayRecord(int index);

        void onStopRecordClick(int index);

        boolean videoFileIsExit();
    }
}
