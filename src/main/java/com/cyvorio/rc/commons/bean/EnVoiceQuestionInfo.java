/*
 * Converts question beans into a flat voice-question model. A QuestionInfo is copied field by
 * field, then its question text is parsed as JSON into an EnExamVoiceInfo for types 37 to 40, or
 * into an EnVoiceInfo for any other type. English beans also contribute role, user, partner and
 * state data. transferToEnVoiceQuestionInfo creates one new instance per sub-question.
 * getEnVoiceQuestionInfoByNullSubQuestion and parseEnVoiceQuestionInfo instead fill the current
 * instance, from a bean and from a result JSON respectively.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英文数据转换类
 */
public class EnVoiceQuestionInfo implements Serializable {
    public int questionType;//题目类型
    public String mQuestionId;
    /**
     * Assigned by reference from the source bean, so both objects share the same list.
     */
    public List<AnswerInfo> rightAnswers;//正确答案
    public String question;//题目
    public String shortQuestion;

    public boolean mIsChecked;
    public String audioAnalysis;//语音解析
    public String audioUrl;//语音地址
    public int audioScore;//分数
    public String appraise;//点评信息
    public String colorNote;//批注信息
    public String partnerAudioUrl;
    public int overall;
    public int subject;
    public String mRecordTokenId;
    public EnQuestionInfo.UserInfo userInfo;
    public EnVoiceInfo mEnVoiceInfo;
    public EnExamVoiceInfo mExamVoiceInfo;
    public String mRole;
    public EnQuestionInfo.UserInfo mCurrentUserInfo;//当前用户信息
    public EnQuestionInfo.UserInfo mPartnerInfo;//伙伴用户信息
    public boolean played;
    public boolean mIsFirstRead;
    public boolean mIsSaved = false;
    public int mCategoryMatch;
    public int mQuestionState;

    /**
     * Starts empty and is only appended to, so calling transferToEnVoiceQuestionInfo twice
     * duplicates its entries.
     */
    public List<EnVoiceQuestionInfo> mSubQuestionList = new ArrayList<EnVoiceQuestionInfo>();

