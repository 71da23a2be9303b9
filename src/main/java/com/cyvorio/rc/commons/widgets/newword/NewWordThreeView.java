/*
 * Word card that, after a pronunciation has been scored, colours parts of the word's spell by each
 * part's score and sets the content's background and text colour from the overall score. It binds
 * only the spell and content views. setQuestionResult relies on setWordInfo having stored the word
 * first.
 */
package com.cyvorio.rc.commons.widgets.newword;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.ScoreUtils;
import com.cyvorio.rc.commons.player.utils.VowelUtils;

/**
 * 单词视图
 */
public class NewWordThreeView extends NewWordBaseView {
    public NewWordThreeView(Context context) {
        super(context);
    }

    public NewWordThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NewWordThreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wordSpell = (TextView) findViewById(R.id.word_spell);
        wordContent = (TextView) findViewById(R.id.word_content);
        tagView = wordSpell;
        setTypeface();
    }

    public void updateSpell() {
        wordSpell.setTextColor(Color.parseColor("#4f6372"));
    }

    public void setQuestionResult(VoxResult pronuInfoSei) {
        SpannableString info_Spell = new SpannableString(newWordInfo.wordSpell);
        if (pronuInfoSei.pinYinScore != null) {
            // Span positions are found in this converted string but applied to the original spell
            // text, so the two must line up character for character.
            String vowelToShengmu = VowelUtils.getInstance().getValue(newWordInfo.wordSpell);
            for (int i = 0; i < pronuInfoSei.pinYinScore.size(); i++) {
                KeyValuePair pair = pronuInfoSei.pinYinScore.get(i);
                String pinyinString = pair.getKey();
                // Each score value must be an integer string; a non-numeric value makes parseInt
                // throw.
                int pinyinKor = Integer.parseInt(pair.getValue());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ScoreUtils.getWordColor(pinyinKor));
                // indexOf finds only the first occurrence, so if a part appears twice, for example
                // "a" in a spell containing two a's, only the first is coloured. A part that is
                // not found is skipped.
                if (vowelToShengmu.contains(pinyinString)) {
                    info_Spell.setSpan(colorSpan, vowelToShengmu.indexOf(pinyinString), vowelToShengmu.indexOf(pinyinString) + pinyinString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
        }

        wordSpell.setText(info_Spell);

        wordContent.setBackgroundResource(ScoreUtils.getWordBgResId(pronuInfoSei.overall));
        wordContent.setTextColor(ScoreUtils.getWordContentColor(pronuInfoSei.overall));
    }

    @Override
    public void setWordInfo(PreviewNewWordInfo wordInfo) {
        super.setWordInfo(wordInfo);
    }


}
