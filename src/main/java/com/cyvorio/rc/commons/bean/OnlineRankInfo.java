/*
 * Turns a homework ranking response into the current student's entry, the ranked list of students,
 * optional reading questions and the homework's details. parse first unwraps an optional "data"
 * wrapper, then reads class-level counts from "homeworkInfo" when that is an object, or from the
 * response itself otherwise. The static parser builds one RankUserInfo from any JSON object and is
 * reused for the current student and for every list entry, which is why it accepts several
 * spellings of the same key. The ranked list comes from the first non-empty array among "list",
 * "commitRank" and "studentList".
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are filled only by parse; mUserItems is always non-null afterwards, while
 * readingQuestions and mHomeworkInfo keep their previous values (null on a new instance) when
 * their sources are missing or empty.
 */
public class OnlineRankInfo extends BaseObject {

    /**
     * Read from "studentNum", but replaced by the length of "studentList" when that array supplies
     * the ranking.
     */
    public int mStudentNum;
    public OnlineHomeworkInfo.HomeworkInfo mHomeworkInfo;
    public int mSubmitNum;
    public RankUserInfo mCurrentUser;
    public List<RankUserInfo> mUserItems;
    public int articleNum;
    public List<QuestionInfo> readingQuestions;
    public String mClassName;

    /**
     * One student's row in a ranking, filled by parser: absent string keys become empty strings
     * and absent ints 0, with mIntegral, mRightRate and the three honor objects as the exceptions
     * noted in parser.
     */
    public static class RankUserInfo implements Serializable {

        private static final long serialVersionUID = 2028223027428822242L;
        public String mRank;
        // 头像，为空时兼容 headIcon 字段
        public String mHeadPhoto;
        public String mHeadFrame;
        public String mUserName;
        public String mCurrentLevel;
        public String mCurrentLevelName;
        public String mGradeIcon;
        public String mSectionId;
        public int vipType;
        /**
         * -1 marks a source object with no "integral" key; parser only overwrites it when the key
         * exists, so a real 0 stays distinguishable.
         */
        public int mIntegral = -1;
        public int dealineTime = -1;
        public float mRightRate;
        public String mStudentId;
        public boolean isWithClass;
        public int mWinCnt;
        public int mAddIntegral;
        public String mClassName;
        public String mTeacherName;
        public int mSpeendTime;
        public int mAddTime;
        public String mSchoolName;
        // 能力值
        public String mAbilityValue;
        // 是否是超级 vip
        public boolean mIsAbilityVip;
        public boolean mIsVip;
        public String mCity;
        //背景图片url
        public String userBgUrl;
        //是否置顶
        public boolean mIsSticky;
        //限定框
        public OnlineClassRankInfo.HonorObject frameObj;
        //背景
        public OnlineClassRankInfo.HonorObject backgroundObj;
        //主题
        public OnlineClassRankInfo.HonorObject themeObj;

    	public int mVipType;

    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // When "data" exists, everything below reads from it instead of the top-level object,
        // including homeworkInfo, personalData, list and questionList.
        if (jsonObject.has("data")) {
            jsonObject = jsonObject.optJSONObject("data");
        }

        // Counts and the current student's fields come from "homeworkInfo" if it is an object,
        // else from the response itself, so both response shapes work.
        JSONObject dataObj = jsonObject.optJSONObject("homeworkInfo");
        if (dataObj == null) {
            dataObj = jsonObject;
        }
        mClassName = dataObj.optString("className");
        mStudentNum = dataObj.optInt("studentNum");
        articleNum = dataObj.optInt("articleNum");
        // Keys are tried in the order tijiaoNum, commitCnt, submitNum, and has() is used so that a
        // present 0 still wins over later keys, e.g. {tijiaoNum:0, commitCnt:5} gives 0.
        if (dataObj.has("tijiaoNum")) {
            mSubmitNum = dataObj.optInt("tijiaoNum");
        } else if (dataObj.has("commitCnt")) {
            mSubmitNum = dataObj.optInt("commitCnt");
        } else {
            mSubmitNum = dataObj.optInt("submitNum");
        }

