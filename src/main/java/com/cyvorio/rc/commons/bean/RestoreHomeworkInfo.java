/*
 * Keeps the resumable state of one homework session (question list, question types, saved answers
 * and progress counters) and writes it as JSON to a file in the restore directory. A session is
 * started from OnlineQuestionInfo data or rebuilt from a saved file; answers are merged in through
 * addRestoreAnswer or addRestoreAnswerForEn, and save serialises everything again, answers through
 * RestoreAnswerInfo.getJsonObject. The file name is derived from transaction and
 * homeworkIdWithToken, so both must hold the same values whenever the same session's file is
 * written. Read and write errors are printed and swallowed rather than thrown.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.FileUtils;
import com.cyvorio.rc.commons.xutils.DirContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用途：还原一个作业的状态：答案之类；
 */
public class RestoreHomeworkInfo {
    public String transaction;
    public String homeworkId;
    public List<RestoreAnswerInfo> answerList;//答案
    /**
     * Saved to and restored from the file; nothing in this class changes it.
     */
    public int restoreIndex;           //当前index
    public boolean isMatch;
    public boolean isExam;
    public int totalTime;
    public int costTime;
    public int score;
    public int mQuestionNum;
    public List<QuestionInfo> questionList; // 题目


    public int mSubject;
    public String homeworkIdWithToken;
    /**
     * Saved under the key questionType, separate from each answer's own questionType.
     */
    public String mHomeQuestionType = "";

    /**
     * Stays null when the file has no questionTypeList key; save writes the key even when the list
     * is empty, so a file written by save always reloads a non-null list.
     */
    public List<QuestionTypeInfo> mQuestionTypeList;

