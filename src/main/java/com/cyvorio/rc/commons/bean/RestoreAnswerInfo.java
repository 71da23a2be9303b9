/*
 * Holds a saved answer to one question and converts it to and from a JSONObject, so it can be
 * written into a homework restore file and read back. The JSON constructor and getJsonObject use
 * the same keys, with isRight stored as 1 or 0 and a nested subAnswerInfoList that the constructor
 * parses recursively through jsonObjectToList. Sub-entries are written by the private
 * getJsonObject, which leaves out their own sub-lists, so only one level of nesting survives a
 * write and a read. clone and addSubRestoreAnswerInfo merge new answer data into existing objects
 * instead of replacing them.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestoreAnswerInfo {
    /**
     * Key for matching: addSubRestoreAnswerInfo and RestoreHomeworkInfo.addRestoreAnswer find
     * existing entries by comparing it with TextUtils.equals.
     */
    public String questionId;
    public String answer;
    public String redoAnswerId;
    public long cost;
    public boolean isRight = false;
    /**
     * Stays null unless the JSON had subAnswerInfoList or a caller sets it; while null,
     * addSubRestoreAnswerInfo ignores new entries and getJsonObject writes no sub-list.
     */
    public List<RestoreAnswerInfo> mSubRestoreAnswerInfoList;
    public int correctScore; //在线获得的正确积分
    public int mQuestionState;
    public boolean mIsDone;
    public String voiceAnswer;
    public int audioScore;
    public int questionType;
    public String shortQuestion;
    public String parentQuestionId;

    public RestoreAnswerInfo() {
    }

    /**
     * Missing keys give empty strings, zero or false; isRight is true only when the stored int is
     * exactly 1, so 2 or a missing key both read as false.
     */
    public RestoreAnswerInfo(JSONObject obj) {
        questionId = obj.optString("questionId");
        answer = obj.optString("answer");
        redoAnswerId = obj.optString("redoAnswerId");
        // cost is still 0 at this point, so a missing key yields 0.
        cost = obj.optLong("cost", cost);
        isRight = obj.optInt("isRight") == 1;
        correctScore = obj.optInt("correctScore", 0);
        if (obj.has("subAnswerInfoList")) {
            jsonObjectToList(obj);
        }
        mQuestionState = obj.optInt("questionState", 0);
        mIsDone = obj.optBoolean("isDone", false);

        voiceAnswer = obj.optString("voiceAnswer");
        questionType = obj.optInt("questionType");
        shortQuestion = obj.optString("shortQuestion");
        audioScore = obj.optInt("audioScore");
        parentQuestionId = obj.optString("parentQuestionId");
    }

    /**
     * Copies every field of the argument into this object, keeping this object's identity so
     * references held elsewhere (such as in an answer list) see the new values; the sub-list is
     * shared by reference, not copied.
     */
    public void clone(RestoreAnswerInfo restoreAnswerInfo) {
        questionId = restoreAnswerInfo.questionId;
        answer = restoreAnswerInfo.answer;
        redoAnswerId = restoreAnswerInfo.redoAnswerId;
        cost = restoreAnswerInfo.cost;
        isRight = restoreAnswerInfo.isRight;
        mSubRestoreAnswerInfoList = restoreAnswerInfo.mSubRestoreAnswerInfoList;
        correctScore = restoreAnswerInfo.correctScore;
        mQuestionState = restoreAnswerInfo.mQuestionState;
        mIsDone = restoreAnswerInfo.mIsDone;
        voiceAnswer = restoreAnswerInfo.voiceAnswer;
        questionType = restoreAnswerInfo.questionType;
        shortQuestion = restoreAnswerInfo.shortQuestion;
        audioScore = restoreAnswerInfo.audioScore;
        parentQuestionId = restoreAnswerInfo.parentQuestionId;
    }

    /**
     * Returns null if any put throws; RestoreHomeworkInfo.save skips null entries.
     */
    public JSONObject getJsonObject() {
        try {
            JSONObject todayJson = new JSONObject();
            todayJson.put("questionId", questionId);
            todayJson.put("answer", answer);
            todayJson.put("redoAnswerId", redoAnswerId);
            todayJson.put("cost", cost);
            todayJson.put("isRight", isRight ? 1 : 0);
            todayJson.put("correctScore", correctScore);
            todayJson.put("voiceAnswer", voiceAnswer);
            // A null list writes no subAnswerInfoList key, so the constructor leaves the sub-list
            // null on reload; an empty list writes an empty array and reloads as an empty list.
            if (mSubRestoreAnswerInfoList != null) {
                listToJsonObject(todayJson, mSubRestoreAnswerInfoList);
            }
            todayJson.put("questionState", mQuestionState);

            todayJson.put("isDone", mIsDone);
            todayJson.put("questionType", questionType);
            todayJson.put("shortQuestion", shortQuestion);
            todayJson.put("audioScore", audioScore);
            todayJson.put("parentQuestionId", parentQuestionId);
            return todayJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serialises one sub-entry with the same keys as the public getJsonObject except
     * subAnswerInfoList, so grandchild entries are dropped on write.
     */
    private JSONObject getJsonObject(RestoreAnswerInfo restoreAnswerInfo) {
        try {
            JSONObject todayJson = new JSONObject();
            todayJson.put("questionId", restoreAnswerInfo.questionId);
            todayJson.put("answer", restoreAnswerInfo.answer);
            todayJson.put("redoAnswerId", restoreAnswerInfo.redoAnswerId);
            todayJson.put("cost", restoreAnswerInfo.cost);
            todayJson.put("isRight", restoreAnswerInfo.isRight ? 1 : 0);
            todayJson.put("correctScore", restoreAnswerInfo.correctScore);
            todayJson.put("questionState", restoreAnswerInfo.mQuestionState);
            todayJson.put("isDone", restoreAnswerInfo.mIsDone);
            todayJson.put("voiceAnswer", restoreAnswerInfo.voiceAnswer);
            todayJson.put("questionType", restoreAnswerInfo.questionType);
            todayJson.put("shortQuestion", restoreAnswerInfo.shortQuestion);
            todayJson.put("audioScore", restoreAnswerInfo.audioScore);
            todayJson.put("parentQuestionId", restoreAnswerInfo.parentQuestionId);
            return todayJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void listToJsonObject(JSONObject todayJson, List<RestoreAnswerInfo> list) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (RestoreAnswerInfo restoreAnswerInfo : list) {
                jsonArray.put(getJsonObject(restoreAnswerInfo));
            }
            todayJson.put("subAnswerInfoList", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If subAnswerInfoList is not an array, getJSONArray throws and the sub-list stays null; if an
     * element is not an object, parsing stops there and the list keeps the entries read before it.
     */
    private void jsonObjectToList(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("subAnswerInfoList");
            if (jsonArray != null) {
                mSubRestoreAnswerInfoList = new ArrayList<RestoreAnswerInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Recursing through the JSON constructor lets nested sub-lists at any depth be
                    // parsed.
                    RestoreAnswerInfo restoreAnswerInfo = new RestoreAnswerInfo(object);
                    mSubRestoreAnswerInfoList.add(restoreAnswerInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the first sub-entry whose questionId equals the argument's (two null ids count as
     * equal) field by field, leaving that entry's own sub-list untouched, and appends the argument
     * only when no entry matches. Example: entries with ids a and b plus an argument with id b
     * updates b in place and the size stays 2.
     */
    public void addSubRestoreAnswerInfo(RestoreAnswerInfo restoreAnswerInfo) {
        if (mSubRestoreAnswerInfoList == null) {
            return;
        }

        for (RestoreAnswerInfo item : mSubRestoreAnswerInfoList) {
            if (TextUtils.equals(item.questionId, restoreAnswerInfo.questionId)) {
                item.redoAnswerId = restoreAnswerInfo.redoAnswerId;
                item.answer = restoreAnswerInfo.answer;
                item.cost = restoreAnswerInfo.cost;
                item.isRight = restoreAnswerInfo.isRight;
                item.correctScore = restoreAnswerInfo.correctScore;
                item.mQuestionState = restoreAnswerInfo.mQuestionState;
                item.mIsDone = restoreAnswerInfo.mIsDone;
                item.voiceAnswer = restoreAnswerInfo.voiceAnswer;
                item.questionType = restoreAnswerInfo.questionType;
                item.shortQuestion = restoreAnswerInfo.shortQuestion;
                item.audioScore = restoreAnswerInfo.audioScore;
                item.parentQuestionId = restoreAnswerInfo.parentQuestionId;
                return;
            }
        }
        mSubRestoreAnswerInfoList.add(restoreAnswerInfo);
    }
}
