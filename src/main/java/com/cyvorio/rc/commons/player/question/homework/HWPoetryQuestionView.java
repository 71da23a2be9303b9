/*
 * Shows a recited poem result: a verdict coloured by the integer score in mScore and the user's
 * recording in a mini player. The poem itself is rendered as a text-block document of an audio
 * paragraph followed by a text paragraph. setData hands the QuestionInfo to updateWordInfo, which
 * takes the poem text and audio from updateQuestion. The step overload does nothing.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoetryInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class HWPoetryQuestionView extends FrameLayout implements IHWQuestionView {

    private QuestionInfo mQuestionInfo;
    private HWAdapterClickListener onItemClickListener;
    private TextView answerScore;
    private MiniAudioView mMiniAudioView;
    private QuestionTextView mQuestionTextView;
    boolean isFillAnswer = true;

    public HWPoetryQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWPoetryQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    @Subscribe
    private void initView() {
        View view = View.inflate(getContext(), R.layout.hw_question_poetry, null);
        addView(view);
        mQuestionTextView = (QuestionTextView) view.findViewById(R.id.question_content);
        mMiniAudioView = (MiniAudioView) view.findViewById(R.id.miniAudioView);
        answerScore = (TextView) view.findViewById(R.id.answer_score);
    }

    @Override
    public void setData(View view, QuestionInfo questionInfo, String saveTag) {
        mQuestionInfo = questionInfo;
        OnlinePoetryInfo info = new OnlinePoetryInfo();
        info.parseQuestion(mQuestionInfo.mQuestion);
        updateWordInfo(questionInfo);
    }

    @Override
    public void setData(View view, StepQuestionInfo questionInfo, String saveTag) {

    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {
        onItemClickListener = listener;
    }

    private void updateWordInfo(QuestionInfo poetryInfo) {
        // mScore must be an integer string; otherwise parseInt throws, and nothing in this class
        // catches it.
        answerScore.setText(ScoreUtils.getChineseVoiceResult(Integer.parseInt(poetryInfo.mScore)));
        answerScore.setTextColor(ScoreUtils.getWordColor(Integer.parseInt(poetryInfo.mScore)));
        mMiniAudioView.setData(poetryInfo.audioUrl);
        KeyValuePair questionPair = updateQuestion(poetryInfo);

        StringBuilder mainBuilder = new StringBuilder();
        // The audio block's src is the pair's value, the audio that updateQuestion found.
        mainBuilder.append("#" +
                "{\"type\":\"para_begin\",\"style\":\"chinese_audio\"," +
                "\"align\":\"left\",\"margin\":24}" +
                "##" +
                "{\"type\":\"audio\",\"src\":\"" + questionPair.getValue() + "\"}#" +
                "#{\"type\":\"para_end\"}#");

        StringBuilder mainTextBuilder = new StringBuilder();
        // The pair's key, the poem text, goes between the paragraph markers unchanged, at size 30
        // and colour #333333.
        mainTextBuilder.append("#" +
                "{\"type\":\"para_begin\",\"style\":\"chinese_text\",\"size\":30," +
                "\"align\": \"left\",\"color\":\"#333333\"}#")
                .append(questionPair.getKey())
                .append("#{\"type\":\"para_end\"}#");

        // Both paragraphs are joined and built in one call, so the audio sits above the text.
        mQuestionTextView.getBuilder(mainBuilder.toString() + mainTextBuilder.toString()).build();
    }

    // 更新诗词朗读题目
    private KeyValuePair updateQuestion(QuestionInfo info) {
        // Returns the text as the key and the audio as the value. For homeworkType "48" both come
        // from the top-level fields. Otherwise they come from the first verse in
        // chinese_read.verses when chinese_read exists, else from the top level. Absent fields
        // give empty strings through optString, and a parse failure is printed before the pair is
        // returned as created.
        KeyValuePair keyValuePair = new KeyValuePair();
        if ("48".equals(info.homeworkType)) {
            try {
                JSONObject mQuestionJson = new JSONObject(info.mQuestion);
                keyValuePair.setKey(mQuestionJson.optString("text"));
                keyValuePair.setValue(mQuestionJson.optString("audio"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject mQuestionJson = new JSONObject(info.mQuestion);
                JSONObject object = mQuestionJson.optJSONObject("chinese_read");
                if (object != null) {
                    JSONArray jsonArray = object.optJSONArray("verses");
                    // Only the first verse is used, and an empty or absent verses array leaves the
                    // pair unset.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        keyValuePair.setKey(jsonArray.optJSONObject(0).optString("text"));
                        keyValuePair.setValue(jsonArray.optJSONObject(0).optString("audio"));
                    }
                } else {
                    keyValuePair.setKey(mQuestionJson.optString("text"));
                    keyValuePair.setValue(mQuestionJson.optString("audio"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return keyValuePair;
    }
}
