/*
 * Shows one spoken-English exam question on top of the shared voice sub-view, with a picture
 * and/or text and a visible answer countdown while recording. setData resets the state. For
 * question type 40 it also swaps in the evaluation service from OralEvalServiceHelper. startRecord
 * then records through that service, and changeVoxEvalService leaves it in place. recordStart
 * starts a one-second Timer whose ticks run on the UI thread and stop the recording when time runs
 * out. The stop, cancel, detach and hide paths cancel that Timer through cancelTimer.
 */
package com.cyvorio.rc.commons.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RefText;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 英语口语考试组件
 *
 */

public class EnglishOralExamSubView extends EnglishVoiceSubView {
    private int screenWidth;
    private View answerTimeLayout;
    private TextView answerTimeView;
    /**
     * Null whenever no countdown runs; cancelTimer relies on this.
     */
    private Timer timer;

    private View finishedView;
    private ImageView picImageView;

    public EnglishOralExamSubView(Context context) {
        super(context);
    }

    public EnglishOralExamSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        picImageView = (ImageView) findViewById(R.id.iv_pic);
        answerTimeLayout = findViewById(R.id.layout_answer_time);
        answerTimeView = (TextView) findViewById(R.id.tv_answer_time);

        finishedView = findViewById(R.id.iv_finished);