        // The current student is parsed from the same object as the counts, using the per-row
        // parser, so mCurrentUser is never null after this line.
        mCurrentUser = parser(dataObj);

        // The parser reads rightRate without a default, so when dataObj lacks it the current
        // user's rate is NaN unless personalData supplies an object here.
        JSONObject selfRightObj = jsonObject.optJSONObject("personalData");
        if (selfRightObj != null) {
            // Read as a double like the per-user parser, so a rate like 0.85 is kept; absent
            // gives 0.
            mCurrentUser.mRightRate = (float) selfRightObj.optDouble("rightRate", 0);
        }

        JSONArray rankJsonArray = jsonObject.optJSONArray("list");
        // An empty "list" counts as missing, so a response with [] under list and entries under
        // commitRank ranks by commitRank.
        if (rankJsonArray == null || rankJsonArray.length() == 0) {
            rankJsonArray = jsonObject.optJSONArray("commitRank");
        }

        // studentList is the last fallback and, unlike the others, also resets mStudentNum to its
        // length, e.g. 12 entries give 12 whatever studentNum said.
        if (rankJsonArray == null || rankJsonArray.length() == 0) {
            rankJsonArray = jsonObject.optJSONArray("studentList");
            if (rankJsonArray != null) {
                mStudentNum = rankJsonArray.length();
            }
        }

        // Rebuilt on every parse; entries that are not JSON objects are skipped, so the list can
        // be shorter than the array.
        mUserItems = new ArrayList<RankUserInfo>();
        if (rankJsonArray != null) {
            for (int i = 0; i < rankJsonArray.length(); i++) {
                JSONObject objectA = rankJsonArray.optJSONObject(i);
                if (objectA != null) {
                    mUserItems.add(parser(objectA));
                }
            }
        }

        JSONArray questionJASONAyyar = jsonObject.optJSONArray("questionList");
        // Assigned only when the array has entries, so an absent or empty questionList leaves
        // readingQuestions untouched.
        if (questionJASONAyyar != null && questionJASONAyyar.length() > 0) {
            readingQuestions = new ArrayList<QuestionInfo>();
            for (int i = 0; i < questionJASONAyyar.length(); i++) {
                QuestionInfo info = new QuestionInfo(questionJASONAyyar.optJSONObject(i));
                readingQuestions.add(info);
            }
        }

