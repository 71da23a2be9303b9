/*
 * Renders a fill-in-the-blank question as rich text and lets the user fill each blank by tapping a
 * word chip in a tag list below it. getView builds the page with a custom block maker, picks the
 * first blank to focus and fills the tag list. A chip tap writes its word into the focused blank,
 * records the chip in a map keyed by blank tab id, and calls next(). next saves the entry into
 * userAnswers and moves focus to an empty blank. isRight and getAnswer read userAnswers, so
 * getView must run before setAnswer, next or saveCurrentAnswer.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.coretext.CoreTextEditFace;
import com.cyvorio.rc.commons.widgets.tag.TagBuildTextView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.widgets.tag.TagView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选词填空类型
 */
public class SelectWordsQuestionView extends RelativeLayout implements IQuestionView<SelectWordsQuestionView.SelectWordsQuestionInfo>{


    /**
     * Rich-text view holding the question and its blanks, bound in initView from the inflated
     * layout and used for all blank lookups and focus changes.
     */
    protected QuestionTextView mQuestionView;
    protected boolean isAnswerEmpty;
    /**
     * Maps a blank's tab id to the plain chip whose word it holds. The chip's view tag is its
     * position in the list's child views, used to unselect it when the blank is overwritten or
     * cleared.
     */
    private HashMap<Integer, TagView> mTagMap = new HashMap<Integer, TagView>();
    /**
     * Same mapping as mTagMap, but for the build chips used when the question type is 64.
     */
    private HashMap<Integer,TagBuildTextView> mBuildTagMap = new HashMap<Integer, TagBuildTextView>();
    /**
     * Blank currently taking input. It is set in getView, by focus events, next and nextBlank, and
     * saveCurrentAnswer reads it to know which blank to record.
     */
    protected ICYEditable mFocusEditable;

    private IndexChangeListener mIndexChangeListener;
    /**
     * Question info from the last getView call; its userAnswers list is changed in place as blanks
     * are saved or cleared.
     */
    private SelectWordsQuestionInfo mQuestionIf;


    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    private Context mContext;

