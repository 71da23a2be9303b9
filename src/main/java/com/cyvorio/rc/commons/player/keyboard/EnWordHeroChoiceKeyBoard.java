/*
 * Builds a vertical list of lettered answer choices for a word quiz and reports taps to a
 * KeyDownListener. The constructor stores the items and flags, then initView inflates one row per
 * item and wires each row to the shared click listener. In multi-choice mode, taps toggle items,
 * and the listener receives all selected tags joined together and passed through
 * StringUtils.sortString. In single-choice mode, the previous selection is cleared and the tapped
 * tag is sent. Once setIsShowResult(true) has been called, a wrong pick is drawn in the
 * wrong-answer style.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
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

public class EnWordHeroChoiceKeyBoard implements IKeyBoardView {

    private LinearLayout mLinearLayout;
    /**
     * Chosen at construction; switches the click listener between toggle-many and pick-one
     * behaviour.
     */
    private boolean mIsSingleChoice;
    private IKeyBoardView.KeyDownListener mKeyDownListener;
    // 当前已选的答案
    private List<String> mAnswerList = new ArrayList<>();

    private Context mContext;
    /**
     * Read only by initView; its order sets the row order, and only the first row gets the larger
     * top margin.
     */
    private List<KeyBoardChoiceItem> mChoiceItems;

    /**
     * 最近一次选中的选项,
     */
    private View mLastView;

    // 已经提交，展示答案
    private boolean mIsShowResult;
    // 正确答案
    private String mRightAnswer;
    // 不可点击的答案
    private String mDisableAnswer;


    /**
     * Fields are assigned before initView because it reads mChoiceItems and mDisableAnswer.
     * mClickListener is already set at this point, because field initializers run before the
     * constructor body.
     */
    protected EnWordHeroChoiceKeyBoard(Context context, List<KeyBoardChoiceItem> items, boolean mIsSingleChoice, String mDisableAnswer, String rightAnswer) {
        this.mContext = context;
        this.mChoiceItems = items;
        this.mIsSingleChoice = mIsSingleChoice;
        this.mDisableAnswer = mDisableAnswer;
        // 设置正确答案
        this.mRightAnswer = rightAnswer;
        // 创建view
        initView();
    }

    /**
     * The layout is created before the empty check, so with a null or empty item list getView
     * still returns an empty vertical layout rather than null.
     */
    private void initView() {

        mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        if (mChoiceItems == null || mChoiceItems.isEmpty()) {
            return;
        }
        for (int position = 0; position < mChoiceItems.size(); position++) {
            KeyBoardChoiceItem item = mChoiceItems.get(position);
            // Each row's clickable item carries its choice tag, which the click listener reads
            // back with getTag.
            View view = View.inflate(mContext, R.layout.question_english_word_hero_choice_item, null);
            LinearLayout questionChoiceItem = (LinearLayout) view.findViewById(R.id.question_choice_item);
            questionChoiceItem.setTag(item.mTag);
            TextView choose = (TextView) questionChoiceItem.findViewById(R.id.choice);
            choose.setText(item.mTag);
            QuestionTextView choiceDetail = (QuestionTextView) questionChoiceItem.findViewById(R.id.choice_detail);
            int color = ContextCompat.getColor(mContext, R.color.color_8595a2);
            // The builder tag is the item's index as a string, e.g. "0" for the first row.
            choiceDetail.getBuilder(item.text).setTag(position + "").setEditable(true).setTextColor(color).setFontSize(Const.DP_1 * 20).build();
            // This is a substring test: with mDisableAnswer "AC", the items tagged A and C are
            // disabled and their letters greyed. A disabled view does not run its click listener.
            if (!TextUtils.isEmpty(mDisableAnswer) && mDisableAnswer.contains(item.mTag)) {
                questionChoiceItem.setEnabled(false);
                choose.setTextColor(0xffb6c6d4);
            }
            questionChoiceItem.setOnClickListener(mClickListener);
            questionChoiceItem.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            if (position == 0) {
                // 第一个按钮的上边距 50 dp
                layoutParams.topMargin = Const.DP_1 * 50;
            } else {
                // 其余按钮的上边距 15 dp
                layoutParams.topMargin = Const.DP_1 * 15;
            }
            // This is not an else of the check above, so a single item gets both the 50 dp top
            // margin and the 50 dp bottom margin.
            if (position == mChoiceItems.size() - 1) {
                layoutParams.bottomMargin = Const.DP_1 * 50;
            }

            mLinearLayout.addView(view, layoutParams);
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

    public static class KeyBoardChoiceItem {
        public String mTag;
        public String text;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In multi-choice mode, each tap flips the item between selected and unselected and
            // adds or removes its tag in mAnswerList, which never holds duplicates.
            if (!mIsSingleChoice) {
                TextView leftTextView = (TextView) v.findViewById(R.id.choice);
                if (v.isSelected()) {
                    v.setBackgroundResource(R.drawable.item_btn_eng_match_choice_bg);
                    v.setSelected(false);
                    leftTextView.setBackgroundResource(R.drawable.item_eng_match_text_btn_bg);
                    leftTextView.setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
                    String tag = (String) v.getTag();
                    if (mAnswerList.contains(tag)) {
                        mAnswerList.remove(tag);
                    }
                } else {
                    v.setSelected(true);
                    leftTextView.setTextColor(0xffffffff);
                    String tag = (String) v.getTag();
                    if (!mAnswerList.contains(tag)) {
                        mAnswerList.add(tag);
                    }
                }
                if (mKeyDownListener != null) {
                    // Tags are joined in tap order before sortString, e.g. tapping C then A gives
                    // "CA". When nothing is selected, the joined string is empty.
                    String s = StringUtils.sortString(getAllStrFormList(mAnswerList));
                    mKeyDownListener.onKeyDown(s);
                }
            } else {
                // 第一次点击时也有可能是已选, 但和上一次的选中并不是同一个
                if ((mLastView != null && mLastView != v) || isLastSelected()) {
                    // Reached when another item was picked last, or when isLastSelected finds a
                    // selected row and stores it in mLastView. Tapping the same item again
                    // therefore restyles it as unselected and then reselects it below.
                    mLastView.setBackgroundResource(R.drawable.item_btn_eng_word_hero_choice_bg);
                    View choice = mLastView.findViewById(R.id.choice);
                    choice.setBackgroundResource(R.drawable.item_eng_word_hero_text_btn_bg);
                    mLastView.setSelected(false);
                    ((TextView) mLastView.findViewById(R.id.choice)).setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
                }
                v.setSelected(true);
                ((TextView) v.findViewById(R.id.choice)).setTextColor(0xffffffff);
                // Remembered so the next tap can clear this item's styling.
                mLastView = v;
                String tag = (String) v.getTag();
                // Only the tapped item is restyled: a correct pick keeps the normal selected look,
                // and the right answer is not highlighted here.
                if (mIsShowResult) {
                    // 如果不是正确选项,标记成错误
                    if (!TextUtils.equals(tag, mRightAnswer)) {
                        v.setBackgroundResource(R.drawable.item_btn_eng_word_hero_choice_wrong_bg);
                        View choice = v.findViewById(R.id.choice);
                        choice.setBackgroundResource(R.drawable.bg_corner_10_half_left_ff8181);
                    }
                }
                if (mKeyDownListener != null) {
                    // Single-choice mode sends just the tapped tag, not a joined list.
                    mKeyDownListener.onKeyDown(tag);
                }
            }
        }
    };

    /**
     * 设置是否显示答案
     */
    public void setIsShowResult(boolean mIsShowResult) {
        // Affects only later taps; the styling of items already shown is left as it is.
        this.mIsShowResult = mIsShowResult;
    }

    /**
     * Scans the rows in order and, as a side effect, stores the first selected item in mLastView
     * so the caller can restyle it.
     */
    private boolean isLastSelected() {
        LinearLayout linearLayout = mLinearLayout;
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = linearLayout.getChildAt(i);
            View choiceItem = childAt.findViewById(R.id.question_choice_item);
            if (choiceItem != null && choiceItem.isSelected()) {
                mLastView = choiceItem;
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenates tags in list order with no separator.
     */
    private String getAllStrFormList(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : list) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }
}
