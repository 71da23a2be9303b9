/*
 * Holds one speech-evaluation result and converts it to and from a JSON string. toJsonString
 * writes the token id, colour note, appraise, audio url, recognized text, overall, subject, a
 * count given by the caller, and the syllable scores. parseJson reads the same keys back, so
 * wavetime, mVoxType and mAudioCheck are lost in a round trip.
 */
package com.cyvorio.rc.commons.services.voxeval;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测结果
 */
public class VoxResult implements Serializable {

    public String audioUrl;
    public String result; // 识别结果，在评测为cn_pho_score和cn_sent_raw模式下有用
    public int overall; // 评测分数
    /**
     * Per-word grades, stored either as a string of digits or as a JSON array string of word
     * entries, depending on which score utility filled it.
     */
    public String colorNote;
    /**
     * Comma-separated scores, such as "72,75,80".
     */
    public String appraise;
    public int wavetime;// 音频时长
    public String mRecordTokenId;
    public VoxEvalService.VoxType mVoxType;
    public int count;// 尝试次数
    public AudioCheck mAudioCheck; //音频检测结果
    public int mSubject;
    public List<KeyValuePair> pinYinScore;//对于教材教学单词的拼音打分

    /**
     * The count written is the argument, not the count field.
     */
    public String toJsonString(int count) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null field is dropped from the object instead of being written, so parseJson later
            // reads it back as an empty string.
            jsonObject.put("mRecordTokenId", mRecordTokenId);
            jsonObject.put("colorNote", colorNote);
            jsonObject.put("appraise", appraise);
            jsonObject.put("audioUrl", audioUrl);
            jsonObject.put("result", result);
            jsonObject.put("overall", overall);
            jsonObject.put("mSubject", mSubject);
            jsonObject.put("count", count);
            if (pinYinScore != null) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < pinYinScore.size(); i++) {
                    JSONObject object = new JSONObject();
                    // Each syllable becomes a one-key object, for example {"ma":"75"}.
                    object.put(pinYinScore.get(i).getKey(), pinYinScore.get(i).getValue());
                    array.put(object);
                }
                jsonObject.put("pinyin",array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void parseJson(String jsonString) {
        try {
            // Invalid JSON throws before any field is set, so the object keeps its earlier values.
            JSONObject jsonObject = new JSONObject(jsonString);
            mRecordTokenId = jsonObject.optString("mRecordTokenId");
            colorNote = jsonObject.optString("colorNote");
            appraise = jsonObject.optString("appraise");
            audioUrl = jsonObject.optString("audioUrl");
            result = jsonObject.optString("result");
            overall = jsonObject.optInt("overall");
            mSubject = jsonObject.optInt("mSubject");
            count = jsonObject.optInt("count");
            // Every key of every array element becomes a pair, which matches the one-key objects
            // that toJsonString writes.
            if(jsonObject.has("pinyin")){
                JSONArray arrays = jsonObject.optJSONArray("pinyin");
                if (arrays != null) {
                    pinYinScore = new ArrayList<KeyValuePair>();
                    for(int i=0;i<arrays.length();i++){
                        JSONObject itemObject=arrays.optJSONObject(i);
                        Iterator iterator = itemObject.keys();
                        while(iterator.hasNext()) {
                            String key = (String) iterator.next();
                            String value=itemObject.optString(key);
                            pinYinScore.add(new KeyValuePair(key,value));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String toString() {
        // Leaves out the subject, the count, the syllable scores and several other fields.
        return "VoxResult{" +
                "audioUrl='" + audioUrl + '\'' +
                ", result=" + result +
                ", overall=" + overall +
                ", colorNote=" + colorNote +
                ", appraise=" + appraise +
                ", recordId=" + mRecordTokenId +
                '}';
    }
}
