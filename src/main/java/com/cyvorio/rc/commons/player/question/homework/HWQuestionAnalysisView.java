/*
 * Shows a read-only analysis text in a QuestionTextView taken from the inflated layout, and hides
 * this whole view when there is no text. The children are bound in onFinishInflate, so show works
 * only on an inflated instance.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;

public class HWQuestionAnalysisView extends LinearLayout {

    private LinearLayout mLlHwBottomAnalysis;

    private QuestionTextView mIdAnalysis;

    public HWQuestionAnalysisView(Context context) {
        super(context);
    }

    public HWQuestionAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Children are looked up only once inflation finishes, so show must not be called before then;
     * until this runs mIdAnalysis is null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        assignViews();

    }

    private void assignViews() {
        mLlHwBottomAnalysis = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        mIdAnalysis = (QuestionTextView) findViewById(R.id.id_analysis);
    }


    /**
     * Null or empty data hides the whole view; otherwise the text is rebuilt read-only at 14 ×
     * Const.DP_1 in one fixed colour.
     */
    public void show(String data) {
        if (TextUtils.isEmpty(data)) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            TextEnv builder = mIdAnalysis.getBuilder(data);
            builder.setEditable(false).setFontSize(Const.DP_1 * 14).setTextColor(0xFF6D7887).build();
        }

    }


}
