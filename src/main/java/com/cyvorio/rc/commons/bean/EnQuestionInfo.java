/*
 * Extends the base question bean with fields read from an English question JSON: course section
 * levels, question pack, role, partner audio, sub-question number and whether it is a
 * sub-question. For types 50 to 53, the inherited question text mQuestion is parsed as JSON into a
 * PhonicsInfo, and the inherited right answer is turned into mPhonicsAnswerInfos; for type 53 the
 * options come from the "questionItem" string instead. For type 65, an audio URL is pulled from
 * the question JSON. The nested classes hold phonics word, answer, drag and option data plus a
 * user profile, each filled with opt* reads that default missing keys.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.xutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英语
 */
public class EnQuestionInfo extends QuestionInfo {
    public String fourthLevelCourseSectionId;//四级课程id
    public String fourthLevelCourseSectionName;//四级课程名称
    /**
     * Filled from "thirdLevelCourseSectionId"; the fourth-level pair above comes from the matching
     * fourth-level keys.
     */
    public String mSectionId;//三级课程id
    public String mCourseSectionName;//三级课程名称
    public String questionTypeName;
    public String group;
    public String mPackageId;//题包id
    public String mPackageName;//题包名称
    public String mRole;

    public String mEnAudioUrl;
    public String mVideoBgm;
    public String mGroupId;
    public long mCost;
    public int mGrade;
    public List<String> mKeywords;
    public String mAnswer;
    public boolean mIsDone;
    public long mVideoSize;
    public long mVideoDuration;
    public long mVideoStartTime;
    public long mVideoEndTime;
    public int mSubCount;
    public boolean mIsSubQuestion = false;

    public PhonicsInfo mPhonicsInfo;
    //自然拼读选项
    public List<PhonicsAnswerInfo> mPhonicsAnswerInfos = new ArrayList<PhonicsAnswerInfo>();
    //自然拼读选项图片等
    public List<PhonicsChoiceInfo> mPhonicsChoiceInfo = new ArrayList<PhonicsChoiceInfo>();
    public String mRecordTokenId;

    public boolean mIsMine;
    public String mPartnerAudioUrl;//伙伴答题录音Url
    public String mAssignedRoles;//角色
    /**
     * These two user fields, mQuestionState and mCategoryMatch, are not assigned in this class.
     * EnVoiceQuestionInfo reads them, picking one of the two users by mIsMine.
     */
    public UserInfo mCurrentUserInfo;//当前用户信息
    public UserInfo mPartnerInfo;//伙伴用户信息

    public int mQuestionIndex;//第几小题
    public int mCategoryMatch;
    public int mQuestionState;

    public EnQuestionInfo() {

    }

