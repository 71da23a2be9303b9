/*
 * Builds the step-by-step view of a multi-step question. It inflates a layout with a question text
 * view and a chain of nested containers, where container1 holds container2 and so on down to
 * container5. Starting from the head step, setData and setExamData both clear the chain and add
 * one ProblemSolvingView per step. Each walk finds the next step through answerMap, using the
 * option stored in maps or the fixed single answer. Clicking an option goes through listener,
 * which writes into the shared maps and notifies the adapter, so one of those two methods must run
 * first to set maps and adapter.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ProblemSolvingInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.question.ProblemSolvingView;

/**
 * 分步做题视图的容器，把用户的答案做储存
 */
public class ProblemSolvingContainerView extends LinearLayout{
	/**
	 * 显示题干的控件
	 */
	private QuestionTextView mQuestionTextView;

	/**
	 * 显示题选项的控件，最多5个
	 */
	private LinearLayout container1;
	/**
	 * container1 to container4 form a chain: each one holds step views followed by the next
	 * container as its last child, and removeAllViewsAndReset rebuilds that order.
	 */
	private LinearLayout container2;
	private LinearLayout container3;
	private LinearLayout container4;
	/**
	 * Innermost element of the chain; getCurrentContainer never returns it, so steps never go
	 * below container4.
	 */
	private View container5;
	private View noAnswerTip;	 // 未完成做题的提示

	/**
	 * Used to read the screen width when laying out the question text in setExamData.
	 */
	private Context mContext;

	/**
	 * Replaced on each setData or setExamData call and notified after every option click.
	 */
	private BaseAdapter adapter;

	public ProblemSolvingContainerView(Context context) {
		this(context, null);
	}
	
