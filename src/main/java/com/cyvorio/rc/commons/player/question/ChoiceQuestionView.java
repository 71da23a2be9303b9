/*
 * Shows a single-choice question: the question text is laid out as rich text with a custom block
 * maker, and a caller-supplied choice keyboard view is appended to the choice panel. The selected
 * choice code arrives through onKeyDown or setAnswer and is kept in mAnswer, which next, isRight
 * and getAnswer all read. Subject 2 with homework types 41 or 3007 gets its own paragraph and
 * audio blocks, and poem questions get boxed audio. getView must run before isRight, since the
 * right answers come from the info it stores, and addKeyBoard must run before setAnswer can
 * highlight an option.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceQuestionView extends RelativeLayout implements IQuestionView<ChoiceQuestionView.ChoiceQuestionInfo> {

    public static interface OnAnimStartListener {
        void onAnimStart();
    }

    public static interface OnSetAnswerListener {
        void onSetAnswer(String answer);
    }

    public static class ChoiceQuestionInfo {
        public List<AnswerInfo> rightAnswers;
        public String mQuestion;
        public int mSubject;
        public boolean isPoem = false;//是否是跟读诗词的试题
        public int mHomeworkQuestionType; //试题的题目类型，如 选词填空(41)，单词英雄(3007)
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String content;
        public String combine;
        public String choices;

        /**
         * Two answers are equal when they are the same instance, or when blankId is positive and
         * matches and content is non-null and matches; combine and choices are ignored, so entries
         * with blankId 0 only equal themselves.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            AnswerInfo info = (AnswerInfo) o;
            if (blankId > 0 && blankId == info.blankId
                    && content != null
                    && content.equals(info.content)) {
                return true;
            }
            return false;
        }
    }

    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    protected QuestionTextView mQuestionView;

    private CYSinglePageView.Builder mBuilder;
    /**
     * Set by getView; null before then.
     */
    private ChoiceQuestionInfo mQuestionIf = null;
    /**
     * Holds the selected choice code, or null after clearAnswer.
     */
    private String mAnswer;

    private LinearLayout mChoicePanel;
    private OnAnimStartListener mOnAnimStartListener;

    private IndexChangeListener mIndexChangeListener;
    private NextClickListener mNextClickLister;

    private OnSetAnswerListener mOnSetAnswerListener;

    public ChoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        mParagraphStyle = paragraphStyle;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_question_choice_1, this);

        mQuestionView = (QuestionTextView) findViewById(R.id.question_content);
        mChoicePanel = (LinearLayout) findViewById(R.id.choice_content);
    }

    @Override
    public void release() {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(final ChoiceQuestionInfo info) {

        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(0, 0, true);
        }
        mQuestionIf = info;
        if (mQuestionView != null) {
            mBuilder = mQuestionView.getBuilder(mQuestionIf.mQuestion);
            // For subject 2, type 41 passes a style JSON under editable key 600; the colour
            // literal is a Java int, so the JSON holds -1.
            if (2 == info.mSubject && String.valueOf(info.mHomeworkQuestionType).equals("41")) {
                try {
                    JSONObject jb = new JSONObject();
                    jb.put("corner", 18);
                    jb.put("color", 0xFFFFFFFF);
                    jb.put("width", 6);
                    mBuilder.setEditableValue(600, jb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            int pageWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            mBuilder.setBlockMaker(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T newBlock(final TextEnv env, String type, String str) {
                    if ("blank".equals(type)) {
                        return (T) new BlankBlock(env, str) {
                            @Override
                            public void setX(int x) {
                                // Same centring rule for MONOPOLY blanks at x = 0: (page width −
                                // block width) / 2.
                                x = getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0 ?
                                        (getTextEnv().getSuggestedPageWidth() - getWidth()) / 2 : x;
                                super.setX(x);
                            }
                        };
                    } else if ("para_begin".equals(type)) {
                        // Subject 2 picks the paragraph block by homework type (41 match, 3007
                        // word hero); all other cases use the default paragraph block.
                        if (2 != info.mSubject) {
                            return (T) getParagraphBlock(ChoiceQuestionView.this.mParagraphStyle, env, str);
                        } else {
                            if ("41".equals(String.valueOf(info.mHomeworkQuestionType))) {//英语选词填空
                                return (T) getEnMatchBlock(ChoiceQuestionView.this.mParagraphStyle, env, str);
                            } else if ("3007".equals(String.valueOf(info.mHomeworkQuestionType))) {//英语单词英雄
                                return (T) getEnWordHeroBlock(ChoiceQuestionView.this.mParagraphStyle, env, str);
                            }else {
                                return (T) getParagraphBlock(ChoiceQuestionView.this.mParagraphStyle, env, str);
                            }
                        }
                    } else if ("audio".equals(type)) {
                        // Poem questions use boxed audio style 2 whatever the subject; subject 2
                        // uses style 3 for type 41 and 4 for type 3007.
                        if (info.isPoem) {
                            BoxAudioBlock audio = new BoxAudioBlock(env, str,2);
                            audio.init(str, false);
                            return (T) audio;
                        } else if (2 == info.mSubject) {
                            if (String.valueOf(info.mHomeworkQuestionType).equals("41")){//英语选词填空里的播放按钮
                                BoxAudioBlock audio = new BoxAudioBlock(env, str,3);
                                audio.init(str, false);
                                return (T) audio;
                            }else if (String.valueOf(info.mHomeworkQuestionType).equals("3007")) {//英语单词英雄里的播放按钮
                                BoxAudioBlock audio = new BoxAudioBlock(env, str,4);
                                audio.init(str, false);
                                return (T) audio;
                            }
                        }
                    }
                    // Other audio cases and all remaining block types fall through to the default
                    // builder.
                    return super.newBlock(env, type, str);
                }
            }).setSuggestedPageWidth(pageWidth - Const.DP_1 * 40)
                    .setEditable(true)
                    .build();
        }

        return this;
    }

    @Override
    public void clearAnswer() {
        mAnswer = null;
    }

    @Override
    public boolean next() {
        // Returns true exactly when no choice has been made.
        return TextUtils.isEmpty(mAnswer);
    }

    @Override
    public boolean isRight() {
        List<AnswerInfo> answerList = mQuestionIf.rightAnswers;
        if (answerList != null && !answerList.isEmpty()) {
            // Only the first right answer is checked, comparing its choices string with the
            // selected code; with no right answers the result is false.
            return answerList.get(0).choices.equals(mAnswer);
        } else {
            return false;
        }
    }

    @Override
    public String getAnswer() {
        // With a selection of B this returns [{"blank_id":"1","choice":"B"}]; with none it returns
        // "".
        if (TextUtils.isEmpty(mAnswer)) {
            return "";
        }

        try {
            JSONArray ja = new JSONArray();
            JSONObject jo = new JSONObject();
            jo.put("blank_id", "1");
            jo.put("choice", mAnswer);
            ja.put(jo);
            return ja.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setAnswer(String answer) {
        // The listener receives the raw answer before the empty check, so null and "" reach it
        // too.
        if (mOnSetAnswerListener != null) {
            mOnSetAnswerListener.onSetAnswer(answer);
        }
        if (TextUtils.isEmpty(answer)) {
            return;
        }

        String choice = "";
        try {
            JSONArray ja = new JSONArray(answer);
            // If the array holds several entries, the last one's choice wins; a parse failure
            // leaves choice as "".
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = (JSONObject) ja.opt(i);
                choice = jo.getString("choice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The option list is expected to be child 1 of the choice panel; with fewer children
        // nothing is highlighted.
        LinearLayout layoutQuestion = (LinearLayout) mChoicePanel.getChildAt(1);
        if (layoutQuestion == null) {
            return;
        }
        int childCount = layoutQuestion.getChildCount();
        LinearLayout itemLayout;
        for (int i = 0; i < childCount; i++) {
            itemLayout = (LinearLayout) layoutQuestion.getChildAt(i).findViewById(R.id.question_choice_item);
            String code = (String) itemLayout.getTag();
            // Each option's tag is its choice code; the matching option gets white text and the
            // selected state, and mAnswer changes only on a match.
            if (TextUtils.equals(choice, code)) {
                TextView tvChoice = (TextView) itemLayout.findViewById(R.id.choice);
                tvChoice.setTextColor(Color.WHITE);
                itemLayout.setSelected(true);
                mAnswer = choice;
            }
        }
    }

    @Override
    public void onKeyDown(String answer, boolean isSubmit) {
        // Stores the answer whether or not isSubmit is set, then notifies the animation listener.
        mAnswer = answer;
        if (mOnAnimStartListener != null) {
            mOnAnimStartListener.onAnimStart();
        }
    }

    @Override
    public boolean isInnerKeyBoard() {
        return true;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeLister) {
        mIndexChangeListener = indexChangeLister;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickLister) {
        mNextClickLister = nextClickLister;
    }

    @Override
    public void addKeyBoard(View keyboardView) {
        // The keyboard view is appended full width, so its child index depends on what the
        // inflated layout already contains.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mChoicePanel.addView(keyboardView, params);
    }

    public void showNextQuesitonView() {
        // Forwards the request to the next-click listener, if one was set.
        if (mNextClickLister != null) {
            mNextClickLister.onNext();
        }
    }

    public void setOnAnimStartListener(OnAnimStartListener onAnimStartListener) {
        mOnAnimStartListener = onAnimStartListener;
    }

    public void setOnSetAnswerListener(OnSetAnswerListener onSetAnswer) {
        mOnSetAnswerListener = onSetAnswer;
    }

}
