/*
 * Shows an English spoken-answer question. An EnVoiceView renders the question, and a bottom area
 * holds a MiniAudioView for the student's recording plus a score label. setData is used for
 * homework and setExamData for exams; both read flags (isFillAnswer, mIsExam, mShowColor) that
 * must be set before they are called. The nested QuestionStatus parses a JSON array of scored text
 * spans into EnScoreBean entries and maps a score to a text colour.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.EnVoiceView;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWEnAudioQuestionView extends LinearLayout implements IHWQuestionView {

    private EnVoiceView mVoiceView;
    private View mRlBottomAns;
    private MiniAudioView mMiniAudioView;
    private TextView mTvLelel;
    private View mAppraiseTxt;
    private TextView mAnswerTxt;
    private boolean mIsExam;
    /**
     * When false, neither data method binds the recording or shows the answer area.
     */
    boolean isFillAnswer = true;
    private boolean mShowColor = true;

    public HWEnAudioQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWEnAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean fillAnswer) {
        isFillAnswer = fillAnswer;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {

    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hw_question_en_audio, this);
        mVoiceView = (EnVoiceView) findViewById(R.id.view_en_voice);
        mRlBottomAns = findViewById(R.id.rl_hw_bottom_my_answer);
        mMiniAudioView = (MiniAudioView) findViewById(R.id.miniAudioView);
        mTvLelel = (TextView) findViewById(R.id.tv_level);
        mAnswerTxt = (TextView) findViewById(R.id.tv_1);
        mAppraiseTxt = findViewById(R.id.tv_2);
    }

    /**
     * In exam mode setData copies faceScore into audioScore on the QuestionInfo itself, so the
     * overwritten value stays on that object.
     */
    public void setIsExam(boolean isExam) {
        this.mIsExam = isExam;
    }

    @Override
    public void setData(View parentView, StepQuestionInfo mQuestionInfo, String workParentId) {
    }

    /**
     * Only setExamData reads this flag; setData colours by question type instead.
     */
    public void showColornote(boolean isShow) {
        mShowColor = isShow;
    }

    /**
     * Question types 51 to 53 bind only the question and hide the answer area. Type 50 skips the
     * status colouring. Any exception is caught and printed, which can leave the view partly
     * bound.
     */
    @Override
    public void setData(View parentView, QuestionInfo mQuestionInfo, String workParentId) {
        try {
            mVoiceView.bindData(mQuestionInfo);
            if (mQuestionInfo.questionType == 51
                    || mQuestionInfo.questionType == 52
                    || mQuestionInfo.questionType == 53) {
                mRlBottomAns.setVisibility(View.GONE);
                return;
            }

            if (mQuestionInfo.questionType != 50) {
                mVoiceView.updateQuestionStatus(mQuestionInfo.colorNote);
            }
            if (isFillAnswer) {
                mMiniAudioView.setData(mQuestionInfo.audioUrl);
                if (mIsExam)
                    mQuestionInfo.audioScore = mQuestionInfo.faceScore;
                mRlBottomAns.setVisibility(View.VISIBLE);
                // ScoreUtils maps the same audioScore to both the label text and its colour.
                mTvLelel.setText(ScoreUtils.getChineseVoiceResult(mQuestionInfo.audioScore));
                mTvLelel.setTextColor(ScoreUtils.getWordColor(mQuestionInfo.audioScore));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer area is hidden first and shown again only when isFillAnswer is set, with the
     * level and appraisal views hidden. The answer label is set either way: an empty audioUrl
     * gives the not-answered text.
     */
    public void setExamData(View parentView, QuestionInfo mQuestionInfo, String workParentId) {
        try {
            mVoiceView.bindData(mQuestionInfo);
            mVoiceView.hideTitle();
            if (mShowColor)
                mVoiceView.updateQuestionStatus(mQuestionInfo.colorNote);//得分颜色显示
            mRlBottomAns.setVisibility(View.GONE);
            if (isFillAnswer) {
                mMiniAudioView.setData(mQuestionInfo.audioUrl);
                mRlBottomAns.setVisibility(View.VISIBLE);
                mTvLelel.setVisibility(View.GONE);
                mAppraiseTxt.setVisibility(View.GONE);
            }
            mAnswerTxt.setText(TextUtils.isEmpty(mQuestionInfo.audioUrl) ? "未作答" : "我的作答");
            mMiniAudioView.setAudioViewEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class QuestionStatus {
        public static final int NORMAL = 0;
        public static final int PERFECT = 1;
        public static final int POOR = 2;
        public List<EnScoreBean> mWordColor;//存放高亮的标志段落

        public QuestionStatus() {
            mWordColor = new ArrayList<>();
        }

        /**
         * Empty JSON gives an empty list. Each element is read with opt calls, so a missing index
         * or score becomes 0. The text comes from "word", falling back to "char" and then "text".
         * A JSON error stops the loop but keeps the beans already added.
         */
        public QuestionStatus(String json) {
            mWordColor = new ArrayList<>();
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    EnScoreBean bean = new EnScoreBean();
                    bean.mBeginIndex = obj.optInt("beginindex");
                    bean.mEndIndex = obj.optInt("endindex");
                    bean.mScore = obj.optInt("score");
                    String word = obj.optString("word");
                    if(TextUtils.isEmpty(word)) {
                        word = obj.optString("char");
                    }
                    if(TextUtils.isEmpty(word)) {
                        word = obj.optString("text");
                    }
                    bean.mWord = word;
                    mWordColor.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true only when the whole string is exactly one punctuation character: ","
         * matches but ",," and "a" do not. A null argument becomes the string "null", which does
         * not match.
         */
        public boolean match(String content) {
            String regex = "\\p{P}";
            Pattern pat = Pattern.compile(regex);
            Matcher mat = pat.matcher(String.valueOf(content));
            return mat.matches();
        }

        /**
         * Only exact NORMAL and PERFECT scores get their own colours; POOR and any other value,
         * such as 5 or -1, get the third colour.
         */
        public int getColor(int score) {
            if (score == NORMAL) {
                return Color.parseColor("#262626");
            } else if (score == PERFECT) {
                return Color.parseColor("#00b0ff");
            } else {
                return Color.parseColor("#fd5464");
            }
        }
    }

    /**
     * One scored span: its begin and end indexes, its score and its text.
     */
    public static class EnScoreBean {
        public int mBeginIndex;
        public int mEndIndex;
        public int mScore;
        public String mWord;
    }
}
