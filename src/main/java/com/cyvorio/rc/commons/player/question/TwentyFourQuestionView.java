/*
 * Shows a number puzzle with rich text: read-only blanks hold the given numbers, and an editable
 * blank takes an expression typed on a built-in keyboard that is built from numList. getView must
 * run first. It lays out the keyboard below a scrolling question, builds the page, and remembers
 * the first empty editable blank as mFocusEditable. Each key press rewrites that blank from the
 * keyboard's content list, then re-highlights the read-only blanks whose numbers the keyboard
 * reports in getNumList. isRight passes the last editable blank's text and numList to
 * TwentyFourPointUtils.isInRule, while setAnswer and getAnswer move blank_id/content JSON in and
 * out.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.TwentyFourPointKeyBoardView;
import com.cyvorio.rc.commons.player.utils.TwentyFourPointTextBlock;
import com.cyvorio.rc.commons.xutils.TwentyFourPointUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwentyFourQuestionView implements IQuestionView<TwentyFourQuestionView.TwentyFourQuestionInfo> {

    private RelativeLayout mContainer;
    /**
     * Set only in getView, to the first empty editable blank. Every key press writes into it.
     */
    private ICYEditable mFocusEditable;
    private Context mContext;
    private CYSinglePageView.Builder mBuilder;
    private TwentyFourQuestionInfo mQuestionIf;
    private ScrollView mRootView;
    /**
     * Cleared and refilled on each key press, in the same order as the keyboard's number list.
     */
    private Stack<String> numStack = new Stack<String>();
    private TwentyFourPointKeyBoardView mKeyBoardView;
    private QuestionTextView mQuestionTextView;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    public TwentyFourQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle){
        this.mContext = context;
        init();
        mParagraphStyle = paragraphStyle;
    }

    private void init(){
        mContainer = new RelativeLayout(mContext);
        mRootView = new ScrollView(mContext);
        mRootView.setHorizontalScrollBarEnabled(false);
        mRootView.setVerticalScrollBarEnabled(false);

        mQuestionTextView = new QuestionTextView(mContext);
        mRootView.setPadding(0, 0, 0, Const.DP_1 * 5);
        // The question text view is the scroll view's only child, so this page has no weight
        // caption.
        mRootView.addView(mQuestionTextView);
    }

    @Override
    public void release() {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(TwentyFourQuestionInfo questionInfo) {
        mQuestionIf = questionInfo;

        // The keyboard's keys come from the question's numList.
        mKeyBoardView = KeyBoardFactory.getInstance().getTwentyFourPointKeyBoardView(mContext,questionInfo.numList);
        RelativeLayout.LayoutParams keyLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mContainer.addView(mKeyBoardView , keyLayout);

        // 给mKeyBoard生成一个随机id，用于mRootView添加布局参数时使用
        int id = new Random().nextInt();
        mKeyBoardView.setId(id);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, id);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mContainer.addView(mRootView, layoutParams);
        mKeyBoardView.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                // Joins every keyboard content entry in order and replaces the whole blank text
                // with the result. The key argument itself is not used. For example, the entries
                // ["3","*","8"] give "3*8".
                String p = "";
                for (int i = 0 ; i <mKeyBoardView.getContentList().size() ; i++){
                    p += mKeyBoardView.getContentList().get(i);
                }

                mFocusEditable.setText(p);
                List<ICYEditable> editableList = mQuestionTextView.findEditableList();
                List<String> numList = mKeyBoardView.getNumList();
                //先清空所有不可编辑空的选中状态
                for (int i = 0 ; i < editableList.size(); i ++){
                    ICYEditable editable = editableList.get(i);
                    if(!editable.isEditable()){
                        //设置focus false
                        editable.setFocus(false);
                    }
                }

                numStack.clear();
                // For each number in order, highlights the first read-only blank with the same
                // text that is not yet highlighted. Duplicates therefore land on separate blanks:
                // ["3","3"] with two blanks reading "3" marks both. A number with no free match
                // marks nothing.
                if (numList != null && numList.size() > 0) {
                    for (int i = 0; i < numList.size(); i ++) {
                        String num = numList.get(i);
                        //数字进栈
                        numStack.push(num);
                        for (int j = 0 ; j < editableList.size() ; j ++){
                            ICYEditable editable = editableList.get(j);
                            if(!editable.isEditable() && TextUtils.equals(num,editable.getText()) && !editable.hasFocus()){
                                editable.setFocus(true);
                                break;
                            }
                        }
                    }
                }
            }
        });

        int pixels = mContext.getResources().getDisplayMetrics().widthPixels;
        mBuilder = mQuestionTextView.getBuilder(questionInfo.mQuestion);
        mBuilder.setTextColor(-10568961);
        // The block maker matches the Sudoku page: "blank" blocks center themselves when in
        // MONOPOLY style at x 0, "para_begin" blocks use mParagraphStyle, and other types use the
        // default maker.
        mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
            @Override
            protected <T extends CYBlock> T newBlock(TextEnv textEnv, String blockType, String context) {
                T o = null;
                if ("blank".equals(blockType)) {
                    o = (T) new BlankBlock(textEnv, context){
                        @Override
                        public void setX(int x) {
                            CYPlaceHolderBlock.AlignStyle alignStyle = getAlignStyle();
                            if (alignStyle == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                int suggestedPageWidth = getTextEnv().getSuggestedPageWidth();
                                int width = getWidth();
                                x = (suggestedPageWidth - width) / 2;
                            }
                            super.setX(x);
                        }
                    };
                } else if ("para_begin".equals(blockType)) {
                    o = (T) getParagraphBlock(TwentyFourQuestionView.this.mParagraphStyle, textEnv, context);
                } else {
                    o = super.newBlock(textEnv, blockType, context);
                }
                return o;
            }

            @Override
            public CYTextBlock buildTextBlock(TextEnv textEnv, String source) {
                // Only the exact text "=24 ", including the trailing space, becomes a
                // TwentyFourPointTextBlock. Any other text is built the default way.
                if (TextUtils.equals(source,"=24 ")) {
                    return new TwentyFourPointTextBlock(textEnv, source);
                }else {
                    return super.buildTextBlock(textEnv, source);
                }
            }
        }).setSuggestedPageWidth(pixels).build();

        // Read-only blanks are skipped, so the focus lands on the first empty editable blank. That
        // blank is recolored and stored as mFocusEditable, and the listener is always passed true.
        // If no such blank exists, mFocusEditable stays as it was.
        List<ICYEditable> editableList = mQuestionTextView.findEditableList();
        for (int i = 0; i < editableList.size(); i++) {
            ICYEditable icyEditable = editableList.get(i);
            if (TextUtils.isEmpty(icyEditable.getText()) && icyEditable.isEditable()) {
                mQuestionTextView.setFocus(icyEditable.getTabId());
                mFocusEditable = icyEditable;
                icyEditable.setTextColor(-11574927);
                if (mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(icyEditable.getTabId() - 1, 0, true);
                }
                break;
            }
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

    @Override
    public void setAnswer(String answer) {
        // blank_id is read as a string and then parsed, so both "blank_id":4 and "blank_id":"4"
        // reach tab 4. The content is written straight into the blank without recoloring, and ids
        // with no matching blank are skipped.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(answer);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String blank = jsonObject.optString("blank_id");
                String content = jsonObject.optString("content");
                ICYEditable editable = mQuestionTextView.findEditableByTabId(Integer.parseInt(blank));
                if (editable != null) {
                    editable.setText(content);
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
     * p ends as the text of the last editable blank in the list, because earlier editable blanks
     * are overwritten. With no editable blank, "" is checked against numList.
     */
    @Override
    public boolean isRight() {
        List<ICYEditable> rightAnswers = mQuestionTextView.getEditableList();
        String p = "";
        for (int i = 0 ; i <rightAnswers.size() ; i++){
            ICYEditable answerInfo = rightAnswers.get(i);
            if (answerInfo != null && answerInfo.isEditable()) {
                    p = answerInfo.getText();
            }
        }
        return TwentyFourPointUtils.isInRule(mQuestionIf.numList,p);
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Reports only blanks listed in rightAnswers, in that order, with trimmed text. A null or
     * empty text becomes "", and if rightAnswers is null the result is "[]".
     */
    @Override
    public String getAnswer() {
        JSONArray jsonArray = new JSONArray();

        try {
            if (mQuestionIf.rightAnswers != null) {
                for (int i = 0; i < mQuestionIf.rightAnswers.size(); i++) {
                    TwentyFourQuestionView.AnswerInfo answerInfo = mQuestionIf.rightAnswers.get(i);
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
    public void onKeyDown(String key, boolean isDeleteOped) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return true;
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        mIndexChangeListener = indexChangeListener;
    }

    /**
     * This must be set before getView if the caller wants to hear about the first blank that
     * getView focuses.
     */
    private  IndexChangeListener mIndexChangeListener;

    /**
     * mQuestion is the rich text the page is built from. numList gives the numbers for the
     * keyboard and for isRight. rightAnswers lists the blanks that getAnswer reports.
     */
    public static class TwentyFourQuestionInfo {
        public int questionType;
        public String mQuestion;
        public List<String> numList;
        public List<TwentyFourQuestionView.AnswerInfo> rightAnswers;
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
            TwentyFourQuestionView.AnswerInfo that = (TwentyFourQuestionView.AnswerInfo) o;
            if (blankId > 0 && that.blankId == blankId && content != null && content.equals(that.content)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