    /**
     * super runs first so that questionType, mQuestion and mRightAnswer can be read below. A null
     * JSON returns right after super, leaving every English field at its default.
     */
    public EnQuestionInfo(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject == null) {
            return;
        }
        fourthLevelCourseSectionId = jsonObject.optString("fourthLevelCourseSectionId");
        fourthLevelCourseSectionName = jsonObject.optString("fourthLevelCourseSectionName");
        mSectionId = jsonObject.optString("thirdLevelCourseSectionId");
        mCourseSectionName = jsonObject.optString("thirdLevelCourseSectionName");
        questionTypeName = jsonObject.optString("questionTypeName");
        group = jsonObject.optString("subGroupName");
        mPackageId = jsonObject.optString("questionPackId");
        mPackageName = jsonObject.optString("questionPackName");
        mRole = jsonObject.optString("role");// 角色
        mIsMine = jsonObject.optBoolean("isMine");
        mPartnerAudioUrl = jsonObject.optString("partnerAudioUrl");
        mAssignedRoles = jsonObject.optString("assignedRoles");
        mQuestionIndex = jsonObject.optInt("paperQuestionNo");// 小题题号
        // A missing "hasParent" reads as 0 and marks a top-level question. Any other value, for
        // example 2, marks a sub-question.
        mIsSubQuestion = jsonObject.optInt("hasParent") == 0 ? false : true;// 0:大题， 其他:小题
        // If mQuestion is not valid JSON, the exception is caught, mPhonicsInfo stays null and no
        // answers are added.
        if (isPhonicsQuestion(questionType)) {
            try {
                JSONObject phonicsJsonObject = new JSONObject(mQuestion);
                mPhonicsInfo = new PhonicsInfo(phonicsJsonObject);
                // Answers are parsed only when mRightAnswer is non-empty. Type 53 keeps the whole
                // answer string as one entry's mAnswer and reads its options from "questionItem".
                // The other phonics types parse the answer as a JSON array of answer objects.
                if (!TextUtils.isEmpty(mRightAnswer)) {
                    if (questionType == 53) {
                        PhonicsAnswerInfo phonicsAnswerInfo = new PhonicsAnswerInfo();
                        phonicsAnswerInfo.mAnswer = mRightAnswer;
                        mPhonicsAnswerInfos.add(phonicsAnswerInfo);

                        String jsonStr = jsonObject.optString("questionItem");
                        mPhonicsChoiceInfo = getPhonicsItems(jsonStr);
                    } else {
                        // The returned list is the same mPhonicsAnswerInfos that getPhonicsAnswers
                        // appends to, so the return value is not needed here.
                        getPhonicsAnswers(mRightAnswer);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (questionType == 65) {
            try {
                JSONObject enJsonObject = new JSONObject(mQuestion);
                mEnAudioUrl = enJsonObject.optString("english_audio");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds options from a JSON array string. For each object element, JsonUtils.getString is
     * queried with the keys code, id and itemCode for the option code, and with item, content and
     * questionItem for a nested JSON string. When that string is non-empty it is parsed into type,
     * text and image. Non-object elements are skipped. Any exception ends the loop and returns the
     * options built so far. Empty input gives a new empty list.
     */
    public static List<PhonicsChoiceInfo> getPhonicsItems(String itemStr) {
        if (TextUtils.isEmpty(itemStr)) {
            return new ArrayList<PhonicsChoiceInfo>();
        }

        List<PhonicsChoiceInfo> list = new ArrayList<PhonicsChoiceInfo>();
        try {
            JSONArray jsonArray = new JSONArray(itemStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    PhonicsChoiceInfo choice = new PhonicsChoiceInfo();
                    choice.mChoice = JsonUtils.getString(jsonObject, "code", "id", "itemCode");
                    String content = JsonUtils.getString(jsonObject, "item", "content", "questionItem");
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject json = new JSONObject(content);
                        choice.parse(json);
                    }
                    list.add(choice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Passes fromType to the superclass and reads no English-specific keys, so phonics, role and
     * section fields stay at their defaults.
     */
    public EnQuestionInfo(JSONObject jsonObject, int fromType) {
        super(jsonObject, fromType);
    }

    /**
     * Appends to mPhonicsAnswerInfos and returns that field, not a fresh list. For example, a
     * two-element array parsed after an earlier three-entry call leaves five entries. A non-object
     * element still adds an entry with null fields. Empty input returns a new empty list without
     * touching the field. Invalid JSON adds nothing and logs the input.
     */
    public List<PhonicsAnswerInfo> getPhonicsAnswers(String ansStr) {
        if (TextUtils.isEmpty(ansStr)) {
            return new ArrayList<PhonicsAnswerInfo>();
        }

        List<PhonicsAnswerInfo> list = new ArrayList<PhonicsAnswerInfo>();
        try {
            JSONArray jsonArray = new JSONArray(ansStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                PhonicsAnswerInfo info = new PhonicsAnswerInfo(jsonArray.optJSONObject(i));
                mPhonicsAnswerInfos.add(info);
            }
        } catch (JSONException e) {
            LogUtil.w("getAnswers", "json=" + ansStr);
            e.printStackTrace();
        }

        return mPhonicsAnswerInfos;
    }

    /**
     * Only types 50, 51, 52 and 53 take the phonics branch in the constructor.
     */
    public boolean isPhonicsQuestion(int type) {
        return type == 50 ||
                type == 51 ||
                type == 52 ||
                type == 53;
    }

    //自然拼读信息
    public static class PhonicsInfo implements Serializable {
        public String mWord;
        public String mMainPhoneme;
        public List<Integer> mMainPhonicsPositonList;
        public String mType;//类型
        public String mImgUrl;
        public String mAudioUrl;
        public boolean mPlayGuideAudio;

        public List<PhonicsAnswerInfo> mItemList;//例词等

        /**
         * A null object leaves every field null. mPlayGuideAudio is never set here, so it stays
         * false.
         */
        public PhonicsInfo(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            mWord = jsonObject.optString("text");
            mMainPhoneme = jsonObject.optString("main_phonics");
            mImgUrl = jsonObject.optString("image_url");
            mAudioUrl = jsonObject.optString("audio_url");
            mType = jsonObject.optString("type");
            // Stays null when "main_phonics_position" is absent. Non-numeric entries are read as
            // 0.
            JSONArray jsonArray = jsonObject.optJSONArray("main_phonics_position");
            if (jsonArray != null) {
                mMainPhonicsPositonList = new ArrayList<Integer>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    int position = jsonArray.optInt(i);
                    mMainPhonicsPositonList.add(position);
                }
            }

            // "phonics_list" is used when present, otherwise "item_list". Unlike
            // getPhonicsAnswers, non-object entries are skipped here.
            JSONArray linkExampleObject = jsonObject.optJSONArray("phonics_list");
            if (linkExampleObject == null) {
                linkExampleObject = jsonObject.optJSONArray("item_list");
            }
            if (linkExampleObject != null) {
                mItemList = new ArrayList<PhonicsAnswerInfo>();
                for (int i = 0; i < linkExampleObject.length(); i++) {
                    JSONObject example = linkExampleObject.optJSONObject(i);
                    if (example != null) {
                        PhonicsAnswerInfo info = new PhonicsAnswerInfo(example);
                        mItemList.add(info);
                    }
                }
            }
        }
    }

    //自然拼读拖拽选项
    public static class PhonicsDropInfo implements Serializable {
        /**
         * No constructor or parser fills these fields in this class.
         */
        public String mText;
        public String mAudioUrl;
        public boolean isTextType;
        public int mPosition;
    }

    public static class PhonicsAnswerInfo implements Serializable {
        public String mWord;
        public List<Integer> mPosition;
        public String mImgUrl;
        public String mAudioUrl;
        public boolean isSelected;
        public String mAnswer;

        public PhonicsAnswerInfo() {

        }

        /**
         * The image comes from "image", while PhonicsInfo reads "image_url". A missing "position"
         * leaves mPosition null. mAnswer and isSelected are not set here.
         */
        public PhonicsAnswerInfo(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            mWord = jsonObject.optString("text");
            mAudioUrl = jsonObject.optString("audio_url");
            mImgUrl = jsonObject.optString("image");
            JSONArray array = jsonObject.optJSONArray("position");
            if (array != null) {
                mPosition = new ArrayList<Integer>();
                for (int j = 0; j < array.length(); j++) {
                    mPosition.add(array.optInt(j));
                }
            }
        }
    }

    public static class PhonicsChoiceInfo implements Serializable {
        public String mChoiceType;
        public String mChoiceTxt;
        public String mChoiceImg;

        /**
         * Set by getPhonicsItems, not by parse.
         */
        public String mChoice;//选项字母

        /**
         * Fills only type, text and image, leaving mChoice as it was. A null object changes
         * nothing.
         */
        public void parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            mChoiceType = jsonObject.optString("type");
            mChoiceTxt = jsonObject.optString("text");
            mChoiceImg = jsonObject.optString("image_url");
        }
    }

    public static class UserInfo implements Serializable {
        public String mUserId;
        public String mName;
        public String mHeadIcon;
        public String mModel;//模型
        public int mSex;
        public boolean mIsSystem;
        public String mAssignedRoles;//角色

        public UserInfo() {
        }

        /**
         * The id comes from "studentId", the model from "cartonAvatar" and the head icon from
         * "avatar". A missing gender reads as 0 and a missing isSystem as false.
         */
        public UserInfo(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            mUserId = jsonObject.optString("studentId");
            mName = jsonObject.optString("name");
            mModel = jsonObject.optString("cartonAvatar");
            mHeadIcon = jsonObject.optString("avatar");
            mSex = jsonObject.optInt("gender");
            mIsSystem = jsonObject.optBoolean("isSystem");
            mAssignedRoles = jsonObject.optString("assignedRoles");
        }
    }
}
