/*
 * Holds one new-word preview item: parseQuestion fills the word's media, detail pairs and spelling
 * from a question JSON string, and parseAnswer copies the recorded answer from a QuestionInfo. The
 * two methods set disjoint fields, so they can be called in either order.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewNewWordInfo {

    /**
     * wordContent
     * 单词内容，取 word_spell 的首字符
     */
    public String wordContent;

    /**
     * wordGifUrl word_gifUrl
     * 单词gif图片地址
     */
    public String wordGifUrl;

    /**
     * wordAudio word_audioUrl
     * 单词音频
     */
    public String wordAudio;

    /**
     * wordDetails  word_destail
     * 单词描述列表
     */
    public List<KeyValuePair> wordDetails;

    /**
     * wordSpell
     * 单词音标，取 word_spell 括号中的内容
     */
    public String wordSpell;
    /**
     * contentSpell word_spell
     */
    public String contentSpell;

    public String answerAudio;

    public int wordScore;

    public String voiceAnswer;
    public List<KeyValuePair> spellScore;

    public void parseQuestion(String jsonString) {
        // A string that is not a JSON object is logged and leaves the fields unchanged.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            wordGifUrl = jsonObject.optString("word_gifUrl");
            wordAudio = jsonObject.optString("word_audioUrl");
            JSONArray wordArray = jsonObject.optJSONArray("word_destail");
            // wordDetails is replaced only when the array has entries; each entry's title and text
            // form one pair.
            if (wordArray != null && wordArray.length() > 0) {
                wordDetails = new ArrayList<>();
                for (int i = 0; i < wordArray.length(); i++) {
                    JSONObject object = wordArray.optJSONObject(i);
                    KeyValuePair keyValuePair = new KeyValuePair(object.optString("title"), object.optString("text"));
                    wordDetails.add(keyValuePair);
                }
            }
            contentSpell = jsonObject.optString("word_spell");
            // An empty word_spell leaves wordContent and wordSpell unchanged; otherwise "a(xy)"
            // gives wordContent "a" and wordSpell "xy".
            if (!TextUtils.isEmpty(contentSpell)) {
                wordContent = String.valueOf(contentSpell.charAt(0));
                wordSpell = getSpell(contentSpell);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseAnswer(QuestionInfo questionInfo) {
        answerAudio = questionInfo.audioUrl;
        wordScore = questionInfo.audioScore;
        spellScore = questionInfo.spellScore;
    }

    /**
     * 提取音标
     */
    private String getSpell(String spellInfo) {
        StringBuffer resultBuffer = new StringBuffer();

        // The lookbehind matches each run of non-')' characters that directly follows '(' and all
        // runs are joined, so "a(x)b(y)" gives "xy" and "()" adds nothing.
        Pattern pattern = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher matcher = pattern.matcher(spellInfo);
        while (matcher.find()) {
            resultBuffer.append(matcher.group());
        }
        return resultBuffer.toString();
    }

}
