/*
 * Shows a classification question in which choices are sorted into drop zones. getView renders the
 * title and sizes an ArrangeLayout from the measured choices, storing the question and layout in
 * fields that later calls read, so it must run first. onKeyDown adds choice content to the layout
 * and reports completion once every zone has content. getSelect maps displayed content back to
 * choice keys for grading in isRight and for the JSON of getAnswer, and setAnswer restores a saved
 * answer in reverse, also marking keys on the keyboard found by addKeyBoard.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.SelectionLayout;
import com.cyvorio.rc.commons.widgets.arrange.ArrangUtil;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 分类题
 */
public class ArrangeQuestionView implements IQuestionView<ArrangeQuestionView.ArrangeQuestionInfo> {

    private Context mContext;
    private IndexChangeListener mIndexChangeListener;
    private OnKeyboardChangeListener mOnKeyboardChangeListener;
    private LinearLayout mQuestionRootLayout;
    private ArrangeQuestionInfo mQuestion;
    private NestedScrollView mRootView;
    private QuestionTextView mTitle;
    private ArrangeLayout mArrangeLayout;

    /**
     * Side margin in dp, subtracted once for each side in the column width formula in getView.
     */
    private static int mMargin = 10;
    /**
     * Gap in dp, counted twice in the same width formula.
     */
    private static float mViewLength = 5;


    public static class ChoiceInfo implements Serializable {
        public String choice;
        public String choiceInfo;
        public String packageId;
        public int gradedChoiceType;
        public String isRightStr;
    }

    /**
     * mQuestion and shortQuestion feed the title, shortQuestion also defines the drop zones, and
     * mRightAnswer is parsed by ArrangUtil.getAnswerList for grading and for setAnswer.
     */
    public static class ArrangeQuestionInfo {
        public String mQuestion;
        public String shortQuestion;
        public List<ChoiceInfo> choices;

        public String mRightAnswer;
    }

    public ArrangeQuestionView(Context context) {
        mContext = context;
    }

