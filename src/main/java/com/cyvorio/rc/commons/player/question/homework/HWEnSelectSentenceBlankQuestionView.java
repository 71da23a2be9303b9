/*
 * Shows an English reading passage whose blanks are filled with chosen sentences, the lettered
 * options below it, and the correct answers when the student was wrong. setData builds the passage
 * under workParentId, then clears and rebuilds it under "english_read_" plus workParentId with a
 * coloured EditableValue on each blank. A read-more button switches the passage container between
 * a fixed folded height and wrap_content. Option TextViews are reused across binds instead of
 * being recreated.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;
import com.cyvorio.rc.commons.widgets.ScaleTextView;

import java.util.List;

public class HWEnSelectSentenceBlankQuestionView extends LinearLayout implements IHWQuestionView {

    private View mRootView;
    private ScaleTextView mWatchMoreStv;
    private QuestionTextView mTitleQtv;
    private LinearLayout mQuestionLayout;
    private TextView mRightAnswerTv;
    private View mRightAnswerLL;
    private LinearLayout mQuestionItemsLayout;
    private TextView mSpaceTv;
    boolean isFillAnswer = true;
    private boolean mIsExpanded = false;
    /**
     * 答案颜色
     */
    private int mColorRight = 0xff44cdfc;
    private int mColorWrong = 0xffff6666;
    /**
     * Both params objects are shared and swapped onto the passage container by modifyStatus;
     * foldParams has height 0 until setData sets it to 321dp.
     */
    private LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams foldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    /**
     * The text size is read once from the spacer view after inflation.
     */
    float textSize;


    public HWEnSelectSentenceBlankQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWEnSelectSentenceBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();

    }

    void initView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quesiton_select_sent_blank, this);
        mTitleQtv = (QuestionTextView) mRootView.findViewById(R.id.question_select_sent_blank_title);
        mWatchMoreStv = (ScaleTextView) mRootView.findViewById(R.id.question_select_sent_blank_reading_more);
        mRightAnswerTv = (TextView) mRootView.findViewById(R.id.question_select_sent_blank_right_aw);
        mQuestionLayout = (LinearLayout) mRootView.findViewById(R.id.question_select_sent_blank_ll);
        mQuestionItemsLayout = (LinearLayout) mRootView.findViewById(R.id.question_select_sent_blank_items_ll);
        mSpaceTv = (TextView) mRootView.findViewById(R.id.question_select_sent_blank_space);
        mRightAnswerLL = mRootView.findViewById(R.id.question_select_sent_blank_right_ll);
        textSize = mSpaceTv.getTextSize();
        // Each tap flips the state and applies it at once; the state is kept across rebinds.
        mWatchMoreStv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsExpanded = !mIsExpanded;
                modifyStatus();
            }
        });
    }

    /**
     * Expanded shows the collapse text with the map arrow and wrap_content height; folded shows
     * the read-more text with the down arrow and the fixed fold height.
     */
    void modifyStatus() {
        if (mIsExpanded) {
            mWatchMoreStv.setText("收起全文");
            Drawable drawable = getResources().getDrawable(R.drawable.homework_knowledge_map_arrow);
            mWatchMoreStv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mQuestionLayout.setLayoutParams(expandParams);
        } else {
            mWatchMoreStv.setText("查看全文");
            Drawable drawable = getResources().getDrawable(R.drawable.down_arrow);
            mWatchMoreStv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mQuestionLayout.setLayoutParams(foldParams);
        }


    }


    @Override
    public void setData(View parentView, QuestionInfo mQuestionInfo, String workParentId) {
        mTitleQtv.getBuilder(parentView, workParentId, mQuestionInfo.mQuestion).setFontSize(15 * Const.DP_1)
                .setEditable(false).build();
        // The fold height must be set before modifyStatus below applies foldParams, or a folded
        // passage would get height 0.
        foldParams.height  = UIUtils.dip2px(321f) ;
        mTitleQtv.clearCache(parentView, "english_read_" + workParentId);
        TextEnv env = mTitleQtv.getBuilder(parentView, "english_read_" + workParentId, mQuestionInfo.mQuestion)
                .setFontSize(15 * Const.DP_1).setEditable(false);
        // An answerSize of -1 keeps the 15dp font set on the builder.
        setQtv(mTitleQtv, env, mQuestionInfo.userAnswers, mQuestionInfo.rightAnswers, -1);
        env.build();
        // Applies the current mIsExpanded, so a passage expanded before a rebind stays expanded.
        modifyStatus();
        addOptionContent(mQuestionInfo);
        // Right answers are joined with a leading space each: contents "A" and "C" give " A C".
        if (!mQuestionInfo.isRight) {
            mRightAnswerLL.setVisibility(VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (AnswerInfo answer : mQuestionInfo.rightAnswers) {
                sb.append(" " + answer.content);
            }
            mRightAnswerTv.setText(sb.toString());
        } else {
            mRightAnswerLL.setVisibility(GONE);
        }
    }

    /**
     * Child i is reused when it is a TextView and created when missing; a non-TextView child at
     * that index is left as is. Each option reads as choice + "." + text, for example "B.Some
     * sentence".
     */
    private void addOptionContent(QuestionInfo questionInfo) {
        for (int i = 0; i < questionInfo.choices.size(); i++) {
            ChoiceInfo info =questionInfo.choices.get(i);
            View tagView = mQuestionItemsLayout.getChildAt(i);
            if (tagView == null) {
                TextView cotentView = new TextView(getContext());
                cotentView.setTextColor(getResources().getColor(R.color.color_8d969f));
                cotentView.setTextSize(14);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // A 5dp top margin, rounded to the nearest pixel.
                lp.topMargin = (int) (getResources().getDisplayMetrics().density * 5f + 0.5);
                String content = info.choice+"."+info.choiceInfo;
                cotentView.setText("" + content);
                mQuestionItemsLayout.addView(cotentView, lp);
            } else if (tagView instanceof TextView) {
                String content = info.choice+"."+info.choiceInfo;
                ((TextView) tagView).setText(content);
            }
        }
        //清空多余选项视图的文字
        int sizeTags = questionInfo.choices.size();
        // Leftover children are blanked, not removed: with 4 existing views and 3 choices, the
        // fourth gets empty text.
        while (true) {
            View tagView = mQuestionItemsLayout.getChildAt(sizeTags);
            if (tagView == null) break;
            if (tagView instanceof TextView) {
                ((TextView) tagView).setText("");
            }
            sizeTags++;
        }
    }

    @Override
    public void setData(View parentView, StepQuestionInfo mQuestionInfo, String workParentId) {
    }

    @Override
    public void setIsFillAnswer(boolean fillAnswer) {
        isFillAnswer = fillAnswer;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {
    }

    /**
     * Existing values are cleared first, and null userAnswers leaves every blank empty. An empty
     * list fills each right answer's blankId with a two-space placeholder in the right colour.
     * Otherwise each user answer goes to its own blankId, coloured by correctness.
     */
    public void setQtv(QuestionTextView qtv, TextEnv env, List<AnswerInfo> userAnswers, List<AnswerInfo> rightAnswers, int answerSize) {
        resetQtv(qtv, env);
        if (userAnswers == null)
            return;

        if (answerSize > 0) {
            env.setFontSize(answerSize * Const.DP_1);
        }
        if (userAnswers.size() > 0) {
            for (AnswerInfo info : userAnswers) {
                EditableValue editableValue = getEditableValue(info, rightAnswers);
                env.setEditableValue(info.blankId, editableValue);
            }
        } else {
            for (AnswerInfo ignored : rightAnswers) {
                EditableValue editableValue = getEditableValue(null, rightAnswers);
                env.setEditableValue(ignored.blankId, editableValue);
            }
        }

    }

    /**
     * A null info gives the placeholder value. Content with "|" keeps only the part before the
     * first pipe, so "went|go" shows "went". Empty content leaves the value unset, but the colour
     * is still applied.
     */
    public EditableValue getEditableValue(AnswerInfo info, List<AnswerInfo> rightAnswers) {
        EditableValue value = new EditableValue();
        if (info != null) {
            if (QuestionUtil.isBlankRight(info, rightAnswers)) {
                value.setColor(mColorRight);
            } else {
                value.setColor(mColorWrong);
            }
            if (!TextUtils.isEmpty(info.content)) {
                if (info.content.contains("|")) {
                    String tmp = info.content.split("\\|")[0];
                    value.setValue(tmp);
                } else {
                    value.setValue(info.content);
                }

            }
        } else {
            value.setColor(mColorRight);
            value.setValue("  ");
        }
        return value;
    }

    /**
     * Only the TextEnv is changed; the qtv argument is not used here.
     */
    public void resetQtv(QuestionTextView qtv, TextEnv env) {
        env.clearEditableValues();
        env.setEditable(false);
    }


    /**
     * Returns the first answer whose blankId matches, or null if none does.
     */
    private AnswerInfo getUserAnswer(List<AnswerInfo> userAnswerList, int blankId) {
        AnswerInfo result = null;
        for (AnswerInfo info : userAnswerList) {
            if (info.blankId == blankId) {
                result = info;
                break;
            }
        }
        return result;
    }


}