        // The context must be an Activity, because it is cast here to read the window width.
        screenWidth = UIUtils.getWindowWidth((Activity) mContext);

    }

    @Override
    public void setData(EnVoiceQuestionInfo questionInfo) {
        // When either is null nothing is reset, so the view keeps showing the previous question.
        if(questionInfo == null || questionInfo.mExamVoiceInfo == null){
            return ;
        }
        this.questionInfo = questionInfo;

        OralEvalServiceHelper.getInstance().setSubject(2);
        // Type 40 is the only type that uses the helper's service, shows the play-original button,
        // plays automatically and records through the override in startRecord.
        if (this.questionInfo.questionType == 40) {
            mVoxEvalService.setSubject(2);
            mVoxEvalService = OralEvalServiceHelper.getInstance().getChiVoxEvalService((Activity) getContext());
        }

        EnVoiceQuestionInfo.EnExamVoiceInfo examVoiceInfo = questionInfo.mExamVoiceInfo;
        enVoiceInfo = examVoiceInfo;

        isExit = false;
        delayRemove = false;

        playVoiceState = 0;
        updatePlayStatus(false);
        cancelTimerUI();

        playOriginButton.setVisibility(questionInfo.questionType == 40 ? View.VISIBLE : View.INVISIBLE);
        voiceControlLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.INVISIBLE);
        loadingAnim.setVisibility(View.GONE);
        recordButton.setEnabled(true);
        isRecording = false;


        // The picture spans the screen minus 40dp at a 335:188 ratio: a 1080px screen at density 3
        // gives 960 wide and 960 * 188 / 335 = 538 high after integer division.
        int width = screenWidth - UIUtils.dip2px(40);
        int picHeight = width * 188 / 335;
        picImageView.getLayoutParams().width = width;
        picImageView.getLayoutParams().height = picHeight;

        // Type 37 shows either the picture or the English text, never both; every other type shows
        // both.
        if (questionInfo.questionType == 37) {

            if (TextUtils.isEmpty(examVoiceInfo.mContentImg)) {
                picImageView.setVisibility(View.GONE);
                englishContentView.setText(examVoiceInfo.mEnTxt);
                englishContentView.setVisibility(View.VISIBLE);
            } else {
                picImageView.setVisibility(View.VISIBLE);
                englishContentView.setVisibility(View.GONE);
                // The tag keeps the URL so the retry click listener can reload it.
                picImageView.setTag(examVoiceInfo.mContentImg);
                loadImage(examVoiceInfo.mContentImg, picImageView);
            }

        } else {
            englishContentView.setVisibility(View.VISIBLE);
            englishContentView.setText(examVoiceInfo.mEnTxt);
            picImageView.setVisibility(View.VISIBLE);
            picImageView.setTag(examVoiceInfo.mContentImg);
            loadImage(examVoiceInfo.mContentImg, picImageView);
        }

        // A non-empty audioUrl shows the finished mark and enables replaying the recording.
        finishedView.setVisibility(TextUtils.isEmpty(questionInfo.audioUrl) ? View.GONE : View.VISIBLE);
        playRecordButton.setEnabled(!TextUtils.isEmpty(questionInfo.audioUrl));
    }

    /**
     * On failure the image shows the failure placeholder and becomes clickable to retry; on
     * success it is disabled, so a retry listener left from an earlier failure no longer fires.
     */
    private void loadImage(String url, final ImageView imageView) {
        ImageFetcher.getImageFetcher().loadImage(url,
                new ImageDisplayer(imageView.getContext(), imageView), R.drawable.hw_english_exam_load_placeholder,
                new ImageLoaderListener() {
                    @Override
                    public void onProgressUpdate(String url, View view, int progress, int total) {
                    }

                    @Override
                    public void onLoadComplete(String url, Bitmap loadedImage, Object obj) {
                        if (loadedImage != null) {
                            imageView.setEnabled(false);
                        } else {
                            imageView.setEnabled(true);
                            imageView.setImageResource(R.drawable.hw_english_exam_fail_placeholder);
                            imageView.setOnClickListener(loadFailureClickListener);
                        }
                    }
                });
    }

    /**
     * Retries with the URL that setData stored in the view's tag.
     */
    private View.OnClickListener loadFailureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadImage((String) v.getTag(), (ImageView) v);
        }
    };

	@Override
	public synchronized void recordStart() {
		super.recordStart();
		answerTimeLayout.setVisibility(View.VISIBLE);
		showAnalysisTime();
	}

	@Override
	protected void onStopRecordClick() {
		super.onStopRecordClick();
		cancelTimerUI();
	}

    /**
     * Stops the Timer so it does not keep posting ticks after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }


    /**
     * Only GONE cancels playback control and hides the countdown; INVISIBLE leaves both running.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            cancelControl();
            cancelTimerUI();
        }
    }

    @Override
    protected void callAudioRecordCancel() {
		callAudioRecordCompleted(true);
        cancelTimer();
    }

    @Override
    protected void setRecordEnable() {
        super.setRecordEnable();

        cancelTimer();
    }

	/**
	 * Each tick shows answerTime - count: with answerTime 3 the text reads 3, 2, 1, 0 about one
	 * second apart, and at 0 onStopRecordClick ends recording and cancels the Timer. An answerTime
	 * of 0 stops on the first tick.
	 */
	private void showAnalysisTime() {
		final int answerTime = questionInfo.mExamVoiceInfo.mAnswerTime;
		answerTimeView.setText("" + answerTime);
		// Cancelling first keeps a repeated recordStart from running two countdowns at once.
		cancelTimer();

		timer = new Timer();
		timer.schedule(new TimerTask() {
			int count = 0;

			@Override
			public void run() {
				UiThreadHandler.post(new Runnable() {
					public void run() {
						answerTimeView.setText("" + (answerTime - count));
						if (count == answerTime) {
							onStopRecordClick();
						}

						count++;
					}
				});
			}
		}, 0, 1 * 1000);
	}

	private void cancelTimerUI() {
		answerTimeLayout.setVisibility(View.GONE);
		cancelTimer();

	}

    private void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void autoPlayFollowVoice() {
	    // Stays silent once isExit is set.
	    if (!isExit && questionInfo.questionType == 40) {
			playVoice(1, enVoiceInfo.mVoiceUrl);
	    }
    }

    @Override
    protected void startRecord(RefText refText, String title) {

        // For type 40 the passed refText and title are not used: the reference text comes from the
        // answer list, and both the VAD duration and the record length are the answer time in
        // milliseconds, e.g. 30 gives 30000.
        if (questionInfo.questionType == 40) {
            RefText text = Utils.buildRefText(questionInfo.mExamVoiceInfo.mAnswerList, questionInfo.mQuestionId);
            mVoxEvalService.setVadRefDuration(questionInfo.mExamVoiceInfo.mAnswerTime * 1000l);
            mVoxEvalService.setAudioTokenId(questionInfo.mQuestionId);
            mVoxType = VoxEvalService.VoxType.en_strn_exam;
            mVoxEvalService.startRecord(mContext, mVoxType, questionInfo.mExamVoiceInfo.mAnswerTime * 1000l, text, mRecordListener);

        }else{
            super.startRecord(refText,title);
        }
    }



    @Override
    protected void changeVoxEvalService(String mConvertId) {
        if (questionInfo.questionType != 40) {
            super.changeVoxEvalService(mConvertId);
        }
    }


}
