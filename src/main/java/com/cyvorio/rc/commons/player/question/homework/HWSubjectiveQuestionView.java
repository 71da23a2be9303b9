/*
 * Shows a subjective homework question read-only, with every blank filled by the correct answer in
 * blue and underlined. setData builds the question text through getEv, then shows the bottom
 * section only when answers are released or the question was redone; that section holds the first
 * answer from mOriginAnswer and the analysis text. The step overload and setOnItemClickListener do
 * nothing. ImageAdapter is a list adapter that loads answer images by URL and gives each one its
 * stored size.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.widget.AccuracListView;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerImage;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

import java.util.List;

/**
 * 作业主观题样式
 */
public class HWSubjectiveQuestionView extends FrameLayout implements IHWQuestionView {

	public HWSubjectiveQuestionView(Context context) {
		super(context);
		initView();
	}

	public HWSubjectiveQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HWSubjectiveQuestionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private QuestionTextView mQuestionTextView;// 问题文本
	private LinearLayout mLlBotttom;
	private LinearLayout mLlFirstAnswer;
	private LinearLayout mLlRightAnswer;
	private QuestionTextView mTvFirstAnswer;
	private QuestionTextView mTvRightAnswer;
	private LinearLayout bottomLl;
	private QuestionTextView mAnalysisQuestionTextView;
	private AccuracListView listView;
	boolean isFillAnswer = true;//判断是选择答案还是填写答案 默认是填写答案

	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;
	}

	protected void initView() {
		inflate(getContext(), R.layout.hw_question_subjective, this);
		mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
		mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
		mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
		mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
		mTvFirstAnswer = (QuestionTextView) findViewById(R.id.tv_first_answer);
		mTvRightAnswer = (QuestionTextView) findViewById(R.id.tv_right_answer);
		bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
		mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
		listView = (AccuracListView) findViewById(R.id.img_list);
	}

	@Override
	public void setData(View extra, QuestionInfo questionInfo, String tag) {
		try {
			// The same extra and tag are given to clearCache and then to getBuilder, so the
			// question text is rebuilt for that pair.
			mQuestionTextView.clearCache(extra, tag);
			TextEnv builder = mQuestionTextView.getBuilder(extra, tag, questionInfo.mQuestion)
					.setFontSize(16 * Const.DP_1).setEditable(false);
			final List<AnswerInfo> rightAnswers = questionInfo.rightAnswers;
			// Each correct answer fills the blank whose id matches its blankId. With no correct
			// answers, the blanks are built without values.
			if (rightAnswers != null && rightAnswers.size() > 0) {
				for (AnswerInfo answerInfo : rightAnswers) {
					EditableValue ev = getEv(answerInfo, rightAnswers);
					builder.setEditableValue(answerInfo.blankId, ev);
				}
			}
			builder.build();
			
			// The bottom section stays hidden only when answers are not released and no redo has
			// happened. Either condition alone shows it.
			if (!questionInfo.canSeeAnswer && questionInfo.redoTimes <= 0) {
				mLlBotttom.setVisibility(GONE);
			} else {
				mLlBotttom.setVisibility(VISIBLE);
				if (questionInfo.redoTimes > 0) {
					mLlFirstAnswer.setVisibility(View.VISIBLE);
					// The "first" suffix gives the first-answer text its own key, separate from
					// the question text that uses the plain tag.
					mTvFirstAnswer.clearCache(extra, tag + "first");
					mTvFirstAnswer.getBuilder(extra, tag + "first", questionInfo.mOriginAnswer).setFontSize(16 * Const.DP_1).setEditable(false)
							.build();
				} else {
					mLlFirstAnswer.setVisibility(GONE);
				}
				setAnalysis(questionInfo.answerExplain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAnalysis(String answerExplain) {
		if (TextUtils.isEmpty(answerExplain)) {
			bottomLl.setVisibility(GONE);
		} else {
			bottomLl.setVisibility(VISIBLE);
			mAnalysisQuestionTextView.getBuilder(answerExplain).setEditable(false).setFontSize(14 * Const.DP_1).setTextColor(0xFF6D7887).build();
		}
	}

	// 设置填空的结果
	private EditableValue getEv(AnswerInfo answerInfo, List<AnswerInfo> rightAnswers) {
		EditableValue ev = new EditableValue();
		if (rightAnswers.isEmpty()) {
			return ev;
		}
		ev.setColor(getResources().getColor(R.color.default_blue));
		if (!TextUtils.isEmpty(answerInfo.content) && answerInfo.content.contains("|")) {
			String[] s = answerInfo.content.split("\\|");
			if (s != null && s.length > 0) {
				ev.setValue(s[0]);
			} else {
				ev.setValue(answerInfo.content);
			}
		} else {
			ev.setValue(answerInfo.content);
		}
		ev.setHasBottomLine(true);

		return ev;
	}

	/**
	 * Step questions are not rendered; the view keeps its previous content.
	 */
	@Override
	public void setData(View extra, StepQuestionInfo questionInfo, String tag) {

	}

	@Override
	public void setOnItemClickListener(HWAdapterClickListener listener) {

	}
	
	class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Rows are reused through a ViewHolder stored in the view's tag. Each image is loaded from its
	 * URL and sized to the item's width and height. The cast requires iv_image to sit inside a
	 * RelativeLayout in layout_image_item.
	 */
	class ImageAdapter extends SingleTypeAdapter<AnswerImage> {
		private Context mContext;

		public ImageAdapter(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(mContext, R.layout.layout_image_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			AnswerImage item = (AnswerImage) getItem(i);
			ImageFetcher.getImageFetcher().loadImage(item.url, holder.imageView, 0);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
			layoutParams.width = item.width;
			layoutParams.height = item.height;
			holder.imageView.setLayoutParams(layoutParams);
			return view;
		}
	}

}
