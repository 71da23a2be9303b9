/*
 * A three-step indicator (reading, analyze, calculate) inflated from step_progressbar_layout. Each
 * step has a dot image, a label, a container and left and right connector lines. setStepProgress
 * restyles all three steps for the chosen current step: in the default style, earlier steps show
 * as done, the current one as focused and later ones as pending. The exam style shows only the
 * first step's container, with a caption chosen by the step. Construction shows step 1 in the
 * default style.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class StepProgressView extends RelativeLayout {

    /**
     * Private, so outside callers pass the raw values 1 to 3; any other step value leaves every
     * view unchanged.
     */
    private static final int STEP_READING = 1;
    private static final int STEP_ANALYZE = 2;
    private static final int STEP_CALCULATE = 3;

    /**
     * setStepProgress compares style only with STYLE_EXAM, so any other value, including
     * STYLE_DEFAULT, gets the default look.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_EXAM = 2;

    private ImageView mStepReadingImg;
    private TextView mStepReadingTxt;
    private View mStepReadingLayout;
    private View mStepReadingLeftLine;
    private View mStepReadingRightLine;

    private ImageView mStepAnalyzeImg;
    private TextView mStepAnalyzeTxt;
    private View mStepAnalyzeLayout;
    private View mStepAnalyzeLeftLine;
    private View mStepAnalyzeRightLine;

    private ImageView mStepCalculateImg;
    private TextView mStepCalculateTxt;
    private View mStepCalculateLayout;
    private View mStepCalculateLeftLine;
    private View mStepCalculateRightLine;

    public StepProgressView(Context context) {
        // Both shorter constructors chain into the three-argument one, so initView runs exactly
        // once.
        this(context, null);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The lookups below depend on this inflate attaching the layout to this view; an id
        // missing from the layout leaves a null field, which the first setStepProgress
        // dereferences.
        inflate(getContext(), R.layout.step_progressbar_layout, this);

        mStepReadingImg = (ImageView) findViewById(R.id.hw_problem_solve_step_reading_dot);
        mStepReadingTxt = (TextView) findViewById(R.id.hw_problem_solve_step_reading);
        mStepReadingLayout = findViewById(R.id.hw_problem_solve_step_reading_layout);
        mStepReadingLeftLine = findViewById(R.id.hw_problem_solve_step_reading_left_line);
        mStepReadingRightLine = findViewById(R.id.hw_problem_solve_step_reading_right_line);

        mStepAnalyzeImg = (ImageView) findViewById(R.id.hw_problem_solve_step_analyze_dot);
        mStepAnalyzeTxt = (TextView) findViewById(R.id.hw_problem_solve_step_analyze);
        mStepAnalyzeLayout = findViewById(R.id.hw_problem_solve_step_analyze_layout);
        mStepAnalyzeLeftLine = findViewById(R.id.hw_problem_solve_step_analyze_left_line);
        mStepAnalyzeRightLine = findViewById(R.id.hw_problem_solve_step_analyze_right_line);

        mStepCalculateImg = (ImageView) findViewById(R.id.hw_problem_solve_step_calculate_dot);
        mStepCalculateTxt = (TextView) findViewById(R.id.hw_problem_solve_step_calculate);
        mStepCalculateLayout = findViewById(R.id.hw_problem_solve_step_calculate_layout);
        mStepCalculateLeftLine = findViewById(R.id.hw_problem_solve_step_calculate_left_line);
        mStepCalculateRightLine = findViewById(R.id.hw_problem_solve_step_calculate_right_line);

        // Starts on the first step in the default style.
        setStepProgress(STEP_READING);
    }

    public void setStepProgress(int step) {
        // Passes 1, the STYLE_DEFAULT value.
        setStepProgress(step, 1);
    }

    /**
     * Nothing in setStepProgress sets these views back to VISIBLE or restores the reading label.
     * After an exam-style call, the hidden parts stay hidden and the label keeps this caption. The
     * dot and line colours keep whatever the last default-style call set.
     */
    private void setStyleExam(String text) {
        mStepReadingLayout.setVisibility(VISIBLE);
        mStepReadingLeftLine.setVisibility(INVISIBLE);
        mStepReadingRightLine.setVisibility(INVISIBLE);

        mStepAnalyzeLayout.setVisibility(INVISIBLE);

        mStepCalculateLayout.setVisibility(INVISIBLE);

        mStepReadingTxt.setText(text);
    }

    /**
     * Default style uses three looks: focused (focus dot, popup background, white text), done
     * (select dot, no background, blue text) and pending (normal dot, grey text). For example,
     * step 2 marks reading as done with both lines blue. Analyze is focused with its left line
     * blue and right line grey. Calculate is pending with both lines grey.
     */
    public void setStepProgress(int step, int style) {
        switch (step) {
            case STEP_READING:
                if (style == STYLE_EXAM) {
                    // Every exam caption goes into the reading slot, whatever the step.
                    setStyleExam("阅读理解");
                } else {
                    mStepReadingImg.setImageResource(R.drawable.hw_problem_solve_circle_focus);
                    mStepReadingTxt.setBackgroundResource(R.drawable.hw_problem_solve_pop_bg);
                    mStepReadingTxt.setTextColor(getResources().getColor(R.color.color_white_100));
                    mStepReadingLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                    mStepReadingRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));

                    mStepAnalyzeImg.setImageResource(R.drawable.hw_problem_solve_circle_normal);
                    mStepAnalyzeTxt.setTextColor(getResources().getColor(R.color.color_b6c6d4));
                    // A resource id of 0 removes any popup background left from an earlier focused
                    // state.
                    mStepAnalyzeTxt.setBackgroundResource(0);
                    mStepAnalyzeLeftLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                    mStepAnalyzeRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));

                    mStepCalculateImg.setImageResource(R.drawable.hw_problem_solve_circle_normal);
                    mStepCalculateTxt.setBackgroundResource(0);
                    mStepCalculateTxt.setTextColor(getResources().getColor(R.color.color_b6c6d4));
                    mStepCalculateLeftLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                    mStepCalculateRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                }
                break;
            case STEP_ANALYZE:
                if (style == STYLE_EXAM) {
                    setStyleExam("推理分析");
                } else {
                    mStepReadingImg.setImageResource(R.drawable.hw_problem_solve_circle_select);
                    mStepReadingTxt.setBackgroundResource(0);
                    mStepReadingTxt.setTextColor(getResources().getColor(R.color.color_569DFE));
                    mStepReadingLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                    mStepReadingRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));

                    mStepAnalyzeImg.setImageResource(R.drawable.hw_problem_solve_circle_focus);
                    mStepAnalyzeTxt.setTextColor(getResources().getColor(R.color.color_white_100));
                    mStepAnalyzeTxt.setBackgroundResource(R.drawable.hw_problem_solve_pop_bg);
                    mStepAnalyzeLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                    mStepAnalyzeRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));

                    mStepCalculateImg.setImageResource(R.drawable.hw_problem_solve_circle_normal);
                    mStepCalculateTxt.setBackgroundResource(0);
                    mStepCalculateTxt.setTextColor(getResources().getColor(R.color.color_b6c6d4));
                    mStepCalculateLeftLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                    mStepCalculateRightLine.setBackgroundColor(getResources().getColor(R.color.color_b6c6d4));
                }
                break;
            case STEP_CALCULATE:
                if (style == STYLE_EXAM) {
                    setStyleExam("列式解答");
                } else {
                    // Every view is set in each branch, so the result does not depend on which
                    // step was shown before.
                    mStepReadingImg.setImageResource(R.drawable.hw_problem_solve_circle_select);
                    mStepReadingTxt.setBackgroundResource(0);
                    mStepReadingTxt.setTextColor(getResources().getColor(R.color.color_569DFE));
                    mStepReadingLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                    mStepReadingRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));

                    mStepAnalyzeImg.setImageResource(R.drawable.hw_problem_solve_circle_select);
                    mStepAnalyzeTxt.setTextColor(getResources().getColor(R.color.color_569DFE));
                    mStepAnalyzeTxt.setBackgroundResource(0);
                    mStepAnalyzeLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                    mStepAnalyzeRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));

                    mStepCalculateImg.setImageResource(R.drawable.hw_problem_solve_circle_focus);
                    mStepCalculateTxt.setBackgroundResource(R.drawable.hw_problem_solve_pop_bg);
                    mStepCalculateTxt.setTextColor(getResources().getColor(R.color.color_white_100));
                    mStepCalculateLeftLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                    // On the last step, even the trailing right line is blue.
                    mStepCalculateRightLine.setBackgroundColor(getResources().getColor(R.color.color_569DFE));
                }
                break;
        }
    }

}
