/*
 * Shows a tappable listen-text entry that sends a tap on tv_listen_text to the registered
 * HWAdapterClickListener, together with the QuestionInfo and address saved by the last
 * QuestionInfo setData. Both setOnItemClickListener and that setData need to run before a tap. The
 * StepQuestionInfo overload stores nothing.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

public class HWListenTextQuestionView extends FrameLayout implements
		IHWQuestionView {
	private HWAdapterClickListener mListener;
	/**
	 * Defaults to true and is changed only through setIsFillAnswer.
	 */
	boolean isFillAnswer = true;

	@Override
	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;
	}

	private void initView() {
		View cv = View.inflate(getContext(), R.layout.hw_listen_text, null);
		addView(cv);
		cv.findViewById(R.id.tv_listen_text).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the fields at tap time, so it passes whatever setData stored most
						// recently.
						mListener.onItemClick(mQuestionInfo, mTag);
					}
				});
	}

	public HWListenTextQuestionView(Context context) {
		super(context);
		initView();
	}

	public HWListenTextQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private QuestionInfo mQuestionInfo;
	private String mTag;

	@Override
	public void setData(View anchorView, QuestionInfo qInfo, String address) {
		mQuestionInfo = qInfo;
		mTag = address;
	}

	@Override
	public void setOnItemClickListener(HWAdapterClickListener listener) {
		mListener = listener;
	}

	@Override
	public void setData(View anchorView, StepQuestionInfo qInfo, String address) {

	}
}
