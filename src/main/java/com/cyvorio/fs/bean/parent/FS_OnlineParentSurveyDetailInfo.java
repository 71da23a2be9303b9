/*
 * Parses a survey detail response from its "data" object, then marks each option as submitted when
 * its key appears in the answer list. The answers go into resultMap first because the option loop
 * looks keys up in it.
 */
package com.cyvorio.fs.bean.parent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FS_OnlineParentSurveyDetailInfo extends FS_OnlineParentDetailInfoBase {

    public long endTime;
    public boolean isBindStudent;
    public boolean isShow;
    //单选多选
    public int type;
    //字段num代表最大可选项数
    public int num;
    //是否完成
    public boolean isFinish;
    public ArrayList<FS_ParentSurveyOptionInfo> surveyOptionList;
    /**
     * Set of chosen option keys; the value is always true and only presence matters.
     */
    public HashMap<String, Boolean> resultMap;

    /**
     * The collections are created here, so parse appends to them and never meets a null list.
     */
    public FS_OnlineParentSurveyDetailInfo() {
        surveyOptionList = new ArrayList<>();
        resultMap = new HashMap<>();
    }

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);

        JSONObject itemObj = obj.optJSONObject("data");
        // A missing "data" object leaves the detail fields at their defaults.
        if (itemObj == null) {
            return;
        }
        noticeId = itemObj.optString("noticeId");
        status = itemObj.optInt("status");

        // This type reads its body from "text" and the issuer from "issuer", unlike the notice and
        // oral work parsers.
        contentInfo = new FS_ParentDetailContentInfo(itemObj.optString("text"));

        classInfo = new FS_ParentClassBaseInfo();
        classInfo.className = itemObj.optString("className");
        classInfo.masterName = itemObj.optString("issuer");
        classInfo.headUrl = itemObj.optString("headUrl");
        startTime = itemObj.optLong("startTime");
        endTime = itemObj.optLong("endTime");

        num = itemObj.optInt("num");
        isBindStudent = itemObj.optInt("isBind") == 1 ? true : false;
        isShow = itemObj.optInt("show") == 1 ? true : false;
        //是否回答
        isFinish = itemObj.optInt("isFinish") == 1 ? true : false;
        type = itemObj.optInt("type");
        JSONArray ansArr = itemObj.optJSONArray("result");
        // Empty answer strings are skipped, and duplicate answers collapse into one key.
        if (ansArr != null) {
            for (int i = 0; i < ansArr.length(); ++i) {
                String ansStr = ansArr.optString(i);
                if (!TextUtils.isEmpty(ansStr)) {
                    resultMap.put(ansStr, true);
                }
            }
        }
        JSONArray optArr = itemObj.optJSONArray("detail");
        if (optArr != null) {
            for (int i = 0; i < optArr.length(); ++i) {
                FS_ParentSurveyOptionInfo optInfo = new FS_ParentSurveyOptionInfo(
                        optArr.optJSONObject(i));
                // Example: result ["A","C"] with options A, B and C sets isSubmit true on A and C
                // and false on B.
                if (resultMap.containsKey(optInfo.option)) {
                    optInfo.isSubmit = true;
                } else {
                    optInfo.isSubmit = false;
                }
                // Every option copies the survey-level show flag.
                optInfo.isShow = isShow;
                surveyOptionList.add(optInfo);
            }
        }
    }
}
