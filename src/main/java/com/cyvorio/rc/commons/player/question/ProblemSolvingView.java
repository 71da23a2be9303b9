/*
 * Shows one homework or exam question as a vertical LinearLayout: a header with the question index
 * and an optional stage label, a result icon, a body view chosen by type code and put into a
 * container, and a row of up to four key buttons. A caller fills it through setStepQuestionInfo or
 * setExamQuestionInfo. Both store the circle, current choice and position values, build the body
 * through getQuestionView, then decide the key row from answerMap, the submitted answers and the
 * visibility flags. setBtns lays out the row from the keys A to D, setRightBtns from the keys of
 * the first submitted answer. A click on a key button reaches onClick, which reports the button
 * text with the stored circle and position to the listener set through setBtnListener.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWConnectWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSelectWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSortQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself in the constructor as the click listener of all four key buttons, so onClick
 * tells them apart by view id.
 */
public class ProblemSolvingView extends LinearLayout implements View.OnClickListener {

    /**
     * Header text: a fixed prefix, the question index and the type suffix from
     * getQuestionViewText, set again on each fill.
     */
    private TextView indexTv;
	/**
	 * Shown or hidden by pIsEnglish in both fill methods; setExamQuestionInfo then overrides that
	 * choice with its stage rule at the end.
	 */
	private TextView stageTv;
	/**
	 * Result mark: setStepQuestionInfo picks one of four drawables from redoTimes, isRight and
	 * firstRight, and setExamQuestionInfo always hides it.
	 */
	private ImageView rightIcon;

	/**
	 * Receives the body view built by getQuestionView; the body is added only after setData or
	 * setExamData has filled it.
	 */
	private LinearLayout container;
	/**
	 * Row holding btn1 to btn4; its visibility is decided near the end of each fill method, by
	 * setBtns, setRightBtns or a direct GONE.
	 */
	private LinearLayout choiceItems;

	/**
	 * Follows pIsUsual; in exam mode it is also hidden when a question of a stage other than 1 has
	 * no answer.
	 */
	private View lineDivider;

	/**
	 * btn1 is styled as the left end, btn4 as the right end and btn2 and btn3 as middle pieces;
	 * two keys use only btn1 and btn4, three keys hide btn3, so the outer buttons keep their end
	 * shapes.
	 */
	private TextView btn1;
	private TextView btn2;
	private TextView btn3;
	private TextView btn4;

	/**
	 * Value from the caller, stored on each fill and handed back unchanged with every click.
	 */
	private int circle = 0;
	/**
	 * Key compared with each button's text to choose the highlighted button; empty or unmatched
	 * means btn1 gets the highlight.
	 */
	private String currentChoice = "";
	/**
	 * Caller's index for this item, -1 until the first fill, passed back with clicks.
	 */
	private int position = -1;
	/**
	 * Receives key clicks; set through setBtnListener.
	 */
	private ItemClickListener listener;

	/**
	 * The shorter constructors delegate to the three-argument one, so inflation and view lookups
	 * happen in one place.
	 */
	public ProblemSolvingView(Context context) {
		this(context, null);
	}

	public ProblemSolvingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProblemSolvingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflating with this as root attaches the layout's children to this view, which is what
		// lets the findViewById calls below find them; those calls must stay after this line.
		LayoutInflater.from(context).inflate(R.layout.layout_problrm_solvint_single, this);

        stageTv = (TextView) findViewById(R.id.id_stage_tv);
        indexTv = (TextView)findViewById(R.id.id_question_index);
		choiceItems = (LinearLayout) findViewById(R.id.id_choice_items);
        rightIcon = (ImageView)findViewById(R.id.iv_icon_right);

		btn1 = (TextView) findViewById(R.id.id_btn_1);
		btn2 = (TextView) findViewById(R.id.id_btn_2);
		btn3 = (TextView) findViewById(R.id.id_btn_3);
		btn4 = (TextView) findViewById(R.id.id_btn_4);

		lineDivider = findViewById(R.id.id_line_divider);

