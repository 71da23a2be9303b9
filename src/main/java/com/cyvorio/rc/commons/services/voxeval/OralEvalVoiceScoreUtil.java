/*
 * Fills a VoxResult from a result laid out as a "lines" array, where each line has a "words" array
 * whose scores the code multiplies by ten before comparing them with limits such as 80. The
 * sentence entry point grades the words, computes appraise and copies the audio check. The other
 * entry point computes appraise and then calls setCNOralevalResult, which replaces appraise and
 * sets overall, colorNote and the syllable scores from the first line.
 */
package com.cyvorio.rc.commons.services.voxeval;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OralEvalVoiceScoreUtil {

    /**
     * Used with a reference sentence; the word step sets colorNote only for type E.
     */
    public static void setOralEvalResult(String sentence, JSONObject vocjData, VoxResult result) {

        setWordsScore(sentence,vocjData, result);

        setAudioScores(vocjData, result);

        setAudioCheck(vocjData, result);
    }
    /**
     * The order matters: setCNOralevalResult runs second, so its appraise replaces the one from
     * setAudioScores whenever the lines array is not empty.
     */
    public static void setOralEvalResult(JSONObject vocjData, VoxResult result) {

        setAudioScores(vocjData, result);
        setCNOralevalResult(vocjData,result);

    }

    /**
     * 对句子中的每个单词逐个进行评分
     */
    public static void setWordsScore(String sentence, JSONObject vocjData, VoxResult result) {
        if (vocjData == null || result == null) {
            return;
        }

        if (sentence == null) {
            return;
        }

        if (TextUtils.isEmpty(sentence)) {
            return;
        }
        // Only type E results get a colour note, and only the first line's grade list is kept;
        // other types leave colorNote unchanged.
        if (result.mVoxType==VoxEvalService.VoxType.E){
            List<String> colorNoteList=parseModel(vocjData);
            if(colorNoteList!=null&&colorNoteList.size()>0){
                result.colorNote=colorNoteList.get(0);
            }

        }
    }

    /**
     * 音频整体打分
     */
    public static void setAudioScores(JSONObject vocjData, VoxResult result) {
        if (vocjData == null || result == null) {
            return;
        }
        JSONArray lineObject = vocjData.optJSONArray("lines");

        if (lineObject == null) {
            return;
        }
        // Each line overwrites appraise, so when there are several lines the values of the last
        // one remain.
        for(int i=0;i<lineObject.length();i++){
            JSONObject itemObject=lineObject.optJSONObject(i);
            String fluencyScore;
            String integrityScore;
            fluencyScore = itemObject.optString("fluency");
            integrityScore=itemObject.optString("score");

            int score = 0;
            JSONArray wordArray=itemObject.optJSONArray("words");
            if(wordArray!=null&&wordArray.length()>0){
                for (int j = 0; j < wordArray.length(); j++) {
                    JSONObject wordJSONObject = wordArray.optJSONObject(j);

                    int wordScore = wordJSONObject.optInt("score");
                    // Word scores are scaled by ten before the check, so a word counts as read
                    // when its integer score is at least 2.
                    wordScore=wordScore*10;
                    if (wordScore >= 20) {
                        score += 1;
                    }
                }
            }


            // Divides by the number of words in the line. For example 5 good words out of 10 gives
            // 50.
            if (wordArray != null && wordArray.length() > 0) {
                score = score * 100 / wordArray.length();
            }

            // appraise has the form "score,percent read,fluency" for the line, and a line with no
            // words gives 0 percent.
            result.appraise = integrityScore + "," + score + ","
                    + fluencyScore;
        }

    }

    /**
     * 对句子中的每个单词逐个进行评分
     */
    private static List<String> parseModel(JSONObject vocjData) {
        // Builds one JSON array string for each line that has words. Each element holds the word,
        // its begin and end positions in the lowercased "sample" text, and a grade.
        JSONArray lines = vocjData.optJSONArray("lines");
        if (lines == null) {
            return null;
        }
        List<String> colorList=new ArrayList<String>();
        for(int j=0;j<lines.length();j++){
            JSONArray array = new JSONArray();
            JSONObject jsonObject = null;
            int index = 0;// 是句子中字符的位置指示
            JSONObject sentence=lines.optJSONObject(j);
            String refStr = sentence.optString("sample").toLowerCase();
            JSONArray words=sentence.optJSONArray("words");
            if(words==null){
                continue;
            }
            for (int i = 0; i < words.length(); i++) {
                jsonObject = new JSONObject();
                JSONObject wordJSONObject = words.optJSONObject(i);
                String refword = null;
                try {

                    // Words of type 4 are left out of the list entirely.
                    if (wordJSONObject.optInt("type") == 4) {
                        continue;
                    }

                    refword = wordJSONObject.optString("text").toLowerCase();

                    // The search starts again at the last character of the previous match, so a
                    // word repeated in the sample maps to its next occurrence.
                    int beginIndex = refStr.indexOf(refword, index);
                    int endIndex = beginIndex + refword.length() - 1;
                    index = endIndex;
                    jsonObject.put("word", refword);
                    jsonObject.put("beginindex", beginIndex);
                    jsonObject.put("endindex", endIndex);
                    // Scores are scaled by ten, so 8.2 becomes 82 and grade 1, 6.0 becomes 60 and
                    // grade 0, and 5.4 becomes 54 and grade 2.
                    int wordScore = (int) (wordJSONObject.optDouble("score") * 10);
                    int score = 1;
                    if (wordScore >= 80) {
                        score = 1;
                    } else if (wordScore >= 55) {
                        score = 0;
                    } else {
                        score = 2;
                    }
                    jsonObject.put("score", score);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                array.put(jsonObject);
            }
            colorList.add(array.toString());
        }

        return colorList;
    }
    /*
     * 华文口语评测结果处理
     */

    public static void setCNOralevalResult(JSONObject vocjData, VoxResult result){
        // Reads only the first line, and a missing or empty lines array leaves the result
        // untouched.
        JSONArray linesArray=vocjData.optJSONArray("lines");
        if(linesArray==null||linesArray.length()<=0){
            return;
        }
        JSONObject lineJsonObject=linesArray.optJSONObject(0);
        result.overall=(int)lineJsonObject.optDouble("score");
        // appraise here has the form "score,integrity,fluency". Integrity and fluency are cut to
        // integers, while score keeps its text form.
        result.appraise=lineJsonObject.optString("score")+","
                +lineJsonObject.optInt("integrity")+","
                +lineJsonObject.optInt("fluency");
        JSONArray words=lineJsonObject.optJSONArray("words");
        if(words==null||words.length()<=0){
            return;
        }
        // A single word is graded from overall and also gets per-syllable scores, while several
        // words get one grade digit each.
        if(words.length()==1){
            JSONObject wordItem=words.optJSONObject(0);

            result.pinYinScore = new ArrayList<KeyValuePair>();
            JSONArray subWords=wordItem.optJSONArray("subwords");
            if(subWords!=null){
                for(int i=0;i<subWords.length();i++){
                    String subText=subWords.optJSONObject(i).optString("subtext");
                    // Subword scores are scaled by ten, so "ma3" scoring 7.5 is stored as the pair
                    // ("ma", "75").
                    int score=(int)(subWords.optJSONObject(i).optDouble("score")*10);
                    // A trailing digit, such as a tone number, is dropped from the subtext. An
                    // empty subtext is kept as it is.
                    if(!TextUtils.isEmpty(subText)&&TextUtils.isDigitsOnly(String.valueOf(subText.charAt(subText.length()-1)))){
                        subText=subText.substring(0,subText.length()-1);
                    }
                    KeyValuePair pair = new KeyValuePair(subText, String.valueOf(score));
                    result.pinYinScore.add(pair);
                    LogUtil.d("setWOrdScore", "subword:"+subText+"-score:"+String.valueOf(score));
                }
            }
            String wavecolor=new String();
            int score=result.overall;
            // This path uses 56 rather than 55 as the lower limit for grade 0, so an overall of 55
            // gives grade 2.
            if (score >= 80) {
                score = 1;
            } else if (score >= 56) {
                score = 0;
            } else {
                score = 2;
            }
            wavecolor += score;
            result.colorNote=wavecolor;
            LogUtil.d("setWOrdScore", "word:"+wordItem.optString("text")+"-score:"+wordItem.optDouble("score"));
        }else{
            String wavecolor=new String();
            int score = 1;
            for (int i = 0; i < words.length(); i++) {
                JSONObject wordItem=words.optJSONObject(i);

                // Words of types 7, 4 and 0 are logged but get no grade digit, so colorNote can be
                // shorter than the word list.
                if(wordItem.optInt("type")==7||wordItem.optInt("type")==4||wordItem.optInt("type")==0){
                    LogUtil.d("setWOrdScore", "word:"+wordItem.optString("text")+"-score:"+wordItem.optDouble("score"));
                    continue;
                }
                score=(int)(wordItem.optDouble("score")*10);
                if (score >= 80) {
                    score = 1;
                } else if (score >= 56) {
                    score = 0;
                } else {
                    score = 2;
                }
                wavecolor +=score;
                LogUtil.d("setWOrdScore", "word:"+wordItem.optString("text")+"-score:"+wordItem.optDouble("score"));
            }
            result.colorNote=wavecolor;
        }

    }
    public static void setAudioCheck(JSONObject vocjData, VoxResult result) {
        try {
            // getJSONObject throws when "audioCheck" is missing; the exception is caught and
            // mAudioCheck stays as it was. When the key is present, a new AudioCheck is made, and
            // any missing key keeps its default of 0 or false.
            JSONObject audioCheckObject = vocjData.getJSONObject("audioCheck");
            result.mAudioCheck = new AudioCheck();
            if (audioCheckObject.has("volume")) {
                result.mAudioCheck.volume = audioCheckObject.optInt("volume");
            }
            if (audioCheckObject.has("clipping")) {
                result.mAudioCheck.clipping = audioCheckObject.optInt("clipping");
            }
            if (audioCheckObject.has("cut")) {
                result.mAudioCheck.cut = audioCheckObject.optInt("cut");
            }
            if (audioCheckObject.has("noise")) {
                result.mAudioCheck.noise = audioCheckObject.optInt("noise");
            }
            if (audioCheckObject.has("tooShort")) {
                result.mAudioCheck.tooShort = audioCheckObject.optBoolean("tooShort");
            }
            if (audioCheckObject.has("emptyAudio")) {
                result.mAudioCheck.emptyAudio = audioCheckObject.optBoolean("emptyAudio");
            }
        } catch (JSONException e) {
        }
    }
}
