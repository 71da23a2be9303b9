/*
 * Builds a scrolling keyboard whose keys are the choices of an arrange question. The constructor
 * measures every choice's rendered text at one column width and keeps the tallest height. It then
 * hands all choices, with that height, to a SelectionLayout inside a ScrollView. Selections flow
 * out through the KeyDownListener, and onKeyChange passes external key changes back into the
 * layout.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.widgets.SelectionLayout;

import java.util.ArrayList;
import java.util.List;

public class ArrangeKeyboardView implements IKeyBoardView {
    /**
     * Static dp multipliers used only in the column-width formula: the gap between columns and the
     * outer margin.
     */
    private static float mViewLength = 5f;
    private static int mMargin = 10;
    private int mViewHeight;
    private KeyDownListener mKeyDownListener;
    private SelectionLayout mSelectionLayout;
    private int mWidth;
    private ScrollView mScrollView;

    private Context mContext;

    /**
     * When the info or its choice list is null or empty, the result is an empty scroll view with
     * no selection layout, so onKeyChange is then a no-op.
     */
    public ArrangeKeyboardView(Context context, ArrangeQuestionView.ArrangeQuestionInfo arrangeQuestionInfo) {
        mContext = context;
        mScrollView = new ScrollView(mContext);
        mScrollView.setBackgroundResource(R.color.color_f4f5f9);
        if (arrangeQuestionInfo == null || arrangeQuestionInfo.choices == null || arrangeQuestionInfo.choices.isEmpty()) {
            return;
        }

        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Screen width less two 10 dp margins and two 5 dp gaps, split into three columns. For
        // example, with DP_1 = 3 on a 1080-px screen: (1080 - 30 - 30 - 30) / 3 = 330 px.
        mWidth = (width
                - Const.DP_1 * mMargin
                - Const.DP_1 * mMargin
                - (int) (Const.DP_1 * mViewLength * 2)) / 3;

        // Each choice is laid out at the column width only to read its height. The largest height
        // wins, so every option gets the same height.
        for (int i = 0; i < arrangeQuestionInfo.choices.size(); i++) {
            CYSinglePageView.Builder builder = new QuestionTextView(mContext).getBuilder(arrangeQuestionInfo.choices.get(i).choiceInfo);
            builder.setSuggestedPageWidth(mWidth).build();
            mViewHeight = Math.max(mViewHeight, builder.getPage().getHeight());
        }

        List<SelectionLayout.AnswerInfo> answerinfos = new ArrayList<>();
        for (ArrangeQuestionView.ChoiceInfo choiceInfo : arrangeQuestionInfo.choices) {
            SelectionLayout.AnswerInfo answerInfo = new SelectionLayout.AnswerInfo();
            // Every option starts with the same fixed status value.
            answerInfo.status = 5;
            answerInfo.content = choiceInfo.choiceInfo;
            answerinfos.add(answerInfo);
        }

        mSelectionLayout = new SelectionLayout(mContext, "", mViewHeight, answerinfos, false);
        mSelectionLayout.setOnkeyboardselect(new SelectionLayout.OnKeySelected() {

            @Override
            public void onKeySelect(String select) {
                // Selections made before a listener is set are dropped.
                if (mKeyDownListener != null)
                    mKeyDownListener.onKeyDown(select);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin of 10 dp separates the options from the top of the scroll view.
        params.topMargin = Const.DP_1 * 10;
        mScrollView.addView(mSelectionLayout, params);
    }

    @Override
    public View getView() {
        return mScrollView;
    }

    @Override
    public void setKeyDownListener(KeyDownListener l) {
        mKeyDownListener = l;
    }

    public void onKeyChange(String key) {
        if (mSelectionLayout != null) {
            mSelectionLayout.onKeyChange(key);
        }
    }
}