        JSONObject homeWorkObj = jsonObject.optJSONObject("homeworkInfo");
        if (homeWorkObj != null) {

            OnlineHomeworkInfo.HomeworkInfo info = new OnlineHomeworkInfo.HomeworkInfo();
            info.subjectType = homeWorkObj.optInt("subject");
            info.mType = homeWorkObj.optInt("homeworkType");
            // The id is taken from homeworkID, then homeworkId in the same object, then homeworkId
            // on the outer object, using the first non-empty value.
            info.mHomeworkId = TextUtils.isEmpty(homeWorkObj.optString("homeworkID")) ? homeWorkObj.optString("homeworkId") : homeWorkObj.optString("homeworkID");
            if (TextUtils.isEmpty(info.mHomeworkId)) {
                //再来一次的接口大小写和上面的不一样
                info.mHomeworkId = jsonObject.optString("homeworkId");
            }
            info.mPubTime = homeWorkObj.optLong("pubTime");
            info.mSectionName = homeWorkObj.optString("sectionName");
            if (TextUtils.isEmpty(info.mSectionName)) {
                //再来一次的接口没有标题，用Title代替
                info.mSectionName = homeWorkObj.optString("title");
            }
            info.mRightRate = (float) homeWorkObj.optDouble("rightRate");
            info.mQuestionCnt = homeWorkObj.optInt("questionNum");
            info.mHomeworkNum = homeWorkObj.optInt("homeworkNum");
            // Unlike mSubmitNum above, only tijiaoNum is read here, so a response carrying just
            // commitCnt leaves this 0.
            info.mSubmitNum = homeWorkObj.optInt("tijiaoNum");
            info.mGroupClassId = homeWorkObj.optString("groupClassId");
            info.mGroupName = homeWorkObj.optString("groupName");
            info.mClassName = homeWorkObj.optString("className");
            info.mHasVoice = homeWorkObj.optInt("hasVoice");
            info.mTeacherName = homeWorkObj.optString("teacherName");
            info.mShowRed = homeWorkObj.optInt("showRed") == 1;
            info.mIsToday = homeWorkObj.optInt("isToday") == 1;
            info.mPersonalMatchStatus = homeWorkObj.optInt("status");
            info.mMatchStatus = homeWorkObj.optInt("matchStatus");
            info.mMatchName = homeWorkObj.optString("matchName");
            info.mMatchTime = homeWorkObj.optInt("matchTime");
            info.restTimes = homeWorkObj.optInt("restTimes");
            info.mQuestionType = homeWorkObj.optString("questionType");
            // An empty questionType is stored as "0", so readers never see an empty string.
            if (TextUtils.isEmpty(info.mQuestionType)) {
                info.mQuestionType = "0";
            }

            info.mExamId = homeWorkObj.optString("examId");
            info.mExamDuration = homeWorkObj.optLong("examDuration");
            // Scaled by 1000 on read, e.g. 90 becomes 90000, while examDuration and examTime are
            // stored as received.
            info.mExamPreLeftTime = homeWorkObj.optLong("examPreLeftTime") * 1000;
            info.mExamTime = homeWorkObj.optLong("examTime");
            info.mExamTitle = homeWorkObj.optString("examTitle");
            info.mExamStatus = homeWorkObj.optInt("examStatus");
            info.mExamRate = homeWorkObj.optString("examRate");
            info.mAddCoin = homeWorkObj.optString("addCoin");
            info.mPersonalCount = homeWorkObj.optInt("personalQusCount");
            info.mEndTime = homeWorkObj.optLong("endTime");
            // The -1 defaults on the two counts mark an absent key, distinct from a real 0.
            info.mIsOvertime = homeWorkObj.optInt("overTimeFlag", 0);
            info.mTodoCnt = homeWorkObj.optInt("toDoCnt", -1);
            info.mOverTimeCnt = homeWorkObj.optInt("overTimeCnt", -1);
            info.mOnTime = homeWorkObj.optInt("onTime");
            info.mHomeworkContent = homeWorkObj.optString("content");
            info.mDifficulty = homeWorkObj.optInt("difficulty");
            info.mVideoName = homeWorkObj.optString("videoName");
            info.mVideoUrl = homeWorkObj.optString("videoUrl");
            info.mVideoSource = homeWorkObj.optString("source");
            info.mVideoCoverImg = homeWorkObj.optString("videoCoverImg");
            JSONArray knowAry = homeWorkObj.optJSONArray("knowledges");
            // Always a list, empty when knowledges is missing; each array element is converted to
            // a string.
            List<String> konwLedgeList = new ArrayList<String>();
            if (knowAry != null) {
                for (int i = 0; i < knowAry.length(); i++) {
                    konwLedgeList.add(knowAry.optString(i));
                }
            }
            info.mKnowledges = konwLedgeList;
            info.mAddIntegral = homeWorkObj
                    .optInt("addIntegral");
            info.spendTime = homeWorkObj.optInt("spendTime");
            info.mRank = homeWorkObj.optInt("rank");
            info.mTeacherName = homeWorkObj.optString("teacherName");

            info.mVoiceUrl = homeWorkObj.optString("voiceUrl");
            info.mVoiceDuration = homeWorkObj.optInt("voiceDuration");
            if (homeWorkObj.has("ocrInfo")){
                JSONObject ocrInfoObj = homeWorkObj.optJSONObject("ocrInfo");
                if (ocrInfoObj != null){
                    info.ocrInfo = new OnlineHomeworkInfo.OcrInfo(ocrInfoObj);
                }
            }
            mHomeworkInfo = info;
        }

    }