    /**
     * mEnVoiceInfo is created before parsing, so invalid JSON leaves an EnVoiceInfo with null text
     * fields and 0 times rather than null. Empty input returns first and leaves mEnVoiceInfo
     * unchanged. mQuestion in EnVoiceInfo is never set here.
     */
    public void parse(String questionInfo) {
        if (TextUtils.isEmpty(questionInfo)) {
            return;
        }

        mEnVoiceInfo = new EnVoiceInfo();
        try {
            JSONObject jsonObject = new JSONObject(questionInfo);
            mEnVoiceInfo.mType = jsonObject.optString("type");
            mEnVoiceInfo.mRole = jsonObject.optString("role");
            mEnVoiceInfo.mRoleUrl = jsonObject.optString("role_img");
            mEnVoiceInfo.mEnContent = jsonObject.optString("english_read");
            mEnVoiceInfo.mVoiceUrl = jsonObject.optString("audio_url");
            mEnVoiceInfo.mCnContent = jsonObject.optString("chinese_text");
            mEnVoiceInfo.mStartTime = jsonObject.optLong("start_time");
            mEnVoiceInfo.mEndTime = jsonObject.optLong("end_time");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like parse(String) but fills an EnExamVoiceInfo. "english_read" is read twice:
     * optString gives its string form (the JSON text when it is an array), and optJSONArray fills
     * mAnswerList only when it is an array, leaving the list null otherwise.
     */
    public void parseExam(String questionInfo) {
        if (TextUtils.isEmpty(questionInfo)) {
            return;
        }

        mExamVoiceInfo = new EnExamVoiceInfo();
        try {
            JSONObject jsonObject = new JSONObject(questionInfo);
            mExamVoiceInfo.mGuideTxt = jsonObject.optString("guide_text");
            mExamVoiceInfo.mGuideAudioUrl = jsonObject.optString("guide_audio");
            mExamVoiceInfo.mContentImg = jsonObject.optString("img");
            mExamVoiceInfo.mAnswerTime = jsonObject.optInt("answer_time");
            mExamVoiceInfo.mVoiceUrl = jsonObject.optString("english_audio");
            mExamVoiceInfo.mReadTime = jsonObject.optInt("read_time");
            mExamVoiceInfo.mEnTxt = jsonObject.optString("english_text");
            mExamVoiceInfo.mEnContent = jsonObject.optString("english_read");
            JSONArray answerJsonArray = jsonObject.optJSONArray("english_read");
            if (answerJsonArray != null) {
               mExamVoiceInfo.mAnswerList = new ArrayList<String>();
                for (int i = 0; i < answerJsonArray.length(); i++) {
                    mExamVoiceInfo.mAnswerList.add(answerJsonArray.optString(i));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * From an English bean, only mQuestionState and mCategoryMatch are copied onto this instance.
     * Each sub-question then becomes a new instance through parse(QuestionInfo). A null or empty
     * sub-question list adds nothing.
     */
    public void transferToEnVoiceQuestionInfo(QuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }

        if (questionInfo instanceof EnQuestionInfo) {
            EnQuestionInfo enQuestionInfo = (EnQuestionInfo) questionInfo;
            mQuestionState = enQuestionInfo.mQuestionState;
            mCategoryMatch = enQuestionInfo.mCategoryMatch;
        }
        if (questionInfo.mSubQuestionList != null && questionInfo.mSubQuestionList.size() > 0) {
            for (QuestionInfo info : questionInfo.mSubQuestionList) {
                mSubQuestionList.add(parse(info));
            }
        }
    }

    /**
     * Fills and returns this instance rather than a new one. Unlike parse(QuestionInfo), it copies
     * no role, user or partner data and never replaces shortQuestion. mQuestionState is copied
     * only for exam types from an English bean.
     */
    public EnVoiceQuestionInfo getEnVoiceQuestionInfoByNullSubQuestion(QuestionInfo questionInfo) {
        mQuestionId = questionInfo.mQuestionId;
        questionType = questionInfo.questionType;
        rightAnswers = questionInfo.rightAnswers;
        audioAnalysis = questionInfo.audioAnalysis;
        audioUrl = questionInfo.audioUrl;
        audioScore = questionInfo.audioScore;
        appraise = questionInfo.appraise;
        colorNote = questionInfo.colorNote;
        subject = questionInfo.subject;
        shortQuestion = questionInfo.shortQuestion;
        question = questionInfo.mQuestion;
        mIsChecked = questionInfo.mIsChecked;

        if (isExamVoiceView(questionInfo)) {
            if (questionInfo instanceof EnQuestionInfo) {
                EnQuestionInfo enQuestionInfo = (EnQuestionInfo) questionInfo;
                mQuestionState = enQuestionInfo.mQuestionState;
            }
            parseExam(questionInfo.mQuestion);
        } else {
            parse(questionInfo.mQuestion);
        }

        return this;
    }

    /**
     * Builds a new instance each time. For exam types, shortQuestion is replaced by the exam
     * "english_read" text whenever the question string was non-empty. For other types, that text
     * is used only when shortQuestion is empty; for example, "" with english_read "Hello" gives
     * "Hello".
     */
    public EnVoiceQuestionInfo parse(QuestionInfo questionInfo) {
        EnVoiceQuestionInfo info = new EnVoiceQuestionInfo();
        info.mQuestionId = questionInfo.mQuestionId;
        info.questionType = questionInfo.questionType;
        info.rightAnswers = questionInfo.rightAnswers;
        info.audioAnalysis = questionInfo.audioAnalysis;
        info.audioUrl = questionInfo.audioUrl;
        info.audioScore = questionInfo.audioScore;
        info.appraise = questionInfo.appraise;
        info.colorNote = questionInfo.colorNote;
        info.subject = questionInfo.subject;
        info.shortQuestion = questionInfo.shortQuestion;
        info.question = questionInfo.mQuestion;
        info.mIsChecked = questionInfo.mIsChecked;

        if (isExamVoiceView(questionInfo)) {
            info.parseExam(questionInfo.mQuestion);
            info.mQuestionState = ((EnQuestionInfo) questionInfo).mQuestionState;
            if (info.mExamVoiceInfo != null) {
                info.shortQuestion = info.mExamVoiceInfo.mEnContent;
            }
        } else {
            info.parse(questionInfo.mQuestion);
            if (TextUtils.isEmpty(info.shortQuestion) && info.mEnVoiceInfo != null) {
                info.shortQuestion = info.mEnVoiceInfo.mEnContent;
            }
        }

        if (questionInfo instanceof EnQuestionInfo) {
            EnQuestionInfo enQuestionInfo = (EnQuestionInfo) questionInfo;
            info.mIsFirstRead = enQuestionInfo.mIsMine;
            info.mRole = enQuestionInfo.mRole;
            info.mCurrentUserInfo = enQuestionInfo.mCurrentUserInfo;
            info.mPartnerInfo = enQuestionInfo.mPartnerInfo;
            // When mIsMine is true, userInfo is the current user; otherwise it is the partner.
            // mIsFirstRead mirrors the same flag.
            info.userInfo = enQuestionInfo.mIsMine ? enQuestionInfo.mCurrentUserInfo :
                    enQuestionInfo.mPartnerInfo;
            info.partnerAudioUrl = enQuestionInfo.mPartnerAudioUrl;
            info.mCategoryMatch = enQuestionInfo.mCategoryMatch;
        }

        return info;
    }

    /**
     * Fills this instance from a result JSON and returns it. The "question" string goes through
     * parse(String), so a missing key reads as "" and leaves mEnVoiceInfo unchanged. The score
     * comes from the "score" key.
     */
    public EnVoiceQuestionInfo parseEnVoiceQuestionInfo(JSONObject jsonObject) {
        mQuestionId = jsonObject.optString("questionId");
        question = jsonObject.optString("question");
        parse(question);
        audioScore = jsonObject.optInt("score");
        colorNote = jsonObject.optString("colorNote");
        appraise = jsonObject.optString("appraise");

        return this;
    }

    /**
     * True only for question types 37, 38, 39 and 40; these take the exam parsing path.
     */
    protected boolean isExamVoiceView(QuestionInfo questionInfo) {
        boolean isExamVoiceView = false;
        if (questionInfo.questionType == 39
                || questionInfo.questionType == 38
                || questionInfo.questionType == 37
                || questionInfo.questionType == 40) {
            isExamVoiceView = true;
        }

        return isExamVoiceView;
    }

    public static class EnVoiceInfo implements Serializable {
        public String mType;
        public String mRole;
        public String mRoleUrl;
        public String mEnContent;
        public String mVoiceUrl;
        public String mCnContent;
        public String mQuestion;
        public long mStartTime;
        public long mEndTime;
    }

    /**
     * parseExam sets only mVoiceUrl and mEnContent among the inherited fields; the other inherited
     * fields stay null or 0.
     */
    public static class EnExamVoiceInfo extends EnVoiceInfo {
        public String mGuideTxt;
        public String mGuideAudioUrl;
        public String mContentImg;
        public int mAnswerTime;
        public int mReadTime;
        public String mEnTxt;
        public List<String> mAnswerList;
    }
}
