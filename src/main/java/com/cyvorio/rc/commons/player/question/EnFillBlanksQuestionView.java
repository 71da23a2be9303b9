/*
 * Renders an English fill-in-the-blank question as a stem followed by numbered sub-questions, each
 * a QuestionTextView whose "blank" blocks the user fills. getView builds the views, numbers every
 * blank across all sub-questions with one running tab id, and fills the flat list that nextBlank
 * walks to move focus and scroll to the next empty blank. Taps and key presses change the focused
 * blank of the active sub-question view. The index listener is told the blank's position within
 * its sub-question and whether at most one blank is still empty. getAnswer serialises each
 * sub-question's blank texts to JSON, and isRight compares them against accepted answer
 * combinations.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnFillBlanksQuestionView extends LinearLayout implements IEnQuestionView<EnQuestionInfo> {

    private Context mContext;
    private ScrollView mRootView;
    private ICYEditable mCurrentEditable;
    private String mAnswer;

    private CYSinglePageView.Builder mBuilder;

    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    protected LinearLayout mQuestionContainer;

    protected QuestionTextView mQuestionTextView;

    protected QuestionTextView mQuestionView;

    protected EnQuestionInfo mQuestionIf;

    /**
     * Rebuilt from scratch on each getAnswer call, so repeated calls do not pile up entries.
     */
    private JSONArray mStepQuestionArray = new JSONArray();

    /**
     * One view per sub-question, in the same order as subQuestionList, so index i here matches
     * sub-question i, mLocations entry i and the sub index sent to the listener.
     */
    private List<QuestionTextView> mQuestionViews = new ArrayList<>();

    private IndexChangeListener mIndexChangeListener;

    /**
     * Stays -1 until a blank is clicked or nextBlank finds one, and is used as an index into
     * mQuestionViews from then on.
     */
    private int mCurrentSubIndex = -1;

    /**
     * Screen y coordinate of each sub-question view, filled once after the first layout pass.
     */
    private List<Integer> mLocations = new ArrayList<>();

    /**
     * Every CYEditBlock of every sub-question in tab-id order: the entry at index k has tab id k +
     * 1.
     */
    private List<ICYEditable> mEditableList = new ArrayList<>();
    /**
     * Ends up equal to the last tab id handed out, which is the total blank count.
     */
    private int mTotalBlank;

    public EnFillBlanksQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        mContext = context;
        mParagraphStyle = paragraphStyle;
    }

    private void assignViews() {
        View.inflate(mContext, R.layout.layout_question_en_fill_blanks, this);
        mRootView = (ScrollView) findViewById(R.id.question_scroll_container);
        mQuestionContainer = (LinearLayout) findViewById(R.id.question_container);
        mQuestionTextView = (QuestionTextView) findViewById(R.id.question_content);
    }

    @Override
    public View getView(EnQuestionInfo enQuestionInfo) {
        // Must run first: the view fields used below only exist after this layout has been
        // inflated.
        assignViews();

        mQuestionIf = enQuestionInfo;
        setQuestionView(mQuestionTextView, mQuestionIf);
        if (mQuestionIf.subQuestionList != null && mQuestionIf.subQuestionList.size() > 0) {

            // Tab ids run on across sub-questions rather than restarting, e.g. two blanks in (1)
            // and three in (2) get ids 1-2 and 3-5.
            int blankIndex = 1;
            for (int i = 0; i < mQuestionIf.subQuestionList.size(); i++) {
                View subView = View.inflate(mContext, R.layout.layout_question_sub_with_index, null);
                TextView mSubQuestionIndexView = (TextView) subView.findViewById(R.id.sub_question_index);
                mSubQuestionIndexView.setText("(" + (i + 1) + ")");
                QuestionTextView questionView = (QuestionTextView) subView.findViewById(R.id.question_content);
                setQuestionView(questionView, mQuestionIf.subQuestionList.get(i));
                if (questionView.getEditableList() != null && questionView.getEditableList().size() > 0) {
                    for (ICYEditable editable : questionView.getEditableList()) {
                        if (editable != null && editable instanceof CYEditBlock) {
                            ((CYEditBlock) editable).setTabId(blankIndex);
                            mTotalBlank = blankIndex;
                            mEditableList.add(editable);
                            blankIndex++;
                        }
                    }
                }
                mQuestionViews.add(questionView);
                mQuestionContainer.addView(subView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }

            mQuestionView = mQuestionViews.get(0);
            List<ICYEditable> editableList = mQuestionView.getEditableList();
            if (editableList.size() > 0 && editableList.get(0).isEditable()) {
                editableList.get(0).setFocus(true);
            }
            // Only reaches a listener that was set before getView. The -1 and 0 report the first
            // blank of the first sub-question as focused.
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(-1, 0, isLastBlank());
            }
        }
        // Posted so it runs after layout, when getLocationOnScreen returns real positions instead
        // of zeros.
        post(new Runnable() {
            @Override
            public void run() {
                initLocations();
            }
        });

        return this;
    }

    private void setQuestionView(final QuestionTextView questionView, QuestionInfo questionInfo) {
        // Blocks are laid out against the full screen width in pixels.
        int suggestPageWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        questionView.setFocusEventListener(new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean hasFocus, int tabId) {

            }

            @Override
            public void onClick(int tabId) {
                // A tap makes the tapped sub-question the active one, so focus, key input and the
                // index reported to the listener all follow it.
                mQuestionView = questionView;
                resetFocusStatus();
                mCurrentEditable = questionView.findEditableByTabId(tabId);
                mCurrentSubIndex = getSubIndexByEditable(mCurrentEditable);
                if (mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(getFocusEditablRealTabId() - 1, mCurrentSubIndex, isLastBlank());
                }
            }

        });
        // Replaces two kinds of block and leaves every other tag to the default builder.
        questionView.getBuilder(questionInfo.mQuestion).setBlockMaker(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T newBlock(TextEnv textEnv, String s, String s1) {
                if ("blank".equals(s)) {
                    BlankBlock blankBlock = new BlankBlock(textEnv, s1) {
                        @Override
                        public void setX(int x) {
                            // A blank on a line of its own and placed at x 0 is centred instead,
                            // e.g. page width 1080 and block width 200 give x = 440.
                            if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                            }
                            super.setX(x);
                        }
                    };
                    return (T) blankBlock;
                } else if ("para_begin".equals(s)) {
                    return (T) getParagraphBlock(mParagraphStyle, textEnv, s1);
                } else {
                    return super.newBlock(textEnv, s, s1);
                }
            }
        }).setSuggestedPageWidth(suggestPageWidth).build();
    }

    private void initLocations() {
        // Runs only once, so positions captured at the first layout stay in use even if the
        // content later moves.
        if (!mLocations.isEmpty()) {
            return;
        }
        for (QuestionTextView qv : mQuestionViews) {
            int[] location = new int[2];
            qv.getLocationOnScreen(location);
            mLocations.add(location[1]);
        }
    }

    /**
     * Only the first blank of each sub-question is touched: the active view's first blank gets
     * focus, and the other views' first blanks lose it when they are focusable.
     */
    private void resetFocusStatus() {
        for (QuestionTextView qv : mQuestionViews) {
            List<ICYEditable> editList = qv.getEditableList();
            ICYEditable editable = editList.isEmpty() ? null : editList.get(0);
            if (qv != mQuestionView) {
                if (editable != null && editable.isFocusable()) {
                    editable.setFocus(false);
                }
            } else if (editable != null) {
                editable.setFocus(true);
            }
        }

    }

    @Override
    public boolean next() {
        // With no question loaded, next reports success without moving anything.
        if (mQuestionIf == null) {
            return true;
        }
        return nextBlank();
    }

    public boolean nextBlank() {
        // Tab ids start at 1 while list indexes start at 0, so passing the current tab id starts
        // the search at the blank after the current one. With no current blank it starts at the
        // first.
        ICYEditable nextBlank = getNextEmptyBlank(mCurrentEditable == null ? 0 : mCurrentEditable.getTabId());
        mCurrentSubIndex = nextBlank == null ? mCurrentSubIndex : getSubIndexByEditable(nextBlank);

        // getNextEmptyBlank hands back the current blank when nothing is empty, so a filled
        // current blank ends here with false, meaning every blank has text.
        if (nextBlank != null && TextUtils.isEmpty(nextBlank.getText())) {
            mQuestionView = mQuestionViews.get(mCurrentSubIndex);
            resetFocusStatus();

            mQuestionView.setFocus(nextBlank.getTabId());
            if (nextBlank instanceof BlankBlock) {
                Rect rect = nextBlank.getBlockRect();
                // Scrolls using the blank's rectangle and the recorded screen top of its
                // sub-question, so mLocations must be filled first, or this get fails.
                mRootView.smoothScrollTo(rect.right, mLocations.get(mCurrentSubIndex) - rect.top);
            }
            // The search wrapped all the way round to the focused blank, which means it is the
            // only empty one left, so a short toast is shown instead of moving on.
            if (mCurrentEditable == nextBlank) {
                ToastUtils.showShortToast(mContext, "还有空没答哦~");
            }
            mCurrentEditable = nextBlank;
            if (mIndexChangeListener != null) {
                mIndexChangeListener.onIndexChange(getFocusEditablRealTabId() - 1, mCurrentSubIndex, isLastBlank());
            }
            return true;
        }
        return false;
    }

    @Override
    public void setQuestionStatusChangeListener(IEnQuestionView.QuestionStatusChangeListener listener) {

    }

    @Override
    public boolean isRight() {
        // Pairs each sub-question with its view by index and stops at the first wrong one.
        for (int i = 0; i < mQuestionIf.subQuestionList.size(); i++) {
            if (!isSubQuestionRight(mQuestionIf.subQuestionList.get(i), mQuestionViews.get(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean isSubQuestionRight(QuestionInfo questionInfo, QuestionTextView questionView) {
        List<AnswerInfo> rightAnswers = questionInfo.rightAnswers;
        Set<String> rightAnswerSet = new HashSet<>();
        // Builds the accepted answer strings: rightAnswers item i holds the alternatives for blank
        // i separated by "|", and alternative j of every blank joins into one string. For example,
        // "a|b" and "c|d" give "a|c|" and "b|d|". A blank with fewer alternatives adds a space in
        // that slot.
        if (rightAnswers != null && !rightAnswers.isEmpty()) {
            // The first answer's alternative count decides how many combinations are built.
            String[] split = rightAnswers.get(0).content.split("\\|");
            for (int j = 0; j < split.length; j++) {
                String alAnswer = "";
                for (int i = 0; i < rightAnswers.size(); i++) {
                    String[] sp = rightAnswers.get(i).content.split("\\|");
                    if (j < sp.length) {
                        alAnswer += sp[j] + "|";
                    } else {
                        alAnswer += " " + "|";
                    }
                }
                rightAnswerSet.add(alAnswer);
            }
        }

        List<ICYEditable> editableList = questionView.getEditableList();
        // The user's blanks joined in the same way with a trailing "|", so texts "a" and "c" give
        // "a|c|" and match exactly only one built combination.
        String answer = "";
        for (int i = 0; i < editableList.size(); i++) {
            answer += editableList.get(i).getText() + "|";
        }
        return rightAnswerSet.contains(answer);
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public String getAnswer() {
        // Refreshes mStepQuestionArray from the current blank texts before it is wrapped under
        // "stepQuestionList".
        saveStepAnswers();
        JSONObject object = new JSONObject();
        try {
            object.put("stepQuestionList", mStepQuestionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void setAnswer(String answer) {

    }

    private void clearStepQuestionArray() {
        mStepQuestionArray = null;
        mStepQuestionArray = new JSONArray();
    }


    private void saveStepAnswers() {
        if (mQuestionIf == null || mQuestionIf.subQuestionList == null) {
            return;
        }
        clearStepQuestionArray();
        for (int i = 0; i < mQuestionIf.subQuestionList.size(); i++) {

            QuestionInfo subQuestion = mQuestionIf.subQuestionList.get(i);

            JSONArray jsonArray = new JSONArray();
            // A JSON failure drops only this sub-question's entry; the loop goes on with the next.
            try {
                List<ICYEditable> editables = mQuestionViews.get(i).getEditableList();
                for (int j = 0; j < editables.size(); j++) {
                    ICYEditable editable = editables.get(j);
                    JSONObject answerItem = new JSONObject();
                    // blank_id counts from 1 within each sub-question, not by the global tab id.
                    answerItem.put("blank_id", j + 1);
                    answerItem.put("content", editable.getText());
                    jsonArray.put(answerItem);
                }

                JSONObject singleQuestionObj = new JSONObject();
                singleQuestionObj.put("questionId", subQuestion.mQuestionId);
                singleQuestionObj.put("questionID", subQuestion.mQuestionId);
                // The blank list is stored as a JSON string, not as a nested array.
                singleQuestionObj.put("answer", jsonArray.toString());
                singleQuestionObj.put("isAdapt", subQuestion.isAdapt ? 1 : 0);
                singleQuestionObj.put("redoAnswerID", subQuestion.mRedoAnswerId == null ? "" : subQuestion.mRedoAnswerId);
                singleQuestionObj.put("spendTime", 0);
                singleQuestionObj.put("type", 0);
                mStepQuestionArray.put(singleQuestionObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearAnswer() {
        mAnswer = null;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public boolean isQuestionCanAnswer() {
        return true;
    }

    @Override
    public void addKeyBoard(View dockingLayout) {

    }

    @Override
    public void onKeyDown(String key, boolean substitute) {
        // The text of the focused blank in the active sub-question view is read through the focus
        // tab id. A blank with no value yet starts from "".
        EditableValue editableValue = mQuestionView.getPageBlock().getTextEnv().
                getEditableValue(CYPageView.FOCUS_TAB_ID);
        String text = "";
        if (editableValue != null) {
            text = editableValue.getValue();
        }
        // "delete" drops the last character and does nothing on empty text. Any other key is
        // appended, or replaces the whole text when substitute is set, e.g. "ap" plus "p" gives
        // "app", or just "p" with substitute.
        if (TextUtils.equals(key, "delete")) {
            if (!TextUtils.isEmpty(text)) {
                text = text.substring(0, text.length() - 1);
                mQuestionView.setText(CYPageView.FOCUS_TAB_ID, text);
            }
        } else {
            text = substitute ? key : text + key;
            mQuestionView.setText(CYPageView.FOCUS_TAB_ID, text);
        }
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.mIndexChangeListener = indexChangeListener;
    }

    /**
     * Counts empty blanks across all sub-questions, skipping null entries.
     */
    private int getLastBlankCount() {
        int num = 0;
        for (int i = 0; i < mEditableList.size(); i++) {
            ICYEditable editable = mEditableList.get(i);
            if (editable != null && TextUtils.isEmpty(editable.getText())) {
                num++;
            }
        }
        return num;
    }

    /**
     * Walks the whole list once with wrap-around from focusIndex, e.g. four blanks and focus on
     * tab 4 start at index 0 and check tabs 1 to 4. It returns the current blank when none is
     * empty.
     */
    private ICYEditable getNextEmptyBlank(int focusIndex) {
        for (int i = 0; i < mEditableList.size(); i++) {
            int index = (focusIndex + i) % mEditableList.size();
            ICYEditable editable = mEditableList.get(index);
            if (TextUtils.isEmpty(editable.getText())) {
                return editable;
            }
        }
        return mCurrentEditable;
    }

    /**
     * Turns the global tab id into a 1-based position inside the current sub-question, so the
     * listener gets focus 0 for the first blank of each sub-question. It falls back to 1 when no
     * id matches.
     */
    private int getFocusEditablRealTabId() {
        List<ICYEditable> editableList = mQuestionViews.get(mCurrentSubIndex).getEditableList();
        for (int i = 0; i < editableList.size(); i++) {
            ICYEditable editable = editableList.get(i);
            if (editable.getTabId() == mCurrentEditable.getTabId()) {
                return i + 1;
            }
        }
        return 1;
    }

    /**
     * Finds the owning sub-question by matching tab ids, and falls back to 0 when none match.
     */
    private int getSubIndexByEditable(ICYEditable editable) {
        for (int i = 0; i < mQuestionViews.size(); i++) {
            QuestionTextView view = mQuestionViews.get(i);
            List<ICYEditable> editables = view.getEditableList();
            for (int j = 0; j < editables.size(); j++) {
                if (editables.get(j).getTabId() == editable.getTabId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    // Prefers an empty blank after the focused one, then one before it, then the focused blank itself.
    private ICYEditable getFirstEmptyBlank(QuestionTextView questionTextView) {
        List<ICYEditable> editableList = questionTextView.getEditableList();
        if (editableList != null) {
            ICYEditable editableBack1 = null;
            ICYEditable editAlbeNext = null;
            ICYEditable currentEdiatbel = null;
            boolean findCurrentEdit = true;
            int length = editableList.size();
            // Before the focused blank, only the first empty one is kept; after it, the loop stops
            // at the first empty one found.
            for (int i = 0; i < length; i++) {
                ICYEditable t = editableList.get(i);
                if (t.getTabId() == CYPageView.FOCUS_TAB_ID) {
                    if (TextUtils.isEmpty(t.getText())) {
                        editableBack1 = t;
                    }
                    findCurrentEdit = false;
                } else {
                    if (!findCurrentEdit && currentEdiatbel != null) {
                        break;
                    }
                    if (!(findCurrentEdit && editAlbeNext != null)) {
                        if (TextUtils.isEmpty(t.getText())) {
                            if (findCurrentEdit) {
                                editAlbeNext = t;
                            } else {
                                currentEdiatbel = t;
                            }
                        }
                    }
                }
            }
            if (currentEdiatbel != null) {
                return currentEdiatbel;
            } else if (editAlbeNext != null) {
                return editAlbeNext;
            }
            return editableBack1;
        }
        return null;
    }

    /**
     * True when zero or one blank in the whole question is still empty, e.g. three blanks with one
     * empty or none.
     */
    public boolean isLastBlank() {
        return getLastBlankCount() <= 1;
    }

    @Override
    public String getSubQuestionAnswer(int index) {
        return null;
    }

    @Override
    public void setSubIndexChangeListener(IEnQuestionView.SubIndexChangeListener listener) {

    }
}
