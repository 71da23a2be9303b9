/*
 * Presents a choice question whose choice controls come from outside this class: addKeyBoard
 * places a supplied view into the choice panel, and the answer arrives through onKeyDown or is
 * restored by setAnswer. getView builds the question text with a block maker that centres
 * standalone blanks, applies the configured paragraph style and, for poems, adds boxed audio
 * blocks. The chosen answer is kept as one string in mAnswer, which getAnswer serialises into a
 * one-element JSON array and next checks for emptiness; isRight always reports true.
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

public class ScoreChoiceQuestionView extends RelativeLayout implements IQuestionView<ChoiceQuestionView.ChoiceQuestionInfo> {

    protected QuestionTextView mQuestionView;
    private LinearLayout mChoicePanel;
    private ChoiceQuestionView.ChoiceQuestionInfo mQuestionIf = null;
    private IndexChangeListener mIndexChangeListener;
    private CYSinglePageView.Builder mBuilder;
    private String mAnswer;
    /**
     * Applied to every para_begin tag when the question text is built.
     */
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;

    public ScoreChoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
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
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public View getView(final ChoiceQuestionView.ChoiceQuestionInfo questionIf) {
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(0, 0, true);
        }
        mQuestionIf = questionIf;
        if (mQuestionView != null) {
            mBuilder = mQuestionView.getBuilder(mQuestionIf.mQuestion);
            // Full screen width in pixels, from which the page width below is derived.
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            mBuilder.setBlockMaker(
                    new CoreTextBlockBuilder() {
                        @Override
                        protected <T extends CYBlock> T newBlock(TextEnv textEnv, String tagName, String content) {
                            // Tag names decide which block type is made; any tag not handled here
                            // falls through to the default builder.
                            if ("blank".equals(tagName)) {
                                return (T) new BlankBlock(textEnv, content) {
                                    @Override
                                    public void setX(int x) {
                                        // A blank in monopoly style that would start at the left
                                        // edge is centred instead: with a page width of 960 and a
                                        // blank 200 wide, x becomes 380.
                                        if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) {
                                            super.setX((getTextEnv().getSuggestedPageWidth() - getWidth()) / 2);
                                        } else {
                                            super.setX(x);
                                        }
                                    }
                                };
                            } else if ("para_begin".equals(tagName)) {
                                return (T) getParagraphBlock(mParagraphStyle, textEnv, content);
                            } else if ("audio".equals(tagName) && questionIf.isPoem) {
                                BoxAudioBlock poemAudioBlock = new BoxAudioBlock(textEnv, content, 2);
                                poemAudioBlock.init(content, false);
                                return (T) poemAudioBlock;
                            }
                            return super.newBlock(textEnv, tagName, content);
                        }
                    }
            )
                    .setSuggestedPageWidth(width - 40 * Const.DP_1)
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
    public void addKeyBoard(View keyBoard) {
        // The supplied view takes the panel's full width and its own height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mChoicePanel.addView(keyBoard, params);
    }

    /**
     * @return 获取该题满分
     */
    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean next() {
        // Returns true while no answer is stored, without showing any message.
        return TextUtils.isEmpty(mAnswer);
    }

    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return true;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public String getAnswer() {
        if (TextUtils.isEmpty(mAnswer)) {
            return "";
        }
        try {
            // An answer "A" becomes [{"blank_id":"1","choice":"A"}].
            JSONArray array = new JSONArray();
            JSONObject answer = new JSONObject();
            answer.put("blank_id", "1");
            answer.put("choice", mAnswer);
            array.put(answer);
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        // Stays empty if the JSON cannot be parsed.
        String ans = "";
        try {
            JSONArray ansArray = new JSONArray(answer);
            // Each element overwrites ans, so only the last element's choice is used:
            // [{"choice":"A"},{"choice":"C"}] restores "C".
            for (int i = 0; i < ansArray.length(); i++) {
                JSONObject ansObj = (JSONObject) ansArray.opt(i);
                ans = ansObj.getString("choice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Expects the panel's child at index 1 to be a LinearLayout of choice rows, so the
        // keyboard has to be added before an answer is restored.
        LinearLayout answerLL = (LinearLayout) mChoicePanel.getChildAt(1);
        for (int i = 0, size = answerLL.getChildCount(); i < size; i++) {
            LinearLayout choiceLL = (LinearLayout) answerLL.getChildAt(i).findViewById(R.id.question_choice_item);
            // A row matches when the tag of its question_choice_item equals the restored choice;
            // it is then shown selected with white text, and mAnswer takes that choice.
            if (TextUtils.equals(ans, (String) choiceLL.getTag())) {
                TextView choice = (TextView) choiceLL.findViewById(R.id.choice);
                choice.setTextColor(Color.WHITE);
                choiceLL.setSelected(true);
                mAnswer = ans;
            }
        }
    }

    @Override
    public void onKeyDown(String answer, boolean isFinish) {
        // isFinish is ignored; every key press simply replaces the stored answer.
        mAnswer = answer;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    public static class ChoiceQuestionInfo {
        public String mQuestion;
        public List<ChoiceQuestionView.AnswerInfo> rightAnswers;
        public boolean isPoem = false;
    }

    public static class AnswerInfo implements Serializable {
        public int blankId;
        public String choices;
        public String content;
        public String combine;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            ChoiceQuestionView.AnswerInfo answerInfo = (ChoiceQuestionView.AnswerInfo) o;
            return (blankId > 0) && (blankId == answerInfo.blankId) && (content != null) && (content
                    .equals(answerInfo.content));
        }
    }

}
