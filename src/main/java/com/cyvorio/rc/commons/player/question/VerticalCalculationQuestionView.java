/*
 * Renders a vertical-calculation question as a scrollable rich-text page of blanks and manages
 * answer entry in it. getView builds the page from the question text and must run before the other
 * methods, since they read the QuestionTextView it creates; it also focuses the first blank. Keys
 * arrive through onKeyDown, which edits the focused blank and calls next to jump to a blank that
 * still needs input. The focus listener, next and nextBlank keep mCurrentEditable and the index
 * listener in step. getAnswer and setAnswer convert blank contents to and from a JSON array, and
 * isRight checks the same normalised text against rightAnswers.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.CustomHScrollView;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖式直接输入框
 */

public class VerticalCalculationQuestionView implements IQuestionView<VerticalCalculationQuestionView.VerticalCalculationQuestionInfo> {


    /**
     * Created in getView from the question text; stays null until then.
     */
    private CYSinglePageView.Builder mBuilder;
    private QuestionTextView mQuestionTextView;
    /**
     * The editable last moved to, updated by the focus listener, next and nextBlank; setAnswer and
     * the no-argument isLastBlank read it.
     */
    private ICYEditable mCurrentEditable;
    /**
     * Holds the question text and the right answers; isBlankNeedStroke and isRight read
     * rightAnswers from it, so getView must have run first.
     */
    private VerticalCalculationQuestionInfo mQuestionIf;
    private Context mContext;
    /**
     * Told of each focus move; only moves made after it is set reach it, so setting it after
     * getView misses the initial focus report.
     */
    private IQuestionView.IndexChangeListener mIndexChangeListener;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    private ScrollView mVerticalScrollView;
    /**
     * Both scroll views are found in getView and scrolled by next and nextBlank to bring the newly
     * focused blank into view.
     */
    private CustomHScrollView mCustomHScrollView;

