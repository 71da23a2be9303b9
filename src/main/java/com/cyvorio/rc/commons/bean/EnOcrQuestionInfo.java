/*
 * Reads a picture URL, a student id and the total and correct counts from a JSON object, keeping
 * the counts as strings.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

public class EnOcrQuestionInfo {
    public String mPicUrl;//图片地址
    public String mStudentId;
    public String mTotalCount;//总题数
    public String mCorrectCount;//正确数量

    /**
     * Each field is assigned only when its key exists. An absent key therefore leaves the field
     * null, unlike optString alone, which would give "".
     */
    public EnOcrQuestionInfo(JSONObject json) {
        if (json.has("studentId")) {
            mStudentId = json.optString("studentId");
        }
        if (json.has("totalCount")) {
            mTotalCount = json.optString("totalCount");
        }
        if (json.has("correctCount")) {
            mCorrectCount = json.optString("correctCount");
        }
        if (json.has("picUrl")) {
            mPicUrl = json.optString("picUrl");
        }
    }
}
