/*
 * Renders a question whose answer is typed as a chain of expressions joined by "=", using a key
 * pad outside the view instead of the system keyboard. getView must run first: it inflates the
 * layout, builds the question text from DegenerationQuestionInfo.mQuestion and stores the views
 * and info that the other methods read. onKeyDown receives key presses and edits the block that
 * holds focus in the content view. getAnswer serializes the typed text as JSON, while next and
 * getCorrectScore split the content view's answer on "=" and judge the parts, with scoring done
 * through DegenerateUtils.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.DeliveryQuestionTextView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.xutils.DegenerateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DegenerationQuestionView implements IQuestionView<DegenerationQuestionView.DegenerationQuestionInfo> {
    private Context mContext;
    /**
     * 题目+排版的View
     */
    private ScrollView mRootView;
    private QuestionTextView mQuestionTextView;
    private DeliveryQuestionTextView mQuestionContentView;
    private RelativeLayout mEqualsView;
    private CYSinglePageView.Builder mBuilder;
    private CYFocusEventListener mFocusEventListener;
    private DegenerationQuestionInfo mQuestionIf;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    private ICYEditable icyEditable;
    private IndexChangeListener mIndexChangeListener;
    private  int mMaxLines = 5;
    /**
     * The paragraph style is only stored here; the question-text focus listener is created now but
     * attached later, in getView.
     */
    public DegenerationQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        this.mContext = context;
        mParagraphStyle = paragraphStyle;
        mFocusEventListener = new CYFocusEventListener() {

            @Override
            public void onFocusChange(boolean b, int i) {
                // Only a gain of focus is handled; on it, the editable of the question text with
                // that tab id is kept in icyEditable.
                if(b){
                    icyEditable= mQuestionTextView.findEditableByTabId(i);
                }
            }

            @Override
            public void onClick(int i) {

            }
        };
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }


    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public View getView(DegenerationQuestionInfo degenerationQuestionInfo) {
        // Each call inflates a fresh layout and overwrites the view and info fields, so later
        // calls act on the views of the latest call.
        View view = View.inflate(mContext, R.layout.layout_question_degeneration, null);
        mRootView = (ScrollView) view.findViewById(R.id.scrollViewId);
        mQuestionTextView = (QuestionTextView) view.findViewById(R.id.qtv_paraquestion);
        mQuestionTextView.setFocusEventListener(mFocusEventListener);
        mEqualsView = (RelativeLayout) view.findViewById(R.id.equalLayout);
        mQuestionContentView = (DeliveryQuestionTextView) view.findViewById(R.id.qtv_question);
        mQuestionIf = degenerationQuestionInfo;
        mBuilder = mQuestionTextView.getBuilder(degenerationQuestionInfo.mQuestion);

        // The question builder is built before the content view is bound to the equals layout.
        mBuilder.build();
        mQuestionContentView.initDeliveryQtv(mEqualsView);
        mQuestionContentView.setFocusEventListener(new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean b, int i) {
                // On each gain of focus the content view's focus id is updated and the index
                // listener gets that id with 0 and true.
                if(b){
                    mQuestionContentView.currentFocusId = i;
                    if(mIndexChangeListener != null){
                        mIndexChangeListener.onIndexChange(mQuestionContentView.currentFocusId, 0, true);
                    }
                }
            }

            @Override
            public void onClick(int i) {

            }
        });
        // Reports the starting focus id once, so a listener set after getView misses this call and
        // only sees later focus changes.
        if(mIndexChangeListener != null){
            mIndexChangeListener.onIndexChange(mQuestionContentView.currentFocusId, 0, true);
        }
        return view;
    }

    @Override
    public void setAnswer(String answer) {
        // Null or empty input leaves the view untouched. Each element's "content" is applied in
        // order; a parse error, a non-object element or a missing key is printed and ends the
        // loop, keeping the entries already applied.
        if(TextUtils.isEmpty(answer)) return;
        try {
            JSONArray array = new JSONArray(answer);
            for(int i = 0; i < array.length(); i++){
                JSONObject object = (JSONObject) array.opt(i);
                String str = object.getString("content");
                mQuestionContentView.setAnswer(str);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean next() {
        String answerStr = getCalculationAnswer();
        return canNext(answerStr);
    }

    @Override
    public boolean isRight() {
        // A score above 50 counts as right, so exactly 50 does not.
        return getCorrectScore() > 50;
    }

    @Override
    public void release() {

    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {

    }

    @Override
    public String getAnswer(){
        String str = mQuestionContentView.getProcessingAnswer();
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("blank_id", 1);
            object.put("content", str.toString());
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    private String getCalculationAnswer(){
        return mQuestionContentView.getAnswer();
    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public void onKeyDown(String keyValue, boolean ignoreCorrect) {
        // A negative focus id skips the edit entirely; focus is still re-resolved below.
        if(mQuestionContentView.currentFocusId >= 0) {
            ICYEditable focusPart = mQuestionContentView.findEditableByTabId(mQuestionContentView.currentFocusId);
            if (focusPart != null) {
                String content = mQuestionContentView.getText(mQuestionContentView.currentFocusId);
                // A missing text is treated as empty, so a delete removes the block itself.
                if (content == null) {
                    content = "";
                }
                if("delete".equals(keyValue)){
                    //当前有文字删除文字
                    if(!TextUtils.isEmpty(content)){
                        mQuestionContentView.removeText(mQuestionContentView.currentFocusId, content);
                    }else{
                        mQuestionContentView.removeBlock(mQuestionContentView.currentFocusId);
                    }
                }else{
                    if("fraction".equals(keyValue)){
                        // The last-block check runs before insertLatexBlock, because the insertion
                        // changes mDeliveryBlocks; the view scrolls to the bottom only when focus
                        // was on the trailing blank.
                        boolean isLastIsBlank = false;
                        List<CYBlock> blockList = mQuestionContentView.mDeliveryBlocks;
                        if(blockList != null && blockList.size() > 0){
                            CYBlock cyBlock = blockList.get(blockList.size() -1);
                            if(cyBlock instanceof BlankBlock && ((BlankBlock) cyBlock).getTabId() == mQuestionContentView.currentFocusId){
                                isLastIsBlank = true;
                            }
                        }
                        mQuestionContentView.insertLatexBlock(mQuestionContentView.currentFocusId);
                        if(isLastIsBlank){
                            // Posted so the scroll runs after the current key handling has changed
                            // the content.
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mRootView != null){
                                        mRootView.fullScroll(View.FOCUS_DOWN);
                                    }
                                }
                            });
                        }
                    }else if("break_line".equals(keyValue)){
                        mQuestionContentView.breakLine();
                        // A line break always scrolls to the bottom, wherever focus sits.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mRootView != null){
                                    mRootView.fullScroll(View.FOCUS_DOWN);
                                }
                            }
                        });
                    }else{
                        mQuestionContentView.insertText(mQuestionContentView.currentFocusId, keyValue, content);
                    }
                }
                // The focused block's text color is reset after every key that reaches a focused
                // block.
                focusPart.setTextColor(-10652277);
            }
        }
        // Focus is then taken from whichever editable reports hasFocus; if none does, the previous
        // id is kept and focus is set back to it.
        if(findFocusEditable(mQuestionContentView.findEditableList()) != null){
            mQuestionContentView.currentFocusId = findFocusEditable(mQuestionContentView.findEditableList()).getTabId();
        }
        mQuestionContentView.setFocus(mQuestionContentView.currentFocusId);
    }

    /**
     * Returns the first editable whose hasFocus is true, or null when none has focus or the list
     * is empty.
     */
    private ICYEditable findFocusEditable(List<ICYEditable> editables){
        for(int i = 0; i < editables.size(); i++){
            if(editables.get(i).hasFocus()){
                return editables.get(i);
            }
        }
        return null;
    }

    @Override
    public void addKeyBoard(View keyBoard) {
    }

    public static class DegenerateAnswerStatus{
        public String content;
        public boolean isRight;
    }

    /**
     * mQuestion feeds the question builder; rightAnswers and mShortQuestion feed the scoring in
     * getCorrectScore.
     */
    public static class DegenerationQuestionInfo {
        public String mQuestion;
        public String mShortQuestion;
        public List<String> rightAnswers;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener){
        mIndexChangeListener = indexChangeListener;
    }

    @Override
    public int getCorrectScore() {
        // Scores the parts after the first "=" of the answer text against rightAnswers, also
        // passing the short question and the last part of the processing text.
        return DegenerateUtils.getCorrectScore(DegenerateUtils.getUserAnswerStatus(getAnswerStrList(getCalculationAnswer()), mQuestionIf.rightAnswers, mQuestionIf.mShortQuestion, getLastUserContent()));
    }

    private String getLastUserContent(){
        String currentContent = mQuestionContentView.getProcessingAnswer();
        // split without a limit drops trailing empty parts: "1+2=3=" gives ["1+2","3"] and returns
        // "3"; "=" alone gives an empty array and returns "".
        String[] contentArray = currentContent.split("=");
        if(contentArray.length > 0){
            return contentArray[contentArray.length -1];
        }else{
            return "";
        }
    }

    /**
     * With at least three "=" parts, returns false when two non-empty parts are counted before an
     * empty part past index 0. "1+2=3=" gives ["1+2","3",""]; the count reaches 2 at index 1, so
     * false. "1+2==" gives ["1+2","",""]; the empty part at index 1 returns true. Empty text or
     * fewer than three parts, as in "1+2=3", returns true.
     */
    private boolean canNext(String answerStr){
        if(!TextUtils.isEmpty(answerStr)){
            String[] answerArray = answerStr.split("=", -1);
            if(answerArray.length >= 3) {
                int nonEmptyCount = 0;
                for (int i = 0; i < answerArray.length; i++) {
                    if (TextUtils.isEmpty(answerArray[i])) {
                        // An empty first part, as in "=3=4", does not return; the scan goes on and
                        // here reaches false at index 2.
                        if (i != 0) {
                            return true;
                        }
                    } else {
                        nonEmptyCount++;
                    }
                    if (nonEmptyCount >= 2) {
                        return false;
                    }
                }
            }

        }
        return true;
    }

    private List<String> getAnswerStrList(String answerStr){
        List<String> contentList = new ArrayList<>();
        // Limit -1 keeps trailing empty parts and the loop skips index 0, so "1+2=3=" gives
        // ["3",""] and "" gives an empty list.
        String[] answerArray = answerStr.split("=", -1);
        for(int i = 1; i < answerArray.length; i++){
            contentList.add(answerArray[i]);
        }
        return contentList;
    }

}
