/*
 * Renders a fill-in-the-blank or judge question as a scrollable rich-text page and tracks what the
 * learner types into its blanks. getView must run first: it stores the question info, builds the
 * page through a custom block maker that picks blank faces and paragraph blocks, and focuses the
 * first empty blank. Key presses from an outside keyboard reach the focused blank through
 * onKeyDown, while next and nextBlank move focus and scroll, and focus moves report the blank
 * index to the IndexChangeListener. getAnswer, setAnswer and isRight convert between the blanks
 * and either a JSON array of blank_id/content pairs or, for the three judge types, a single
 * "1"/"0" value kept in mAnswer.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.coretext.CoreTextEditFace;
import com.cyvorio.rc.commons.services.QuestionService;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicQuestionView implements IQuestionView<BasicQuestionView.BasicQuestionInfo> {

    private Context mContext;

    private QuestionTextView mQuestionTextView;

    /**
     * Builder from the last getView; setAnswer writes blank values through it, so it is only
     * usable after getView.
     */
    private CYSinglePageView.Builder mBuilder;

    private ScrollView mRootView;

    private IndexChangeListener mIndexChangeListener;

    /**
     * Set by getView; isRight, getAnswer, setAnswer and onKeyDown read its questionType, so they
     * all need getView to have run first.
     */
    private BasicQuestionInfo mQuestionIf;

    private QuestionService mQuestionService;

    /**
     * Blank that judge answers are written into; getView, next, nextBlank and the focus listener
     * keep it updated.
     */
    private ICYEditable mCurrentEditable;

    /**
     * Judge answer as entered: "√" or "×" from setAnswer, the raw key from onKeyDown, or null
     * after delete or clearAnswer; getAnswer maps it to "1"/"0".
     */
    private String mAnswer;

    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    /**
     * init runs before mParagraphStyle is assigned; the style is only read later by the block
     * maker built in getView.
     */
    public BasicQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        mContext = context;
        init();
        mParagraphStyle = paragraphStyle;


        // The service supplies the type ids that mark judge questions, looked up from the app
        // context under a custom service name.
        mQuestionService = (QuestionService) BaseApp.getAppContext().getSystemService("com.cyvorio.questionType");
    }

    private void init() {
        mRootView = new ScrollView(mContext);
        mRootView.setHorizontalScrollBarEnabled(false);
        mRootView.setVerticalScrollBarEnabled(false);

        // Sorting by ascending tab id makes every traversal in this class, such as the focus
        // search, the joined answer in isRight and isLastBlank(), follow tab order.
        mQuestionTextView = new QuestionTextView(mContext) {
            @Override
            public List<ICYEditable> findEditableList() {
                List<ICYEditable> editableList = super.findEditableList();
                Collections.sort(editableList, new Comparator<ICYEditable>() {
                    @Override
                    public int compare(ICYEditable object1, ICYEditable object2) {
                        return object1.getTabId() - object2.getTabId();
                    }
                });

                return editableList;
            }
        };
        // Padding is 20 units on three sides and 30 at the bottom, in multiples of Const.DP_1.
        mRootView.setPadding(20 * Const.DP_1, 20 * Const.DP_1, 20 * Const.DP_1, 30 * Const.DP_1);
        mRootView.addView(mQuestionTextView);

        // The focus listener keeps mCurrentEditable in step when the user taps a blank.
        mQuestionTextView.setFocusEventListener(mFocusEventListener);
    }


    @Override
    public View getView(final BasicQuestionInfo questionIf) {
        mQuestionIf = questionIf;
        // The full screen width in pixels becomes the suggested page width; the centring in setX
        // below divides against it.
        int pageWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mBuilder = mQuestionTextView.getBuilder(questionIf.mQuestion);
        // Subject 2 with homework type 41 turns on a special style: an editable value under id 600
        // holding corner 18, white colour and width 6, plus rectangular blank faces, the en-match
        // paragraph block and boxed audio blocks further down.
        if (2 == questionIf.mSubject && String.valueOf(questionIf.mHomeworkQuestionType).equals("41")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("corner", 18);
                jsonObject.put("color", Color.WHITE);
                jsonObject.put("width", 6);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mBuilder.setEditableValue(600, jsonObject.toString());
        }
        mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T newBlock(TextEnv textEnv, String tagName, String content) {
                if ("blank".equals(tagName)) {
                    return (T) new BlankBlock(textEnv, content) {
                        @Override
                        protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable block) {
                            // Finds the right answer whose blankId equals the id in this blank's
                            // JSON content and styles the face from its first alternative, the
                            // text before the first '|'. For example content "<|>" gives "<", a
                            // single comparison or arithmetic sign, so the blank gets a circle
                            // face. Only the first matching answer is checked; with no match or
                            // unparsable content the default face is used.
                            if (questionIf != null && questionIf.rightAnswers != null) {
                                for (int i = 0; i < questionIf.rightAnswers.size(); i++) {
                                    AnswerInfo answerInfo = questionIf.rightAnswers.get(i);
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = new JSONObject(getContent());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // optInt falls back to -1 when the blank's content has no id.
                                    if (jsonObject != null && answerInfo.blankId == jsonObject.optInt("id", -1)) {
                                        String[] strings = answerInfo.content.split("\\|");
                                        if (strings != null && strings.length > 0) {
                                            String answer = strings[0];
                                            //判断题特殊处理
                                            if (!TextUtils.isEmpty(answer) && answer.matches("^[><=+\\-×÷]{1}$")) {
                                                CoreTextEditFace coreTextEditFace = new CoreTextEditFace(textEnv, this, CoreTextEditFace.Style.CIRCLE);
                                                return coreTextEditFace;
                                            } else if (!TextUtils.isEmpty(answer) && 2 == questionIf.mSubject && String.valueOf(questionIf.mHomeworkQuestionType).equals("41")) {
                                                CoreTextEditFace coreTextEditFace = new CoreTextEditFace(textEnv, this, CoreTextEditFace.Style.RECT);
                                                coreTextEditFace.setBorderColor(0xFF5EA6F4);
                                                coreTextEditFace.setBorderWidth(6);
                                                coreTextEditFace.setRoundCorner(20);
                                                coreTextEditFace.setFoucsTextColor(0xFF5EA6F4);
                                                return coreTextEditFace;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            return super.createEditFace(textEnv, block);
                        }

                        @Override
                        public void setX(int x) {
                            // A blank alone on its line that is placed at x 0 is centred instead:
                            // page width 1080 and block width 200 give x = (1080 - 200) / 2 = 440.
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                            }
                            super.setX(x);
                        }
                    };
                } else if ("para_begin".equals(tagName)) {
                    // Paragraph starts use the stored paragraph style, through the en-match block
                    // for the special subject and type.
                    if (2 == questionIf.mSubject && String.valueOf(questionIf.mHomeworkQuestionType).equals("41")) {
                        return (T) getEnMatchBlock(BasicQuestionView.this.mParagraphStyle, textEnv, content);
                    } else {
                        return (T) getParagraphBlock(BasicQuestionView.this.mParagraphStyle, textEnv, content);
                    }
                } else if ("audio".equals(tagName) && 2 == questionIf.mSubject && String.valueOf(questionIf.mHomeworkQuestionType).equals("41")) {
                    // Audio tags become boxed audio blocks only for the special subject and type;
                    // elsewhere the base builder handles them.
                    CoreTextBlockBuilder.BoxAudioBlock boxAudioBlock = new CoreTextBlockBuilder.BoxAudioBlock(textEnv, content, 3);
                    boxAudioBlock.init(content, false);
                    return (T) boxAudioBlock;
                }
                return super.newBlock(textEnv, tagName, content);
            }
        }).setSuggestedPageWidth(pageWidth).build();

        // Focus goes to the first empty blank in tab order and the listener gets its tab id minus
        // one; when every blank is already filled nothing is focused or reported. With no blanks
        // at all the listener gets index 0 with the last flag true.
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null && editableList.size() > 0) {
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable editable = editableList.get(i);
                if (TextUtils.isEmpty(editable.getText())) {
                    mQuestionTextView.setFocus(editable.getTabId());
                    if (mIndexChangeListener != null) {
                        mIndexChangeListener.onIndexChange(editable.getTabId() - 1, 0, isLastBlank(editable.getTabId()));
                    }
                    break;
                }
            }
        } else {
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(0, 0, true);
            }
        }
        // The current editable starts as the first blank in tab order.
        if (!editableList.isEmpty()) {
            mCurrentEditable = editableList.get(0);
        }
        return mRootView;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public void addKeyBoard(View keyBoardView) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void clearAnswer() {
        mAnswer = null;
    }

    @Override
    public boolean next() {
        // Splits the tab-ordered list at the entry whose tab id equals CYPageView.FOCUS_TAB_ID,
        // then picks the first empty blank after it, else the first empty blank before it, else
        // that entry itself if empty. E.g. blanks 1 to 4, split at 2, blanks 1 and 4 empty: 4
        // wins; if only 1 were empty, focus wraps back to 1. Returns false when no empty blank is
        // found.
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null) {
            ICYEditable preEditable = null, nextEditable = null, firstEditable = null;
            boolean isFirst = true;
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable editable = editableList.get(i);
                if (editable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    isFirst = false;
                    if (TextUtils.isEmpty(editable.getText())) {
                        firstEditable = editable;
                    }
                    continue;
                }
                // Once past the split with a later empty blank found, nothing further can change
                // the choice.
                if (!isFirst && nextEditable != null) {
                    break;
                }

                // Before the split only the first empty blank is kept.
                if (isFirst && preEditable != null) {
                    continue;
                }

                if (TextUtils.isEmpty(editable.getText())) {
                    if (isFirst) {
                        preEditable = editable;
                    } else {
                        nextEditable = editable;
                    }
                }
            }
            ICYEditable blankEditable = null;
            if (nextEditable != null) {
                blankEditable = nextEditable;
            } else if (preEditable != null) {
                blankEditable = preEditable;
            } else {
                blankEditable = firstEditable;
            }
            if (blankEditable != null && TextUtils.isEmpty(blankEditable.getText())) {
                mQuestionTextView.setFocus(blankEditable.getTabId());
                if (blankEditable instanceof BlankBlock) {
                    Rect rect = blankEditable.getBlockRect();
                    // A scroll offset below the blank's bottom edge means the blank sits above the
                    // viewport, so scroll up to its top; otherwise scroll so its bottom is shown.
                    if (mRootView.getScrollY() > rect.bottom) {
                        mRootView.smoothScrollTo(rect.right, rect.top);
                    } else {
                        mRootView.smoothScrollTo(rect.right, rect.bottom);
                    }
                }
                mCurrentEditable = blankEditable;
                if (mIndexChangeListener != null) {
                    // The index is tab id minus one; the last flag is true when every other blank
                    // is filled.
                    mIndexChangeListener.onIndexChange(blankEditable.getTabId() - 1, 0, isLastBlank(blankEditable.getTabId()));
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Moves focus to the entry right after the FOCUS_TAB_ID entry whether it is filled or not;
     * with no such entry position stays -1 and focus goes to the first blank. Returns false when
     * that entry is already last.
     */
    public boolean nextBlank() {
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null) {
            int position = -1;
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable editable = editableList.get(i);
                if (editable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    position = i;
                    break;
                }
            }

            if (position < editableList.size() - 1) {
                ICYEditable nextEditable = editableList.get(position + 1);
                if (nextEditable != null) {
                    mQuestionTextView.setFocus(nextEditable.getTabId());
                    if (nextEditable instanceof BlankBlock) {
                        Rect rect = nextEditable.getBlockRect();
                        if (mRootView.getScrollY() > rect.bottom) {
                            mRootView.smoothScrollTo(rect.right, rect.top);
                        } else {
                            mRootView.smoothScrollTo(rect.right, rect.bottom);
                        }
                    }
                    mCurrentEditable = nextEditable;
                    if (mIndexChangeListener != null) {
                        // Here the last flag means the new blank is the final one in tab order,
                        // not that all others are filled.
                        mIndexChangeListener.onIndexChange(nextEditable.getTabId() - 1, 0, isLastBlank());
                    }
                    return true;
                }
            }
            return false;

        }
        return false;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public boolean isRight() {
        // Judge questions compare judgeRightAnswer with the "1"/"0" from getAnswer and count as
        // wrong when no right answer is set.
        boolean isRight = false;
        if (mQuestionIf.questionType == mQuestionService.getJudgeType()
                || mQuestionIf.questionType == mQuestionService.getListenJudgeType() || mQuestionIf.questionType == mQuestionService.getJudgePinyinType()) {//判断题做特殊处理
            if (!TextUtils.isEmpty(mQuestionIf.judgeRightAnswer)) {
                isRight = mQuestionIf.judgeRightAnswer.equals(getAnswer());
            }
        } else {
            // Alternative i of every right answer is joined into one candidate, and the blank
            // texts are joined the same way in tab order, so answer list order must match tab
            // order. E.g. "3|three" and "4|four" give {"3|4|", "three|four|"}: "3","4" match,
            // "3","four" do not. The candidate count follows the first answer; shorter answers
            // contribute " ".
            List<AnswerInfo> answerInfos = mQuestionIf.rightAnswers;
            Set<String> answerSet = new HashSet<>();//用以存储多个答案的每一组
            String userAnswer = "";
            if (answerInfos != null && !answerInfos.isEmpty()) {
                AnswerInfo answerInfo = answerInfos.get(0);
                String[] strings = answerInfo.content.split("\\|");
                for (int i = 0; i < strings.length; i++) {
                    String split = "";
                    for (int j = 0; j < answerInfos.size(); j++) {
                        String[] answers = answerInfos.get(j).content.split("\\|");
                        if (i < answers.length) {
                            split += answers[i] + "|";
                        } else {
                            split += " |";
                        }
                    }
                    answerSet.add(split);
                }
            }

            List<ICYEditable> editableList = mQuestionTextView.getEditableList();
            for (int i = 0; i < editableList.size(); i++) {
                userAnswer += editableList.get(i).getText() + "|";
            }
            isRight = answerSet.contains(userAnswer);
        }
        return isRight;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void release() {

    }

    @Override
    public String getAnswer() {
        // Judge types return "1" for "√" and "0" for anything else, or mAnswer unchanged when it
        // is null or empty.
        if (mQuestionIf.questionType == mQuestionService.getJudgeType() || mQuestionIf.questionType == mQuestionService.getListenJudgeType() || mQuestionIf.questionType == mQuestionService.getJudgePinyinType()) {
            if (!TextUtils.isEmpty(mAnswer)) {
                return mAnswer.equals("√") ? "1" : "0";
            }
            return mAnswer;
        }
        // Other types yield one {blank_id, content} object per non-empty blank, with the tab id as
        // blank_id and trimmed text; empty blanks are skipped, so an untouched question gives
        // "[]".
        JSONArray jsonArray = new JSONArray();
        try {
            List<ICYEditable> editableList = mQuestionTextView.getEditableList();
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable block = editableList.get(i);
                String text = block.getText();
                if (!TextUtils.isEmpty(text)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("blank_id", block.getTabId());
                    jsonObject.put("content", text.trim());
                    jsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void setAnswer(String answer) {
        // Empty input leaves the blanks unchanged and sends no index update.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        if (mQuestionIf.questionType == mQuestionService.getJudgeType() || mQuestionIf.questionType == mQuestionService.getListenJudgeType() || mQuestionIf.questionType == mQuestionService.getJudgePinyinType()) {//判断题
            // "1" shows "√" and any other value "×" in the current blank; without a current blank
            // nothing is stored.
            if (mCurrentEditable != null) {
                mAnswer = TextUtils.equals(answer, "1") ? "√" : "×";
                mCurrentEditable.setText(mAnswer);
            }
        } else {
            try {
                // Reverse of getAnswer, using each blank_id as the editable id on the builder. A
                // missing blank_id becomes 0, and a missing content throws, ending the loop with
                // earlier entries already applied.
                JSONArray jsonArray = new JSONArray(answer);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    int id = jsonObject.optInt("blank_id");
                    String value = jsonObject.getString("content");
                    mBuilder.setEditableValue(id, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mIndexChangeListener != null && mCurrentEditable != null) {
            int blankId = mCurrentEditable.getTabId();
            mIndexChangeListener.onIndexChange(blankId - 1, 0, isLastBlank(blankId));
        }
    }

    @Override
    public void onKeyDown(String key, boolean isQuestionFinsh) {
        // For judge types the raw key becomes mAnswer so getAnswer can map it later; "delete"
        // clears it.
        if (mQuestionIf.questionType == mQuestionService.getJudgeType()
                || mQuestionIf.questionType == mQuestionService.getListenJudgeType() || mQuestionIf.questionType == mQuestionService.getJudgePinyinType()) {//判断题做特殊处理
            mAnswer = TextUtils.equals(key, "delete") ? null : key;
        }
        String value = "";
        TextEnv textEnv = mQuestionTextView.getPageBlock().getTextEnv();
        // Reads the focused blank's current text from the text environment; it stays "" when no
        // value is stored.
        EditableValue editableValue = textEnv.getEditableValue(CYPageView.FOCUS_TAB_ID);
        if (editableValue != null) {
            value = editableValue.getValue();
        }
        // Delete drops the last character, e.g. "123" becomes "12", and does nothing on an empty
        // blank.
        if (TextUtils.equals(key, "delete")) {//删除
            if (!TextUtils.isEmpty(value)) {
                mQuestionTextView.setText(CYPageView.FOCUS_TAB_ID, value.substring(0, value.length() - 1));
            }
            return;
        }

        // When isQuestionFinsh is false the key is appended ("12" plus "3" gives "123"); when true
        // it replaces the text ("3").
        if (!isQuestionFinsh) {//没输入完的话累加字符
            value += key;
        } else {
            value = key;
        }

        mQuestionTextView.setText(CYPageView.FOCUS_TAB_ID, value);
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
    }

    /**
     * Gaining focus records the blank as current; both gaining and losing focus send the tab id
     * minus one and the all-others-filled flag.
     */
    private CYFocusEventListener mFocusEventListener = new CYFocusEventListener() {
        @Override
        public void onFocusChange(boolean isFocused, int tabID) {
            if (isFocused) {
                mCurrentEditable = mQuestionTextView.findEditableByTabId(tabID);
            }

            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(tabID - 1, 0, isLastBlank(tabID));
            }
        }

        @Override
        public void onClick(int tabID) {

        }
    };

    /**
     * True when every blank other than id is filled, so filling id completes the question; also
     * true with no blanks or no list. E.g. blanks 1 to 3 with only 2 empty: isLastBlank(2) is
     * true, isLastBlank(1) is false.
     */
    public boolean isLastBlank(int id) {
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null) {
            for (int i = 0; i < editableList.size(); i++) {
                ICYEditable iceEditable = editableList.get(i);
                if (TextUtils.isEmpty(iceEditable.getText()) && iceEditable.getTabId() != id) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Unlike the overload, checks only position: true when the current editable has the greatest
     * tab id in the sorted list, filled or not.
     */
    public boolean isLastBlank() {
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null && mCurrentEditable != null) {
            ICYEditable endBlank = editableList.get(editableList.size() - 1);
            if (endBlank.getTabId() == mCurrentEditable.getTabId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the text view or its editable list is null.
     */
    public int getBlankSize() {
        if (mQuestionTextView == null) {
            return 0;
        }
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        if (editableList != null) {
            return editableList.size();
        }
        return 0;
    }

    /**
     * Input to getView; the view reads these fields directly.
     */
    public static class BasicQuestionInfo {

        /**
         * Together with mHomeworkQuestionType, the values 2 and 41 turn on the special blank,
         * paragraph and audio styling.
         */
        public int mSubject;

        public int mHomeworkQuestionType;

        public String mQuestion;

        /**
         * Compared with the service's judge type ids to choose judge handling.
         */
        public int questionType;

        /**
         * One entry per blank, each content listing accepted alternatives separated by '|'.
         */
        public List<AnswerInfo> rightAnswers;

        /**
         * Expected judge answer in getAnswer's encoding, "1" or "0".
         */
        public String judgeRightAnswer;

    }

    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String content;
        public String choices;
        public String combine;

        /**
         * Equal only when blankId is positive and both blankId and a non-null content match; an
         * answer with blankId 0 equals only itself.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            AnswerInfo answerInfo = (AnswerInfo) object;
            return blankId > 0 && blankId == answerInfo.blankId && content != null && content.equals(answerInfo.content);
        }
    }
}