    /**
     * Reports an incomplete state (0, 0, false) before any answer exists, then builds the title
     * from the full and short question text.
     */
    @Override
    public View getView(ArrangeQuestionInfo question) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_arrange_answer, null);
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(0, 0, false);
        }

        mRootView = (NestedScrollView) view.findViewById(R.id.sl_question);
        mQuestionRootLayout = (LinearLayout) view.findViewById(R.id.sl_question_layout);
        mTitle = (QuestionTextView) view.findViewById(R.id.tv_arrange_title);
        mTitle.getBuilder(ArrangUtil.getTitle(question.mQuestion, question.shortQuestion)).build();

        // Without choices nothing can be arranged, so null is returned and mQuestion and
        // mArrangeLayout stay unset.
        if (question == null ||
                question.choices == null || question.choices.isEmpty()) {
            return null;
        }

        mQuestion = question;
        // Column width is a third of the screen less two margins and two gaps; with a 1080 px
        // screen and DP_1 of 3 it is (1080 - 30 - 30 - 30) / 3 = 330 px.
        mWidth = (mContext.getResources().getDisplayMetrics().widthPixels - Const.DP_1 * mMargin -
                Const.DP_1 * mMargin - (int) (Const.DP_1 * (mViewLength * 2))) / 3;
        for (int i = 0; i < question.choices.size(); i++) {
            QuestionTextView view1 = new QuestionTextView(mContext);
            CYSinglePageView.Builder builder = view1.getBuilder(question.choices.get(i).choiceInfo);
            builder.setSuggestedPageWidth(mWidth).build();
            // Each choice is laid out at that width only to measure it, and the tallest page
            // height is passed to ArrangeLayout.init.
            mViewHeight = Math.max(mViewHeight, builder.getPage().getHeight());
        }

        mArrangeLayout = new ArrangeLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mArrangeLayout.setOrientation(LinearLayout.VERTICAL);

        // If no choice gave a height, 200 dp is used instead.
        mArrangeLayout.init(mQuestion.shortQuestion, mViewHeight == 0 ? UIUtils.dip2px(200) : mViewHeight);
        mQuestionRootLayout.addView(mArrangeLayout, params);

        // Each key change is forwarded, and while a zone is still empty the listener is told the
        // answer is incomplete.
        mArrangeLayout.setOnKeyboardChange(new SelectionLayout.OnKeyboardChange() {
            @Override
            public void onKeyChange(String key) {
                if (mOnKeyboardChangeListener != null) {
                    mOnKeyboardChangeListener.onKeyBoardChange(key);
                }
                if (!canNext()) {
                    if (mIndexChangeListener != null) {
                        mIndexChangeListener.onIndexChange(0, 0, false);
                    }
                }
            }
        });

        return view;
    }

    /**
     * True only when every zone in the layout's answer map has a non-empty list; an empty map also
     * gives true.
     */
    private boolean canNext() {
        boolean bInputCompleted = true;
        Map<Integer, List<String>> answers = mArrangeLayout.getAnswer();
        for (Map.Entry<Integer, List<String>> answer : answers.entrySet()) {
            List<String> values = answer.getValue();
            if (values == null || values.isEmpty()) {
                bInputCompleted = false;
            }
        }
        return bInputCompleted;
    }


    /**
     * Keyboard whose key selection setAnswer updates; set by addKeyBoard.
     */
    private SelectionLayout mKeyBoardLayout;

    /**
     * Only a ViewGroup whose first child is a SelectionLayout is taken; any other input leaves the
     * previous keyboard in place.
     */
    @Override
    public void addKeyBoard(View keyBoard) {
        if (keyBoard == null) {
            return;
        }

        if (keyBoard instanceof ViewGroup) {
            ViewGroup vParent = (ViewGroup) keyBoard;
            if (vParent.getChildCount() <= 0) {
                return;
            }
            View view = vParent.getChildAt(0);
            if (view instanceof SelectionLayout) {
                mKeyBoardLayout = (SelectionLayout) view;
            }
        }
    }

    @Override
    public void clearAnswer() {
    }

    /**
     * Needs getView to have set mQuestion and mArrangeLayout; an empty answer leaves the view
     * untouched.
     */
    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        List<ArrangUtil.ContentInfo> contentInfos = ArrangUtil.getData(mQuestion.shortQuestion);
        List<ArrangUtil.AnswerInfo> answers = ArrangUtil.getAnswerList(answer);
        List<ArrangUtil.AnswerInfo> rightAnswers = ArrangUtil.getAnswerList(mQuestion.mRightAnswer);
        // Child i of the arrange layout is taken as the zone for the i-th parsed content entry, so
        // both must come in the same order.
        for (int i = 0; i < contentInfos.size(); i++) {
            SelectionLayout layout = (SelectionLayout) mArrangeLayout.getChildAt(i);
            List<SelectionLayout.AnswerInfo> infos = new ArrayList<>();
            int drop_id = contentInfos.get(i).id;
            ArrangUtil.AnswerInfo myAnswer = null, rightAnswer = null;
            // If several entries share a drop_id, the last one wins, in both lists.
            for (ArrangUtil.AnswerInfo answerInfo : answers) {
                if (answerInfo.drop_id == drop_id) {
                    myAnswer = answerInfo;
                }
            }
            for (ArrangUtil.AnswerInfo answerInfo : rightAnswers) {
                if (answerInfo.drop_id == drop_id) {
                    rightAnswer = answerInfo;
                }
            }
            // A zone is restored only when both the saved answer and the right answer name it.
            if (myAnswer == null || rightAnswer == null) {
                continue;
            }
            // Each stored key becomes its displayed text, is put into the zone and is marked as
            // selected on the keyboard; empty keys are skipped.
            for (String s : myAnswer.result) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                SelectionLayout.AnswerInfo info = new SelectionLayout.AnswerInfo();
                info.content = getContent(mQuestion.choices, s);
                info.isKeySelected = true;
                infos.add(info);

                layout.addAnswer(info.content);

                if (mKeyBoardLayout != null) {
                    mKeyBoardLayout.onKeySelect(info.content);
                }
            }
        }
    }

    /**
     * Returns the display text for a choice key, or an empty string when the list is null or no
     * choice matches.
     */
    private String getContent(List<ChoiceInfo> choiceInfos, String choice) {
        if (choiceInfos != null) {
            for (ChoiceInfo choiceInfo : choiceInfos) {
                if (choice.equals(choiceInfo.choice)) {
                    return choiceInfo.choiceInfo;
                }
            }
        }
        return "";
    }

    private int mWidth;
    private int mViewHeight;

    /**
     * Builds a SelectionLayout for a zone: text width is a third of the screen less 125 dp, height
     * is the tallest non-empty answer laid out at a 15 dp font, and a 5 dp bottom margin separates
     * zones.
     */
    private void addContent(String num, List<SelectionLayout.AnswerInfo> answers) {
        int reverse = com.solsabex.framework.utils.UIUtils.dip2px(125);
        int width = mContext.getResources().getDisplayMetrics().widthPixels - reverse;
        int wdth = width / 3;

        int viewHeight = 0;
        for (int i = 0; i < answers.size(); i++) {
            if (TextUtils.isEmpty(answers.get(i).content)) {
                continue;
            }
            QuestionTextView view1 = new QuestionTextView(mContext);
            CYSinglePageView.Builder builder = view1.getBuilder(answers.get(i).content);
            builder.setFontSize(Const.DP_1 * 15);
            builder.setSuggestedPageWidth(wdth).build();
            viewHeight = Math.max(viewHeight, builder.getPage().getHeight());
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Const.DP_1 * 5;

        SelectionLayout layout = new SelectionLayout(mContext, num, viewHeight, answers, false);
        mQuestionRootLayout.addView(layout, params);
    }

    /**
     * True when every blank other than position already has text, so filling position completes
     * the title; with no blanks it is also true.
     */
    public boolean isLastBlank(int position) {
        List<ICYEditable> editables = mTitle.getEditableList();
        if (editables != null) {
            for (int i = 0; i < editables.size(); i++) {
                ICYEditable editable = editables.get(i);
                if (TextUtils.isEmpty(editable.getText()) && editable.getTabId() != position) {
                    return false;
                }
            }

        }

        return true;
    }

    /**
     * Zero until getView has built the title, or when the title has no blanks.
     */
    public int getBlankSize() {
        if (mTitle == null) {
            return 0;
        }
        List<ICYEditable> editables = mTitle.getEditableList();
        if (editables != null) {
            return editables.size();
        }
        return 0;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }


    @Override
    public int getCorrectScore() {
        return 0;
    }

    //跳到下一个空，若存在
    public boolean nextBlank() {
        // Moves focus to the blank after the focused one; when none is focused curIndex stays -1
        // and the first blank is chosen, and at the last blank it returns false.
        List<ICYEditable> editables = mTitle.getEditableList();
        if (editables == null) {
            return false;
        }

        int curIndex = -1;
        for (int i = 0; i < editables.size(); i++) {
            ICYEditable editable = editables.get(i);
            if (editable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                curIndex = i;
                break;
            }
        }

        if (curIndex < editables.size() - 1) {
            ICYEditable curEditable = editables.get(curIndex + 1);
            if (curEditable != null) {
                mTitle.setFocus(curEditable.getTabId());
                if (curEditable instanceof BlankBlock) {
                    Rect rect = curEditable.getBlockRect();
                    // Scrolls to the block's top when the view is already scrolled past its
                    // bottom, otherwise to its bottom, so the new blank comes into view.
                    if (mRootView.getScrollY() > rect.bottom) {
                        mRootView.smoothScrollTo(rect.right, rect.top);
                    } else {
                        mRootView.smoothScrollTo(rect.right, rect.bottom);
                    }
                }
                if (mIndexChangeListener != null) {
                    // The tab id is reported less one as the index.
                    mIndexChangeListener.onIndexChange(curEditable.getTabId() - 1, 0, isLastBlank(curEditable.getTabId()));
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    /**
     * Returns true while some zone is still empty; when a listener is set it is told and
     * mArrangeLayout.next() is called. False means every zone has content.
     */
    @Override
    public boolean next() {
        if (!canNext()) {
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(0, 0, false);
                mArrangeLayout.next();
            }
            return true;
        }
        return false;
    }


    /**
     * Right answers are sorted by drop_id, and each zone's contents are mapped back to choice keys
     * before comparison, so zones are matched by drop_id, not by position.
     */
    @Override
    public boolean isRight() {
        List<ArrangUtil.AnswerInfo> answers = ArrangUtil.getAnswerList(mQuestion.mRightAnswer);
        //按key的大小排序
        Collections.sort(answers);
        for (int i = 0; i < answers.size(); i++) {
            Integer key = answers.get(i).drop_id;
            List<String> options = mArrangeLayout.getAnswer().get(key);
            List<String> reals = new ArrayList<>();
            for (String option : options) {
                reals.add(getSelect(option));
            }
            if (!isSame(answers.get(i).result, reals)) {
                return false;
            }
        }

        return true;
    }

    //先排序，然后逐个判断
    private boolean isSame(List<String> rights, List<String> reals) {
        // Sorting both lists first makes order within a zone irrelevant: right [B, A] and chosen
        // [A, B] match. Both lists are sorted in place.
        if (rights.size() != reals.size()) {
            return false;
        }
        Collections.sort(rights);
        Collections.sort(reals);
        for (int i = 0; i < rights.size(); i++) {
            if (!rights.get(i).equals(reals.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps displayed content back to the first choice with that text, or to an empty string.
     */
    private String getSelect(String content) {
        for (ChoiceInfo choiceInfo : mQuestion.choices) {
            if (choiceInfo.choiceInfo.equals(content)) {
                return choiceInfo.choice;
            }
        }

        return "";
    }

    /**
     * Builds a JSON array with one object per zone and keys joined by "|": zone 1 holding the
     * texts of choices A and C gives {"drop_id":1,"result":"A|C"}, and an empty zone gives an
     * empty result.
     */
    @Override
    public String getAnswer() {
        JSONArray object = new JSONArray();
        try {
            Map<Integer, List<String>> rightAnswer = mArrangeLayout.getAnswer();
            for (Map.Entry<Integer, List<String>> option : rightAnswer.entrySet()) {
                Integer dropId = option.getKey();
                List<String> values = option.getValue();
                StringBuffer value = new StringBuffer();
                for (String string : values) {
                    value.append(getSelect(string));
                    value.append("|");
                }
                String result = value.toString();
                // Drops the separator added after the last key.
                if (result.endsWith("|")) {
                    result = result.substring(0, result.length() - 1);
                }
                JSONObject object1 = new JSONObject();
                object1.put("drop_id", dropId);
                object1.put("result", result);

                object.put(object1);
            }


        } catch (JSONException e) {
            // On a JSON error the array built so far is returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Adds the pressed content to the layout and reports completion once every zone has content;
     * an incomplete state is not reported here.
     */
    @Override
    public void onKeyDown(String c, boolean zReleaseLaster) {
        mArrangeLayout.addAnswer(c);
        if (canNext()) {
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(0, 0, true);
            }
        }
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener mIndexChangeListener) {
        this.mIndexChangeListener = mIndexChangeListener;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {
    }

    @Override
    public void release() {
    }

    public boolean isScreenLandscape() {
        int ori = mContext.getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener mOnKeyboardChangeListener) {
        this.mOnKeyboardChangeListener = mOnKeyboardChangeListener;
    }

    public interface OnKeyboardChangeListener {
        void onKeyBoardChange(String key);
    }
}
