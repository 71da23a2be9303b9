/*
 * Shows a word-ordering question in which the learner builds a sentence by tapping word tags.
 * getView renders the question text with editable blanks, fills the lower keyboard tag list from
 * the choices, and wires the listeners. Tapping a keyboard tag marks it selected and appends it to
 * the upper sentence list. Tapping a sentence tag removes it and clears the keyboard tag's
 * selection. saveCurrentAnswer joins the sentence tags with "|" into one AnswerInfo, which
 * getAnswer, setAnswer and isRight read; question type 74 runs the same flow with pinyin-styled
 * "build" tags, stored in separate maps and child lists.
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
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.tag.TagBuildTextView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.widgets.tag.TagView;
import com.cyvorio.rc.commons.xutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连词成句视图
 */

public class SentenceQuestionView extends RelativeLayout implements IQuestionView<SentenceQuestionView.SentenceQuestionInfo> {

    /**
     * One selectable word. Only choiceInfo is read here: it is the tag text, the value matched
     * when restoring answers, and the source text for type-74 answers.
     */
    public static class ChoiceInfo implements Serializable {
        /**
         * 图片url或文本
         */
        public String choiceInfo;
        /**
         * 分组，预留字段
         */
        public String packageId;
        /**
         * 图形匹配，预留字段
         */
        public int gradedChoiceType;
        /**
         * 文本匹配，预留字段
         */
        public String choice;
        /**
         * 预留字段
         */
        public String isRightStr;
    }

    /**
     * The answer to one blank. In this view combine holds the chosen words joined by "|", e.g.
     * "I|like|cats".
     */
    public static class AnswerInfo implements Serializable {
        /**
         * 类型为单词匹配时，预留字段
         */
        public String content;
        /**
         * 用户回答
         * 类型为配对题，值为用户整合的答案
         */
        public String combine;
        /**
         * 用户回答
         * 类型为配对题，值为用户整合的所有结果分组
         */
        public String choices;
        /**
         * 填空题或连词成诗时，有该字段
         */
        public int blankId;

        /**
         * Apart from the identity case, two answers are equal only when blankId is positive and
         * matches and content is non-null and matches. Two answers with blankId 0 are therefore
         * unequal even when their contents match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            AnswerInfo answer = (AnswerInfo) o;

            return (blankId > 0) && blankId == answer.blankId && content != null && content.equals(answer.content);

        }
    }

    /**
     * Input for getView. A question type of 74 selects the pinyin tag path. The first entry of
     * rightAnswers supplies the blank id and the reference combine. userAnswers must be a non-null
     * list, because saveCurrentAnswer clears it and rebuilds it.
     */
    public static class SentenceQuestionInfo {
        public int mQuestionType;
        public String mQuestion;
        public List<ChoiceInfo> choices;
        public List<AnswerInfo> rightAnswers; //正确答案
        public List<AnswerInfo> userAnswers; //用户答案
    }

    /**
     * 题干视图
     */
    protected QuestionTextView mQuestionView;
    /**
     * The blank that has focus. It is set in getView, next and nextBlank, and by the focus
     * listener; findCurrentIndex and next use it to locate the current position.
     */
    protected ICYEditable mFocusEditable;
    private TagListView questionTagList;
    private TagListView keyboardTagList;
    /**
     * Selected keyboard tags for the plain path, keyed by the tag's original index converted to a
     * string, e.g. "2". Listeners use an entry to find the keyboard tag to deselect.
     */
    private HashMap<String, TagView> mTagMap = new HashMap<String, TagView>();
    /**
     * Type-74 counterpart of mTagMap, keyed by the integer choice position.
     */
    private HashMap<Integer, TagBuildTextView> mBuildTagMap = new HashMap<>();
    /**
     * The same list as the question's choices. A tag's original index indexes into it.
     */
    private List<ChoiceInfo> tags;
    private SentenceQuestionInfo mQuestionIf;
    private CYSinglePageView.Builder mBuilder;

