/*
 * Shows a spoken spelling question: the word and its reference audio, the learner's recording and
 * a score label. initView inflates the layout and wires the detail link to the click listener.
 * setData(QuestionInfo) stores the question and tag and then fills the views through
 * updateWordInfo. setOnItemClickListener must be called before the detail link can be tapped,
 * because the click handler calls the listener directly. The step overload only records the tag.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.widgets.SpellAudioView;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业拼读题样式
 */
public class HWSpellQuestionView extends FrameLayout implements IHWQuestionView {

	public HWSpellQuestionView(Context context) {
		super(context);
		initView();
	}

	// This is used by the layout inflater
	public HWSpellQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private SpellTextView mSpellContent;
	
	private MiniAudioView mMiniAudioView;

	private SpellAudioView mSpellAudio;

	private QuestionInfo mQuestionInfo;

	private String mTag;

	private TextView wordDetail;

	private TextView answerScore;

	boolean isFillAnswer = true;//判断是选择答案还是填写答案 默认是填写答案

	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;
	}

	@Subscribe
	private void initView() {
		View root = View.inflate(getContext(), R.layout.hw_question_spell, null);
		addView(root);
		mSpellContent = (SpellTextView) root.findViewById(R.id.spell_content);
		mSpellAudio = (SpellAudioView) root.findViewById(R.id.spell_audio);
		mMiniAudioView = (MiniAudioView) root.findViewById(R.id.miniAudioView);
		wordDetail = (TextView) root.findViewById(R.id.word_detail);
		answerScore = (TextView) root.findViewById(R.id.answer_score);
		// The handler reads mQuestionInfo and mTag when tapped, so it reports whatever setData
		// last stored.
		wordDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(mQuestionInfo, mTag);
			}
		});
	}


	@Override
	public void setData(View extra, QuestionInfo questionInfo, String tag) {
		mTag = tag;
		mQuestionInfo = questionInfo;
		updateWordInfo(questionInfo);
	}
	
	@Override
	public void setData(View extra, StepQuestionInfo questionInfo, String tag) {
		// Step questions update only the tag that the detail click reports; the content shown
		// stays as before.
		mTag = tag;
	}

	private HWAdapterClickListener onItemClickListener;

	@Override
	public void setOnItemClickListener(HWAdapterClickListener listener) {
		onItemClickListener = listener;
	}

	private void updateWordInfo(QuestionInfo questionInfo) {
		// The score text and colour both come from audioScore. The learner's recording URL goes to
		// the mini player before any parsing, so these parts are filled even if the JSON below
		// fails.
		answerScore.setText(ScoreUtils.getChineseVoiceResult(questionInfo.audioScore));
		answerScore.setTextColor(ScoreUtils.getWordColor(questionInfo.audioScore));
		mMiniAudioView.setData(questionInfo.audioUrl);
		try {
			// mQuestion must be a JSON object. Its "content" is the displayed word and its "audio"
			// is the reference sound; a missing key gives an empty string. On a parse error the
			// stack trace is printed and the word, the reference audio and the text size keep
			// their old values.
			JSONObject rightobj = new JSONObject(questionInfo.mQuestion);
			String mTitle = rightobj.optString("content");
			mSpellContent.setText(rightobj.optString("content"));
			mSpellAudio.setAudioUrl(rightobj.optString("audio"),false);
			// Words of five or more characters drop to 16dip, so "apple" shrinks while "cat" keeps
			// the layout's size.
			if (!TextUtils.isEmpty(mTitle) && mTitle.length()>=5){
				mSpellContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			}
			mSpellAudio.setResource(R.drawable.icon_voice_spell_play_anim_s, R.drawable.icon_spell_voice_small_3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
