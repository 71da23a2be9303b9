/*
 * Pairs a question type with its count, read from and written to the keys questionType and
 * questionNum, so the constructor and getJsonObject round-trip.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionTypeInfo implements Serializable {
    public String mType;
    public int mNum;

    /**
     * A null object leaves mType null and mNum 0.
     */
    public QuestionTypeInfo(JSONObject jsonObject){
        if(jsonObject != null){
            mType = jsonObject.optString("questionType");
            mNum = jsonObject.optInt("questionNum");
        }
    }

    public JSONObject getJsonObject(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("questionType", mType);
            jsonObject.put("questionNum", mNum);
            return jsonObject;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
