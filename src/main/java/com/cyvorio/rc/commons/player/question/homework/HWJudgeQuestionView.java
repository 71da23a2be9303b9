/*
 * Renders a true/false question: the question text is built through a QuestionTextView TextEnv,
 * with editable slot 1 holding a √ or × mark for the learner's answer, and a bottom panel can show
 * the first-attempt answer, the correct answer and an explanation. Answers are strings where "1"
 * means √ and "0" means ×. Each setData or setExamData variant picks the current answer (the redo
 * answer once redoTimes > 0), fills the slot through setQtv or setExamQtv before build(), then
 * toggles the bottom rows from redoTimes and canSeeAnswer. Any exception inside these methods is
 * caught and only printed.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;

/**
 * IHWQuestionView implementation whose listener and fill-answer setters do nothing.
 */
public class HWJudgeQuestionView extends FrameLayout implements
		IHWQuestionView {
	private QuestionTextView mQuestionTextView;
	private LinearLayout mLlChoiceView;

	private LinearLayout mLlBotttom;
	private LinearLayout mLlFirstAnswer;
	private LinearLayout mLlRightAnswer;
	private TextView mTvFirstAnswerTxt;
	private TextView mTvFirstAnswer;
	private TextView mTvRightAnswer;
	private LinearLayout bottomLl;
	private QuestionTextView mAnalysisQuestionTextView;

	/**
	 * mColorRight marks a matched answer, every exam mark and the right-answer row; mColorWrong
	 * marks a mismatch and the first-attempt answer.
	 */
	private int mColorRight = 0xff44cdfc;
	private int mColorWrong = 0xffff6666;

	public HWJudgeQuestionView(Context context) {
		super(context);
		initView();
	}

	public HWJudgeQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * The layout is added as a child before the lookups, because findViewById searches this view's
	 * own children.
	 */
	protected void initView() {
		View cv = View.inflate(getContext(), R.layout.hw_question_judge, null);
		addView(cv);

		mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
		mLlChoiceView = (LinearLayout) findViewById(R.id.choice_content);
		mLlBotttom = (LinearLayout) findViewById(R.id.ll_hw_bottom);
		mLlFirstAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
		mLlRightAnswer = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
		mTvRightAnswer = (TextView) findViewById(R.id.tv_right_answer);

		mTvFirstAnswerTxt = (TextView) findViewById(R.id.tv_first_answer_txt);
		mTvFirstAnswer = (TextView) findViewById(R.id.tv_first_answer);
		bottomLl = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
		mAnalysisQuestionTextView = (QuestionTextView) findViewById(R.id.id_analysis);
	}

	/**
	 * Color is right only when rAnswer is non-null and equal to uAnswer. For example, u="0" and
	 * r="0" gives × in the right color, while u=null and r="1" gives an empty value in the wrong
	 * color. A null rAnswer always yields the wrong color.
	 */
	public EditableValue getEditableValue(String uAnswer, String rAnswer) {
		EditableValue eva = new EditableValue();
		eva.setHasBottomLine(false);
		if (rAnswer != null && rAnswer.equals(uAnswer)) {
			eva.setColor(mColorRight);
		} else {
			eva.setColor(mColorWrong);
		}
		if ("1".equals(uAnswer)) {
			eva.setValue("√");
		} else if ("0".equals(uAnswer)) {
			eva.setValue("×");
		} else {
			eva.setValue("");
		}
		return eva;
	}

	/**
	 * Clears marks left from an earlier question on a reused view and keeps the text read-only.
	 */
	public void resetQtv(QuestionTextView questionTextView, TextEnv textEnv) {
		textEnv.clearEditableValues();
		textEnv.setEditable(false);
	}

	/**
	 * Must run before textEnv.build(), since the mark only appears if slot 1 is set when the text
	 * is built.
	 */
	public void setQtv(QuestionTextView questionTextView, TextEnv textEnv,
			String uAnswer, String rAnswer) {
		resetQtv(questionTextView, textEnv);
		textEnv.setEditableValue(1, getEditableValue(uAnswer, rAnswer));
	}

	@Override
	public void setData(View anchorView, QuestionInfo qInfo, String address) {
		try {
			// Only this variant clears the text view's cache for this anchor and address before
			// building.
			mQuestionTextView.clearCache(anchorView, address);
			TextEnv textEnv = mQuestionTextView
					.getBuilder(anchorView, address, qInfo.mQuestion)
					.setFontSize(Const.DP_1 * 16).setEditable(false);
			// With no redo the first answer fills the slot; after a redo the slot shows the redo
			// answer and the bottom panel shows the first answer.
			if (qInfo.redoTimes <= 0) {
				setQtv(mQuestionTextView, textEnv, qInfo.judgeUserAnswer,
						qInfo.judgeRightAnswer);
			} else {
				setQtv(mQuestionTextView, textEnv, qInfo.judgeUserRedoAnswer,
						qInfo.judgeRightAnswer);
			}
			textEnv.build();
			// The panel hides only when the answer is hidden and there was no redo. For example,
			// canSeeAnswer=false with redoTimes=2 shows the panel with just the first-answer row.
			if (!qInfo.canSeeAnswer && (qInfo.redoTimes <= 0)) {
				mLlBotttom.setVisibility(View.GONE);
			} else {
				mLlBotttom.setVisibility(View.VISIBLE);

				if (qInfo.redoTimes > 0) {
					mLlFirstAnswer.setVisibility(View.VISIBLE);

					// The first-attempt answer is always drawn in the wrong color, whatever its
					// value.
					mTvFirstAnswer.setTextColor(mColorWrong);

					if ("1".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("√\ufe0f");
					} else if ("0".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("×\ufe0f");
					} else {
						mTvFirstAnswer.setText("");
					}
				} else {
					mLlFirstAnswer.setVisibility(View.GONE);
				}

				if (qInfo.canSeeAnswer) {
					mLlRightAnswer.setVisibility(View.VISIBLE);

					mTvRightAnswer.setTextColor(mColorRight);
					// Any value other than "1", including null, shows ×, whereas the user's mark
					// goes blank for unknown values.
					if ("1".equals(qInfo.judgeRightAnswer)) {
						mTvRightAnswer.setText("√");
					} else {
						mTvRightAnswer.setText("×");
					}

					// Here the explanation appears only when the answer may be seen.
					setAnalysis(qInfo.answerExplain);
				} else {
					mLlRightAnswer.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnItemClickListener(HWAdapterClickListener listener) {

	}

	/**
	 * Exam counterpart of setQtv: it shows the mark without comparing it to the right answer.
	 */
	public void setExamQtv(QuestionTextView questionTextView,
			TextEnv textEnv, String uAnswer) {
		resetQtv(questionTextView, textEnv);
		textEnv.setEditableValue(1, getExamEditableValue(uAnswer));
	}

	/**
	 * Always uses the right color. For example, "0" gives × in the right color, and null gives an
	 * empty value.
	 */
	public EditableValue getExamEditableValue(String uAnswer) {
		EditableValue eva = new EditableValue();
		eva.setHasBottomLine(false);
		eva.setColor(mColorRight);
		if ("1".equals(uAnswer)) {
			eva.setValue("√");
		} else if ("0".equals(uAnswer)) {
			eva.setValue("×");
		} else {
			eva.setValue("");
		}
		return eva;
	}

	/**
	 * Same flow as the QuestionInfo variant, but it does not clear the cache first.
	 */
	@Override
	public void setData(View anchorView, StepQuestionInfo qInfo, String address) {
		try {
			TextEnv textEnv = mQuestionTextView
					.getBuilder(anchorView, address, qInfo.mStepQuestion)
					.setFontSize(Const.DP_1 * 16).setEditable(false);
			if (qInfo.redoTimes <= 0) {
				setQtv(mQuestionTextView, textEnv, qInfo.judgeUserAnswer,
						qInfo.judgeRightAnswer);
			} else {
				setQtv(mQuestionTextView, textEnv, qInfo.judgeUserRedoAnswer,
						qInfo.judgeRightAnswer);
			}
			textEnv.build();
			if (!qInfo.canSeeAnswer && (qInfo.redoTimes <= 0)) {
				mLlBotttom.setVisibility(View.GONE);
			} else {
				mLlBotttom.setVisibility(View.VISIBLE);

				if (qInfo.redoTimes > 0) {
					mLlFirstAnswer.setVisibility(View.VISIBLE);

					mTvFirstAnswer.setTextColor(mColorWrong);

					if ("1".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("√\ufe0f");
					} else if ("0".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("×\ufe0f");
					} else {
						mTvFirstAnswer.setText("");
					}
				} else {
					mLlFirstAnswer.setVisibility(View.GONE);
				}

				if (qInfo.canSeeAnswer) {
					mLlRightAnswer.setVisibility(View.VISIBLE);

					mTvRightAnswer.setTextColor(mColorRight);
					if ("1".equals(qInfo.judgeRightAnswer)) {
						mTvRightAnswer.setText("√");
					} else {
						mTvRightAnswer.setText("×");
					}

				} else {
					mLlRightAnswer.setVisibility(View.GONE);
				}
				// In this variant the explanation is set whenever the panel is visible, even when
				// the right-answer row is hidden.
				setAnalysis(qInfo.answerExplain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setIsFillAnswer(boolean isFillAnswer) {

	}

	/**
	 * A null or empty explanation hides its row; otherwise the explanation is built read-only at
	 * 14dp.
	 */
	private void setAnalysis(String answerExplain) {
		if (TextUtils.isEmpty(answerExplain)) {
			bottomLl.setVisibility(GONE);
		} else {
			bottomLl.setVisibility(VISIBLE);
			mAnalysisQuestionTextView.getBuilder(answerExplain)
					.setEditable(false).setFontSize(Const.DP_1 * 14)
					.setTextColor(0xff6d7887).build();
		}
	}

	/**
	 * Exam flow: the mark is not compared with the right answer, and no explanation is shown.
	 */
	public void setExamData(View anchorView, QuestionInfo qInfo,
			String address) {
		try {
			TextEnv textEnv = mQuestionTextView
					.getBuilder(anchorView, address, qInfo.mQuestion)
					.setFontSize(Const.DP_1 * 16).setEditable(false);
			if (qInfo.redoTimes <= 0) {
				setExamQtv(mQuestionTextView, textEnv, qInfo.judgeUserAnswer);
			} else {
				setExamQtv(mQuestionTextView, textEnv,
						qInfo.judgeUserRedoAnswer);
			}
			textEnv.build();

			if (!qInfo.canSeeAnswer && (qInfo.redoTimes <= 0)) {
				mLlBotttom.setVisibility(View.GONE);
			} else {
				mLlBotttom.setVisibility(View.VISIBLE);
				if (qInfo.redoTimes > 0) {
					mLlFirstAnswer.setVisibility(View.VISIBLE);
					mTvFirstAnswer.setTextColor(mColorWrong);

					if ("1".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("√\ufe0f");
					} else if ("0".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("×\ufe0f");
					} else {
						mTvFirstAnswer.setText("");
					}
				} else {
					mLlFirstAnswer.setVisibility(View.GONE);
				}
				if (qInfo.canSeeAnswer) {
					mLlRightAnswer.setVisibility(View.VISIBLE);

					mTvRightAnswer.setTextColor(mColorRight);
					if ("1".equals(qInfo.judgeRightAnswer)) {
						mTvRightAnswer.setText("√");
					} else {
						mTvRightAnswer.setText("×");
					}
				} else {
					mLlRightAnswer.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Step-question version of the exam flow above, with the same visibility rules.
	 */
	public void setExamData(View anchorView, StepQuestionInfo qInfo,
			String address) {
		try {
			TextEnv textEnv = mQuestionTextView
					.getBuilder(anchorView, address, qInfo.mStepQuestion)
					.setFontSize(Const.DP_1 * 16).setEditable(false);
			if (qInfo.redoTimes <= 0) {
				setExamQtv(mQuestionTextView, textEnv, qInfo.judgeUserAnswer);
			} else {
				setExamQtv(mQuestionTextView, textEnv,
						qInfo.judgeUserRedoAnswer);
			}
			textEnv.build();
			if (!qInfo.canSeeAnswer && (qInfo.redoTimes <= 0)) {
				mLlBotttom.setVisibility(View.GONE);
			} else {
				mLlBotttom.setVisibility(View.VISIBLE);

				if (qInfo.redoTimes > 0) {
					mLlFirstAnswer.setVisibility(View.VISIBLE);

					mTvFirstAnswer.setTextColor(mColorWrong);
					if ("1".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("√\ufe0f");
					} else if ("0".equals(qInfo.judgeUserAnswer)) {
						mTvFirstAnswer.setText("×\ufe0f");
					} else {
						mTvFirstAnswer.setText("");
					}
				} else {
					mLlFirstAnswer.setVisibility(View.GONE);
				}
				if (qInfo.canSeeAnswer) {
					mLlRightAnswer.setVisibility(View.VISIBLE);

					mTvRightAnswer.setTextColor(mColorRight);
					if ("1".equals(qInfo.judgeRightAnswer)) {
						mTvRightAnswer.setText("√");
					} else {
						mTvRightAnswer.setText("×");
					}
				} else {
					mLlRightAnswer.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The panel and the colored comparison depend only on canSeeAnswer; redoTimes is not
	 * consulted.
	 */
	public void setEnExamData(View anchorView, QuestionInfo qInfo,
			String address) {
		try {
			TextEnv textEnv = mQuestionTextView
					.getBuilder(anchorView, address, qInfo.mQuestion)
					.setFontSize(Const.DP_1 * 16).setEditable(false);
			// A non-empty mDoingAnswer overwrites judgeUserAnswer on the passed object, so the
			// change persists beyond this call.
			if (!TextUtils.isEmpty(qInfo.mDoingAnswer)) {
				qInfo.judgeUserAnswer = qInfo.mDoingAnswer;
			}
			// When the answer may be seen, the mark is colored by comparison; otherwise it takes
			// the neutral exam color.
			if (qInfo.canSeeAnswer) {
				setQtv(mQuestionTextView, textEnv, qInfo.judgeUserAnswer,
						qInfo.judgeRightAnswer);
			} else {
				setExamQtv(mQuestionTextView, textEnv, qInfo.judgeUserAnswer);
			}
			textEnv.build();
			if (qInfo.canSeeAnswer) {
				mLlBotttom.setVisibility(View.VISIBLE);
				mLlFirstAnswer.setVisibility(View.GONE);
				mTvFirstAnswer.setTextColor(mColorRight);
				if ("1".equals(qInfo.judgeUserAnswer)) {
					mTvFirstAnswer.setText("√\ufe0f");
				} else if ("0".equals(qInfo.judgeUserAnswer)) {
					mTvFirstAnswer.setText("×\ufe0f");
				} else {
					mTvFirstAnswer.setText("");
				}
				if (qInfo.canSeeAnswer) {
					mLlRightAnswer.setVisibility(View.VISIBLE);
                    // The right-answer color follows qInfo.isRight rather than a comparison of
                    // answer strings.
                    if (qInfo.isRight) {
                        mTvRightAnswer.setTextColor(mColorRight);
                    } else {
                        mTvRightAnswer.setTextColor(mColorWrong);
                    }
					if ("1".equals(qInfo.judgeRightAnswer)) {
						mTvRightAnswer.setText("√");
					} else {
						mTvRightAnswer.setText("×");
					}
				} else {
					mLlRightAnswer.setVisibility(View.GONE);
				}
			} else {
				mLlBotttom.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
