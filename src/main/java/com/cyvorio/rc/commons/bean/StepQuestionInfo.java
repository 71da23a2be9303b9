/*
 * Holds one step question parsed from a server JSON object, and can write part of it back as JSON.
 * The constructor reads the common fields, then uses questionType to pick which answer fields to
 * fill. Choice-style types parse answer lists through QuestionInfo, types 5, 27 and 75 keep raw
 * answer strings, and types 29 and 70 parse content arrays with getDegenerateAnswer.
 * makeShortQuestion reads mStepRightAnswers, so it must run after that switch. getJsonObject
 * writes back only a subset of the fields, and compareTo orders instances by questionNo.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepQuestionInfo implements Serializable, Comparable<StepQuestionInfo> {

    public boolean canSeeAnswer;
    public String selectedAnswer;

    public String stepQuestionId;
    public int questionNo;
    public int stage;
    public boolean isAdapt;
    public String mRedoAnswerId;

    public boolean isRight;
    public boolean firstRight;
    public int redoTimes;


    public String mStepQuestion;

    public int mStepQuestionType;
    public String answerExplain;
    public List<AnswerInfo> mStepRightAnswers;
    public List<AnswerInfo> mStepCurrentAnswers;
    public List<AnswerInfo> mStepOriginAnswers;
    public String rightAnswerStr;
    public String originAnswerStr;
    public String currentAnswerStr;
    public String questionItemStr;

    public int correctScore;
    public int firstCorrectScore;

    public List<ChoiceInfo> stepChoices;


    public String mStepSectionName;

    public String judgeRightAnswer;
    public String judgeUserAnswer;
    public String judgeUserRedoAnswer;

    public String audioUrl;
    public String audioAnalysis;
    public int audioScore;
    public int faceScore;

    public String shortQuestion;

    public boolean isBasic;
    public Map<String, Integer> answerMap = new HashMap<String, Integer>();

    public int formerQuestionNo;  // 前置题

    public boolean isEnd;

    public boolean isSingle;

    public List<KeyValuePair> spellScore;//本题拼写得分情况

    /**
     * Sorts ascending by questionNo: comparing question 3 with question 5 gives -2, so 3 comes
     * first, and equal numbers compare as 0.
     */
    @Override
    public int compareTo(StepQuestionInfo another) {
        return this.questionNo - another.questionNo;
    }

    /**
     * Missing keys fall back to the org.json defaults, 0 for numbers and an empty string for text.
     * A null object leaves every field at its Java default, except answerMap, which stays an empty
     * map.
     */
    public StepQuestionInfo(JSONObject object) {
        if (object != null) {
            stepQuestionId = object.optString("questionId");
            questionNo = object.optInt("questionNo");
            stage = object.optInt("stage");
            isAdapt = object.optInt("isAdapt") == 1;
            mRedoAnswerId = object.optString("redoAnswerID");
            // Only "Y" in any letter case counts as right; "N", a missing key or any other text
            // gives false.
            if ("Y".equalsIgnoreCase(object.optString("isRight"))) {
                isRight = true;
            } else {
                isRight = false;
            }
            firstRight = object.optInt("firstRight") == 1;
            redoTimes = object.optInt("redoTimes");
            mStepQuestion = object.optString("question");
            mStepQuestionType = object.optInt("questionType");
            answerExplain = object.optString("answerExplain");
            switch (mStepQuestionType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                case 15:
                case 23:
                case 24:
                case 28:
                case 63:
                case 64:
                case 74:
                    rightAnswerStr = object.optString("rightAnswer");
                    mStepRightAnswers = QuestionInfo.getAnswers(rightAnswerStr);
                    // After a redo, the first and latest answers come from separate keys. Without
                    // a redo, currentAnswer serves as both, and the two lists are the same
                    // instance, so changing one list also changes the other.
                    if (redoTimes > 0) {
                        originAnswerStr = object.optString("originAnswer");
                        currentAnswerStr = object.optString("currentAnswer");
                        mStepOriginAnswers = QuestionInfo.getAnswers(originAnswerStr);
                        mStepCurrentAnswers = QuestionInfo.getAnswers(currentAnswerStr);
                    } else {
                        originAnswerStr = object.optString("currentAnswer");
                        currentAnswerStr = originAnswerStr;
                        mStepOriginAnswers = QuestionInfo.getAnswers(originAnswerStr);
                        mStepCurrentAnswers = mStepOriginAnswers;
                    }

                    questionItemStr = object.optString("questionItem");
                    stepChoices = QuestionInfo.getQuestionItems(questionItemStr);
                    // 这些题型同样读取音频字段，继续执行下面的分支
                case 4:
                case 6:
                case 22:
                    // The answer-list types above also reach this line, so for them audioUrl holds
                    // the same currentAnswer text as currentAnswerStr.
                    audioUrl = object.optString("currentAnswer");

                    audioAnalysis = object.optString("analysis");
                    audioScore = object.optInt("score");
                    faceScore = object.optInt("faceScore");
                    break;
                case 5:
                case 27:
                case 75:
                    // The right answer is taken from "rightAnswer", falling back to "RightAnswer"
                    // when the first is empty or missing.
                    judgeRightAnswer = TextUtils.isEmpty(object.optString("rightAnswer"))
                            ? object.optString("RightAnswer") : object.optString("rightAnswer");
                    if (redoTimes > 0) {
                        judgeUserAnswer = object.optString("originAnswer");
                        judgeUserRedoAnswer = object.optString("currentAnswer");
                    } else {
                        judgeUserAnswer = object.optString("currentAnswer");
                        // A null redo answer marks that no redo happened, whereas the choice-style
                        // branch copies the current answer instead.
                        judgeUserRedoAnswer = null;
                    }
                    break;
                case 29:
                case 70:
                    // Unlike the choice-style types, originAnswer is read whether or not redoTimes
                    // is set, so it may be an empty string, which getDegenerateAnswer turns into
                    // an empty list.
                    rightAnswerStr = object.optString("rightAnswer");
                    mStepRightAnswers = getDegenerateAnswer(rightAnswerStr);
                    currentAnswerStr = object.optString("currentAnswer");
                    mStepCurrentAnswers = getDegenerateAnswer(currentAnswerStr);
                    originAnswerStr = object.optString("originAnswer");
                    mStepOriginAnswers = getDegenerateAnswer(originAnswerStr);
                    correctScore = object.optInt("correctScore", 0);
                    firstCorrectScore = object.optInt("firstCorrectScore", 0);
                    break;
                default:
                    break;
            }
            mStepSectionName = object.optString("sectionName");
            isBasic = object.optInt("assistType") == 1;
            // The server value is kept unless it is empty or the literal text "null". Otherwise
            // placeholders are built from mStepRightAnswers, which only the answer-list types
            // fill, so other types get an empty string.
            if (!TextUtils.isEmpty(object.optString("shortQuestion")) && !"null".equalsIgnoreCase(object.optString("shortQuestion"))) {
                shortQuestion = object.optString("shortQuestion");
            } else {
                shortQuestion = makeShortQuestion();
            }
            JSONObject answerMapJson = object.optJSONObject("answerMap");
            // Keys A to D default to 0 when absent. isSingle becomes true only when a singleAnswer
            // key exists, and it stays false when there is no answerMap at all.
            if (answerMapJson != null) {
                answerMap.put("A", answerMapJson.optInt("A", 0));
                answerMap.put("B", answerMapJson.optInt("B", 0));
                answerMap.put("C", answerMapJson.optInt("C", 0));
                answerMap.put("D", answerMapJson.optInt("D", 0));
                if (answerMapJson.has("singleAnswer")) {
                    answerMap.put("singleAnswer", answerMapJson.optInt("singleAnswer", 0));
                    isSingle = true;
                } else {
                    isSingle = false;
                }
            }
            formerQuestionNo = object.optInt("formerQ");
            isEnd = object.optInt("isEnd") == 1 ? true : false;// 1-结束，0-未结束

            if (object.has("spellScore")) {//本题拼写得分情况
                try {
                    // The value is read as text and parsed again, so both a JSON array and a
                    // string holding array JSON are accepted. An empty array leaves spellScore
                    // null, and a failure partway through keeps the pairs added before it.
                    JSONArray array = new JSONArray(object.optString("spellScore"));
                    if (array.length() > 0) {
                        spellScore = new ArrayList<KeyValuePair>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            spellScore.add(new KeyValuePair(object1.optString("char"), object1.optString("score")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds one fillin blank marker per right answer, with ids numbered from 1: two right answers
     * give two markers with id 1 and id 2, and no right answers give an empty string.
     */
    private String makeShortQuestion() {
        if (mStepRightAnswers == null || mStepRightAnswers.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (AnswerInfo answerInfo : mStepRightAnswers) {
            index++;
            builder.append("#{\"type\":\"blank\",\"id\":" + index + ",\"class\":\"fillin\",\"size\": 26" + "}#");
        }
        return builder.toString();
    }

    /**
     * Writes back the identifying fields, the answer strings and answerMap under the same keys the
     * constructor reads. redoTimes and the audio, judge, score and spell fields are not written,
     * so a reparsed copy sees redoTimes 0 and reads both answer lists from currentAnswer. Missing
     * answerMap entries are written as 0, and any exception returns null.
     */
    public JSONObject getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionId", stepQuestionId);
            jsonObject.put("questionNo", questionNo);
            jsonObject.put("stage", stage);
            jsonObject.put("isAdapt", isAdapt ? 1 : 0);
            jsonObject.put("isRight", isRight ? "Y" : "N");
            jsonObject.put("firstRight", firstRight ? 1 : 0);
            jsonObject.put("question", mStepQuestion);
            jsonObject.put("redoAnswerID", mRedoAnswerId);
            jsonObject.put("rightAnswer", rightAnswerStr);
            jsonObject.put("questionType", mStepQuestionType);
            jsonObject.put("sectionName", mStepSectionName);
            jsonObject.put("assistType", isBasic ? 1 : 0);
            jsonObject.put("questionItem", questionItemStr);
            JSONObject mAnswerMap = new JSONObject();
            mAnswerMap.put("singleAnswer", answerMap.get("singleAnswer") == null ? 0 : answerMap.get("singleAnswer"));
            mAnswerMap.put("A", answerMap.get("A") == null ? 0 : answerMap.get("A"));
            mAnswerMap.put("B", answerMap.get("B") == null ? 0 : answerMap.get("B"));
            mAnswerMap.put("C", answerMap.get("C") == null ? 0 : answerMap.get("C"));
            mAnswerMap.put("D", answerMap.get("D") == null ? 0 : answerMap.get("D"));
            jsonObject.put("answerMap", mAnswerMap);
            jsonObject.put("formerQ", formerQuestionNo);// 前置题
            jsonObject.put("originAnswer", originAnswerStr);
            jsonObject.put("currentAnswer", currentAnswerStr);
            jsonObject.put("isEnd", isEnd ? 1 : 0);// 1-结束，0-未结束
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a JSON array of objects and keeps each "content" value trimmed, or an empty string
     * when it is missing. Input that is not a JSON array, including an empty string, yields an
     * empty list. An element that is not an object stops parsing but keeps the earlier answers.
     */
    public static List<AnswerInfo> getDegenerateAnswer(String answerStr) {
        List<AnswerInfo> answers = new ArrayList<AnswerInfo>();
        JSONArray array;
        try {
            array = new JSONArray(answerStr);
            for (int i = 0; i < array.length(); i++) {
                AnswerInfo answerInfo = new AnswerInfo();
                String content = array.getJSONObject(i).optString("content", "");
                if (!TextUtils.isEmpty(content)) {
                    answerInfo.content = content.trim();
                } else {
                    answerInfo.content = "";
                }
                answers.add(answerInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answers;
    }

}