		// The listener field is read only when a click happens, so it may be set after
		// construction.
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		container = (LinearLayout) findViewById(R.id.id_question_container);
	}

	/**
	 * Fills the view for a homework step: result icon, stage label and header first, then a new
	 * body view from getQuestionView added to container, then the divider and the key row. Each
	 * call builds and adds a new body instance.
	 */
	public void setStepQuestionInfo(StepQuestionInfo pStepQuestionInfo, int questionIndex, boolean pIsEnglish, String stageText, boolean pIsUsual, int circle, String currentChoice, HashMap<Integer, StepQuestionInfo> map, int position, boolean isComplete) {
		// With a null question nothing changes, including the stored circle, choice and position.
		if (pStepQuestionInfo != null) {
			// Stored before the row is built because setBtns and setRightBtns read currentChoice
			// for the highlight, and onClick later reads circle and position.
			this.circle = circle;
			this.currentChoice = currentChoice;
			this.position = position;
            // Made visible first so the branches below only pick a drawable; just one branch hides
            // the icon again.
            rightIcon.setVisibility(View.VISIBLE);

            // No redo: a right answer shows the round right mark; a wrong one shows the round
            // wrong mark only when mStepOriginAnswers has at least one entry, otherwise the icon
            // is hidden.
            if (pStepQuestionInfo.redoTimes <= 0) {
                if (pStepQuestionInfo.isRight) {
                    rightIcon.setImageResource(R.drawable.homework_detail_round_right);
                } else {
                    if (pStepQuestionInfo.mStepOriginAnswers != null && pStepQuestionInfo.mStepOriginAnswers.size() > 0) {
                        rightIcon.setImageResource(R.drawable.homework_detail_round_wrong);
                    } else {
                        rightIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                // At least one redo: right with firstRight set keeps the round right mark, right
                // without it uses the homework_detail_icon_dingdui drawable, and any wrong result
                // uses homework_detail_icon_dingcuo.
                if (pStepQuestionInfo.isRight) {
                    if (pStepQuestionInfo.firstRight) {
                        rightIcon.setImageResource(R.drawable.homework_detail_round_right);
                    } else {
                        rightIcon.setImageResource(R.drawable.homework_detail_icon_dingdui);
                    }
                } else {
                    rightIcon.setImageResource(R.drawable.homework_detail_icon_dingcuo);
                }
            }

			// The text is set even when the label is hidden, so it is already in place if the exam
			// stage rule makes the label visible.
			stageTv.setVisibility(pIsEnglish ? View.VISIBLE : View.GONE);
			stageTv.setText(stageText);

			// For example, index 3 on a type 7 question gives the prefix, then 3, then the type 7
			// suffix; types other than 1, 7, 24 and 63 add nothing.
			indexTv.setText("问题" + questionIndex + getQuestionViewText(pStepQuestionInfo));

			// An unlisted type code gives null; then no body is filled or added, but the header,
			// icon, divider and row are still set.
			IHWQuestionView hwQuestionView = getQuestionView(pStepQuestionInfo.mStepQuestionType);
			if (hwQuestionView != null) {
				// The body gets this view and the index as a string, so 3 becomes "3"; it is
				// filled before it is attached.
				hwQuestionView.setData(this, pStepQuestionInfo, questionIndex + "");

				container.addView((View)hwQuestionView);
			}

			// The divider follows pIsUsual directly, whether or not the key row below it shows.
			if (pIsUsual) {
				lineDivider.setVisibility(View.VISIBLE);
			} else {
				lineDivider.setVisibility(View.GONE);
			}

			// When the answer can be seen, pIsUsual hides the key row and otherwise setBtns builds
			// it from answerMap.
			if (pStepQuestionInfo.canSeeAnswer) {
				if (pIsUsual) {
					choiceItems.setVisibility(View.GONE);
				} else {
					choiceItems.setVisibility(View.VISIBLE);
					setBtns(pStepQuestionInfo);
				}
			} else {
				// Without canSeeAnswer, a completed question handles the row exactly as the
				// canSeeAnswer branch does.
				if (isComplete) {
					if (pIsUsual) {
						choiceItems.setVisibility(View.GONE);
					} else {
						choiceItems.setVisibility(View.VISIBLE);
						setBtns(pStepQuestionInfo);
					}
				} else {
					// Unfinished and not visible: only a right answer can show the row, and then
					// only with the keys of the first submitted answer; a wrong answer hides it.
					if (pStepQuestionInfo.isRight) {
						// If isRight is true but there are no submitted answers, neither branch
						// runs and the row keeps whatever visibility it already had.
						if (pStepQuestionInfo.mStepCurrentAnswers != null && pStepQuestionInfo.mStepCurrentAnswers.size() > 0) {
							// choices holds keys joined by a pipe; the pipe is escaped because
							// split takes a regex, where a bare pipe would match the empty string.
							// For example "A|C" gives ["A", "C"].
							String[] splits = pStepQuestionInfo.mStepCurrentAnswers.get(0).choices.split("\\|");
							// The row shows only when at least two submitted keys have a positive
							// answerMap count; with answerMap {A:2, C:0} and "A|C" the count is 1
							// and the row is hidden.
							if (getRightChoiceCount(pStepQuestionInfo, splits) > 1) {
								// The keys passed on are the raw split of the submitted choices,
								// not the fixed A to D list that setBtns uses.
								setRightBtns(pStepQuestionInfo, splits);
							} else {
								choiceItems.setVisibility(View.GONE);
							}
						}
					} else {
						choiceItems.setVisibility(View.GONE);
					}
				}
			}
		}
	}

    /**
     * Exam counterpart of setStepQuestionInfo: the result icon is always hidden, choice, blank and
     * judge bodies are filled through setExamData, and the body is added only after the stage rule
     * at the end has run, which may instead hide the header, row and divider.
     */
    public void setExamQuestionInfo(StepQuestionInfo pStepQuestionInfo, int questionIndex, boolean pIsEnglish, String stageText, boolean pIsUsual, int circle, String currentChoice, HashMap<Integer, StepQuestionInfo> map, int position, boolean isComplete) {
        if (pStepQuestionInfo != null) {
            this.circle = circle;
            this.currentChoice = currentChoice;
            this.position = position;
            rightIcon.setVisibility(View.GONE);

            stageTv.setVisibility(pIsEnglish ? View.VISIBLE : View.GONE);
            stageTv.setText(stageText);

            indexTv.setText("问题" + questionIndex + getQuestionViewText(pStepQuestionInfo));

            IHWQuestionView hwQuestionView = getQuestionView(pStepQuestionInfo.mStepQuestionType);
            // The three classes named here get setExamData, any other non-null body gets the
            // ordinary setData, and a null body gets neither.
            if (hwQuestionView instanceof HWChoiceQuestionView) {
                ((HWChoiceQuestionView) hwQuestionView).setExamData(this, pStepQuestionInfo, questionIndex + "");
            } else if (hwQuestionView instanceof HWBlankQuestionView) {
                ((HWBlankQuestionView) hwQuestionView).setExamData(this, pStepQuestionInfo, questionIndex + "");
            } else if (hwQuestionView instanceof HWJudgeQuestionView) {
                ((HWJudgeQuestionView) hwQuestionView).setExamData(this, pStepQuestionInfo, questionIndex + "");
            } else if (hwQuestionView != null) {
                // Body types without an exam setter here get the same data call as in homework
                // mode.
                hwQuestionView.setData(this, pStepQuestionInfo, questionIndex + "");
            }

            if (pIsUsual) {
                lineDivider.setVisibility(View.VISIBLE);
            } else {
                lineDivider.setVisibility(View.GONE);
            }

            // Same row rules as in setStepQuestionInfo; the stage rule below can still override
            // the row's visibility.
            if (pStepQuestionInfo.canSeeAnswer) {
                if (pIsUsual) {
                    choiceItems.setVisibility(View.GONE);
                } else {
                    choiceItems.setVisibility(View.VISIBLE);
                    setBtns(pStepQuestionInfo);
                }
            } else {
                if (isComplete) {
                    if (pIsUsual) {
                        choiceItems.setVisibility(View.GONE);
                    } else {
                        choiceItems.setVisibility(View.VISIBLE);
                        setBtns(pStepQuestionInfo);
                    }
                } else {
                    if (pStepQuestionInfo.isRight) {
                        if (pStepQuestionInfo.mStepCurrentAnswers != null && pStepQuestionInfo.mStepCurrentAnswers.size() > 0) {
                            String[] splits = pStepQuestionInfo.mStepCurrentAnswers.get(0).choices.split("\\|");
                            if (getRightChoiceCount(pStepQuestionInfo, splits) > 1) {
                                setRightBtns(pStepQuestionInfo, splits);
                            } else {
                                choiceItems.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        choiceItems.setVisibility(View.GONE);
                    }
                }
            }

            // Stage 1 questions always show the header and body. For any other stage, a question
            // whose submitted answers count as empty is collapsed instead.
            if (pStepQuestionInfo.stage != 1) {
                // For example a stage 2 question whose first answer has empty choices and empty
                // content hides the header, row and divider, and its body is never added, even
                // when pIsEnglish asked for the stage label.
                if (isAnswerEmpty(pStepQuestionInfo.mStepCurrentAnswers)) {
                    stageTv.setVisibility(GONE);
                    indexTv.setVisibility(GONE);
                    choiceItems.setVisibility(GONE);
                    lineDivider.setVisibility(GONE);
                } else {
                    // Forces the header visible, overriding the pIsEnglish choice made earlier for
                    // the stage label.
                    stageTv.setVisibility(VISIBLE);
                    indexTv.setVisibility(VISIBLE);
                    // A null body from an unlisted type is skipped, leaving only the header.
                    if (hwQuestionView != null) {
                        container.addView((View) hwQuestionView);
                    }
                }
            } else {
                stageTv.setVisibility(VISIBLE);
                indexTv.setVisibility(VISIBLE);
                if (hwQuestionView != null) {
                    container.addView((View) hwQuestionView);
                }
            }
        }
    }

    // Only the first answer decides whether the answers count as empty
    private boolean isAnswerEmpty(List<AnswerInfo> answers) {
        // Null and empty lists count as empty.
        if (answers == null || answers.isEmpty()) {
            return true;
        }

        for (AnswerInfo answer : answers) {
            // A first answer with choices "" and content "x" gives false; null strings count as
            // empty through TextUtils.isEmpty.
            return TextUtils.isEmpty(answer.choices) && TextUtils.isEmpty(answer.content);
        }
        return false;
    }

    /**
     * Lets a caller override the icon visibility after a fill; pVisible takes one of the View
     * visibility constants.
     */
    public void setRightVisible(int pVisible) {
        rightIcon.setVisibility(pVisible);
    }

    /**
     * Builds the header suffix from the type code: type 7 always gets its suffix; types 1, 24 and
     * 63 get a different suffix only when isSingle and isEnd are both false; every other case
     * gives the empty string.
     */
    private String getQuestionViewText(StepQuestionInfo pStepQuestionInfo) {
        String suffix = "";
        if (pStepQuestionInfo.mStepQuestionType == 7) {
            suffix = "：(多选题)";
        } else if (pStepQuestionInfo.mStepQuestionType == 1 || pStepQuestionInfo.mStepQuestionType == 63 || pStepQuestionInfo.mStepQuestionType == 24) {
            // isSingle and isEnd are read only for these three types.
            if (!pStepQuestionInfo.isSingle && !pStepQuestionInfo.isEnd) {
                suffix = "：(多解题)";
            }
        }

        return suffix;
    }

	/**
	 * Maps a question type code to a new view instance. Several codes share one view class: 0, 8
	 * and 23 map to blank; 1, 7, 24 and 63 map to choice; 4 and 6 map to audio; 5, 27 and 75 map
	 * to judge; 16 and 25 map to sort; 2, 28 and 64 map to select-word. Any unlisted code returns
	 * null, and the callers then skip the question view.
	 */
	private IHWQuestionView getQuestionView(int pQuestionType) {
		// Cases either return at once or assign and break to the shared return below; both paths
		// give a fresh instance built with this view's context, and default leaves null.
		IHWQuestionView hwQuestionView = null;
		switch (pQuestionType) {
		case 0:
            return new HWBlankQuestionView(this.getContext());
		case 1:
		case 7:
            return new HWChoiceQuestionView(this.getContext());
		case 2:
            return new HWSelectWordQuestionView(this.getContext());
		// Besides the codes listed above, code 3 builds an HWConnectWordQuestionView and code 15
		// an HWVerticalCalculationQuestionView.
		case 3:
            return new HWConnectWordQuestionView(this.getContext());
		case 4:
		case 6:
            return new HWAudioQuestionView(this.getContext());
		case 8:
            return new HWBlankQuestionView(this.getContext());
		case 5:
        case 27:
        case 75:
			hwQuestionView = new HWJudgeQuestionView(this.getContext());
			break;
		case 15:
			hwQuestionView = new HWVerticalCalculationQuestionView(this.getContext());
			break;
		case 16:
		case 25:
			hwQuestionView = new HWSortQuestionView(this.getContext());
			break;
		case 23:
			hwQuestionView = new HWBlankQuestionView(this.getContext());
			break;
		case 24:
            hwQuestionView = new HWChoiceQuestionView(this.getContext());
			break;
        case 28:
		case 64:
            hwQuestionView = new HWSelectWordQuestionView(this.getContext());
            break;
        case 63:
            hwQuestionView = new HWChoiceQuestionView(this.getContext());
            break;
        default:
            break;
		}
		return hwQuestionView;
	}

    /**
     * Counts how many of the keys A to D have a positive value in answerMap; missing keys, zero
     * and negative values are skipped, and a null question or map gives 0. For example {A:1, B:0,
     * C:3} gives 2. Keys other than A to D are never counted.
     */
    private int getValidChoiceCount(StepQuestionInfo pStepQuestionInfo) {
        int count = 0;
        if (pStepQuestionInfo != null && pStepQuestionInfo.answerMap != null) {
            Integer integerA = pStepQuestionInfo.answerMap.get("A");
            if (integerA != null) {
                if (integerA > 0) {
                    count++;
                }
            }
            Integer integerB = pStepQuestionInfo.answerMap.get("B");
            if (integerB != null) {
                if (integerB > 0) {
                    count++;
                }
            }
            Integer integerC = pStepQuestionInfo.answerMap.get("C");
            if (integerC != null) {
                if (integerC > 0) {
                    count++;
                }
            }
            Integer integerD = pStepQuestionInfo.answerMap.get("D");
            if (integerD != null) {
                if (integerD > 0) {
                    count++;
                }
            }
        }
        return count;
    }

	/**
	 * Builds the key row from every key A to D with a positive answerMap count, in alphabetical
	 * order, and highlights the button whose text equals currentChoice. Counts 2, 3 and 4 each get
	 * a layout; 0 or 1 hides the row.
	 */
	private void setBtns(StepQuestionInfo stepQuestionInfo) {
		String[] choiceKeys  = {"A", "B", "C", "D"};
        // The switch relies on this count matching the number of keys the loops below collect;
        // both use the same positive test on the same four keys.
        int validChoiceCount = getValidChoiceCount(stepQuestionInfo);
        switch (validChoiceCount) {
            // Two keys use the two end buttons, so the row keeps its left and right shapes.
            case 2:
                choiceItems.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.VISIBLE);

                List<String> choices = new ArrayList<>();
                for(int i = 0; i < choiceKeys.length; i++) {
                    // A missing key is skipped, as in getValidChoiceCount.
                    if (isPositiveChoice(stepQuestionInfo, choiceKeys[i])) {
                        choices.add(choiceKeys[i]);
                    }
                }

                // A count of 2 means the list holds exactly two keys. For example {A:0, B:1, C:0,
                // D:2} puts B on btn1 and D on btn4.
                btn1.setText(choices.get(0));
                btn4.setText(choices.get(1));

                // The selected button gets its choose background and white text; every other
                // visible button gets the plain background and color_44cdfc text.
                if (!TextUtils.isEmpty(currentChoice)) {
                    if (currentChoice.equals(btn1.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (currentChoice.equals(btn4.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        btn4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    btn1.setTextColor(getResources().getColor(R.color.white));
                    btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }
                break;
            // A count of 4 means every key A to D is present with a positive value, so the direct
            // get below finds each of them, and the buttons read A, B, C, D in order.
            case 4:
                choiceItems.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.VISIBLE);
                btn4.setVisibility(View.VISIBLE);

                List<String> choices4 = new ArrayList<>();
                for(int i = 0; i < choiceKeys.length; i++) {
                    if (stepQuestionInfo.answerMap.get(choiceKeys[i]) > 0) {
                        choices4.add(choiceKeys[i]);
                    }
                }

                btn1.setText(choices4.get(0));
                btn2.setText(choices4.get(1));
                btn3.setText(choices4.get(2));
                btn4.setText(choices4.get(3));

                // With four buttons btn1 uses the left shape, btn2 and btn3 the middle shape and
                // btn4 the right shape, each in its choose form when selected.
                if (!TextUtils.isEmpty(currentChoice)) {
                    if (currentChoice.equals(btn1.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (currentChoice.equals(btn2.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        btn2.setTextColor(getResources().getColor(R.color.white));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (currentChoice.equals(btn3.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        btn3.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (currentChoice.equals(btn4.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        btn4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    btn1.setTextColor(getResources().getColor(R.color.white));
                    btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }
                break;
            // Three keys use btn1, btn2 and btn4 with btn3 hidden, so the last key still sits on
            // the right end button.
            case 3:
                choiceItems.setVisibility(View.VISIBLE);
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.VISIBLE);

                List<String> choices3 = new ArrayList<>();
                for(int i = 0; i < choiceKeys.length; i++) {
                    if (isPositiveChoice(stepQuestionInfo, choiceKeys[i])) {
                        choices3.add(choiceKeys[i]);
                    }
                }

                // With {A:1, B:0, C:1, D:1} btn1 shows A, btn2 shows C and btn4 shows D;
                // currentChoice "C" then highlights btn2.
                btn1.setText(choices3.get(0));
                btn2.setText(choices3.get(1));
                btn4.setText(choices3.get(2));

                if (!TextUtils.isEmpty(currentChoice)) {
                    if (currentChoice.equals(btn1.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (currentChoice.equals(btn2.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        btn2.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    } else if (currentChoice.equals(btn4.getText().toString())) {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        btn4.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    btn1.setTextColor(getResources().getColor(R.color.white));
                    btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                }

                break;
            // With no positive key, or only one, the row is hidden, so a single key never gets a
            // button.
            default:
                choiceItems.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Counts the entries of pChoices whose answerMap value is positive; entries missing from the
     * map are skipped and a repeated entry counts each time. With answerMap {A:2, B:0, C:1} and
     * ["A", "B", "C"] the result is 2.
     */
    private int getRightChoiceCount(StepQuestionInfo pStepQuestionInfo, String[] pChoices) {
        int count = 0;
        // A null question or map, or an empty array, gives 0.
        if (pStepQuestionInfo != null && pStepQuestionInfo.answerMap != null && pChoices.length > 0) {
            for(int i = 0; i < pChoices.length; i++) {
                Integer integer = pStepQuestionInfo.answerMap.get(pChoices[i]);
                if (integer != null) {
                    if (integer > 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Requires a non-null answerMap; both callers reach it only after a positive count, which
     * already proves the map exists.
     */
    private boolean isPositiveChoice(StepQuestionInfo pStepQuestionInfo, String pChoice) {
        Integer integer = pStepQuestionInfo.answerMap.get(pChoice);
        return integer != null && integer > 0;
    }

    /**
     * Works like setBtns, but the keys come from the first submitted answer instead of A to D and
     * keep their submitted order, so "C|A" puts C on btn1 and A on btn4.
     */
    private void setRightBtns(StepQuestionInfo stepQuestionInfo, String[] choiceKeys) {
        // With no submitted answers this does nothing, not even hiding the row.
        if (stepQuestionInfo.mStepCurrentAnswers != null && stepQuestionInfo.mStepCurrentAnswers.size() > 0) {
            int rightChoiceCount = getRightChoiceCount(stepQuestionInfo, choiceKeys);
            // Callers pass only counts above 1; a count above 4, possible when a key repeats such
            // as "A|A|B|C|D", falls to the default and hides the row.
            switch (rightChoiceCount) {
                case 2:
                    choiceItems.setVisibility(View.VISIBLE);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.VISIBLE);

                    List<String> choices = new ArrayList<>();
                    for(int i = 0; i < choiceKeys.length; i++) {
                        // A submitted label that is absent from answerMap is skipped, as in
                        // getRightChoiceCount.
                        if (isPositiveChoice(stepQuestionInfo, choiceKeys[i])) {
                            choices.add(choiceKeys[i]);
                        }
                    }

                    // The count and this list use the same test over the same array, so the list
                    // holds exactly as many keys as the count.
                    btn1.setText(choices.get(0));
                    btn4.setText(choices.get(1));

                    // Highlighting follows the same rule as setBtns, so a currentChoice absent
                    // from this row leaves btn1 highlighted.
                    if (!TextUtils.isEmpty(currentChoice)) {
                        if (currentChoice.equals(btn1.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                            btn1.setTextColor(getResources().getColor(R.color.white));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        } else if (currentChoice.equals(btn4.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                            btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                            btn4.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                            btn1.setTextColor(getResources().getColor(R.color.white));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        }
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                    break;
                // Three keys fill btn1, btn2 and btn4 with btn3 hidden, as in setBtns.
                case 3:
                    choiceItems.setVisibility(View.VISIBLE);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.VISIBLE);

                    List<String> choices3 = new ArrayList<>();
                    for(int i = 0; i < choiceKeys.length; i++) {
                        if (isPositiveChoice(stepQuestionInfo, choiceKeys[i])) {
                            choices3.add(choiceKeys[i]);
                        }
                    }

                    btn1.setText(choices3.get(0));
                    btn2.setText(choices3.get(1));
                    btn4.setText(choices3.get(2));

                    if (!TextUtils.isEmpty(currentChoice)) {
                        if (currentChoice.equals(btn1.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                            btn1.setTextColor(getResources().getColor(R.color.white));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        } else if (currentChoice.equals(btn2.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                            btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                            btn2.setTextColor(getResources().getColor(R.color.white));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        } else if (currentChoice.equals(btn4.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                            btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                            btn4.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                            btn1.setTextColor(getResources().getColor(R.color.white));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        }
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                    break;
                // Four keys fill every button in submitted order; "D|A|B|C" puts D on btn1 and C
                // on btn4.
                case 4:
                    choiceItems.setVisibility(View.VISIBLE);
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);

                    List<String> choices4 = new ArrayList<>();
                    for(int i = 0; i < choiceKeys.length; i++) {
                        if (isPositiveChoice(stepQuestionInfo, choiceKeys[i])) {
                            choices4.add(choiceKeys[i]);
                        }
                    }

                    btn1.setText(choices4.get(0));
                    btn2.setText(choices4.get(1));
                    btn3.setText(choices4.get(2));
                    btn4.setText(choices4.get(3));

                    if (!TextUtils.isEmpty(currentChoice)) {
                        if (currentChoice.equals(btn1.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                            btn1.setTextColor(getResources().getColor(R.color.white));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        } else if (currentChoice.equals(btn2.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                            btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                            btn2.setTextColor(getResources().getColor(R.color.white));
                            btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        } else if (currentChoice.equals(btn3.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                            btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn3.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                            btn3.setTextColor(getResources().getColor(R.color.white));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        } else if (currentChoice.equals(btn4.getText().toString())) {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                            btn1.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                            btn4.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                            btn1.setTextColor(getResources().getColor(R.color.white));
                            btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                            btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                            btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                            btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        }
                    } else {
                        btn1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        btn1.setTextColor(getResources().getColor(R.color.white));
                        btn2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn2.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        btn3.setTextColor(getResources().getColor(R.color.color_44cdfc));
                        btn4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        btn4.setTextColor(getResources().getColor(R.color.color_44cdfc));
                    }
                    break;
                default:
                    choiceItems.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Reports the clicked button's text, which is the key set by setBtns or setRightBtns, along
     * with the circle and position stored by the last fill.
     */
    @Override
    public void onClick(View v) {
        // The id check keeps any other view that reaches this method from being cast to TextView.
        if (v.getId() == R.id.id_btn_1 || v.getId() == R.id.id_btn_2 || v.getId() == R.id.id_btn_3 || v.getId() == R.id.id_btn_4) {
            TextView textView = (TextView) v;
            // listener is used without a null check, so setBtnListener must be called before a key
            // button can be clicked.
            listener.itemOnClick(textView.getText().toString(), circle, position);
        }
    }

    /**
     * Replaces any earlier listener; only the latest one receives clicks.
     */
    public void setBtnListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for key clicks: choice is the button text, and circle and position are the values
     * given to the last fill call.
     */
    public interface ItemClickListener{
		void itemOnClick(String choice, int circle, int position);
	}
}
