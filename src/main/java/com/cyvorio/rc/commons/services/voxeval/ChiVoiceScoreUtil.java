/*
 * Turns a speech-evaluation JSON result into the display fields of a VoxResult: a per-word colour
 * code in colorNote and an overall appraise string. Each public entry point grades the words first
 * and then computes the appraise, and both steps read the "details" array. The sentence form
 * stores a JSON list of word grades, while the other form stores a string of digits. A word score
 * of 80 or more gives grade 1, 55 to 79 gives 0, and below 55 gives 2.
 */
package com.cyvorio.rc.commons.services.voxeval;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.player.utils.VowelUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华文评测分数通用处理方法
 */
public class ChiVoiceScoreUtil {

	public static final int SUBJECT_TYPE_CHINESE = 1;

	public static final int SUBJECT_TYPE_ENGLISH = 2;

	/**
	 * 对结果进行评分处理
	 */
	public static void setChiVoxResult(JSONObject vocjData, VoxResult result) {

		setWordsScore(vocjData, result);

		setAudioScores(vocjData, result);
	}

	/**
	 * Same as the two-argument form, but each word grade also carries the word text and its begin
	 * and end indexes.
	 */
	public static void setChiVoxResult(String sentence, JSONObject vocjData, VoxResult result) {

		setWordsScore(sentence, vocjData, result);

		setAudioScores(vocjData, result);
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

		JSONArray words = vocjData.optJSONArray("details");
		if (words == null) {
			return;
		}

		JSONArray array = new JSONArray();
		JSONObject jsonObject = null;
		int index = 0;// 是句子中字符的位置指示
		String refStr = sentence.toLowerCase();
		for (int i = 0; i < words.length(); i++) {
			jsonObject = new JSONObject();
			JSONObject wordJSONObject = words.optJSONObject(i);
			String refword = null;
			try {
				// Point-read English results name the word "text", and other types name it "char".
				if (result.mVoxType == VoxEvalService.VoxType.en_pred_score) {
					refword = wordJSONObject.optString("text");
				} else {
					refword = wordJSONObject.optString("char");
				}
				index = refStr.indexOf(refword, index) + refword.length() - 1;
				jsonObject.put("word", refword);
				jsonObject.put("beginindex",
						wordJSONObject.optInt("beginindex"));
				jsonObject.put("endindex", wordJSONObject.optInt("endindex"));
				int wordScore = wordJSONObject.optInt("score");
				int score = 1;
				// For example, a score of 70 gives grade 0 and a score of 40 gives grade 2.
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
		result.colorNote = array.toString();
	}

	/**
	 * 对单词按照55和80的分值段进行评分处理
	 *
	 * @param vocjData --原始分数
	 */
	public static void setWordsScore(JSONObject vocjData, VoxResult result) {
		if (vocjData == null || result == null) {
			return;
		}
		JSONArray words = vocjData.optJSONArray("details");
		// For single Chinese words the result is post-processed first, and if that fails the
		// original details array is used.
		if (result.mVoxType == VoxEvalService.VoxType.cn_word_score) {
			try {
				vocjData = VowelUtils.getInstance().resultPostProcess(vocjData);
				words = vocjData.optJSONArray("details");
			} catch (Exception e) {
				e.printStackTrace();
				words = vocjData.optJSONArray("details");
			}
		}

		if (words == null) {
			return;
		}

		int score = 1;
		String wavecolor = "";
		for (int i = 0; i < words.length(); i++) {
			JSONObject wordJSONObject = words.optJSONObject(i);
			int wordScore = wordJSONObject.optInt("score");
			if (wordScore >= 80) {
				score = 1;
			} else if (wordScore >= 55) {
				score = 0;
			} else {
				score = 2;
			}
			// Grades are appended as digits, so four words scoring 90, 60, 30 and 85 give "1021".
			wavecolor += score;
		}

		if (result.mVoxType == VoxEvalService.VoxType.cn_word_score && words.length() > 0) {
			// Reads the first entry; an empty array is skipped.
			JSONObject jsonDetail = words.optJSONObject(0);
			// For single Chinese words the overall score and the per-syllable scores come from the
			// first details entry.
			result.overall = jsonDetail.optInt("score");
			JSONArray phoneArray = jsonDetail.optJSONArray("phone");
			if (phoneArray != null) {
				LogUtil.d("phoneScore", phoneArray.toString());
				result.pinYinScore = new ArrayList<KeyValuePair>();
				for (int i = 0; i < phoneArray.length(); i++) {
					JSONObject itemObject = phoneArray.optJSONObject(i);
					KeyValuePair pair = new KeyValuePair(itemObject.optString("char"), itemObject.optString("score"));
					result.pinYinScore.add(pair);
				}
			}
		}

		result.colorNote = wavecolor;
	}

	/**
	 * 音频整体打分
	 */
	public static void setAudioScores(JSONObject vocjData, VoxResult result) {
		if (vocjData == null || result == null) {
			return;
		}
		JSONArray wordArray = vocjData.optJSONArray("details");

		if (wordArray == null) {
			return;
		}

		// Without a "fluency" key, appraise is left unchanged. Point-read English gives fluency as
		// a plain value, and other types give an object whose "overall" is used.
		if (vocjData.has("fluency")) {
			String fluencyScore;
			String integrityScore;
			if (result.mVoxType == VoxEvalService.VoxType.en_pred_score) {
				fluencyScore = vocjData.optString("fluency");
			} else {
				fluencyScore = vocjData
						.optJSONObject("fluency").optString("overall");
			}
			integrityScore = vocjData.optString("overall");

			int score = 0;
			for (int i = 0; i < wordArray.length(); i++) {
				JSONObject wordJSONObject = wordArray.optJSONObject(i);
				int wordScore = wordJSONObject.optInt("score");
				// A word counts as read when its score is at least 20.
				if (wordScore >= 20) {
					score += 1;
				}
			}

			// Percent of words read. For example 3 of 4 gives 75. An empty details array gives
			// 0.
			score = wordArray.length() == 0 ? 0 : score * 100 / wordArray.length();

			// appraise has the form "overall,percent read,fluency", for example "72,75,80".
			result.appraise = integrityScore + "," + score + ","
					+ fluencyScore;
		}
	}
}
