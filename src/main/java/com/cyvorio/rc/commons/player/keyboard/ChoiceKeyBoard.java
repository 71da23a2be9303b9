/*
 * Renders a vertical list of answer options, one inflated row per KeyBoardChoiceItem, and reports
 * taps to a KeyDownListener. In single-choice mode a tap clears the earlier row, tracked in
 * mLastView, and reports the tapped row's tag. In multi-choice mode taps toggle rows, collect tags
 * in mAnswerList and report their joined string. Rows whose tag occurs in the disable string are
 * greyed out and disabled. The rows are built in the constructor, and setAnswer and resetChoices
 * then change selection on those rows.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceKeyBoard implements IKeyBoardView {

    private Context mContext;

    private LinearLayout mLinearLayout;

    private KeyDownListener mKeyDownListener;

    private List<KeyBoardChoiceItem> mChoiceItems;

    private String mRightAnswer;

    private String mDisableAnswer;

    private boolean mIsShowResult;

    private boolean mIsSingleChoice = true;

    /**
     * Row chosen in single-choice mode; null until the first tap or after resetChoices, and
     * refilled from view state by isLastSelected when needed.
     */
    private View mLastView;

    /**
     * Tags chosen in multi-choice mode, kept in tap order without duplicates and cleared by
     * resetChoices.
     */
    private List<String> mAnswerList = new ArrayList<>();

    /**
     * mTag identifies the option and is the value reported on a tap; showText, when non-empty,
     * replaces the tag as the label, and text feeds the detail view.
     */
    public static class KeyBoardChoiceItem {
        public String mTag;
        public String text;
        public String showText;
    }

    /**
     * Rows are built here, so the items and the disable string must be final by now; later changes
     * to the list do not reach the built rows.
     */
    protected ChoiceKeyBoard(Context context, List<KeyBoardChoiceItem> items, boolean isSingle,
                             String disableAnswer, String rightAnswer) {
        mContext = context;
        mChoiceItems = items;
        mIsSingleChoice = isSingle;
        mDisableAnswer = disableAnswer;
        mRightAnswer = rightAnswer;
        initView();
    }

    /**
     * Records a tag as chosen without changing any row's look or calling the listener; a tag
     * already present is ignored.
     */
    public void setAnswerList(String str){
        if(!mAnswerList.contains(str)){
            mAnswerList.add(str);
        }

    }

    private void initView() {
        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Stores the keyboard as the root view's tag, so code holding only the view can get back
        // to this object.
        mLinearLayout.setTag(this);

        // With no items the root stays empty but is still returned by getView.
        if (mChoiceItems == null || mChoiceItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < mChoiceItems.size(); i++) {
            KeyBoardChoiceItem item = mChoiceItems.get(i);
            View view = View.inflate(mContext, R.layout.question_choice_item, null);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.question_choice_item);
            // The row's tag is the option tag; the click handler and setAnswer read it back to
            // know which option a row is.
            linearLayout.setTag(item.mTag);

            TextView textView = (TextView) linearLayout.findViewById(R.id.choice);
            if (!TextUtils.isEmpty(item.showText)) {
                textView.setText(item.showText);
            } else {
                textView.setText(item.mTag);
            }
            View cover = view.findViewById(R.id.cover);

            QuestionTextView textView1 = (QuestionTextView) linearLayout.findViewById(R.id.choice_detail);
            // The detail view is tagged with the row's position as a string, for example "0" for
            // the first row.
            textView1.getBuilder(item.text).setTag(i + "").setEditable(true).build();

            if (!TextUtils.isEmpty(mDisableAnswer)) {
                // This is a substring test: a disable string of "AC" greys out the rows tagged "A"
                // and "C". These rows still get the click listener below, but a disabled view does
                // not deliver clicks.
                if (mDisableAnswer.contains(item.mTag)) {
                    linearLayout.setEnabled(false);
                    cover.setVisibility(View.VISIBLE);
                    textView.setTextColor(0xffb6c6d4);
                }
            }

            linearLayout.setOnClickListener(mClickListener);
            linearLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Spacing is 20dp above the first row, 10dp above each other row and 20dp below the
            // last; a single row gets 20dp on both sides.
            if (i == 0) {
                params.topMargin = Const.DP_1 * 20;
            } else {
                params.topMargin = Const.DP_1 * 10;
            }
            if (i == mChoiceItems.size() - 1) {
                params.bottomMargin = Const.DP_1 * 20;
            }

            mLinearLayout.addView(view, params);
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

    public void setIsShowResult(boolean isShow) {
        mIsShowResult = isShow;
    }

    /**
     * Finds the first row whose inner item is selected, stores it in mLastView and returns true.
     * This keeps clearing correct when mLastView is out of step with the views, for example after
     * setAnswer selected a row directly.
     */
    private boolean isLastSelected() {
        int count = mLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View content = mLinearLayout.getChildAt(i);
            View itemContent = content.findViewById(R.id.question_choice_item);
            if (itemContent != null && itemContent.isSelected()) {
                mLastView = itemContent;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns every row to its unselected look and empties both selection stores, mLastView and
     * mAnswerList; the listener is not told.
     */
    public void resetChoices() {
        mLastView = null;
        mAnswerList.clear();

        int count = mLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View content = mLinearLayout.getChildAt(i);
            View itemContent = content.findViewById(R.id.question_choice_item);
            if (itemContent != null) {
                itemContent.setSelected(false);
                itemContent.setBackgroundResource(R.drawable.item_btn_bg);
                itemContent.findViewById(R.id.choice).setBackgroundResource(R.drawable.item_text_btn_bg);

                itemContent.setSelected(false);
                ((TextView) itemContent.findViewById(R.id.choice)).setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));

            }
        }
    }

    /**
     * Joins tags with no separator, so [C, A] gives "CA"; null or empty input gives an empty
     * string.
     */
    private String getAllStrFormList(List<String> tempList) {
        StringBuilder sb = new StringBuilder();
        if (tempList == null || tempList.size() == 0) {
            return "";
        }
        for (String str : tempList) {
            sb.append(str);
        }
        return sb.toString();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // In multi-choice mode a tap toggles this row and reports the whole current set, not
            // just the tapped tag.
            if (!mIsSingleChoice) {//多选
                if (v.isSelected()) {
                    v.setBackgroundResource(R.drawable.item_btn_bg);
                    v.findViewById(R.id.choice).setBackgroundResource(R.drawable.item_text_btn_bg);
                    v.setSelected(false);
                    ((TextView) v.findViewById(R.id.choice)).setTextColor(0xff44cdfc);
                    ((TextView) v.findViewById(R.id.choice)).setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
                    String strTag = (String) v.getTag();
                    if (mAnswerList.contains(strTag)) {
                        mAnswerList.remove(strTag);
                    }
                } else {
                    v.setSelected(true);
                    ((TextView) v.findViewById(R.id.choice)).setTextColor(0xffffffff);
                    String strTag = (String) v.getTag();
                    if (!mAnswerList.contains(strTag)) {
                        mAnswerList.add(strTag);
                    }
                }
                if (mKeyDownListener != null) {
                    String str = getAllStrFormList(mAnswerList);
                    // The joined tags, for example "CA" after tapping C and then A, pass through
                    // StringUtils.sortString before reaching the listener.
                    str = StringUtils.sortString(str);
                    mKeyDownListener.onKeyDown(str);
                }
                return;
            }

            // The earlier choice is cleared first. If mLastView is null or is this row,
            // isLastSelected scans the views for any selected row, so a row selected by setAnswer
            // is cleared too. If the scan finds this same row, it is cleared here and selected
            // again below.
            if ((mLastView != null && mLastView != v) || isLastSelected()) {
                mLastView.setBackgroundResource(R.drawable.item_btn_bg);
                mLastView.findViewById(R.id.choice).setBackgroundResource(R.drawable.item_text_btn_bg);
                mLastView.setSelected(false);
                ((TextView) mLastView.findViewById(R.id.choice)).setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
            }

            v.setSelected(true);
            ((TextView) v.findViewById(R.id.choice)).setTextColor(0xffffffff);
            // Remember this row so that the next tap can clear it.
            mLastView = v;

            String curObj = (String) v.getTag();
            // When results are shown, a choice whose tag differs from mRightAnswer gets the
            // alternate backgrounds at once; its tag is still reported.
            if (mIsShowResult && !TextUtils.equals(curObj, mRightAnswer)) {
                v.setBackgroundResource(R.drawable.bg_corner_left_stroke_8_fa6d3a);
                v.findViewById(R.id.choice).setBackgroundResource(R.drawable.bg_corner_left_8_fa6d3a);
            }
            if (mKeyDownListener != null) {
                mKeyDownListener.onKeyDown(curObj);
            }
        }
    };

    /**
     * Expects a JSON array of objects with a "choice" field and keeps only the last element's
     * value, so [{"choice":"A"},{"choice":"B"}] selects B. On a parse error the trace is printed
     * and the value read so far, or an empty string, is used. Matching rows are marked selected
     * without clearing other rows, updating mLastView or mAnswerList, or calling the listener.
     */
    public void setAnswer(String answer) {
        if(TextUtils.isEmpty(answer)){
            return;
        }
        JSONArray jsonArray = null;
        String choice = "";
        try {
            jsonArray = new JSONArray(answer);
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                String c = jsonObject.getString("choice");
                choice = c;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int count = mLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View content = mLinearLayout.getChildAt(i);
            LinearLayout itemContent = (LinearLayout) content.findViewById(R.id.question_choice_item);
            if (TextUtils.equals(choice,(String) itemContent.getTag())) {
                ((TextView) itemContent.findViewById(R.id.choice)).setTextColor(0xffffffff);
                itemContent.setSelected(true);
            }
        }
    }

}