    private IndexChangeListener mIndexChangeListener;
    private ScrollView mRootView;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    /**
     * Stores the paragraph style before initView runs, because getView later passes it to the
     * block maker for "para_begin" blocks.
     */
    public SentenceQuestionView(Context cxt, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(cxt);
        mParagraphStyle = paragraphStyle;

        initView();
    }

    //初始化
    private void initView() {
        // Passing this as the parent attaches the inflated layout to this view, so the later
        // findViewById calls search it.
        View rootView = inflate(getContext(), R.layout.layout_question_sentence, this);
        mQuestionView = rootView.findViewById(R.id.select_question_content);
        questionTagList = findViewById(R.id.question_tag);
        keyboardTagList = findViewById(R.id.keyboard_tag);
        mRootView = rootView.findViewById(R.id.sl_question);
    }

    /**
     * 自定义解析器，可用于拓展
     */
    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Tells the listener the index is -1 before any rendering, builds the question text, fills the
     * tag lists for the question type, and puts focus on the first blank.
     */
    @Override
    public View getView(SentenceQuestionInfo info) {
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(-1, 0, true);
        }
        mQuestionIf = info;
        if (null != mQuestionView) {
            mBuilder = mQuestionView.getBuilder(info.mQuestion);
            int pageWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // A custom block maker replaces two block types. "blank" blocks get centred placement,
            // "para_begin" blocks take the stored paragraph style, and every other type uses the
            // default maker.
            mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(TextEnv env, String type, String command) {
                    if ("blank".equals(type)) {
                        return (T) new BlankBlock(env, command) {
                            @Override
                            public void setX(int x) {
                                // A blank in monopoly alignment that is placed at x 0 is centred
                                // instead. With a suggested width of 1000 and a block width of
                                // 200, x becomes (1000 - 200) / 2 = 400.
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                    x = (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2;
                                }
                                super.setX(x);
                            }
                        };
                    } else if ("para_begin".equals(type)) {
                        return (T) getParagraphBlock(mParagraphStyle, env, command);
                    }
                    return super.newBlock(env, type, command);
                }
            }).setSuggestedPageWidth(pageWidth - 40 * Const.DP_1).setEditable(true).build();
        }
        tags = info.choices;
        //初始化标签可选择列表和问题标签列表
        if (info.mQuestionType == 74) {
            //带拼音样式的标签
            questionTagList.setOnTagBuildClickListener(mQuestionTagBuildlistListener);
            keyboardTagList.setOnTagBuildClickListener(mKeyboardTagBuildlistListener);
            ArrayList<String> tags = new ArrayList<>();
            for (ChoiceInfo item : mQuestionIf.choices) {
                // Keyboard tags show the pinyin-styled text, while saveCurrentAnswer rebuilds
                // type-74 answers from the raw choiceInfo.
                tags.add(StringUtils.addPinYinStyle(item.choiceInfo));
            }
            keyboardTagList.setBuildTags(tags);
        } else {
            questionTagList.setOnTagClickListener(mQuestionTaglistListener);
            keyboardTagList.setOnTagClickListener(mKeyboardTaglistListener);
            ArrayList<String> tags = new ArrayList<>();
            for (ChoiceInfo item : mQuestionIf.choices) {
                tags.add(item.choiceInfo);
            }
            keyboardTagList.setTags(tags);
        }

        // Focus is chosen only when none exists yet, so calling getView again keeps the current
        // blank. The tab id comes from the first right answer, or is 1 when there are no right
        // answers.
        if (mFocusEditable == null) {
            int tabId = 1;
            if (info.rightAnswers != null && info.rightAnswers.size() > 0) {
                tabId = info.rightAnswers.get(0).blankId;
            }
            mFocusEditable = mQuestionView.findEditableByTabId(tabId);
            if (mFocusEditable != null) {
                mQuestionView.setFocus(tabId);
            }
        }

        return this;
    }

    /**
     * 回看填入答案
     */
    @Override
    public void setAnswer(String answer) {
        // Restores a saved answer in the format that getAnswer writes. For
        // [{"blank_id":1,"combine":"I|like|cats"}], each piece is matched to its choice index and
        // selected in order, which rebuilds the sentence list as I, like, cats. A null or empty
        // string changes nothing.
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        try {
            JSONArray answers = new JSONArray(answer);
            for (int index = 0; index < answers.length(); index++) {
                JSONObject item = (JSONObject) answers.opt(index);
                // getString throws when "combine" is missing. The catch below then ends the whole
                // loop, so later items are not restored.
                String text = item.getString("combine");
                if (!TextUtils.isEmpty(text)) {
                    String[] entries = text.split("\\|");
                    if (entries != null) {
                        for (int i = 0; i < entries.length; i++) {
                            // getTagIndexByContent returns -1 when no choice text matches. Such a
                            // piece is skipped.
                            int pos = getTagIndexByContent(entries[i]);
                            if (pos >= 0) {
                                // If a piece repeats, both lookups return the same first matching
                                // index. The second call meets an already-selected tag and
                                // returns, so the word is added only once.
                                setAnswer(pos);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After restoring, reports the focused blank as a zero-based index together with whether
        // it is the last unfilled blank.
        if (mIndexChangeListener != null && mFocusEditable != null) {
            int index = mFocusEditable.getTabId();
            mIndexChangeListener.onIndexChange(index - 1, 0, isLastBlank(index));
        }
    }

    /**
     * Selects the keyboard tag at a choice position and appends it to the sentence, in the same
     * way the keyboard click listeners do. The pos must be a valid index into the child list and
     * the choices.
     */
    private void setAnswer(int pos) {
        //如果为字母匹配热加拼音特殊处理
        if (mQuestionIf.mQuestionType == 74) {
            TagBuildTextView tag = keyboardTagList.mBuildChildViews.get(pos);
            if (tag.isSelected()) {
                return;
            }
            tag.setIsSelect(true);
            mBuildTagMap.put(pos, tag);
            questionTagList.addBuildTagForSentence(StringUtils.addPinYinStyle(tags.get(pos).choiceInfo), pos);

        } else {
            TagView tag = keyboardTagList.mChildViews.get(pos);
            if (tag.isSelected()) {
                return;
            }
            tag.setIsSelect(true);
            mTagMap.put("" + tag.mOriginIndex, tag);
            questionTagList.addTagForSentence(tag.getText().toString(), tag.mOriginIndex);
        }
    }

    /**
     * Linear search that returns the first choice whose text equals content. TextUtils.equals also
     * treats two nulls as equal.
     */
    private int getTagIndexByContent(String content) {
        for (int i = 0; i < mQuestionIf.choices.size(); i++) {
            if (TextUtils.equals(content, mQuestionIf.choices.get(i).choiceInfo)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 跳到下一个空
     */
    @Override
    public boolean next() {
        saveCurrentAnswer();
        // When nothing has focus, findCurrentIndex returns -1, so current is 0 and the first loop
        // scans every answer.
        int current = findCurrentIndex() + 1;
        ICYEditable nextEditable;
        for (int i = current; i < mQuestionIf.rightAnswers.size(); i++) {
            nextEditable = mQuestionView.findEditableByTabId(mQuestionIf
                    .rightAnswers.get(i).blankId);
            if (nextEditable != null && TextUtils.isEmpty(nextEditable.getText())) {
                mFocusEditable = nextEditable;
                mQuestionView.setFocus(nextEditable.getTabId());
                mFocusEditable.setFocus(true);
                if (mIndexChangeListener != null) {
                    mIndexChangeListener.onIndexChange(mFocusEditable.getTabId() - 1, 0,
                            isLastBlank(mFocusEditable.getTabId()));
                }
                return true;
            }
        }

        // This wrap-around pass runs up to current - 1, so it also checks the blank that currently
        // has focus.
        for (int i = 0; i < current; i++) {
            if (mQuestionIf != null && mQuestionIf.rightAnswers != null
                    && mQuestionIf.rightAnswers.size() > 0) {
                nextEditable = mQuestionView.findEditableByTabId(mQuestionIf
                        .rightAnswers.get(i).blankId);
                if (nextEditable != null
                        && TextUtils.isEmpty(nextEditable.getText())) {
                    mFocusEditable = nextEditable;
                    mQuestionView.setFocus(nextEditable.getTabId());
                    mFocusEditable.setFocus(true);
                    if (mIndexChangeListener != null) {
                        mIndexChangeListener.onIndexChange(mFocusEditable.getTabId() - 1,
                                0, isLastBlank(mFocusEditable.getTabId()));
                    }
                    return true;
                }
            }
        }
        return !isAllBlankFillin();
    }

    /**
     * 是否是最后一个填空
     */
    private boolean isLastBlank(int tabId) {
        List<ICYEditable> editables = mQuestionView.getEditableList();
        if (null != editables) {
            for (int i = 0; i < editables.size(); i++) {
                ICYEditable editeable = editables.get(i);
                if (TextUtils.isEmpty(editeable.getText())
                        && editeable.getTabId() != tabId) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs a focused blank. It compares the focus with the last editable in list order, ignoring
     * whether any blanks are filled.
     */
    public boolean isLastBlank() {
        List<ICYEditable> editables = mQuestionView.getEditableList();
        if (null != editables && null != mFocusEditable) {
            ICYEditable lastEditable = editables.get(editables.size() - 1);
            return lastEditable.getTabId() == mFocusEditable.getTabId();
        }
        return false;
    }

    public int getBlankSize() {

        if (mQuestionView == null) {
            return 0;
        }

        List<ICYEditable> editables = mQuestionView.getEditableList();
        if (null != editables) {
            return editables.size();
        }

        return 0;
    }

    /**
     * Finds the editable whose tab id equals CYPageView.FOCUS_TAB_ID and focuses the one after it.
     * If none matches, index stays -1 and the first editable is chosen. Returns false when the
     * match is already last.
     */
    public boolean nextBlank() {
        List<ICYEditable> editables = mQuestionView.getEditableList();
        if (null != editables) {
            int index = -1;
            for (int i = 0; i < editables.size(); i++) {
                if (editables.get(i).getTabId() == CYPageView.FOCUS_TAB_ID) {
                    index = i;
                    break;
                }
            }

            if (index < editables.size() - 1) {
                ICYEditable next = editables.get(index + 1);
                if (next != null) {
                    mQuestionView.setFocus(next.getTabId());
                    if (next instanceof BlankBlock) {
                        Rect r = next.getBlockRect();
                        // If the view has scrolled past the blank's bottom edge, it scrolls to the
                        // blank's top. Otherwise it scrolls to the bottom, bringing the blank into
                        // view from either side.
                        if (mRootView.getScrollY() > r.bottom) {
                            mRootView.smoothScrollTo(r.right, r.top);
                        } else {
                            mRootView.smoothScrollTo(r.right, r.bottom);
                        }
                        // mFocusEditable follows only BlankBlock editables. For other kinds, only
                        // the page focus moves.
                        mFocusEditable = next;
                    }

                    if (mIndexChangeListener != null) {
                        mIndexChangeListener.onIndexChange(next.getTabId() - 1, 0,
                                isLastBlank(next.getTabId()));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addKeyBoard(View keyBoardView) {
    }


    /**
     * 是否是正确答案
     */
    @Override
    public boolean isRight() {
        // Compares the stored first user combine with the first right combine, so word order
        // matters: "I|like|cats" matches only that exact string. userAnswers is refreshed only by
        // saveCurrentAnswer, which next and loss of focus call.
        if (mQuestionIf.rightAnswers.size() <= 0) {
            return false;
        }

        //传入空
        if (mQuestionIf.userAnswers.size() <= 0) {
            return false;
        }

        return TextUtils.equals(mQuestionIf.rightAnswers.get(0).combine, mQuestionIf.userAnswers.get(0).combine);
    }

    @Override
    public void clearAnswer() {
    }

    @Override
    public void onKeyDown(String content, boolean showAnim) {
    }

    /**
     * 获取当前填入的答案
     *
     * @return 当前答案
     */
    @Override
    public String getAnswer() {
        // Writes one object per saved answer with "blank_id" and "combine". Gives "[]" when
        // nothing has been saved.
        JSONArray items = new JSONArray();
        try {
            for (AnswerInfo item : mQuestionIf.userAnswers) {
                JSONObject info = new JSONObject();
                info.put("blank_id", item.blankId);
                info.put("combine", item.combine);
                items.put(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items.toString();
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }


    @Override
    public void setNextClickListener(IQuestionView.NextClickListener listener) {
    }

    /**
     * 设置Index改变监听器
     *
     * @param listener 监听器
     */
    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    @Override
    public void release() {
    }

    /**
     * Gaining focus records the focused blank. Losing focus saves the current sentence into
     * userAnswers.
     */
    protected CYFocusEventListener getFocusEventListener() {
        return new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean hasFocus, int tabId) {
                if (hasFocus) {
                    mFocusEditable = mQuestionView.findEditableByTabId(tabId);
                } else {
                    saveCurrentAnswer();
                }
            }

            @Override
            public void onClick(int tabId) {
                final ICYEditable editable = mQuestionView
                        .findEditableByTabId(tabId);
                if (editable == null) {
                    return;
                }

                // Clicking the blank that already has focus clears its text. If mTagMap has an
                // entry for this tab id, the keyboard tag at the position held in that view's tag
                // is deselected and the entry is dropped.
                if (editable.hasFocus()) {
                    editable.setText("");
                    if (mTagMap.get(tabId) == null) {
                        return;
                    }
                    int pos = (Integer) mTagMap.get(tabId).getTag();
                    keyboardTagList.mChildViews.get(pos).setIsSelect(false);
                    mTagMap.remove(tabId);
                }
            }
        };
    }

    /**
     * Removes the tapped word from the sentence at the position kept in its view tag. It then
     * clears the selection of the matching keyboard tag, found by original index, so the word can
     * be chosen again.
     */
    private TagListView.OnTagClickListener mQuestionTaglistListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TagView tagView) {
            questionTagList.removeTag((Integer) tagView.getTag());
            if (mTagMap.containsKey("" + tagView.mOriginIndex)) {
                keyboardTagList.mChildViews.get(tagView.mOriginIndex).setIsSelect(false);
                mTagMap.remove("" + tagView.mOriginIndex);
            }
        }
    };

    /**
     * Type-74 version of the sentence tag listener. It works on build tags and the integer-keyed
     * mBuildTagMap.
     */
    private TagListView.OnTagBuildClickListener mQuestionTagBuildlistListener = new TagListView.OnTagBuildClickListener() {
        @Override
        public void onTagBuildClick(TagBuildTextView v, int pos) {
            LogUtil.d("mwu","Tag:" + (Integer) v.getTag() + "pos:" + pos);
            questionTagList.removeBuildTag((Integer) v.getTag());
            if (mBuildTagMap.containsKey(v.mOriginIndex)) {
                keyboardTagList.mBuildChildViews.get(v.mOriginIndex).setIsSelect(false);
                mBuildTagMap.remove(Integer.valueOf(v.mOriginIndex));
            }
        }
    };

    /**
     * Ignores tags that are already selected, so each choice appears at most once in the sentence.
     * The original index is passed along so that removal can find the keyboard tag again.
     */
    private TagListView.OnTagClickListener mKeyboardTaglistListener = new TagListView.OnTagClickListener() {
        @Override
        public void onTagClick(TagView tagView) {
            if (tagView.isSelected()) {
                return;
            }
            tagView.setIsSelect(true);
            mTagMap.put("" + tagView.mOriginIndex, tagView);
            questionTagList.addTagForSentence(tagView.getText().toString(), tagView.mOriginIndex);

        }
    };

    /**
     * Type-74 version. Here the map key and the appended tag position are the pos given by the
     * list, and the text is restyled with pinyin from the choice.
     */
    private TagListView.OnTagBuildClickListener mKeyboardTagBuildlistListener = new TagListView.OnTagBuildClickListener() {
        @Override
        public void onTagBuildClick(TagBuildTextView v, int pos) {
            if (v.isSelected()) {
                return;
            }
            v.setIsSelect(true);
            mBuildTagMap.put(pos, v);
            questionTagList.addBuildTagForSentence(StringUtils.addPinYinStyle(tags.get(pos).choiceInfo), pos);
        }
    };

    /**
     * Returns the position in rightAnswers whose blankId equals the focused tab id, or -1 with no
     * focus. For blank ids [3, 5] and focus on 5 it returns 1. When no id matches, it returns the
     * list size.
     */
    public int findCurrentIndex() {

        if (mFocusEditable == null) {
            return -1;
        }

        int index = 0;
        Iterator<AnswerInfo> iterator = mQuestionIf.rightAnswers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().blankId
                    == mFocusEditable.getTabId()) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Rebuilds userAnswers from scratch as at most one answer. An empty sentence leaves the list
     * empty, which isAllBlankFillin and isRight read as unanswered. rightAnswers must have a first
     * element; if that element is null, the blank id falls back to 1.
     */
    protected void saveCurrentAnswer() {
        mQuestionIf.userAnswers.clear();
        //字母匹配题独立出来
        if (mQuestionIf.mQuestionType == 74) {
            //没有选择答案
            if (questionTagList.mBuildChildViews.size() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            AnswerInfo info = new AnswerInfo();
            if (mQuestionIf.rightAnswers.get(0) != null) {
                info.blankId = mQuestionIf.rightAnswers.get(0).blankId;
            } else {
                info.blankId = 1;
            }
            for (int i = 0; i < questionTagList.mBuildChildViews.size(); i++) {
                if (i == questionTagList.mBuildChildViews.size() - 1) {
                    // Type-74 tags display styled text, so the plain word is taken from the
                    // choices through each tag's original index. The last word gets no trailing
                    // "|".
                    sb.append(tags.get(questionTagList.mBuildChildViews.get(i).mOriginIndex).choiceInfo);
                } else {
                    sb.append(tags.get(questionTagList.mBuildChildViews.get(i).mOriginIndex).choiceInfo + "|");
                }
            }
            info.combine = sb.toString();
            mQuestionIf.userAnswers.add(info);
        } else {
            //没有选择答案
            if (questionTagList.mChildViews.size() == 0) {
                return;
            }
            AnswerInfo info = new AnswerInfo();
            StringBuilder sb = new StringBuilder();
            if (mQuestionIf.rightAnswers.get(0) != null) {
                info.blankId = mQuestionIf.rightAnswers.get(0).blankId;
            } else {
                info.blankId = 1;
            }
            for (int i = 0; i < questionTagList.mChildViews.size(); i++) {
                if (i == questionTagList.mChildViews.size() - 1) {
                    // Plain tags show the choice text as is, so their displayed text is joined
                    // directly. For tags I, like, cats this gives "I|like|cats".
                    sb.append(questionTagList.mChildViews.get(i).getText());
                } else {
                    sb.append(questionTagList.mChildViews.get(i).getText() + "|");
                }
            }
            info.combine = sb.toString();
            mQuestionIf.userAnswers.add(info);
        }
    }

    /**
     * True once saveCurrentAnswer has stored a non-empty sentence.
     */
    protected boolean isAllBlankFillin() {
        return !(mQuestionIf.userAnswers.size() <= 0);
    }

}
