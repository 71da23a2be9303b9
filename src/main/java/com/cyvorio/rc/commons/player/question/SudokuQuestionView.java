/*
 * Shows a question page with rich text and blanks, plus a keyboard that is built into the page and
 * pinned to the bottom of the container, with the question scrolling above it. getView must run
 * first. It stores the question info, builds and lays out the keyboard and scroll view, and routes
 * key presses to the blank that holds focus. It then builds the page from mQuestion and focuses
 * the first empty blank. The focus listener keeps mCurrentEditable current and reports index
 * changes. setAnswer, isRight, getAnswer and getBlankSize all reach blanks by tab id through the
 * question text view, and the last three pick blanks from rightAnswers.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.SudokuKeyBoardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SudokuQuestionView implements IQuestionView<SudokuQuestionView.SudokuQuestionInfo>{
    private Context mContext;
    private RelativeLayout mContainer;
    private CYSinglePageView.Builder mBuilder;
    private QuestionTextView mQuestionTextView;
    private ScrollView mRootView;

    /**
     * Stays null until getView stores the question. isRight, getAnswer and getBlankSize read its
     * fields, so calling them earlier throws a NullPointerException.
     */
    private SudokuQuestionInfo mQuestionIf;
    /**
     * getView sets this to the first editable blank, and it changes whenever a blank gains focus.
     * Only the no-argument isLastBlank reads it.
     */
    private ICYEditable mCurrentEditable;
    private TextView mTextView;
    private SudokuKeyBoardView mKeyBoard;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    /**
     * init runs before mParagraphStyle is assigned. This order works because the style is read
     * only when getView builds "para_begin" blocks.
     */
    public SudokuQuestionView(Context context,  CoreTextBlockBuilder.ParagraphStyle
            paragraphStyle){
        this.mContext = context;
        init();
        mParagraphStyle = paragraphStyle;

    }

    /**
     * Stacks the weight caption above the question text inside the scroll view. The scroll view is
     * not added to mContainer here, because getView adds it once the keyboard has an id for it to
     * sit above.
     */
    private void init(){
        mContainer = new RelativeLayout(mContext);
        mRootView = new ScrollView(mContext);
        mRootView.setHorizontalScrollBarEnabled(false);
        mRootView.setVerticalScrollBarEnabled(false);

        mTextView = new TextView(mContext);
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView.setTextSize(16);
        mTextView.setTextColor(mContext.getResources().getColor(R.color.color_899fb3));

        mQuestionTextView = new QuestionTextView(mContext);
        mQuestionTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(mTextView);
        linearLayout.addView(mQuestionTextView);
        mRootView.addView(linearLayout);

        // mFocusEventListener is set by a field initializer, which Java runs before the
        // constructor body, so it is already non-null when init passes it on.
        mQuestionTextView.setFocusEventListener(mFocusEventListener);
    }

    @Override
    public void release() {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * This must be set before getView if the caller wants to hear about the first blank that
     * getView focuses.
     */
    private IndexChangeListener mIndexChangeListener;

    @Override
    public View getView(SudokuQuestionInfo questionIf) {
        mQuestionIf = questionIf;
        // The caption appears only for a non-empty weight. For example, weight "20" puts 20 into
        // the percentage sentence. Otherwise the TextView stays in the layout with no text.
        if(!TextUtils.isEmpty(mQuestionIf.weight)){
            mTextView.setText("本题分值占总分的" + mQuestionIf.weight + "%");
        }

        List<String> contentList = new ArrayList<>();
        try {
            String p = questionIf.shortQuestion;
            JSONObject jsonObject = new JSONObject(p);
            JSONArray jsonArray = jsonObject.optJSONArray("keyboard_content");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i ++) {
                    contentList.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {}
        // The keyboard is configured from the same shortQuestion JSON string.
        mKeyBoard = KeyBoardFactory.getInstance().getSudokuKeyBoardView(mContext, mQuestionIf.shortQuestion);
        RelativeLayout.LayoutParams keyLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mContainer.addView(mKeyBoard , keyLayout);

        // 给mKeyBoard生成一个随机id，用于mRootView添加布局参数时使用
        int id = new Random().nextInt();
        mKeyBoard.setId(id);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // ABOVE together with ALIGN_PARENT_TOP stretches the scroll view from the top edge down to
        // the keyboard, so the question never scrolls underneath it.
        layoutParams.addRule(RelativeLayout.ABOVE, id);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mContainer.addView(mRootView, layoutParams);
        mKeyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                // The target is whichever block holds FOCUS_TAB_ID, not mCurrentEditable. "delete"
                // clears the blank. Any other key replaces its whole text instead of appending, so
                // pressing "7" and then "3" leaves "3".
                ICYEditable currentEdit = mQuestionTextView.findEditableByTabId(CYPageView.FOCUS_TAB_ID);
                if (currentEdit != null) {
                    currentEdit.setTextColor(-10652277);
                    if (!TextUtils.equals(key, "delete")) {
                        mQuestionTextView.setText(CYPageView.FOCUS_TAB_ID, key);
                    }else{
                        mQuestionTextView.setText(CYPageView.FOCUS_TAB_ID, "");
                    }
                }

            }
        });

        // The full screen width in pixels becomes the suggested page width, which the centering in
        // setX below divides against.
        int pixels = mContext.getResources().getDisplayMetrics().widthPixels;
        mBuilder = mQuestionTextView.getBuilder(mQuestionIf.mQuestion);
        mBuilder.setTextColor(-10568961);
        // "blank" blocks become BlankBlocks that can center themselves. "para_begin" blocks take
        // this view's paragraph style. Every other block type falls back to the default maker.
        mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T newBlock(TextEnv textEnv, String blockType, String context) {
                T o = null;
                if ("blank".equals(blockType)) {
                    o = (T) new BlankBlock(textEnv, context){
                        @Override
                        public void setX(int x) {
                            CYPlaceHolderBlock.AlignStyle alignStyle = getAlignStyle();
                            // A blank in MONOPOLY style laid out at x 0 is centered on the page.
                            // With a page width of 1080 and a blank width of 200, x becomes (1080
                            // - 200) / 2 = 440. Any other x is kept as given.
                            if (alignStyle == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                int suggestedPageWidth = getTextEnv().getSuggestedPageWidth();
                                int width = getWidth();
                                x = (suggestedPageWidth - width) / 2;
                            }
                            super.setX(x);
                        }
                    };
                } else if ("para_begin".equals(blockType)) {
                    o = (T) getParagraphBlock(SudokuQuestionView.this.mParagraphStyle, textEnv, context);
                } else {
                    o = super.newBlock(textEnv, blockType, context);
                }
                return o;
            }
        }).setSuggestedPageWidth(pixels).build();

        // Focuses the first blank whose text is empty, then stops. The index reported is tabId -
        // 1, so tab id 3 is reported as index 2. If every blank is filled, nothing is focused or
        // reported.
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        for (int i = 0; i < editableList.size(); i++) {
            ICYEditable icyEditable = editableList.get(i);
            if (TextUtils.isEmpty(icyEditable.getText())) {
                mQuestionTextView.setFocus(icyEditable.getTabId());
                if (mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(icyEditable.getTabId() - 1, 0, isLastBlank(icyEditable.getTabId()));
                }
                break;
            }
        }

        // mCurrentEditable becomes the first blank, which is not always the one focused above. The
        // focus listener replaces it the next time a blank gains focus. An empty list leaves it
        // unchanged.
        if (!editableList.isEmpty()) {
            mCurrentEditable = editableList.get(0);
        }

        return mContainer;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    /**
     * Expects an array of objects such as [{"blank_id":2,"content":"5"}], which writes "5" into
     * tab 2 and recolors it. Ids with no matching blank are skipped. A missing "content" raises
     * JSONException and stops the loop, and entries already applied stay filled.
     */
    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(answer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                int blank = jsonObject.optInt("blank_id");
                String content = jsonObject.getString("content");
                ICYEditable editable = mQuestionTextView.findEditableByTabId(blank);
                if (editable != null) {
                    mQuestionTextView.setText(blank, content);
                    editable.setTextColor(-10652277);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAnswer() {

    }

    /**
     * Each expected blank that exists must match its content exactly, with no trimming. Blanks
     * that cannot be found are ignored. If rightAnswers is null, the result is true.
     */
    @Override
    public boolean isRight() {
        if (mQuestionIf.rightAnswers != null) {
            for (int i = 0; i < mQuestionIf.rightAnswers.size(); i++) {
                AnswerInfo answerInfo = mQuestionIf.rightAnswers.get(i);
                ICYEditable editable = mQuestionTextView.findEditableByTabId(answerInfo.blankId);
                if (editable != null) {
                    if (!TextUtils.equals(editable.getText(), answerInfo.content)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Produces the same blank_id/content array that setAnswer reads. It covers only blanks listed
     * in rightAnswers, in that order, with trimmed text, and a null or empty text becomes "". If
     * rightAnswers is null, it returns "[]".
     */
    @Override
    public String getAnswer() {
        JSONArray jsonArray = new JSONArray();

        try {
            if (mQuestionIf.rightAnswers != null) {
                for (int i = 0; i < mQuestionIf.rightAnswers.size(); i++) {
                    AnswerInfo answerInfo = mQuestionIf.rightAnswers.get(i);
                    ICYEditable editable = mQuestionTextView.findEditableByTabId(answerInfo.blankId);
                    if (editable != null) {
                        String text = editable.getText();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("blank_id", answerInfo.blankId);
                        jsonObject.put("content", TextUtils.isEmpty(text) ? "" : text.trim());
                        jsonArray.put(jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
    }

    @Override
    public void onKeyDown(String key, boolean isDeleteOped) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return true;
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    /**
     * mCurrentEditable is updated only when a blank gains focus, but the listener is told about
     * both gaining and losing focus.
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
     * Counts expected blanks that exist and are still empty. For example, with three answers and
     * one blank filled, the count is 2. If rightAnswers is null, the count is 0.
     */
    public int getBlankSize() {
        if (mQuestionTextView == null) {
            return 0;
        }
        int size = 0;
        if (mQuestionIf.rightAnswers != null) {
            for (int i = 0; i < mQuestionIf.rightAnswers.size(); i++) {
                AnswerInfo answerInfo = mQuestionIf.rightAnswers.get(i);
                ICYEditable editable = mQuestionTextView.findEditableByTabId(answerInfo.blankId);
                if (editable != null) {
                    if (TextUtils.isEmpty(editable.getText())) {
                        size += 1;
                    }
                }
            }
        }
        return size;
    }

    /**
     * True only when the current blank's tab id equals the tab id of the last blank in the
     * editable list. It is false when mCurrentEditable is null.
     */
    public boolean isLastBlank(){
        List<ICYEditable> editableList = mQuestionTextView.getEditableList();
        return (editableList != null && mCurrentEditable != null)
                && editableList.get(editableList.size() - 1).getTabId() == mCurrentEditable.getTabId();
    }
    /**
     * Returns true for any tab id, so getView and the focus listener always pass true as the third
     * argument to onIndexChange.
     */
    public boolean isLastBlank(int tabId){

        return true;
    }

    /**
     * mQuestion is the rich text the page is built from. shortQuestion is JSON that configures the
     * keyboard, with an optional "keyboard_content" array. weight fills the caption, and
     * rightAnswers lists the blanks that are checked and reported.
     */
    public static class SudokuQuestionInfo{
        public int questionType;
        public String mQuestion;
        public String weight;
        public List<AnswerInfo> rightAnswers;
        public String shortQuestion;
    }

    /**
     * Two instances are equal when they are the same object, or when both have the same positive
     * blankId and the same non-null content. choices and combine are not compared.
     */
    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String content;
        public String choices;
        public String combine;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            AnswerInfo that = (AnswerInfo) o;
            if (blankId > 0 && that.blankId == blankId && content != null && content.equals(that.content)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
