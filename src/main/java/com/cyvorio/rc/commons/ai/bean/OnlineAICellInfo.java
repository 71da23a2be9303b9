/*
 * Describes one cell of an AI homework, a question or a video step, with the learner's answer,
 * timing and result. parseCellInfo fills the fields from a JSON object and builds an
 * OnlineAIQuestionInfo from a nested questionInfo string. getJSONObject writes a subset of the
 * fields back as a JSON string, which is the form AIRestoreHomeworkInfo saves.
 */
package com.cyvorio.rc.commons.ai.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAICellInfo implements Serializable {
    public String cellId;
    public int cellType;
    public String videoUrl;
    public int doCount;
    public long cost;
    public String questionId;
    public OnlineAIQuestionInfo mQuestionInfo;
    public int orderNumber;
    public boolean isFirstCell;
    public int role;
    public String noteId;
    public String answer;
    public boolean isRight;
    public String answerCase;
    public long spendTime;
    public int type;
    public float rightRate;
    public String currentAnswer;
    public int showStep;

    /**
     * Values for cellType.
     */
    public final static int CELL_TYPE_QUESTION = 0;
    public final static int CELL_TYPE_VIDEO = 1;
    public final static int CELL_TYPE_ALL = 2;

    public void parseCellInfo(JSONObject cellJson) {
        cellId = cellJson.optString("cellId");
        videoUrl = cellJson.optString("videoUrl");
        cellType = cellJson.optInt("cellType");
        // isRight becomes true only for the exact string "Y"; when the key is absent the previous
        // value is kept.
        if (cellJson.has("isRight")) {
            isRight = TextUtils.equals(cellJson.optString("isRight"), "Y");
        }
        answer = cellJson.optString("answer");
        currentAnswer = cellJson.optString("currentAnswer");
        // doCount changes only when the key is present, while most other fields are reset to
        // defaults such as empty strings or 0 when their keys are missing.
        if (cellJson.has("doCount")) {
            doCount = cellJson.optInt("doCount");
        }
        orderNumber = cellJson.optInt("orderNumber");
        spendTime = cellJson.optLong("spendTime");
        cost = cellJson.optLong("cost");
        noteId = cellJson.optString("noteId");
        type = cellJson.optInt("type");
        // Read as a double and narrowed to float, so any fraction in the value is kept.
        rightRate = (float) cellJson.optDouble("rightRate", 0);
        role = cellJson.optInt("role");
        // Only ever sets isFirstCell to true; a later parse with another role does not clear it.
        if(role == 1){
            isFirstCell = true;
        }
        if (cellJson.has("questionId")) {
            questionId = cellJson.optString("questionId");
        }

        try {
            // The question must be a non-empty JSON string. Its keys are copied to the names the
            // question class reads (showType to questionType, stem to question, simple to
            // shortQuestion, answer to rightAnswer), and questionId is then taken from the parsed
            // question. Malformed JSON is caught and leaves mQuestionInfo unchanged.
            if (cellJson.has("questionInfo") && !TextUtils.isEmpty(cellJson.optString("questionInfo"))) {
                JSONObject questionJson = new JSONObject(cellJson.optString("questionInfo"));
                questionJson.put("questionType", questionJson.optInt("showType"));
                questionJson.put("question", questionJson.optString("stem"));
                questionJson.put("shortQuestion", questionJson.optString("simple"));
                questionJson.put("rightAnswer", questionJson.optString("answer"));
                mQuestionInfo = new OnlineAIQuestionInfo(questionJson);
                questionId = mQuestionInfo.mQuestionId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * rightRate, currentAnswer, answerCase, showStep and the question object are not written.
     */
    public String getJSONObject() {
        JSONObject cellJson = new JSONObject();
        try {
            cellJson.put("cellId", cellId);
            cellJson.put("cellType", cellType);
            cellJson.put("videoUrl", videoUrl);
            cellJson.put("doCount", doCount);
            cellJson.put("cost", cost);
            cellJson.put("noteId", noteId);
            cellJson.put("isRight", isRight ? "1" : "0");
            cellJson.put("spendTime", spendTime);
            cellJson.put("type", type);
            cellJson.put("answer", answer);
            cellJson.put("orderNumber", orderNumber);
            cellJson.put("questionId", questionId);
            cellJson.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cellJson.toString();
    }

}