	public ProblemSolvingContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProblemSolvingContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_problem_solving_container, this);
		mQuestionTextView = (QuestionTextView) this.findViewById(R.id.question_content);
		
		container1 = (LinearLayout) findViewById(R.id.id_question_container1);
		container2 = (LinearLayout) findViewById(R.id.id_question_container2);
		container3 = (LinearLayout) findViewById(R.id.id_question_container3);
		container4 = (LinearLayout) findViewById(R.id.id_question_container4);
		container5 = findViewById(R.id.id_question_container5);
		noAnswerTip = findViewById(R.id.id_no_answer_tip);
	}

	/**
	 * 记录用户的选择
	 */
	private SparseArray<SparseArray<String>> maps;
	
	/**
	 * group is the item position used as the outer key of maps, and position is the step's
	 * questionNo; the inner array for group must already exist, or the put throws. After the
	 * answer is stored, later keys are blanked so they no longer steer the walk.
	 */
	private ProblemSolvingView.ItemClickListener listener = new ProblemSolvingView.ItemClickListener() {
		@Override
		public void itemOnClick(String answer, int position, int group) {
			maps.get(group).put(position, answer);
			clearMap(position, group);
			// 只清空当前位置之后的元素
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Writes an empty string under each key from position + 1 while the key stays below the
	 * array's entry count, which is reread on each pass; e.g. with entries under keys 0, 1 and 2
	 * and position 1, only key 2 is blanked.
	 */
	private void clearMap(int position, int group) {
		SparseArray<String> sparseArray = maps.get(group);
		if (sparseArray != null && sparseArray.size() > 0) {
			for (int i = position + 1; i < sparseArray.size(); i++) {
				sparseArray.put(i, "");
			}
		}
	}
	
	/**
	 * Each container is emptied and given back its next container as its only child, and
	 * container2 to container4 are hidden, so getCurrentContainer starts again at container1.
	 */
	private void removeAllViewsAndReset() {
		if(container1 != null){
			container1.removeAllViews();
			container1.addView(container2);
		}
		if (container2 != null) {
			container2.removeAllViews();
			container2.addView(container3);
			container2.setVisibility(View.GONE);
		}

		if (container3 != null) {
			container3.removeAllViews();
			container3.addView(container4);
			container3.setVisibility(View.GONE);
		}

		if (container4 != null) {
			container4.removeAllViews();
			container4.addView(container5);
			container4.setVisibility(View.GONE);
		}
	}

	/**
	 * position selects this item's inner array in maps; when isDoWrong is true, wrong or
	 * unanswered steps don't stop the walk. If there are no steps, the method returns without
	 * touching the views.
	 */
	public void setData(ProblemSolvingInfo problemSolvingInfo, final int position
			, SparseArray<SparseArray<String>> maps, boolean isDoWrong, BaseAdapter adapter) {
		if(problemSolvingInfo == null || problemSolvingInfo.stepQuestionInfoSparseArray == null || problemSolvingInfo.stepQuestionInfoSparseArray.size() <= 0)
			return;
		this.maps = maps;
		this.adapter = adapter;
		this.removeAllViewsAndReset();
		// The tip is hidden first and only shown again when the walk stops at an unfinished step;
		// setData shows no question text, so that view stays hidden.
		noAnswerTip.setVisibility(GONE);
		mQuestionTextView.setVisibility(GONE);

		StepQuestionInfo stepQuestionInfo = problemSolvingInfo.stepQuestionInfoSparseArray.get(problemSolvingInfo.headQuestionNo);
		int step = 0;
		boolean isStop = false;
		// Stops after a step marked isEnd, at the first unanswered or wrong step when isDoWrong is
		// false, or when the next step number is missing from the array. If a step's answer leads
		// nowhere, the loop also stops.
		while (!isStop) {
			if (stepQuestionInfo != null) {
				++step;
				isStop = stepQuestionInfo.isEnd;
				if (!stepQuestionInfo.isRight && !isDoWrong) {
					// 该题未做完
					if (!isStop) {
						// A wrong step that is also the end step still stops the walk but shows no
						// tip.
						noAnswerTip.setVisibility(View.VISIBLE);
					}
					isStop = true;	// 终止该循环
				}
				//添加视图到容器里
				//是否单项做题
				if (stepQuestionInfo.isSingle) {
					ProblemSolvingView box = new ProblemSolvingView(getContext());
					// The tag flag is true for the first step or when the former step is missing
					// or in another stage; tageInfos is indexed by stage - 1, so stages count from
					// 1.
					box.setStepQuestionInfo(stepQuestionInfo, step,
							stepQuestionInfo.formerQuestionNo > 0 ? isShowTag(problemSolvingInfo.stepQuestionInfoSparseArray.get(stepQuestionInfo.formerQuestionNo), stepQuestionInfo) : true,
									problemSolvingInfo.tageInfos.get(stepQuestionInfo.stage - 1), true
									, stepQuestionInfo.questionNo, "", problemSolvingInfo.stepQuestionInfoSparseArray, position, isDoWrong);
					box.setBtnListener(listener);
					// Inserting at childCount - 1 keeps the nested next container as the last
					// child, so this step sits above the deeper levels.
					LinearLayout container = getCurrentContainer();
					// 在容器内部索引之前就摆放好选项
					container.addView(box, container.getChildCount() - 1);
					// Single steps follow the fixed "singleAnswer" entry and open no new
					// container, so the next step shares this one; a missing or negative id ends
					// the walk.
					Integer quesId = stepQuestionInfo.answerMap.get("singleAnswer");
					if (quesId != null && quesId >= 0) {
						stepQuestionInfo = problemSolvingInfo.stepQuestionInfoSparseArray.get(quesId);
					} else {
						isStop = true;
					}
				} else {
					// The stored choice for this step decides both the option shown as picked and
					// the branch taken next.
					String value = this.maps.get(position).get(stepQuestionInfo.questionNo);
					ProblemSolvingView box = new ProblemSolvingView(getContext());
					box.setStepQuestionInfo(stepQuestionInfo, step,
							stepQuestionInfo.formerQuestionNo > 0 ? isShowTag(problemSolvingInfo.stepQuestionInfoSparseArray.get(stepQuestionInfo.formerQuestionNo), stepQuestionInfo) : true,
									problemSolvingInfo.tageInfos.get(stepQuestionInfo.stage - 1), false,
									stepQuestionInfo.questionNo, value, problemSolvingInfo.stepQuestionInfoSparseArray, position, isDoWrong);
					box.setBtnListener(listener);
					LinearLayout container = getCurrentContainer();
					// 在容器内部索引之前就摆放好选项
					container.addView(box, container.getChildCount() - 1);
					// After each choice step the next hidden container is revealed, so the
					// following step goes one level deeper; once container4 is shown, later steps
					// stay in it.
					addNewContainer();
					Integer quesId = 0;
					// A missing entry for a stored value returns null and ends the walk.
					if (!TextUtils.isEmpty(value)) {
						quesId = stepQuestionInfo.answerMap.get(value);

					}else{
						// getChoice also writes its default into maps; a 0 from it looks up step
						// 0, and if that step is absent, the next pass breaks.
						quesId = getChoice(stepQuestionInfo, position);
					}

					if (quesId != null && quesId >= 0) {
						stepQuestionInfo = problemSolvingInfo.stepQuestionInfoSparseArray.get(quesId);
					} else {
						isStop = true;
					}
				}
			} else {
				break;
			}
		}
	}

	/**
	 * Runs the same walk as setData, but it also renders questionInfo.mQuestion in
	 * mQuestionTextView, fills boxes with setExamQuestionInfo and calls setRightVisible(View.GONE)
	 * on each.
	 */
	public void setExamData(QuestionInfo questionInfo, final int position, SparseArray<SparseArray<String>> maps, boolean isDoWrong, BaseAdapter adapter){
		ProblemSolvingInfo problemSolvingInfo = questionInfo.problemSolvingInfo;
		if(problemSolvingInfo == null || problemSolvingInfo.stepQuestionInfoSparseArray == null || problemSolvingInfo.stepQuestionInfoSparseArray.size() <= 0)
			return;
		this.maps = maps;
		this.adapter = adapter;
		this.removeAllViewsAndReset();
		noAnswerTip.setVisibility(GONE);

		// The question text is laid out at this screen width minus 40dp.
		int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;

		mQuestionTextView.setVisibility(View.VISIBLE);

		mQuestionTextView.getBuilder(questionInfo.mQuestion).setBlockMaker(new CoreTextBlockBuilder(){
			@Override
			protected <T extends CYBlock> T newBlock(TextEnv env, String type, String expression) {
				T block = null;
				if ("blank".equals(type)){
					block = (T) new BlankBlock(env, expression) {
						@Override
						public void setX(int x) {
							// A block in monopoly alignment placed at x 0 is centred; a page width
							// of 600 and a block width of 200 give x 200.
							if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY) {
								if (x == 0) {
									x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
								}
							}

							super.setX(x);
						}
					};
				}else if ("para_begin".equals(type)) {
					// para_begin creates a BoxEditParagraphBlock; any other type falls back to the
					// default builder.
					block = (T) new BoxEditParagraphBlock(env, expression);
				}
				else{
					block = super.newBlock(env, type, expression);
				}

				return block ;
			}

			@Override
			public CYTextBlock buildTextBlock(TextEnv env, String textSurround) {
				return new CYTextBlock(env, textSurround) {
					@Override
					public int getMarginLeft() {
						// Text with pinyin gets a fixed 5dp margin on each side instead of the
						// default.
						if (word != null && !TextUtils.isEmpty(word.pinyin)) {
							return 5 * Const.DP_1;
						}
						return super.getMarginLeft();
					}

					@Override
					public int getMarginRight() {
						if (word != null && !TextUtils.isEmpty(word.pinyin)) {
							return 5 * Const.DP_1;
						}
						return super.getMarginRight();
					}
				};
			}
		})
				.setSuggestedPageWidth(widthPixels - 40 * Const.DP_1)
				.setEditable(true)
				.build();

		StepQuestionInfo stepQuestionInfo = problemSolvingInfo.stepQuestionInfoSparseArray.get(problemSolvingInfo.headQuestionNo);
		int step = 0;
		boolean isStop = false;
		while (!isStop) {
			if (stepQuestionInfo != null) {
				++step;
				isStop = stepQuestionInfo.isEnd;
				if (!stepQuestionInfo.isRight && !isDoWrong) {
					// 该题未做完
					if (!isStop) {
						noAnswerTip.setVisibility(View.VISIBLE);
					}
					isStop = true;	// 终止该循环
				}
				// When questionInfo is not finished, every step sets isStop, so only the head step
				// is shown, even if it is right and not the end step.
				isStop = isStop ? isStop :(questionInfo.isFinished ? isStop : true); //题目未完成时只展示到当前步骤

				//添加视图到容器里
				//是否单项做题
				if (stepQuestionInfo.isSingle) {
					ProblemSolvingView box = new ProblemSolvingView(getContext());
					box.setExamQuestionInfo(stepQuestionInfo, step,
							stepQuestionInfo.formerQuestionNo > 0 ? isShowTag(problemSolvingInfo.stepQuestionInfoSparseArray.get(stepQuestionInfo.formerQuestionNo), stepQuestionInfo) : true,
							problemSolvingInfo.tageInfos.get(stepQuestionInfo.stage - 1), true
							, stepQuestionInfo.questionNo, "", problemSolvingInfo.stepQuestionInfoSparseArray, position, isDoWrong);
					box.setBtnListener(listener);
					box.setRightVisible(View.GONE);
					LinearLayout container = getCurrentContainer();
					// 在容器内部索引之前就摆放好选项
					container.addView(box, container.getChildCount() - 1);
					Integer quesId = stepQuestionInfo.answerMap.get("singleAnswer");
					if (quesId != null && quesId >= 0) {
						stepQuestionInfo = problemSolvingInfo.stepQuestionInfoSparseArray.get(quesId);
					} else {
						isStop = true;
					}
				} else {
					String value = this.maps.get(position).get(stepQuestionInfo.questionNo);
					ProblemSolvingView box = new ProblemSolvingView(getContext());
					box.setExamQuestionInfo(stepQuestionInfo, step,
							stepQuestionInfo.formerQuestionNo > 0 ? isShowTag(problemSolvingInfo.stepQuestionInfoSparseArray.get(stepQuestionInfo.formerQuestionNo), stepQuestionInfo) : true,
							problemSolvingInfo.tageInfos.get(stepQuestionInfo.stage - 1), false,
							stepQuestionInfo.questionNo, value, problemSolvingInfo.stepQuestionInfoSparseArray, position, isDoWrong);
					box.setBtnListener(listener);
					box.setRightVisible(View.GONE);
					LinearLayout container = getCurrentContainer();
					// 在容器内部索引之前就摆放好选项
					container.addView(box, container.getChildCount() - 1);
					addNewContainer();
					Integer quesId = 0;
					if (!TextUtils.isEmpty(value)) {
						quesId = stepQuestionInfo.answerMap.get(value);

					}else{
						quesId = getChoice(stepQuestionInfo, position);
					}

					if (quesId != null && quesId >= 0) {
						stepQuestionInfo = problemSolvingInfo.stepQuestionInfoSparseArray.get(quesId);
					} else {
						isStop = true;
					}
				}
			} else {
				break;
			}
		}

	}

	//获取作答时的选择题默认的选择
	private int getChoice(StepQuestionInfo stepQuestionInfo, int position) {
		// Returns 0 when answerMap is empty; otherwise it picks a default option, stores it in
		// maps under the step's questionNo and returns the id it leads to.
		if(stepQuestionInfo != null && stepQuestionInfo.answerMap != null && stepQuestionInfo.answerMap.size() > 0){
			Integer quesId = 0;
			// Without current answers, quesId stays 0 and nothing is stored.
			if(stepQuestionInfo.mStepCurrentAnswers != null && stepQuestionInfo.mStepCurrentAnswers.size() > 0){
				// Only the first answer record and its first '|'-separated choice are used; e.g.
				// "B|C" with answerMap {B: 7} stores "B" and returns 7.
				final String[] correct_choices = stepQuestionInfo.mStepCurrentAnswers.get(0).choices.split("\\|");
				quesId = stepQuestionInfo.answerMap.get(correct_choices[0]);
				// Ids must be above 0 here, unlike the caller's check of >= 0; on a miss, A, B, C
				// and D are tried in turn, and the first hit is stored.
				if (quesId != null && quesId > 0) {
					maps.get(position).put(stepQuestionInfo.questionNo, correct_choices[0]);
				}else{
					quesId = stepQuestionInfo.answerMap.get("A");
					if(quesId != null && quesId > 0){
						maps.get(position).put(stepQuestionInfo.questionNo, "A");
					}else{
						quesId = stepQuestionInfo.answerMap.get("B");
						if(quesId != null && quesId > 0){
							maps.get(position).put(stepQuestionInfo.questionNo, "B");
						}else{
							quesId = stepQuestionInfo.answerMap.get("C");
							if(quesId != null && quesId > 0){
								maps.get(position).put(stepQuestionInfo.questionNo, "C");
							}else{
								quesId = stepQuestionInfo.answerMap.get("D");
								// If none of A to D leads anywhere, 0 is returned and nothing is
								// stored.
								if(quesId == null || quesId <= 0){
									return 0;
								}
								maps.get(position).put(stepQuestionInfo.questionNo, "D");
							}
						}
					}
				}
			}
			if(quesId != null){
				return quesId;
			}
		}

		return 0;
	}

	private boolean isShowTag(StepQuestionInfo last, StepQuestionInfo current){
		if(last == null || current == null || last.stage != current.stage)
			return true;
		else
			return false;
	}

	/**
	 * Returns the deepest visible container among 2 to 4; e.g. 2 and 3 visible with 4 gone gives
	 * container3, and any other pattern, including 2 gone, gives container1.
	 */
	private LinearLayout getCurrentContainer() {
		int container2Visibility = View.GONE;
		int container3Visibility = View.GONE;
		int container4Visibility = View.GONE;
		if (container2 != null) {
			container2Visibility = container2.getVisibility();
		}

		if (container3 != null) {
			container3Visibility = container3.getVisibility();
		}

		if (container4 != null) {
			container4Visibility = container4.getVisibility();
		}

		if (container2Visibility == View.VISIBLE && container3Visibility != View.VISIBLE && container4Visibility != View.VISIBLE) {
			return container2;
		} else if (container2Visibility == View.VISIBLE && container3Visibility == View.VISIBLE && container4Visibility != View.VISIBLE) {
			return container3;
		} else if (container2Visibility == View.VISIBLE && container3Visibility == View.VISIBLE && container4Visibility == View.VISIBLE) {
			return container4;
		} else {
			return container1;
		}
	}

	/**
	 * Reveals the first hidden container in the order 2, 3, 4; if all three are visible, it does
	 * nothing.
	 */
	private void addNewContainer() {
		int container2Visibility = View.GONE;
		int container3Visibility = View.GONE;
		int container4Visibility = View.GONE;
		if (container2 != null) {
			container2Visibility = container2.getVisibility();
		}

		if (container3 != null) {
			container3Visibility = container3.getVisibility();
		}

		if (container4 != null) {
			container4Visibility = container4.getVisibility();
		}

		if (container2Visibility != View.VISIBLE && container2 != null) {
			container2.setVisibility(View.VISIBLE);
		} else if (container2Visibility == View.VISIBLE && container3Visibility != View.VISIBLE && container3 != null) {
			container3.setVisibility(View.VISIBLE);
		} else if (container3Visibility == View.VISIBLE && container4Visibility != View.VISIBLE && container4 != null) {
			container4.setVisibility(View.VISIBLE);
		} 
	}
}