    public VerticalCalculationQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        mContext = context;
        mParagraphStyle = paragraphStyle;
    }


    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Inflates the layout, sizes it to the screen width, and builds the page with a block maker
     * that swaps in centring blanks and styled paragraphs. It then focuses the first editable and
     * reports it, and returns the inflated root rather than the text view.
     */
    @Override
    public View getView(VerticalCalculationQuestionInfo verticalCalculationQuestionInfo) {
        View view = View.inflate(mContext, R.layout.layout_question_vertical_calculation, null);
        mCustomHScrollView = (CustomHScrollView) view.findViewById(R.id.h_scroll_view);
        mVerticalScrollView = (ScrollView) view.findViewById(R.id.v_scroll_view);
        mQuestionTextView = (QuestionTextView) view.findViewById(R.id.qtv_question);
        mQuestionTextView.setFocusEventListener(mFocusEventListener);
        mQuestionIf = verticalCalculationQuestionInfo;
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The screen width serves as the vertical minimum height, the text view's minimum width
        // and the page's suggested width.
        mVerticalScrollView.setMinimumHeight(width);
        mQuestionTextView.setMinimumWidth(width);
        mBuilder = mQuestionTextView.getBuilder(mQuestionIf.mQuestion);
        mBuilder.setBlockMaker(new CoreTextBlockBuilder() {

            @Override
            @SuppressWarnings("unchecked")
            protected <T extends CYBlock> T newBlock(TextEnv textEnv, String type,
                                                     String text) {
                if ("blank".equals(type)) {
                    return (T) new BlankBlock(textEnv, text) {
                        // Moves a blank that sits alone on its line (monopoly alignment) to the
                        // middle of the page when it is laid out at x 0. For a page width of 600
                        // and a blank 100 wide, x becomes (600 - 100) / 2 = 250. Other positions
                        // pass through unchanged.
                        @Override
                        public void setX(int arg0) {
                            int offset = (CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY == getAlignStyle() && 0 == arg0) ? (getTextEnv()
                                    .getSuggestedPageWidth() - getWidth()) / 2 : arg0;
                            super.setX(offset);
                        }
                    };
                } else if ("para_begin".equals(type)) {
                    // Paragraph starts get the style passed to the constructor; every other type
                    // falls back to the default maker.
                    return (T) getParagraphBlock(VerticalCalculationQuestionView.this.mParagraphStyle, textEnv, text);
                }
                return super.newBlock(textEnv, type, text);
            }
        }).setSuggestedPageWidth(width).build();
        // Starting focus is the first editable in list order; with no editables nothing is focused
        // and mCurrentEditable stays null.
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        if (list != null && list.size() > 0) {
            ICYEditable editable = list.get(0);
            mQuestionTextView.setFocus(editable.getTabId());
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(editable.getTabId() - 1, 0, isLastBlank(editable.getTabId()));
            }
            mCurrentEditable = editable;
        }
        return view;
    }

    /**
     * Chooses the blank to focus after an input step and returns true only if it moved focus to a
     * blank that is empty or still needs a stroke. Walking the list in order, it records
     * firstBlank (the first such blank before the focused one), selectBlank (the focused one, if
     * it still needs input) and nextBlank (the first such blank after it). The fallback order is
     * nextBlank, then firstBlank, then selectBlank.
     */
    @Override
    public boolean next() {
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        if (list != null) {
            ICYEditable firstBlank = null;
            ICYEditable selectBlank = null;
            ICYEditable nextBlank = null;
            ICYEditable firstMoreBlank = null;
            ICYEditable secondMoreBlank = null;
            boolean isFindSelectBlank = false;
            for (int i = 0; i < list.size(); i++) {
                ICYEditable iCYEditable = list.get(i);
                // The focused editable is found by comparing tab ids against FOCUS_TAB_ID, not by
                // comparing with mCurrentEditable.
                if (iCYEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (TextUtils.isEmpty(iCYEditable.getText()) || (isBlankNeedInputStroke(iCYEditable))) {
                        selectBlank = iCYEditable;
                    }

                    isFindSelectBlank = true;

                } else {
                    // Once past the focused blank, the first later candidate wins; before it, only
                    // the first earlier candidate is kept.
                    if (isFindSelectBlank && nextBlank != null) {
                        break;
                    }
                    if (!isFindSelectBlank && firstBlank != null) {
                        continue;
                    }
                    // Checks the whole list, not just earlier entries, for a single-character
                    // blank that is empty or still needs a stroke.
                    boolean moreBlankBefore = false;
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) != null && list.get(j) instanceof BlankBlock) {
                            BlankBlock tempBlank = (BlankBlock) list.get(j);
                            if (tempBlank.getTextLength() == 1) {
                                if (TextUtils.isEmpty(tempBlank.getText()) || (isBlankNeedInputStroke(tempBlank))) {
                                    moreBlankBefore = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (moreBlankBefore) {
                        if (!(TextUtils.isEmpty(iCYEditable.getText()) || isBlankNeedInputStroke(iCYEditable))
                                || !(iCYEditable instanceof BlankBlock)) {
                            continue;
                        }
                        // multi-character blanks are deferred while a single-character blank still needs input
                        if (((BlankBlock) iCYEditable).getTextLength() > 1 && !isBlankNeedInputStroke(iCYEditable) && !isLastBlank(iCYEditable.getTabId())) {
                            if (firstMoreBlank != null) {
                                secondMoreBlank = iCYEditable;
                            } else {
                                firstMoreBlank = iCYEditable;
                            }
                            // A deferred multi-character blank is chosen only on the last entry,
                            // and only when no other candidate was found. It takes the first
                            // deferred blank when a focused blank needing input exists and differs
                            // from it, otherwise the second, which may be null.
                            if (i >= list.size() - 1 && firstBlank == null && nextBlank == null) {
                                if (selectBlank != null && firstMoreBlank.getTabId() != selectBlank.getTabId()) {
                                    firstBlank = firstMoreBlank;
                                } else {
                                    nextBlank = secondMoreBlank;
                                }
                            }
                            continue;
                        }
                    }

                    // A blank counts as needing input when its text is empty or when its answer
                    // requires a stroke it does not yet have.
                    if (TextUtils.isEmpty(iCYEditable.getText()) || (isBlankNeedInputStroke(iCYEditable))) {
                        if (!isFindSelectBlank) {
                            firstBlank = iCYEditable;
                            continue;
                        }
                        nextBlank = iCYEditable;
                    }
                }
            }
            // isNotEmpty becomes true when some entry other than the last is empty. When every
            // earlier entry is filled, the last entry is the target regardless of the scan; e.g.
            // blanks 1 and 2 filled and 3 empty give 3.
            boolean isNotEmpty = false;
            for (int i = 0; i < list.size() - 1; i++) {
                if (TextUtils.isEmpty(list.get(i).getText())) {
                    isNotEmpty = true;
                    break;
                }
            }
            if (!isNotEmpty) {
                nextBlank = list.get(list.size() - 1);
            } else {
                if (nextBlank == null) {
                    if (firstBlank != null) {
                        nextBlank = firstBlank;
                    } else {
                        nextBlank = selectBlank;
                    }
                }
            }

            // A filled target that needs no stroke is not focused, so the method returns false
            // when nothing is left to enter.
            if (nextBlank != null
                    && (TextUtils.isEmpty(nextBlank.getText()) || (isBlankNeedInputStroke(nextBlank)))) {
                mQuestionTextView.setFocus(nextBlank.getTabId());
                if (nextBlank instanceof BlankBlock) {
                    Rect rect1 = nextBlank.getBlockRect();
                    // If the view is already scrolled past the blank's bottom edge, it aims at the
                    // top edge instead. Horizontally it works the same way: if already scrolled
                    // past the right edge, it aims at the left edge.
                    if (mVerticalScrollView.getScrollY() > rect1.bottom) {
                        mVerticalScrollView.smoothScrollTo(rect1.right, rect1.top);
                    } else {
                        mVerticalScrollView.smoothScrollTo(rect1.right, rect1.bottom);
                    }
                    if (mCustomHScrollView.getScrollX() > rect1.right) {
                        mCustomHScrollView.smoothScrollTo(rect1.left, rect1.bottom);
                    } else {
                        mCustomHScrollView.smoothScrollTo(rect1.right, rect1.bottom);
                    }

                }
                mCurrentEditable = nextBlank;
                if (mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(nextBlank.getTabId() - 1, 0, isLastBlank(nextBlank.getTabId()));
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True when the right answer demands a stroke and the blank has not been stroked yet.
     */
    private boolean isBlankNeedInputStroke(ICYEditable blank) {
        return isBlankNeedStroke(blank) && !isBlankStroke(blank);
    }

    private boolean isBlankStroke(ICYEditable blank) {
        if (blank instanceof BlankBlock) {
            return ((BlankBlock) blank).isStroke();
        }
        return false;
    }

    /**
     * A blank needs a stroke only when its matching answer has a single alternative containing
     * "stroke". "stroke_5" yields true, while "5|stroke_5" yields false because a plain
     * alternative exists. Blanks with no matching answer yield false.
     */
    private boolean isBlankNeedStroke(ICYEditable blank) {
        List<AnswerInfo> list = mQuestionIf.rightAnswers;
        boolean isNeedStroke = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (blank.getTabId() == list.get(i).blankId) {
                    String rightAnswer = list.get(i).content;
                    String[] rightArray = rightAnswer.split("\\|");
                    if (rightArray.length == 1 && rightAnswer.contains("stroke")) {
                        isNeedStroke = true;
                    }

                }
            }
        }
        return isNeedStroke;

    }


    /**
     * Moves focus to the entry right after the focused one in list order, whether or not that
     * entry is filled. If no entry carries the focus tab id, index stays -1 and the first entry is
     * chosen. Returns false when the focused entry is the last one or the list is empty.
     */
    public boolean nextBlank() {
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        if (list != null) {
            int index = -1;
            for (int i = 0; i < list.size(); i++) {
                ICYEditable iCYEditable = list.get(i);
                if (iCYEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    index = i;
                    break;
                }
            }
            if (index < list.size() - 1) {
                ICYEditable nextBlank = list.get(index + 1);
                if (nextBlank != null) {
                    mQuestionTextView.setFocus(nextBlank.getTabId());
                    if (nextBlank instanceof BlankBlock) {
                        Rect rect1 = nextBlank.getBlockRect();
                        if (mVerticalScrollView.getScrollY() > rect1.bottom) {
                            mVerticalScrollView.smoothScrollTo(rect1.right, rect1.top);
                        } else {
                            mVerticalScrollView.smoothScrollTo(rect1.right, rect1.bottom);
                        }
                        if (mCustomHScrollView.getScrollX() > rect1.right) {
                            mCustomHScrollView.smoothScrollTo(rect1.left, rect1.bottom);
                        } else {
                            mCustomHScrollView.smoothScrollTo(rect1.right, rect1.bottom);
                        }

                    }

                    mCurrentEditable = nextBlank;
                    if (mIndexChangeListener != null) {
                        // Uses the no-argument isLastBlank, which compares against the
                        // mCurrentEditable just set above. It therefore reports whether the new
                        // blank is last in the list, not whether it is the last empty one.
                        mIndexChangeListener.onIndexChange(nextBlank.getTabId() - 1, 0, isLastBlank());
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void clearAnswer() {

    }

    /**
     * Correct only when every editable matches an alternative of an answer with the same blank id.
     * Input is normalised as in getAnswer: trimmed, "#" turned into "point", and "stroke_"
     * prefixed when stroked, so a stroked "#" is compared as "stroke_point".
     */
    @Override
    public boolean isRight() {
        List<AnswerInfo> answerList = mQuestionIf.rightAnswers;
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        int count = list.size();
        boolean[] matchState = new boolean[count];
        for (int i = 0; i < list.size(); i++) {
            matchState[i] = false;
            ICYEditable iCYEditable = list.get(i);

            String userInput = iCYEditable.getText();
            if (!TextUtils.isEmpty(userInput)) {
                userInput = userInput.trim();
            } else {
                userInput = "";
            }
            boolean isStroke = false;
            if (iCYEditable instanceof BlankBlock) {
                isStroke = ((BlankBlock) iCYEditable).isStroke();
            }
            if (TextUtils.equals(userInput, "#")) {
                userInput = "point";
            }
            if (isStroke) {
                userInput = "stroke_" + userInput;
            }

            // Any blank left empty and unstroked makes the whole answer wrong at once; a stroked
            // empty blank becomes "stroke_" and is still compared.
            if (TextUtils.isEmpty(userInput)) {
                return false;
            }

            int tabId = iCYEditable.getTabId();
            for (int j = 0; j < answerList.size(); j++) {
                if (!matchState[i]) {
                    String rightAnswer = answerList.get(j).content;
                    String[] rightArray = rightAnswer.split("\\|");
                    for (int k = 0; k < rightArray.length; k++) {
                        if (!matchState[i]) {
                            // Alternatives come from splitting content on "|". A blank with no
                            // answer entry for its id keeps matchState false and fails the check.
                            if (tabId == answerList.get(j).blankId) {
                                if (userInput.equals(rightArray[k])) {
                                    matchState[i] = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        boolean isRight = true;
        for (int i = 0; i < count; i++) {
            if (!matchState[i]) {
                isRight = false;
            }
        }
        return isRight;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    public static class VerticalCalculationQuestionInfo {
        public List<AnswerInfo> rightAnswers;
        public String mQuestion;

    }

    /**
     * One expected answer: blankId ties it to the editable with that tab id, and content holds the
     * accepted strings separated by "|".
     */
    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String content;
        public String combine;
        public String choices;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            AnswerInfo answerInfo = (AnswerInfo) obj;
            if (blankId > 0) {
                return blankId == answerInfo.blankId && content != null && content.equals(answerInfo.content);
            }
            return false;
        }
    }

    /**
     * Serialises each non-empty blank as an object with blank_id (the tab id) and content,
     * normalised the same way isRight compares. Blanks left empty are omitted, and setAnswer reads
     * this format back.
     */
    @Override
    public String getAnswer() {
        JSONArray jsonArray = new JSONArray();
        try {
            List<ICYEditable> list = mQuestionTextView.getEditableList();
            for (int i = 0; i < list.size(); i++) {
                ICYEditable iCYEditable = list.get(i);
                String userInput = iCYEditable.getText();
                if (!TextUtils.isEmpty(userInput)) {
                    userInput = userInput.trim();
                } else {
                    userInput = "";
                }
                boolean isStroke = false;
                if (iCYEditable instanceof BlankBlock) {
                    isStroke = ((BlankBlock) iCYEditable).isStroke();
                }

                if (TextUtils.equals(userInput, "#")) {
                    userInput = "point";
                }

                if (isStroke) {
                    userInput = "stroke_" + userInput;
                }

                if (!TextUtils.isEmpty(userInput)) {
                    JSONObject temp = new JSONObject();
                    temp.put("blank_id", iCYEditable.getTabId());
                    temp.put("content", userInput);
                    jsonArray.put(temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Applies one keypad key to the focused blank: "delete" drops the last character, and "stroke"
     * toggles the stroke mark. Any other key replaces the text when digital is true and is
     * appended otherwise. Afterwards it advances via next when the blank is stroked or a
     * single-character blank now holds text.
     */
    @Override
    public void onKeyDown(String key, boolean digital) {
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        BlankBlock curAnswerBlank = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ICYEditable iCYEditable = list.get(i);
                if (iCYEditable != null && iCYEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (iCYEditable instanceof BlankBlock) {
                        curAnswerBlank = (BlankBlock) iCYEditable;
                        break;
                    }
                }
            }
        }

        // single-character blanks always replace their content
        if (curAnswerBlank != null && curAnswerBlank.getTextLength() == 1) {
            digital = true;
        }

        // The current text is read from the text environment's editable value for the focused tab,
        // and is empty when none exists.
        EditableValue editValue = mQuestionTextView.getPageBlock().getTextEnv().getEditableValue(
                CYPageView.FOCUS_TAB_ID);
        String value = "";
        if (editValue != null) {
            value = editValue.getValue();
        }

        if (TextUtils.equals(key, "delete")) {
            if (!TextUtils.isEmpty(value) && curAnswerBlank != null && curAnswerBlank.isEditable()) {
                mQuestionTextView.setText(CYPageView.FOCUS_TAB_ID, value.substring(0, value.length() - 1));
            }
        } else if (TextUtils.equals(key, "stroke")) {
            if (curAnswerBlank != null) {
                String blankSize = curAnswerBlank.getSize();
                // Blanks of size "express" reject both strokes and the "." key.
                if (TextUtils.equals(blankSize, "express")) {
                    return;
                }
                if (curAnswerBlank.isStroke()) {
                    curAnswerBlank.setStroke(false);
                } else {
                    curAnswerBlank.setStroke(true);
                }
            }
        } else {
            // When the focused editable is not a BlankBlock the key is still written, since only a
            // found, non-editable blank returns early.
            if (curAnswerBlank != null && !curAnswerBlank.isEditable()) {
                return;
            }
            if (curAnswerBlank != null) {
                String blankSize = curAnswerBlank.getSize();
                if (TextUtils.equals(blankSize, "express") && TextUtils.equals(key, ".")) {
                    return;
                }
            }
            mQuestionTextView.setText(CYPageView.FOCUS_TAB_ID, digital ? key : value + key);
        }

        if (curAnswerBlank != null) {
            if (curAnswerBlank.isStroke()
                    || (!TextUtils.isEmpty(curAnswerBlank.getText()) && curAnswerBlank.getTextLength() == 1)) {
                next();
            }
        }
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener nextClickListener) {

    }


    /**
     * Restores blanks from the JSON written by getAnswer, undoing its normalisation: content
     * containing "stroke" has "stroke_" removed and the blank is stroked, and "point" becomes "#".
     * E.g. {"blank_id":3,"content":"stroke_point"} strokes blank 3 and sets its text to "#".
     * Malformed JSON is logged and stops the restore part-way.
     */
    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer))
            return;
        try {
            JSONArray array = new JSONArray(answer);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.opt(i);
                int nBlankId = object.optInt("blank_id");
                BlankBlock curAnswerBlank = null;
                List<ICYEditable> list = mQuestionTextView.getEditableList();
                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        ICYEditable iCYEditable = list.get(j);
                        if (iCYEditable != null && iCYEditable.getTabId() == nBlankId) {
                            if (iCYEditable instanceof BlankBlock) {
                                curAnswerBlank = (BlankBlock) iCYEditable;
                                break;
                            }
                        }
                    }
                }
                // getString throws when content is missing, which ends the loop through the catch
                // below.
                String content = object.getString("content");
                if (content.contains("stroke")) {
                    content = content.replace("stroke_", "");
                    if (curAnswerBlank != null) {
                        curAnswerBlank.setStroke(true);
                    }
                }
                if (TextUtils.equals("point", content)) {
                    content = "#";
                }
                mQuestionTextView.setText(nBlankId, content);
            }
            // Reports the current blank again so the listener sees the last-blank state after the
            // restored text.
            if (mIndexChangeListener != null && mCurrentEditable != null) {
                int tabId = mCurrentEditable.getTabId();
                mIndexChangeListener.onIndexChange(tabId - 1, 0, isLastBlank(tabId));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    /**
     * Keeps mCurrentEditable on the blank that gained focus and reports every focus change, gained
     * or lost, to the index listener.
     */
    private CYFocusEventListener mFocusEventListener = new CYFocusEventListener() {
        @Override
        public void onFocusChange(boolean hasFocus, int tabId) {
            if (hasFocus) {
                mCurrentEditable = mQuestionTextView.findEditableByTabId(tabId);
            }
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(tabId - 1, 0, isLastBlank(tabId));
            }
        }

        @Override
        public void onClick(int tabId) {

        }
    };

    /**
     * True when no empty editable other than the given one remains. E.g. with blanks 1 and 3
     * filled and 2 empty, isLastBlank(2) is true and isLastBlank(3) is false; with all blanks
     * filled it is true for any id.
     */
    private boolean isLastBlank(int tabId) {
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ICYEditable iCYEditable = list.get(i);
                if (TextUtils.isEmpty(iCYEditable.getText())) {
                    if (iCYEditable.getTabId() != tabId) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Works by position, unlike the overload above: true only when mCurrentEditable has the tab id
     * of the final entry in the list.
     */
    public boolean isLastBlank() {
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        return list != null && mCurrentEditable != null
                && list.get(list.size() - 1).getTabId() == mCurrentEditable.getTabId();
    }

    /**
     * Count of editables; 0 before getView has created the text view.
     */
    public int getBlankSize() {
        if (mQuestionTextView == null) {
            return 0;
        }
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Reads the stroke mark of the focused BlankBlock, found the same way onKeyDown finds it;
     * false when the focused editable is not a BlankBlock.
     */
    public boolean isCurrentBlankStroke() {
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        BlankBlock curAnswerBlank = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ICYEditable iCYEditable = list.get(i);
                if (iCYEditable != null && iCYEditable.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (iCYEditable instanceof BlankBlock) {
                        curAnswerBlank = (BlankBlock) iCYEditable;
                        break;
                    }
                }
            }
        }
        if (curAnswerBlank != null) {
            return curAnswerBlank.isStroke();
        }
        return false;
    }

    /**
     * True when every non-editable BlankBlock is stroked, and also true when there are none;
     * editable blanks are ignored.
     */
    public boolean isAllDefaultBlocksStroke() {
        List<ICYEditable> list = mQuestionTextView.getEditableList();
        boolean isStroke = true;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ICYEditable iCYEditable = list.get(i);
                if (iCYEditable != null && iCYEditable instanceof BlankBlock) {
                    BlankBlock annwerBlank = (BlankBlock) iCYEditable;
                    if (!annwerBlank.isEditable()) {
                        if (!isStroke || !annwerBlank.isStroke()) {
                            isStroke = false;
                        }
                    }
                }
            }
        }
        return isStroke;
    }
}
