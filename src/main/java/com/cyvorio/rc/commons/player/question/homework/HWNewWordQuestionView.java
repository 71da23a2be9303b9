/*
 * Shows a read-aloud new-word result: the word and a verdict coloured by score, and a spelling
 * with each syllable coloured by its own score. It also holds the user's recording in a mini
 * player and the word's reference audio as a text-block paragraph. Both setData overloads parse a
 * PreviewNewWordInfo and pass it to updateWordInfo, which writes every view. Clicking the detail
 * text reports the stored QuestionInfo and tag to the listener from setOnItemClickListener.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;
import com.cyvorio.rc.commons.player.utils.VowelUtils;

import org.greenrobot.eventbus.Subscribe;

public class HWNewWordQuestionView extends FrameLayout implements IHWQuestionView {

    /**
     * Last QuestionInfo given to setData; the click handler reports it together with mTag.
     */
    private QuestionInfo mQuestionInfo;
    private HWAdapterClickListener onItemClickListener;
    private String mTag;
    private TextView wordDetail;
    private TextView wordSpell;
    private TextView wordContent;
    private MiniAudioView mMiniAudioView;
    private TextView answerScore;
    private QuestionTextView mQuestionTextView;
    private PreviewNewWordInfo newWordInfo;
    boolean isFillAnswer = true;

    public HWNewWordQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWNewWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    @Subscribe
    private void initView() {
        View view = View.inflate(getContext(), R.layout.hw_question_newword, null);
        addView(view);
        mQuestionTextView = (QuestionTextView) view.findViewById(R.id.question_content);
        mMiniAudioView = (MiniAudioView) view.findViewById(R.id.miniAudioView);
        wordDetail = (TextView) view.findViewById(R.id.word_detail);
        wordSpell = (TextView) view.findViewById(R.id.word_spell);
        wordContent = (TextView) view.findViewById(R.id.word_content);
        answerScore = (TextView) view.findViewById(R.id.answer_score);
        wordDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set after inflation but must be
                // set before the first click.
                onItemClickListener.onItemClick(mQuestionInfo, mTag);
            }
        });
    }

    @Override
    public void setData(View view, QuestionInfo questionInfo, String saveTag) {
        mTag = saveTag;
        mQuestionInfo = questionInfo;
        PreviewNewWordInfo info = new PreviewNewWordInfo();
        info.parseQuestion(questionInfo.mQuestion);
        info.parseAnswer(questionInfo);
        updateWordInfo(info);
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Keeps info in newWordInfo and fills every view; the word and verdict both take their colour
     * from wordScore.
     */
    private void updateWordInfo(PreviewNewWordInfo info) {
        newWordInfo = info;
        wordContent.setText(info.wordContent);
        wordContent.setTextColor(ScoreUtils.getWordColor(info.wordScore));
        answerScore.setText(ScoreUtils.getChineseVoiceResult(info.wordScore));
        answerScore.setTextColor(ScoreUtils.getWordColor(info.wordScore));

        if (info.spellScore != null) {
            SpannableString spellString = new SpannableString(newWordInfo.wordSpell);
            // Offsets come from original, the converted spelling, but go onto wordSpell's text, so
            // the two must line up character for character. E.g. original "ni hao" with spell
            // "hao" colours offsets 3 to 6. Only a spell's first occurrence is coloured, unfound
            // spells are skipped, and each score must be an integer string or parseInt throws.
            String original = VowelUtils.getInstance().getValue(newWordInfo.wordSpell);
            for (int i = 0; i < info.spellScore.size(); i++) {
                KeyValuePair pair = info.spellScore.get(i);
                String spell = pair.getKey();
                int score = Integer.parseInt(pair.getValue());
                if (original.contains(spell)) {
                    spellString.setSpan(
                            new ForegroundColorSpan(ScoreUtils.getWordColor(score)),
                            original.indexOf(spell),
                            original.indexOf(spell) + spell.length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            wordSpell.setText(spellString);
        } else {
            wordSpell.setText(newWordInfo.wordSpell);
        }
        mMiniAudioView.setData(info.answerAudio);
        // Markup is a series of #{json}# segments: a left-aligned paragraph with margin 24 holding
        // one audio block whose src is the word's audio.
        StringBuilder mainBuilder = new StringBuilder();
        mainBuilder.append("#" +
                "{\"type\":\"para_begin\",\"style\":\"chinese_audio\"," +
                "\"align\":\"left\",\"margin\":24}" +
                "##" +
                "{\"type\":\"audio\",\"src\":\"" + info.wordAudio + "\"}#" +
                "#{\"type\":\"para_end\"}#");
        mQuestionTextView.getBuilder(mainBuilder.toString()).build();
    }

    @Override
    public void setData(View view, StepQuestionInfo data, String tag) {
        // Only the question is parsed here, so no answer is read, and mQuestionInfo keeps whatever
        // the last QuestionInfo call set.
        mTag = tag;
        PreviewNewWordInfo info = new PreviewNewWordInfo();
        info.parseQuestion(data.mStepQuestion);
        updateWordInfo(info);
    }

}