    public SelectWordsQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle style) {
        super(context);
        // The style is kept for the paragraph blocks that getView's block maker creates later.
        mParagraphStyle = style;
        initView();
        mContext = context;
    }

    /**
     * Inflates the layout and binds the three child views; keyboardTagList and mRootView must be
     * bound before getView and nextBlank use them.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_question_select, this);
        mQuestionView = (QuestionTextView) findViewById(R.id.select_question_content);
        keyboardTagList = (TagListView) findViewById(R.id.keyboard_tag);
        mRootView = findViewById(R.id.sl_question);
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    /**
     * Builder made in getView. setAnswer writes saved values through it, so it stays null until
     * getView has run.
     */
    private CYSinglePageView.Builder mBuilder;
    private ScrollView mRootView;
    /**
     * Choices of the shown question, indexed by the position that build-chip clicks pass in.
     */
    private ArrayList<ChoiceInfo> tags;

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(final SelectWordsQuestionInfo info) {
        // The starting index reported is -1. The last-blank flag is false only when there is more
        // than one right answer.
        if (null != mIndexChangeListener) {
            if(null != info.rightAnswers && info.rightAnswers.size() > 1){
                mIndexChangeListener.onIndexChange(-1, 0, false);
            }else{
                mIndexChangeListener.onIndexChange(-1, 0, true);
            }
        }
        if (null != mQuestionView) {
            // Page width is the screen width in pixels less 40 dp, set on the builder below.
            int suggestedWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            mBuilder = mQuestionView.getBuilder(info.mQuestion);
            // For subject 2 with homework question type 41, a JSON style with corner 18, a color
            // and width 6 goes in under editable key 600. The same condition selects circle edit
            // faces, match paragraph blocks, box audio blocks and match-styled tags further down.
            if(2 == info.mSubject && String.valueOf(info.mHomeworkQuestionType).equals("41")){
                JSONObject obj = null;
                try {
                    obj = new JSONObject();
                    obj.put("corner",18);
                    obj.put("color",0xFFFFFFFF);
                    obj.put("width",6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mBuilder.setEditableValue(600, obj.toString());
            }

            // Type 64 questions whose text has pinyin get the string "blank_pin_yin_size" under
            // editable key 500.
            if(info.mQuestionType == 64 && StringUtils.hasChPinYin(info.mQuestion)){
                mBuilder.setEditableValue(500, "blank_pin_yin_size");
            }
            // The block maker replaces the "blank", "para_begin" and, in the subject-2/type-41
            // case, "audio" blocks; all other block kinds come from super.newBlock.
            mBuilder.setBlockMaker(new CoreTextBlockBuilder() {

                @Override
                protected <T extends CYBlock> T newBlock(final TextEnv env, String str, String param) {
                    if ("blank".equals(str)) {
                        return (T) new BlankBlock(env, param) {
                            @Override
                            public void setX(int x) {
                                // A monopoly-aligned blank placed at x 0 is centred on the page.
                                // For example, a page width of 1000 and a block width of 200 give
                                // x = (1000 - 200) / 2 = 400.
                                if(getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0){
                                    x =  (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }

                            @Override
                            protected CYEditFace createEditFace(TextEnv env, ICYEditable editable) {
                                if(null != info && null != info.rightAnswers) {
                                    CoreTextEditFace face = null;
                                    loop:
                                    for (int i = 0; i < info.rightAnswers.size(); i++) {
                                        AnswerInfo answerInfo = info.rightAnswers.get(i);
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(getContent());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (null != json && answerInfo.blankId == json.optInt("id", -1)) {
                                            if (2 == info.mSubject && String.valueOf(info.mHomeworkQuestionType).equals("41")) {
                                                face = new CoreTextEditFace(env, this, CoreTextEditFace.Style.CIRCLE);
                                                face.setBackgroundColor(0xFF5FACFF);
                                                face.setBorderColor(0xFFFFD100);
                                                face.setBorderWidth(6);
                                                face.setTextColor(0xFFFFFFFF);
                                                face.setFoucsTextColor(0xFF5EA6F4);
                                            }
                                            break loop;
                                        }
                                    }
                                    if (null != face) {
                                        return (CYEditFace) face;
                                    } else {
                                        return super.createEditFace(env, editable);
                                    }
                                }else{
                                    return super.createEditFace(env, editable);
                                }
                            }
                        };
                    }
                    else if("para_begin".equals(str))
                    {
                        if(2 == info.mSubject && String.valueOf(info.mHomeworkQuestionType).equals("41")){
                            return (T) getEnMatchBlock(mParagraphStyle, env, param);
                        }else {
                            return (T) getParagraphBlock(mParagraphStyle, env, param);
                        }
                    }
                    else if("audio".equals(str))
                    {
                        // An audio block in any other case falls through to super.newBlock below.
                        if(2 == info.mSubject && String.valueOf(info.mHomeworkQuestionType).equals("41")){
                            BoxAudioBlock block = new BoxAudioBlock(env,param,3);
                            block.init(param, false);
                            return (T)block;
                        }
                    }
                    return super.newBlock(env, str, param);
                }
            }).setSuggestedPageWidth(suggestedWidth - 40 * Const.DP_1).setEditable(true).build();
            // The focus listener is set after build so it refers to the finished page.
            mQuestionView.setFocusEventListener(getFocusEventListener());
        }
        mQuestionIf = info;
        // Only the first getView picks a focus; later calls keep the blank already focused. The
        // first right answer's blank id is used, or 1 when there are none.
        if(null == mFocusEditable) {
            int firstBlankId = 1;
            if (null != info.rightAnswers && info.rightAnswers.size() > 0) {
                firstBlankId = info.rightAnswers.get(0).blankId;
            }
            mFocusEditable = mQuestionView.findEditableByTabId(firstBlankId);
            if(null != mFocusEditable){
                mQuestionView.setFocus(firstBlankId);
            }
        }

        // Type 64 shows pinyin-styled build chips wired to the build listener; other types show
        // the plain choice text with the plain listener.
        tags = (ArrayList<ChoiceInfo>) info.choices;
        if(info.mQuestionType == 64){
            ArrayList<String> tags = new ArrayList<String>();
            for (ChoiceInfo choiceInfo : info.choices) {
                tags.add(StringUtils.addPinYinStyle(choiceInfo.choiceInfo));
            }
            keyboardTagList.setOnTagBuildClickListener(mBuildKeyboardlistListener);
            keyboardTagList.setBuildTags(tags);
        }else{
            ArrayList<String> tags = new ArrayList<String>();
            for (ChoiceInfo choiceInfo : info.choices) {
                tags.add(choiceInfo.choiceInfo);
            }
            keyboardTagList.setOnTagClickListener(mKeyboardTaglistListener);
            if(2 == info.mSubject && String.valueOf(info.mHomeworkQuestionType).equals("41")){
                keyboardTagList.setIsEnMatch();
            }
            keyboardTagList.setTags(tags);
        }

        return this;
    }

    private TagListView keyboardTagList;
    /**
     * Ignores a chip that is already selected. If the focused blank already holds another chip's
     * word, that chip is unselected through its stored position before the new word is written.
     * For example, with blank 2 holding chip 3, tapping chip 5 unselects child 3, writes chip 5's
     * text and maps 2 to chip 5. next() then moves focus and the listener is told the new blank.
     */
    private TagListView.OnTagClickListener mKeyboardTaglistListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TagView tagView) {
            if (tagView.isSelected()) {
                return;
            }
            tagView.setIsEnMatchSelect(true);
            if(null != mFocusEditable) {
                if (null != mTagMap.get(mFocusEditable.getTabId()) && !TextUtils.isEmpty(mFocusEditable.getText())) {
                    int position = (int) mTagMap.get(mFocusEditable.getTabId()).getTag();
                    keyboardTagList.mChildViews.get(position).setIsSelect(false);
                    mTagMap.remove(mFocusEditable.getTabId());
                }
                mFocusEditable.setText(tagView.getText().toString());
                mTagMap.put(mFocusEditable.getTabId(), tagView);
            }
            next();

            if(null != mIndexChangeListener) {
                mIndexChangeListener.onIndexChange(mFocusEditable.getTabId(), 0, isLastBlank(mFocusEditable.getTabId()));
            }
        }
    };

    private TagListView.OnTagBuildClickListener mBuildKeyboardlistListener = new TagListView.OnTagBuildClickListener() {
        @Override
        public void onTagBuildClick(TagBuildTextView tagView, int position) {
            // The chip's parent container carries the selection. Marking it selected and not
            // clickable makes a second tap return early here.
            View tagContainerView = (View)tagView.getParent();
            if (tagContainerView.isSelected()) {
                return;
            }
            tagContainerView.setSelected(true);
            tagContainerView.setClickable(false);

            if(null != mFocusEditable) {
                if (null != mBuildTagMap.get(mFocusEditable.getTabId()) && !TextUtils.isEmpty(mFocusEditable.getText())) {
                    int addPosition = (int) mBuildTagMap.get(mFocusEditable.getTabId()).getTag();
                    keyboardTagList.mBuildChildViews.get(addPosition).setIsSelect(false);
                    mBuildTagMap.remove(mFocusEditable.getTabId());
                }
                LogUtil.d("dev_user", tags.get(position).choiceInfo);
                // The raw choiceInfo at the tapped position is written, not the pinyin-styled text
                // shown on the chip. Unlike the plain listener, no index change is reported here.
                mFocusEditable.setText(tags.get(position).choiceInfo);
                mBuildTagMap.put(mFocusEditable.getTabId(), tagView);
            }
            next();
        }
    };

    @Override
    public void setAnswer(String answerStr) {
        if(TextUtils.isEmpty(answerStr)){
            return;
        }
        try {
            JSONArray result = new JSONArray(answerStr);
            for (int i = 0; i < result.length(); i++) {
                JSONObject object = (JSONObject) result.opt(i);
                int blankId = object.optInt("blank_id");
                String combine = object.getString("combine");
                mBuilder.setEditableValue(blankId, combine);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mIndexChangeListener && null != mFocusEditable) {
            int id = mFocusEditable.getTabId();
            mIndexChangeListener.onIndexChange(id - 1, 0, isLastBlank(id));
        }
    }

    @Override
    public void addKeyBoard(View keyBoard) {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(final NextClickListener listener) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void clearAnswer() {
        // Setting userAnswers to null makes getAnswer return null; saveCurrentAnswer then starts a
        // new list.
        mQuestionIf.userAnswers = null;
    }

    @Override
    public boolean next() {
        saveCurrentAnswer();
        int currentIndex = findCurrentIndex();
        for (int i = currentIndex + 1; null != mQuestionIf.rightAnswers && i < mQuestionIf.rightAnswers.size(); i++) {
            ICYEditable editable = mQuestionView.findEditableByTabId(mQuestionIf.rightAnswers.get(i).blankId);
            if(null == editable){
                continue;
            }
            if (TextUtils.isEmpty(editable.getText())) {
                mFocusEditable = editable;
                mQuestionView.setFocus(mFocusEditable.getTabId());
                mFocusEditable.setFocus(true);
                if (null != mIndexChangeListener) {
                    mIndexChangeListener.onIndexChange(mFocusEditable.getTabId(), 0, isLastBlank(mFocusEditable.getTabId()));
                }
                return true;
            }
        }
        // When the current index is -1 this loop runs zero times, because the first loop already
        // started from index 0.
        for (int i = 0; i < currentIndex + 1; i++) {
            if(null == mQuestionIf || null == mQuestionIf.rightAnswers || mQuestionIf.rightAnswers.size() <= 0 || i >= mQuestionIf.rightAnswers.size()){
                continue;
            }
            ICYEditable editable = mQuestionView.findEditableByTabId(mQuestionIf.rightAnswers.get(i).blankId);
            if(null == editable){
                continue;
            }
            if (TextUtils.isEmpty(editable.getText())) {
                mFocusEditable = editable;
                mQuestionView.setFocus(mFocusEditable.getTabId());
                mFocusEditable.setFocus(true);

                if (null != mIndexChangeListener) {
                    mIndexChangeListener.onIndexChange(mFocusEditable.getTabId(), 0, isLastBlank(mFocusEditable.getTabId()));
                }
                return true;
            }
        }
        if (!isAllBlankFillin()) {
            return true;
        }
        return false;
    }

    /**
     * True when every other editable has text; the given blank's own text is not checked, and a
     * null list counts as last.
     */
    public boolean isLastBlank(int id) {
        List<ICYEditable> editableList = mQuestionView.getEditableList();
        boolean isLastBalnk = true;
        if(null != editableList) {
            for (int i = 0; i < editableList.size(); i++) {
                if (TextUtils.isEmpty(editableList.get(i).getText()) && editableList.get(i).getTabId() != id) {
                    isLastBalnk = false;
                    break;
                }
            }
        }
        return isLastBalnk;
    }

    /**
     * Unlike the overload, this checks position rather than text: the focused blank must be the
     * last editable in list order.
     */
    public boolean isLastBlank() {
        List<ICYEditable> editableList = mQuestionView.getEditableList();
        if(null != editableList && null != this.mFocusEditable){
            return (editableList.get(editableList.size() - 1).getTabId() == mFocusEditable.getTabId());
        }        
        return false;
    }

    public int getBlankSize() {
        if(null == mQuestionView){
            return 0;
        }
        List<ICYEditable> editableList = mQuestionView.getEditableList();
        if(null != editableList) {
            return editableList.size();
        }else{
            return 0;
        }
    }

    /**
     * Finds the editable whose tab id equals CYPageView.FOCUS_TAB_ID and focuses the one after it.
     * If none matches, the index stays -1 and the first editable is taken. It returns false when
     * the match is already the last one or the list is empty.
     */
    public boolean nextBlank() {
        List<ICYEditable> editableList = mQuestionView.getEditableList();
        if (null != editableList) {
            int focusIndex = -1;
            for (int i = 0; i < editableList.size(); i++) {
                if (editableList.get(i).getTabId() == CYPageView.FOCUS_TAB_ID) {
                    focusIndex = i;
                    break;
                }
            }
            if (focusIndex < editableList.size() - 1) {
                ICYEditable editable = editableList.get(focusIndex + 1);
                if (null != editable) {
                    mQuestionView.setFocus(editable.getTabId());
                    if(editable instanceof BlankBlock){
                        Rect rect = editable.getBlockRect();
                        // If the view has scrolled past the block's bottom it scrolls to the
                        // block's top, otherwise to its bottom. mFocusEditable changes only for
                        // BlankBlock editables.
                        if(mRootView.getScrollY() > rect.bottom) {
                            mRootView.smoothScrollTo(rect.right, rect.top);
                        }else{
                            mRootView.smoothScrollTo(rect.right, rect.bottom);
                        }
                        mFocusEditable = editable;
                    }
                    if (null != mIndexChangeListener) {
                        mIndexChangeListener.onIndexChange(editable.getTabId() - 1, 0, isLastBlank(editable.getTabId()));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isRight() {
        boolean isRight = true;
        // A right answer with no user entry for its blankId counts as an empty blank, which is
        // right only when the right answer is empty. After the first mismatch the result stays
        // false.
        for(int i = 0; i < mQuestionIf.rightAnswers.size(); i ++){
            boolean answered = false;
            for(int j = 0; j < mQuestionIf.userAnswers.size(); j ++){
                if(mQuestionIf.rightAnswers.get(i).blankId == mQuestionIf.userAnswers.get(j).blankId){
                    answered = true;
                    if(isRight) {
                        isRight = mQuestionIf.rightAnswers.get(i).combine.equals(mQuestionIf.userAnswers.get(j).combine);
                    }
                    break;
                }
            }
            if(isRight && !answered) {
                isRight = TextUtils.isEmpty(mQuestionIf.rightAnswers.get(i).combine);
            }
        }
        return isRight;
    }

    @Override
    public String getAnswer() {
        if(null == mQuestionIf.userAnswers){
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (AnswerInfo info : mQuestionIf.userAnswers) {
                JSONObject object = new JSONObject();
                object.put("blank_id", info.blankId);
                object.put("combine", info.combine);
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @Override
    public void release() {

    }

    @Override
    public void onKeyDown(String keyCode, boolean isSkip) {

    }

    protected CYFocusEventListener getFocusEventListener() {
        // Losing focus saves the text of mFocusEditable before a later focus gain points it at the
        // new blank.
        return new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean focus, int id) {
                if (focus) {
                    mFocusEditable = mQuestionView.findEditableByTabId(id);
                }else {
                    saveCurrentAnswer();
                }
            }

            @Override
            public void onClick(int id) {
                ICYEditable editable = mQuestionView.findEditableByTabId(id);
                if(null == editable){
                    return;
                }
                if(editable.hasFocus()){
                    editable.setText("");
                    if(null != mTagMap.get(id)) {
                        int position = (int) mTagMap.get(id).getTag();
                        keyboardTagList.mChildViews.get(position).setIsSelect(false);
                        mTagMap.remove(id);
                    }

                    if(null != mBuildTagMap.get(id)) {
                        int position = (int) mBuildTagMap.get(id).getTag();
                        keyboardTagList.mBuildChildViews.get(position).setIsSelect(false);
                        mBuildTagMap.remove(id);
                    }
                }
                next();
            }
        };
    }

    /**
     * 保存填空结果
     */
    protected void saveCurrentAnswer() {
        // Drops any existing entry for the focused blank and appends a fresh one, so a focused
        // blank keeps a single entry. For example, entries for blanks [1,2] become [2,1] after
        // saving blank 1. With no focused blank, an entry for blank 1 with empty text is appended.
        AnswerInfo answerInfo = null;
        if (null == mQuestionIf.userAnswers) {
            mQuestionIf.userAnswers = new ArrayList<AnswerInfo>();
        }
        for (AnswerInfo info : mQuestionIf.userAnswers) {
            if (null != mFocusEditable && info.blankId == mFocusEditable.getTabId()) {
                answerInfo = info;
                break;
            }
        }

        if (null != answerInfo) {
            mQuestionIf.userAnswers.remove(answerInfo);
        }else {
            answerInfo = new AnswerInfo();
        }

        answerInfo.blankId = (null == mFocusEditable ? 1 : mFocusEditable.getTabId());
        answerInfo.combine = (null == mFocusEditable ? "" : mFocusEditable.getText());
        mQuestionIf.userAnswers.add(answerInfo);
    }

    /**
     * 获取当前填空所在
     */
    public int findCurrentIndex() {
        // Returns the focused blank's position in rightAnswers, or its size when the blank is not
        // there. For right ids [4,7,9], focus on 7 gives 1 and focus on 5 gives 3; with no focus
        // or no right answers it returns -1.
        if (null == mFocusEditable || null == mQuestionIf.rightAnswers) {
            return -1;
        } else {
            int result = 0;
            for (AnswerInfo answerInfo : mQuestionIf.rightAnswers) {
                if (answerInfo.blankId == mFocusEditable.getTabId()) {
                    break;
                }
                result++;
            }
            return result;
        }
    }

    /**
     * 所有空是为填满
     *
     */
    protected boolean isAllBlankFillin() {
        // Right answers with no matching editable on the page are skipped, and null right answers
        // count as all filled.
        if (null == mQuestionIf.rightAnswers) {
            return true;
        }
        for (AnswerInfo answerInfo : mQuestionIf.rightAnswers) {
            ICYEditable editable = mQuestionView.findEditableByTabId(answerInfo.blankId);
            if (null != editable && TextUtils.isEmpty(editable.getText())) {
                return false;
            }
        }
        return true;

    }

    /**
     * One blank's entry. combine is its text, compared in isRight and serialized by getAnswer.
     * equals matches only on blankId and content, so an entry with blankId 0 or less, or with null
     * content, equals nothing but itself.
     */
    public static class AnswerInfo implements Serializable {
        public int    blankId;
        public String combine;
        public String choices;
        public String content;

        @Override
        public boolean equals(Object object) {
            if(this == object){
                return true;
            }
            AnswerInfo rightInfo = (AnswerInfo) object;
            if (blankId <= 0 || blankId != rightInfo.blankId || null == content) {
                return false;
            }else {
                return content.equals(rightInfo.content);
            }
        }
    }


    /**
     * rightAnswers order sets the blank order that next and findCurrentIndex walk; userAnswers is
     * filled by saveCurrentAnswer and cleared by clearAnswer.
     */
    public static class SelectWordsQuestionInfo {

        public List<AnswerInfo> rightAnswers;
        public String                         mQuestion;
        public List<ChoiceInfo> choices;
        public int								mSubject;
        public int								mHomeworkQuestionType;
        public int									mQuestionType;

        public List<AnswerInfo> userAnswers;

    }

    /**
     * choiceInfo is the word shown on a chip and written into a blank when that chip is tapped.
     */
    public static class ChoiceInfo implements Serializable {
        public String choice;
        public String choiceInfo;
        public String isRightStr;
        public String packageId;
        public int gradedChoiceType;
    }
}
