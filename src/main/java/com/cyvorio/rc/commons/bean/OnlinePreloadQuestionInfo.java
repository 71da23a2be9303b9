/*
 * Parses a preload response into an expiry time and a table of question papers keyed by exam id.
 * parse clears the table, reads data.expireTime and data.paperList, and builds one
 * PreloadQuestionInfo per object entry. Each PreloadQuestionInfo flattens its questionList into
 * one ordered list, inlining the sub-questions of certain question types and assigning running
 * indexes.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePreloadQuestionInfo extends BaseObject {
    /**
     * Keeps its previous value when the response has no data object; optLong gives 0 if data lacks
     * expireTime.
     */
    public long mExpireTime=0L;
    public Hashtable<String,PreloadQuestionInfo> mPreloadQuestionMap=new Hashtable<String,PreloadQuestionInfo>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Cleared first so that a re-parse replaces the papers instead of merging them.
        mPreloadQuestionMap.clear();
        JSONObject dataObj=jsonObject.optJSONObject("data");
        if(dataObj!=null){
            mExpireTime=dataObj.optLong("expireTime");
            JSONArray paperListArr=dataObj.optJSONArray("paperList");
            if(paperListArr!=null){
                for(int i=0;i<paperListArr.length();i++){
                    JSONObject paperInfoObj=paperListArr.optJSONObject(i);
                    if(paperInfoObj!=null){
                        PreloadQuestionInfo info=new PreloadQuestionInfo(paperInfoObj);
                        // A later paper with the same examId replaces an earlier one, and a
                        // missing examId maps to the empty-string key.
                        mPreloadQuestionMap.put(info.mExamId,info);
                    }
                }
            }
        }
    }

    public class PreloadQuestionInfo{
        public String mExamId;
        public List<QuestionInfo> mQuestionList;

        public PreloadQuestionInfo(JSONObject jsonObject){
            mExamId=jsonObject.optString("examId");
            mQuestionList=new ArrayList<QuestionInfo>();
            JSONArray questArr=jsonObject.optJSONArray("questionList");
            if(questArr!=null){
                // index is the position passed to each QuestionInfo; readingIndex numbers only the
                // kept questions of the four grouped types.
                int index=0;
                int readingIndex=0;
                for(int i=0;i<questArr.length();i++){
                    JSONObject questObj=questArr.optJSONObject(i);
                    if(questObj!=null){
                        QuestionInfo questionInfo = new QuestionInfo(questObj,index);
                        // An entry of these types whose id is empty or the literal string "null",
                        // or whose question is empty, is dropped without advancing either counter.
                        if(questionInfo.questionType == 13 || questionInfo.questionType == 56 ||
                                questionInfo.questionType == 36 || questionInfo.questionType == 44) {
                            if(TextUtils.isEmpty(questionInfo.mQuestionId) || TextUtils.equals("null",questionInfo.mQuestionId)
                                    || TextUtils.isEmpty(questionInfo.mQuestion))
                                continue;
                            questionInfo.readingIndex = readingIndex;
                            readingIndex += 1;
                            mQuestionList.add(questionInfo);
                            // Sub-questions follow their parent in the flat list, and index
                            // advances by their count instead of by 1. For example, a parent at
                            // index 0 with 3 sub-questions leaves the next question at index 3.
                            if (questionInfo.subQuestionList != null) {
                                mQuestionList.addAll(questionInfo.subQuestionList);
                                index += questionInfo.subQuestionList.size();
                                continue;
                            }
                        } else {
                            // Every other type is kept without checks and advances index by one.
                            mQuestionList.add(questionInfo);
                        }
                        index += 1;
                    }
                }
            }
        }
    }
}
