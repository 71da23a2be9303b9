/*
 * Turns an exam answer response into report fields, a filtered list of QuestionInfo items and the
 * raw stemInfoList text. parse reads data.answer first, so the show-right-answer flag is known
 * before parseQuestionForList copies it onto each kept question and its step questions. When data
 * carries stemInfoList, updateIndex then numbers consecutive questions that share a stemInfoId.
 * The stem getters look up one stemInfoId per call by reparsing the stored stemInfoList text, and
 * return an empty string or -1 when the text, the entry or the key is absent.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamResultInfo extends ThroughResultInfo implements Serializable {

    /**
     * True only when answer.isResit is exactly 1; any other value or a missing key gives false.
     */
    public boolean mIsResit;
    /**
     * Set to true when data holds an answer object; parse never sets it back to false, so a later
     * parse without answer keeps the earlier value.
     */
    public boolean mHasAnswer;
    /**
     * Raw text of data.stemInfoList, kept so the getters below can reparse it per stemInfoId; it
     * stays null until a response carries that key.
     */
    private String stemInfoListString;
    //是否显示正确答案
    private boolean mShowRightAnswer;

    public String mJumpUrl;//考试地址
    public int mReportStatus; //考试报告状态
    public int mQuestionNum;
    public int mSubmitStudentNum;
    public int mRightQuestionNum;
    public int mTotalScore;
    public String mRate;
    public String mStartTime;
    public String mFinishTime;
    public String mTitle;
    public int mDuration;

    public String mTxt;
    public List<QuestionInfo> mQuestionInfoList;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject data = null;
        if (response == null) {
            return;
        }
        // A null response, or one without a data object, leaves every field, including the
        // question list, as it was.
        data = response.optJSONObject("data");

        if (data == null) {
            return;
        }

        JSONObject answer = data.optJSONObject("answer");

        // Besides this class's own fields, the answer block fills the rate, time, integral, prize
        // and level fields inherited from ThroughResultInfo.
        if (answer != null) {

            mHasAnswer = true;

            mReportStatus = answer.optInt("reportStatus");
            mJumpUrl = answer.optString("jumpUrl");

            mTitle = answer.optString("title");
            mStartTime = answer.optString("startTime");
            mFinishTime = answer.optString("finishTime");
            mDuration = answer.optInt("duration");
            mQuestionNum = answer.optInt("questionNum");
            mSubmitStudentNum = answer.optInt("submitStudentNum");
            mRate = answer.optString("rate");

            mRightRate = answer.optInt("rightRate");
            mSpendTime = answer.optInt("spendTime");
            mUserIntegral = answer.optInt("integral");

            mRightQuestionNum = answer.optInt("rightQuestionNum");
            mTotalScore = answer.optInt("totalScore");
            mIsResit = (answer.optInt("isResit") == 1);
            // Must be read here, before the question list is parsed below, because
            // parseQuestionForList copies this flag onto each question.
            mShowRightAnswer = (answer.optInt("showRightAnswer") == 1);

            // Nested objects are built only when the key exists; a value that is not an object
            // hands null to the constructor, which for LevelUpgradeInfo leaves its defaults.
            if (answer.has("box")) {
                mPrizeInfo = new BoxInfo(answer.optJSONObject("box"));
            }

            if (answer.has("integralLevel")) {
                mLevelUpgradeInfo = new LevelUpgradeInfo(answer.optJSONObject("integralLevel"));
            }
        }

        mTxt = data.optString("text");

        JSONArray examAnswerList = data.optJSONArray("examAnswerList");
        // A fresh list on each parse, so questions never pile up across calls, and the list is
        // empty rather than null when examAnswerList is missing.
        mQuestionInfoList = new ArrayList<QuestionInfo>();

        parseQuestionForList(examAnswerList);

        if (data.has("stemInfoList")) {
            JSONObject stemInfoList = null;
            try {
                // If stemInfoList is not an object, the resulting exception is caught and
                // stemInfoListString keeps its previous value.
                stemInfoList = data.optJSONObject("stemInfoList");
                stemInfoListString = stemInfoList.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Positions are computed only when stemInfoList is present; otherwise each question
            // keeps the position it was built with.
            updateIndex();
        }

    }

    /**
     * Builds a QuestionInfo per array element and keeps it only if its id is non-empty and not the
     * literal text "null" and its question text is non-empty; kept items take canSeeAnswer from
     * mShowRightAnswer.
     */
    protected void parseQuestionForList(JSONArray questionList) {

        if (questionList == null) {
            return;
        }

        for (int i = 0; i < questionList.length(); i++) {
            QuestionInfo questionInfo = new QuestionInfo(questionList.optJSONObject(i));
            if (TextUtils.isEmpty(questionInfo.mQuestionId) || TextUtils.equals("null", questionInfo.mQuestionId)
                    || TextUtils.isEmpty(questionInfo.mQuestion)) {
                continue;
            }
            questionInfo.canSeeAnswer = mShowRightAnswer;
            // 分步题的每个小题同样应用是否可看答案
            if(questionInfo.questionType == 10){
                // An exception while walking the step questions is printed and swallowed; steps
                // after the failing one keep their own canSeeAnswer, but the question itself is
                // still added.
                try {
                    ProblemSolvingInfo problemSolvingInfo = questionInfo.problemSolvingInfo;
                    if(problemSolvingInfo != null && problemSolvingInfo.stepQuestionInfoSparseArray != null &&
                            problemSolvingInfo.stepQuestionInfoSparseArray.size() > 0){
                        Iterator<Integer> keys = problemSolvingInfo.stepQuestionInfoSparseArray.keySet().iterator();
                        while(keys.hasNext()){
                            StepQuestionInfo stepQuestionInfo = problemSolvingInfo.stepQuestionInfoSparseArray.get(keys.next());
                            stepQuestionInfo.canSeeAnswer = mShowRightAnswer;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mQuestionInfoList.add(questionInfo);
        }
    }

    /**
     * 更新文章顺位
     */
    private void updateIndex() {
        // Sets position to the index within each run of consecutive questions sharing a
        // stemInfoId, restarting at 0 when the id changes. For ids A, A, B, A the positions are 0,
        // 1, 0, 0, since the last A is not next to the first two.
        if (mQuestionInfoList == null || mQuestionInfoList.size() == 0)
            return;
        for (int i = 0; i < mQuestionInfoList.size(); i++) {
            if (i != 0 && mQuestionInfoList.get(i).stemInfoId.equals(mQuestionInfoList.get(i - 1).stemInfoId)) {
                mQuestionInfoList.get(i).position = mQuestionInfoList.get(i - 1).position + 1;
            } else {
                mQuestionInfoList.get(i).position = 0;
            }
        }
    }

    /**
     * 把从stemInfoList获取的questionTypes字段值解析出来
     *
     * @param stemInfoId 顺位ID
     * @return questionTypes字段值
     */
    public String getQuestionTypes(String stemInfoId) {
        // Returns an empty string when no stemInfoList text is stored, the id has no object entry,
        // or the text fails to parse; the stored text is reparsed on every call, as in the three
        // getters that follow.
        String questionTypes = "";
        if (!TextUtils.isEmpty(stemInfoListString)) {
            JSONObject stemInfoList = null;
            try {
                stemInfoList = new JSONObject(stemInfoListString);
                JSONObject stemInfo = stemInfoList.optJSONObject(stemInfoId);
                if (stemInfo != null) {
                    questionTypes = stemInfo.optString("questionTypes");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return questionTypes;
    }

    /**
     * 把从stemInfoList获取的readingTag字段值解析出来
     *
     * @param stemInfoId 顺位ID
     * @return readingTag字段值
     */
    public String getReadingTag(String stemInfoId) {
        String readingTag = "";
        if (!TextUtils.isEmpty(stemInfoListString)) {
            JSONObject stemInfoList = null;
            try {
                stemInfoList = new JSONObject(stemInfoListString);
                JSONObject stemInfo = stemInfoList.optJSONObject(stemInfoId);
                if (stemInfo != null) {
                    readingTag = stemInfo.optString("readingTag");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return readingTag;
    }

    /**
     * 获取单个文章的标题title
     *
     * @param stemInfoId 顺位ID
     * @return 标题title
     */
    public String getTitle(String stemInfoId) {
        String typeTitle = "";
        if (!TextUtils.isEmpty(stemInfoListString)) {
            JSONObject stemInfoList = null;
            try {
                stemInfoList = new JSONObject(stemInfoListString);
                JSONObject stemInfo = stemInfoList.optJSONObject(stemInfoId);
                if (stemInfo != null) {
                    typeTitle = stemInfo.optString("typeTitle");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return typeTitle;
    }

    /**
     * 获取单个文章的内容question
     *
     * @param stemInfoId 顺位ID
     * @return 文章内容question
     */
    public String getContent(String stemInfoId) {
        String content = "";
        if (!TextUtils.isEmpty(stemInfoListString)) {
            JSONObject stemInfoList = null;
            try {
                stemInfoList = new JSONObject(stemInfoListString);
                JSONObject stemInfo = stemInfoList.optJSONObject(stemInfoId);
                if (stemInfo != null) {
                    // The entry's question value is returned as plain text here, while getBookSize
                    // and getDownloadUrl parse the same value as JSON.
                    content = stemInfo.optString("question");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * The entry's question value is itself a JSON string, parsed a second time to read bookSize.
     * Returns -1 when no text is stored, the entry or bookSize key is missing, or the inner string
     * is not valid JSON.
     */
    public int getBookSize(String id){
        if (!TextUtils.isEmpty(stemInfoListString)){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(stemInfoListString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject questionJson = jsonObject.optJSONObject(id);
            if (questionJson != null && questionJson.has("question")){
                try {
                    JSONObject content = new JSONObject(questionJson.optString("question"));
                    if (content != null && content.has("bookSize")) {
                        return content.optInt("bookSize");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Follows the same lookup path as getBookSize but reads downloadUrl, returning an empty string
     * in place of -1 for each missing or unparsable case.
     */
    public String getDownloadUrl(String id){
        if (!TextUtils.isEmpty(stemInfoListString)){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(stemInfoListString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject questionJson = jsonObject.optJSONObject(id);
            if (questionJson != null && questionJson.has("question")){
                try {
                    JSONObject content = new JSONObject(questionJson.optString("question"));
                    if (content != null && content.has("downloadUrl")) {
                        return content.optString("downloadUrl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
        return "";
    }
}
