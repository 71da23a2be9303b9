/*
 * Builds a vertical list of choice rows from KeyBoardChoiceItem entries and reports selections as
 * strings to a KeyDownListener. Each row is tagged with its item's mTag, and a row is disabled
 * when that tag appears inside disableAnswer. All rows share one click listener. In single-choice
 * mode exactly one row is kept highlighted through mLastView and its tag is reported. In
 * multi-choice mode rows toggle on and off, and the joined tags from mAnswerList are reported. The
 * views are built in the constructor, so setIsShowResult only affects clicks that come later.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 英语匹配题选择键盘
 */

public class EnMatchChoiceKeyBoard implements IKeyBoardView {
    /**
     * Root returned by getView. Its children are the inflated item views, and each one contains
     * the clickable question_choice_item row.
     */
    private LinearLayout mLinearLayout;
    /**
     * Tags selected in multi-choice mode, in click order and without duplicates.
     */
    private List<String> mAnswerList = new ArrayList<>();
    private IKeyBoardView.KeyDownListener mKeyDownListener;
    private String mRightAnswer;
    private Context mContext;
    /**
     * Row selected last in single-choice mode. It is reset to the unselected look when a different
     * row is chosen.
     */
    private View mLastView;
    private List<KeyBoardChoiceItem> mChoiceItems;
    private boolean mIsSingleChoice;
    /**
     * Matched with String.contains, so tag "A" is disabled when this value is "AC".
     */
    private String mDisableAnswer;
    private boolean mIsShowResult;

    protected EnMatchChoiceKeyBoard(Context context, List<KeyBoardChoiceItem> items, boolean isSingleChoice, String disableAnswer, String rightAnswer) {
        mContext = context;
        mChoiceItems = items;
        mIsSingleChoice = isSingleChoice;
        mDisableAnswer = disableAnswer;
        mRightAnswer = rightAnswer;

        initView();
    }

    private void initView() {
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // A null or empty item list leaves the layout without any children.
        if (mChoiceItems != null && !mChoiceItems.isEmpty()) {
            for (int i = 0; i < mChoiceItems.size(); i++) {
                KeyBoardChoiceItem item = mChoiceItems.get(i);
                View questionItemView = View.inflate(mContext, R.layout.question_english_match_choice_item, null);

                LinearLayout linearLayout = questionItemView.findViewById(R.id.question_choice_item);
                linearLayout.setTag(item.mTag);
                TextView choiceTv = linearLayout.findViewById(R.id.choice);
                choiceTv.setText(item.mTag);
                QuestionTextView choiceDetailTv = linearLayout.findViewById(R.id.choice_detail);
                int color = ContextCompat.getColor(mContext, R.color.color_5ea6f4);
                // The detail text is tagged with the row index, for example "0" for the first
                // item.
                choiceDetailTv.getBuilder(item.text).setTag(i + "").setEditable(true).setTextColor(color).build();
                if (!TextUtils.isEmpty(mDisableAnswer) && mDisableAnswer.contains(item.mTag)) {
                    linearLayout.setEnabled(false);
                    choiceTv.setTextColor(0xffB6C6D4);
                }
                linearLayout.setOnClickListener(mClickListener);
                linearLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first row gets a top margin of 50 units and later rows 15 units; the last
                // row also gets a 50-unit bottom margin. A single item therefore gets both 50-unit
                // margins.
                if (i == 0) {
                    layoutParams.topMargin = Const.DP_1 * 50;
                } else {
                    layoutParams.topMargin = Const.DP_1 * 15;
                }
                if (i == mChoiceItems.size() - 1) {
                    layoutParams.bottomMargin = Const.DP_1 * 50;
                }
                mLinearLayout.addView(questionItemView, layoutParams);
            }

        }
    }

    @Override
    public View getView() {
        return mLinearLayout;
    }

    @Override
    public void setKeyDownListener(KeyDownListener listener) {
        mKeyDownListener = listener;
    }

    public void setIsShowResult(boolean isShowResult) {
        mIsShowResult = isShowResult;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsSingleChoice) {
                // If mLastView is set and differs from v, isLastSelected is skipped. Otherwise the
                // scan may assign mLastView to the first selected row and reset it, even when that
                // row is v itself, before v is selected again below.
                if ((mLastView != null && mLastView != v) || isLastSelected()) {
                    mLastView.setBackgroundResource(R.drawable.item_btn_eng_match_choice_bg);
                    View choiceTv = mLastView.findViewById(R.id.choice);
                    choiceTv.setBackgroundResource(R.drawable.item_eng_match_text_btn_bg);
                    mLastView.setSelected(false);
                    TextView tv = mLastView.findViewById(R.id.choice);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
                }
                v.setSelected(true);
                TextView tv = v.findViewById(R.id.choice);
                tv.setTextColor(Color.WHITE);
                mLastView = v;

                String selectTag = (String) v.getTag();
                // In result mode, a tag that differs from mRightAnswer gets the error background;
                // the listener is still notified.
                if (mIsShowResult && !TextUtils.equals(selectTag, mRightAnswer)) {
                    v.setBackgroundResource(R.drawable.bg_corner_left_stroke_8_fa6d3a);
                    v.findViewById(R.id.choice).setBackgroundResource(R.drawable.bg_corner_left_8_fa6d3a);
                }
                if (mKeyDownListener != null) {
                    mKeyDownListener.onKeyDown(selectTag);
                }
            } else {
                TextView choiceTv = v.findViewById(R.id.choice);
                // A second tap on a selected row deselects it, restores the normal colours and
                // removes its tag from mAnswerList.
                if (v.isSelected()) {
                    v.setBackgroundResource(R.drawable.item_btn_eng_match_choice_bg);
                    v.setSelected(false);
                    choiceTv.setBackgroundResource(R.drawable.item_eng_match_text_btn_bg);
                    choiceTv.setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
                    String tag = (String) v.getTag();
                    if (mAnswerList.contains(tag)) {
                        mAnswerList.remove(tag);
                    }
                } else {
                    v.setSelected(true);
                    choiceTv.setTextColor(Color.WHITE);
                    String tag = (String) v.getTag();
                    if (!mAnswerList.contains(tag)) {
                        mAnswerList.add(tag);
                    }
                }
                if (mKeyDownListener != null) {
                    // Selecting C and then A gives the list [C, A], joined as "CA", which is
                    // passed through StringUtils.sortString before it is reported.
                    String singleAnswer = StringUtils.sortString(getAllStrFormList(mAnswerList));
                    mKeyDownListener.onKeyDown(singleAnswer);
                }
            }

        }
    };

    /**
     * Returns whether any row is selected. As a side effect it stores the first selected row it
     * finds in mLastView.
     */
    private boolean isLastSelected() {
        int count = mLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View questionItem = mLinearLayout.getChildAt(i).findViewById(R.id.question_choice_item);
            if (questionItem != null && questionItem.isSelected()) {
                mLastView = questionItem;
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the tags with no separator; a null or empty list gives "".
     */
    private String getAllStrFormList(List<String> list) {
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String str : list) {
                sb.append(str);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * mTag serves as the row tag, the visible label and the reported answer; text fills the detail
     * view.
     */
    public static class KeyBoardChoiceItem{
        public String mTag;
        public String text;
    }
}
