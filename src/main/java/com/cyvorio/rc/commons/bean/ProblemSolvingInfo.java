/*
 * Holds stage titles, counters and a set of step questions keyed by question number, and converts
 * them to and from JSON under the same keys, so the output of getJsonObject can be read back by
 * the constructor. A null object leaves every field at its default.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemSolvingInfo implements Serializable {
    public int headQuestionNo;                      //当前开始做的题目
    public int maxRightStage;                       //最多正确答题的阶段数
    public String mRedoAnswerId;                    //再来一次answerid
    public List<String> tageInfos = new ArrayList<>();          //题目小标题
    /**
     * Keyed by each StepQuestionInfo's questionNo; a later entry with the same number replaces the
     * earlier one.
     */
    public HashMap<Integer,StepQuestionInfo> stepQuestionInfoSparseArray = new HashMap<>();
    public int routeCount;

    public ProblemSolvingInfo(JSONObject jsonObject){
        if(jsonObject != null){
            // Scalars are read first; any failure afterwards, such as a missing stageInfo or
            // stepQuestionList array, is swallowed, leaving the collections with whatever was
            // added before it.
            try{
                routeCount = jsonObject.optInt("routeCnt");
                headQuestionNo = jsonObject.optInt("headQuestionNo");
                maxRightStage = jsonObject.optInt("maxRightStage");
                mRedoAnswerId = jsonObject.optString("redoAnswerID");
                JSONArray tagArray = jsonObject.optJSONArray("stageInfo");
                for(int i = 0;i < tagArray.length();i++){
                    tageInfos.add(tagArray.getString(i));
                }

                JSONArray questionArray = jsonObject.optJSONArray("stepQuestionList");
                for(int i = 0;i < questionArray.length();i++){
                    StepQuestionInfo info = new StepQuestionInfo(questionArray.getJSONObject(i));
                    stepQuestionInfoSparseArray.put(info.questionNo,info);
                }
            }catch (Throwable e){

            }
        }
    }

    public JSONObject getJsonObject(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("routeCnt",routeCount);
            jsonObject.put("redoAnswerID",mRedoAnswerId);
            JSONArray tagArray = new JSONArray();
            if (tageInfos != null && tageInfos.size() > 0){
                for(int i = 0;i<tageInfos.size();i++){
                    tagArray.put(tageInfos.get(i));
                }
            }

            jsonObject.put("stageInfo",tagArray);
            jsonObject.put("headQuestionNo",headQuestionNo);
            jsonObject.put("maxRightStage",maxRightStage);
            JSONArray questionArray = new JSONArray();
            if (stepQuestionInfoSparseArray != null && stepQuestionInfoSparseArray.size() > 0){
                // HashMap iteration order is unspecified, so stepQuestionList may come out in
                // neither question-number nor input order.
                Iterator<Integer> iterator = stepQuestionInfoSparseArray.keySet().iterator();
                while (iterator.hasNext()){
                    StepQuestionInfo info = stepQuestionInfoSparseArray.get(iterator.next());
                    questionArray.put(info.getJsonObject());
                }
            }

            jsonObject.put("stepQuestionList",questionArray);
            return jsonObject;

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
