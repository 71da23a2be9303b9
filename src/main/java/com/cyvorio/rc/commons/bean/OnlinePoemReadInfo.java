/*
 * Builds a poem reading page (cover, title, author) and one PoemModule per element of the "models"
 * array. One overload copies a question type into each module and keeps only the raw question ids.
 * The other resolves each id in a module's "list" against supplied QuestionInfo objects by their
 * mQuestionNo and drops modules that end up with nothing to show. mPoemModules is never cleared,
 * so parsing into the same instance twice appends a second set.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePoemReadInfo implements Serializable {

	/**
	 * 普通视频/音频模块
	 */
	public final static int INVISIBLE_TYPE = 0;
	public final static int VIDEO_TYPE = 1;
	public final static int AUDIO_TYPE = 2;

	public String coverImage;

	public String mTitle;

	public String mAuthor;

	public String mAuthorImage;

	public List<PoemModule> mPoemModules = new ArrayList<PoemModule>();

	/**
	 * 诗词跟读
	 * @param json
	 * @param questionType
	 */
	public void parsePoemInfo(JSONObject json, int questionType) {
		// Keys missing from the info object leave these fields as the optString fallback rather
		// than null.
		coverImage = json.optString("cover_image");
		mTitle = json.optString("title");
		mAuthor = json.optString("author");
		mAuthorImage = json.optString("author_image");
		// Every module gets the info-level author image and the caller's questionType, replacing
		// anything parseModule set.
		if (json.has("models")) {
			JSONArray array = json.optJSONArray("models");
			for (int i = 0; i < array.length(); i++) {
				JSONObject moduleJson = array.optJSONObject(i);
				PoemModule module = new PoemModule();
				module.parseModule(moduleJson);
				module.mAuthorImage = mAuthorImage;

				// 提供自由朗读的字段
				module.mQuestionType = questionType;
				mPoemModules.add(module);
			}
		}
	}

	public void parsePoemInfo(JSONObject json, List<QuestionInfo> list) {
		coverImage = json.optString("cover_image");
		mTitle = json.optString("title");
		mAuthor = json.optString("author");
		mAuthorImage = json.optString("author_image");
		if (json.has("models")) {
			JSONArray array = json.optJSONArray("models");
			for (int i = 0; i < array.length(); i++) {
				JSONObject moduleJson = array.optJSONObject(i);
				PoemModule module = new PoemModule();
				module.parseModule(moduleJson, list, i);

				// Writes the info-level author image into the caller's JSON element when it has
				// none, so anyone reading that element later finds it there.
				if (!moduleJson.has("author_image")) {
					try {
						moduleJson.put("author_image", mAuthorImage);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				module.mAuthorImage = mAuthorImage;
				// The module title is taken from the element's "title" field.
				module.model_title = moduleJson.optString("title");
				if (moduleJson.has("list")) {
					JSONArray moduleArray = moduleJson.optJSONArray("list");
					// With a "list" key present, an empty list keeps the module only when
					// media_type is non-zero, and a non-empty list keeps it only when at least one
					// id matched a question. A module without a "list" key is always kept.
					if (moduleArray.length() == 0 ? module.mMediaType != 0 : module.mSubQuestions.size() > 0)
						mPoemModules.add(module);
				} else {
					mPoemModules.add(module);
				}

			}
		}
	}

	/**
	 * 在questions里找到mQuestionId对应的question
	 * 
	 * @param mQuestionId
	 * @param list
	 * @return
	 */
	private static QuestionInfo getQuestionById(int mQuestionId, List<QuestionInfo> list) {
		// Returns the first question whose mQuestionNo parses to the wanted id, or null when the
		// list is null or nothing matches; a non-numeric mQuestionNo makes Integer.parseInt throw.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				int currentQuestionId = Integer.parseInt(list.get(i).mQuestionNo);
				if (mQuestionId != currentQuestionId) {
					continue;
				}
				return list.get(i);
			}
		}
		return null;
	}

	public static class PoemModule implements Serializable {

		public String mTitle;

		// 是否是视频
		public int mType;

		public String mCoverImage;

		public String mVideoUrl;

		public String mAudioUrl;

		public String model_title;

		public String mText;

		/**
		 * Holds every id from the module's "list", including ones that matched no question. For
		 * example, ids [3, 7] with only question 3 supplied give mQuestionIds [3, 7] but
		 * mSubQuestions holding just question 3.
		 */
		public List<Integer> mQuestionIds = new ArrayList<Integer>();

		public List<QuestionInfo> mSubQuestions = new ArrayList<QuestionInfo>();

		public String mAuthorImage;

		/**
		 * 媒体类型，提供自由朗读的字段
		 */
		public int mMediaType;

		/**
		 * 题型
		 */
		public int mQuestionType;

		public void parseModule(JSONObject json) {
			mTitle = json.optString("title");
			mType = json.optInt("type");

			mMediaType = json.optInt("media_type");
			mCoverImage = json.optString("cover_image");
			mVideoUrl = json.optString("video_url");
			mAudioUrl = json.optString("audio_url");
			mText = json.optString("text");
			if (json.has("list")) {
				JSONArray jsonArray = json.optJSONArray("list");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// A non-numeric entry is stored as 0 by optInt.
						mQuestionIds.add(jsonArray.optInt(i));
					}
				}
			}
		}

		public void parseModule(JSONObject json, List<QuestionInfo> list, int index) {
			mTitle = json.optString("title");
			mType = json.optInt("type");
			mCoverImage = json.optString("cover_image");
			mVideoUrl = json.optString("video_url");
			mAudioUrl = json.optString("audio_url");
			mText = json.optString("text");

			// 提供自由朗读的字段
			mMediaType = json.optInt("media_type");

			if (json.has("list")) {
				JSONArray jsonArray = json.optJSONArray("list");
				if (jsonArray != null)
					for (int i = 0; i < jsonArray.length(); i++) {
						int questionId = jsonArray.optInt(i);
						// The lookup compares ids numerically, so an mQuestionNo of "07" still
						// matches id 7.
						QuestionInfo questionInfo = OnlinePoemReadInfo.getQuestionById(questionId, list);
						mQuestionIds.add(questionId);
						if (questionInfo != null)
							mSubQuestions.add(questionInfo);

					}
			}
		}

	}

}