    /**
     * Builds one row from a single JSON object. Several fields accept two spellings, falling back
     * to the second only when the first yields an empty string, e.g. studentID "" and studentId
     * "42" give "42".
     */
    public static RankUserInfo parser(JSONObject jsonObject) {
        RankUserInfo info = new RankUserInfo();
        info.mRank = jsonObject.optString("rank");
        info.mHeadPhoto = jsonObject.optString("headPhoto");
        if(TextUtils.isEmpty(info.mHeadPhoto)){
			info.mHeadPhoto = jsonObject.optString("headIcon");
		}
        info.mHeadFrame = jsonObject.optString("headPhotoFrame");
        info.vipType = jsonObject.optInt("vipType");
        info.mUserName = jsonObject.optString("userName");

        if(TextUtils.isEmpty(info.mUserName)){
			info.mUserName = jsonObject.optString("studentName");
		}
        info.mCurrentLevel = jsonObject.optString("gradeID");

        if(TextUtils.isEmpty(info.mCurrentLevel)){
			info.mCurrentLevel = jsonObject.optString("gradeId");
		}

        info.mCurrentLevelName = jsonObject.optString("gradeName");
        info.mGradeIcon = jsonObject.optString("gradeIcon");

        if (jsonObject.has("integral")) {
            info.mIntegral = jsonObject.optInt("integral");
        }

        info.mSchoolName = jsonObject.optString("school");
        info.mRightRate = (float) jsonObject.optDouble("rightRate");
        info.mSectionId = jsonObject.optString("sectionID");

        if(TextUtils.isEmpty(info.mSectionId)){
			info.mSectionId = jsonObject.optString("sectionId");
		}

        info.mStudentId = jsonObject.optString("studentID");

        if(TextUtils.isEmpty(info.mStudentId)){
			info.mStudentId = jsonObject.optString("studentId");
		}

        info.mAddIntegral = jsonObject.optInt("pkAddIntegral");
        info.mWinCnt = jsonObject.optInt("winTimes");
        info.mClassName = jsonObject.optString("className");
        info.mTeacherName = jsonObject.optString("teacherName");
        info.mSpeendTime = jsonObject.optInt("spendTime");
        info.mAddTime = jsonObject.optInt("addTime");
        // isVip and sticky count as true only for the exact value 1; 0, 2 or an absent key give
        // false.
        info.mIsVip = jsonObject.optInt("isVip") == 1;
        info.mCity = jsonObject.optString("city");
        info.dealineTime = jsonObject.optInt("leftMonthTime");
        info.userBgUrl = jsonObject.optString("backgroundUrl");
        info.mIsSticky = jsonObject.optInt("sticky") == 1;
        // Each honor object stays null unless its key holds a JSON object; once built it gets a
        // fixed type tag after construction: frame 1, theme 2, background 3.
        if (jsonObject.optJSONObject("frameObj") != null) {
            info.frameObj = new OnlineClassRankInfo.HonorObject(jsonObject.optJSONObject("frameObj"));
            info.frameObj.type = 1;
        }
        if (jsonObject.optJSONObject("backgroundObj") != null) {
            info.backgroundObj = new OnlineClassRankInfo.HonorObject(jsonObject.optJSONObject("backgroundObj"));
            info.backgroundObj.type = 3;
        }
        if (jsonObject.optJSONObject("themeObj") != null) {
            info.themeObj = new OnlineClassRankInfo.HonorObject(jsonObject.optJSONObject("themeObj"));
            info.themeObj.type = 2;
        }
        return info;
    }

}