    /**
     * Any exception during reading or parsing is printed and leaves the remaining fields at their
     * defaults; a failure before the lists are built leaves questionList and answerList null.
     * Array elements that are not JSON objects are skipped.
     */
    public RestoreHomeworkInfo(File file) {
        try {
            String json = FileUtils.readFile2String(file, "utf-8");
            JSONObject jsonObject = new JSONObject(json);
            transaction = jsonObject.optString("transaction");
            homeworkId = jsonObject.optString("homeworkId");
            mQuestionNum = jsonObject.optInt("questionNum");
            homeworkIdWithToken = jsonObject.optString("homeworkIdWithToken");
            isMatch = jsonObject.optInt("isMatch") == 1;
            isExam = jsonObject.optInt("isExam") == 1;
            totalTime = jsonObject.optInt("totalTime");
            costTime = jsonObject.optInt("costTime");
            score = jsonObject.optInt("score");
            restoreIndex = jsonObject.optInt("restoreIndex");
            mSubject = jsonObject.optInt("subject");
            mHomeQuestionType = jsonObject.optString("questionType");

            JSONArray questionArray = jsonObject.optJSONArray("questionList");
            questionList = new ArrayList<QuestionInfo>();
            if (null != questionArray) {
                for (int i = 0; i < questionArray.length(); i++) {
                    JSONObject eleJson = questionArray.optJSONObject(i);
                    if (eleJson != null) {
                        questionList.add(new QuestionInfo(eleJson));
                    }
                }
            }

            if (jsonObject.has("questionTypeList")) {
                mQuestionTypeList = new ArrayList<QuestionTypeInfo>();
                JSONArray questionTypeArray = jsonObject.optJSONArray("questionTypeList");
                for (int i = 0; i < questionTypeArray.length(); i++) {
                    JSONObject jo = questionTypeArray.optJSONObject(i);
                    if (jo != null) {
                        mQuestionTypeList.add(new QuestionTypeInfo(jo));
                    }
                }
            }


            JSONArray answerArray = jsonObject.optJSONArray("answerList");
            answerList = new ArrayList<RestoreAnswerInfo>();
            if (null != answerArray) {
                for (int i = 0; i < answerArray.length(); i++) {
                    JSONObject eleJson = answerArray.optJSONObject(i);
                    if (eleJson != null) {
                        answerList.add(new RestoreAnswerInfo(eleJson));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh session: costTime is 0, restoreIndex and mSubject keep their defaults,
     * homeworkIdWithToken and answerList stay null, and questionList and mQuestionTypeList are the
     * same list objects as in the source, so changes show in both.
     */
    public RestoreHomeworkInfo(String tranId, OnlineQuestionInfo bxtHomework) {
        transaction = tranId;
        homeworkId = bxtHomework.mHomeworkId;
        isMatch = bxtHomework.mIsMatch;
        isExam = bxtHomework.mIsExam;
        totalTime = bxtHomework.mTotalTimes;
        score = bxtHomework.mIntegral;
        costTime = 0;
        questionList = bxtHomework.mQuestionList;
        mQuestionNum = bxtHomework.mQuestionNum;
        mQuestionTypeList = bxtHomework.mQuestionTypeList;
    }

    /**
     * Writes every field, with an empty array for each null list, so the file constructor reads
     * back the same state.
     */
    public void save() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("transaction", transaction);
            jsonObject.put("homeworkId", homeworkId);
            jsonObject.put("homeworkIdWithToken", homeworkIdWithToken);
            jsonObject.put("isMatch", isMatch ? 1 : 0);
            jsonObject.put("isExam", isExam ? 1 : 0);
            jsonObject.put("totalTime", totalTime);
            jsonObject.put("costTime", costTime);
            jsonObject.put("score", score);
            jsonObject.put("questionNum", mQuestionNum);
            jsonObject.put("restoreIndex", restoreIndex);
            jsonObject.put("subject", mSubject);
            jsonObject.put("questionType", mHomeQuestionType);

            JSONArray questionArray = new JSONArray();
            if (questionList != null) {
                for (int i = 0; i < questionList.size(); i++) {
                    JSONObject item = questionList.get(i).getJsonObject();
                    if (item != null) {
                        questionArray.put(item);
                    }
                }
            }
            jsonObject.put("questionList", questionArray);

            JSONArray typeArray = new JSONArray();
            if (mQuestionTypeList != null) {
                for (int i = 0; i < mQuestionTypeList.size(); i++) {
                    JSONObject typeJson = mQuestionTypeList.get(i).getJsonObject();
                    if (typeJson != null) {
                        typeArray.put(typeJson);
                    }
                }
            }
            jsonObject.put("questionTypeList", typeArray);

            JSONArray answerArray = new JSONArray();
            if (answerList != null) {
                for (int i = 0; i < answerList.size(); i++) {
                    JSONObject item = answerList.get(i).getJsonObject();
                    if (item != null) {
                        answerArray.put(item);
                    }
                }
            }
            jsonObject.put("answerList", answerArray);
            File restoreDir = DirContext.getRestoreDir();
            // The name is MD5Util.encode of the two strings joined; a null homeworkIdWithToken is
            // joined as the text null by Java string concatenation. Example: transaction t1 and
            // homeworkIdWithToken h9 give encode("t1h9") followed by .restore.
            File restoreFile = new File(restoreDir, MD5Util.encode(transaction + homeworkIdWithToken) + ".restore");
            // Any earlier file for the same session is removed first, so the new write holds only
            // this state.
            if (restoreFile.exists()) {
                restoreFile.delete();
            }
            FileUtils.write2File(restoreFile, jsonObject.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces by questionId: a matching entry gets the argument's fields copied into it and keeps
     * its position; otherwise the argument object itself is appended. A null argument is ignored,
     * though the list is still created.
     */
    public void addRestoreAnswer(RestoreAnswerInfo restoreQuestionInfo) {
        if (answerList == null) {
            answerList = new ArrayList<RestoreAnswerInfo>();
        }
        if (restoreQuestionInfo != null) {
            RestoreAnswerInfo restoreAnswerInfo = getAnswerInfo(restoreQuestionInfo.questionId);
            if (restoreAnswerInfo != null) {
                restoreAnswerInfo.clone(restoreQuestionInfo);
            } else {
                answerList.add(restoreQuestionInfo);
            }
        }
    }

    /**
     * Matches by position instead of id: the entry at qIndex is overwritten, and any qIndex at or
     * past the end appends, so position and qIndex agree only when answers arrive in order.
     * Example: with 3 entries, qIndex 5 appends at position 3.
     */
    public void addRestoreAnswerForEn(RestoreAnswerInfo restoreQuestionInfo, int qIndex) {
        if (answerList == null) {
            answerList = new ArrayList<RestoreAnswerInfo>();
        }
        if (restoreQuestionInfo != null) {
            RestoreAnswerInfo restoreAnswerInfo = getAnswerInfo(qIndex);
            if (restoreAnswerInfo != null) {
                restoreAnswerInfo.clone(restoreQuestionInfo);
            } else {
                answerList.add(restoreQuestionInfo);
            }
        }
    }

    /**
     * Returns the first entry whose questionId equals qId, where a null qId matches an entry with
     * a null id, or null if none matches.
     */
    public RestoreAnswerInfo getAnswerInfo(String qId) {
        if (answerList != null) {
            for (int i = 0; i < answerList.size(); i++) {
                if (TextUtils.equals(qId, answerList.get(i).questionId)) {
                    return answerList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an empty list or an index at or past the end; a negative index is not
     * checked and List.get throws.
     */
    public RestoreAnswerInfo getAnswerInfo(int qIndex) {
        if (answerList != null && answerList.size() > 0 && qIndex < answerList.size()) {
            return answerList.get(qIndex);
        }
        return null;
    }
}
