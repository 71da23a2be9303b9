/*
 * Turns a server response into a page of online homework rows plus class stamp reward totals.
 * parse reads the top-level counters, fills Reward from data.reward, and builds one HomeworkInfo
 * per object in data.list, nesting an OcrInfo where one is supplied. When data.homeworkGroupType
 * is 1, the rows are treated as consecutive holiday days. Each row gets a status from the current
 * clock and its rightRate, placeholder rows are inserted for days without homework, and the index
 * of today is written into the shared static HolidayUtils.position.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.HolidayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineHomeworkInfo extends BaseObject implements Serializable{

	/**
	 * 作业本-在线作业
	 *
	 */
	public int mTotalPage;
	/**
	 * Rebuilt on every parse, so parsing again replaces the rows rather than adding to them. For
	 * holiday groups it ends up holding real rows interleaved with placeholder rows whose
	 * withHomework is false.
	 */
	public List<HomeworkInfo> mHomeworkItems;

	/**
	 * 
	 * 班级集章信息, 代金券奖励
	 *
	 */
	public static class Reward implements Serializable {
		/**
		 * @Fields mTotalCount : 本周奖励的班级集章的总数
		 */
		public int mTotalCount;
		
		/**
		 * @Fields mFinishedCount : 本周已完成的班级集章数
		 */
		public int mFinishedCount;
		
		/**
		 * @Fields mTotalCoins : 可获得的代金券总和
		 */
		public int mTotalCoins;
		
		/**
		 * @Fields mCoinRule : 奖励文案
		 */
		public String mCoinRule;
	}
	
	/**
	 * @Fields mReward : 班级集章
	 */
	public Reward mReward;

	/**
	 * 分享的信息
	 */
	public static class ShareInfo implements Serializable {
		public String mShareUrl, mTitle, mDescription;

		/**
		 * Each missing key leaves the matching field as the fallback string of optString rather
		 * than null.
		 */
		public ShareInfo(JSONObject json) {
			mShareUrl = json.optString("shareUrl");
			mTitle = json.optString("title");
			mDescription = json.optString("description");
		}
	}
	
	/**
	 * 
	 * 作业对象
	 *
	 */
	public static class HomeworkInfo implements Serializable {

		/**
		 * Fixed so that serialized rows stay readable by this class as long as its field layout
		 * stays compatible.
		 */
		private static final long serialVersionUID = 3410623710374197251L;
		
		/**
		 * 该作业是否在假期列表里是有作业
		 */
		public boolean withHomework = true;

		/**
		 * 0代表数学，1代表语文，2代表英语
		 */
		public static final int SUBJECT_TYPE_MATH = 0;
		public static final int SUBJECT_TYPE_CHINESE = 1;
		public static final int SUBJECT_TYPE_ENGLISH = 2;
		/**
		 * parse copies the "subject" key into subjectType without checking it against these
		 * constants, so any other integer passes through unchanged.
		 */
		public static final int SUBJECT_TYPE_SCIENCE = 10;

		/**
		 * 科目
		 */
		public int subjectType = 0;

		/**
		 * @Fields mType : 作业类型，2代表竞赛
		 */
		public int mType = 0;

		/**
		 * @Fields mSectionName : 知识点名称
		 */
		public String mSectionName;

		/**
		 * @Fields mQuestionCnt : 题目个数
		 */
		public int mQuestionCnt;

		/**
		 * @Fields mClassName : 班级名称
		 */
		public String mClassName;

		/**
		 * @Fields mGroupClassId : 班级组ID
		 */
		public String mGroupClassId;

		/**
		 * @Fields mGroupName : 班级组名称
		 */
		public String mGroupName;

		/**
		 * @Fields mUserName : 学生名称
		 */
		public String mUserName;

		/**
		 * @Fields mPubTime : 发布时间(秒)
		 */
		public long mPubTime;

		/**
		 * @Fields mRightRate : 正确率
		 */
		public float mRightRate;

		/**
		 * @Fields mUserHead : 学生头像
		 */
		public String mUserHead;

		/**
		 * @Fields mSubmitNum : 完成数
		 */
		public int mSubmitNum;

		/**
		 * @Fields mHomeworkNum : 总作业数
		 */
		public int mHomeworkNum;

		/**
		 * @Fields mHasVoice : 是否包含音频，如果是听音模式，标红
		 */
		public int mHasVoice;

		/**
		 * @Fields mDifficulty : 星级，用0-5表示
		 */
		public int mDifficulty;

		/**
		 * @Fields mCommonId : 作业本在线作业ID
		 */
		public String mCommonId;

		/**
		 * @Fields mHomeworkId : 作业本在线作业ID
		 */
		public String mHomeworkId;

		/**
		 * @Fields mIsSticky : 是否是随堂作业
		 */
		public boolean mIsSticky;

		/**
		 * @Fields noticeStatus : 0代表作业被删除，1为正常，2为未发布，3为正常，4为已查看并且没有再次做作业
		 */
		public int noticeStatus;

		/**
		 * @Fields mRank : 排名
		 */
		public int mRank;

		/**
		 * @Fields mLeftTime : 作业剩余时间倒计时(秒)
		 */
		public int mLeftTime;

		/**
		 * @Fields mOnTime : 1为按时完成，0为补做，如果没有这个字段，还在小计时器时间内
		 */
		public int mOnTime;

		public boolean mIsEnd;

		public String mHolidayUrl;

		/**
		 * @Fields mTodoCnt : 可查看作业量（作业量总数）
		 */
		public int mTodoCnt;

		/**
		 * @Fields mOverTimeCnt : 可完成作业量（作业量总数）
		 */
		public int mOverTimeCnt;

		/**
		 * @Fields mTeacherName : 老师名称
		 */
		public String mTeacherName;

		/**
		 * @Fields showAiRed : 是否显示AI冲刺作业
		 */
		public boolean showAiRed;

		/**
		 * @Fields mParentName : 家长名称
		 */
		public String mParentName;

		/**
		 * @Fields mShowRed : 是否有未读的评语
		 */
		public boolean mShowRed;

		/**
		 * @Fields coinsNotice : 离线奖励语音播报
		 */
		public String coinsNotice;

		/**
		 * @Fields homeworkStage : 学段阶层，7，8，9--中学，其余--小学
		 */
		public String homeworkStage;
		
		/**
		 * @Fields mIsToday : 是否今天0否1是
		 */
		public boolean mIsToday;

		/**
		 * @Fields maxCoin : 小编笔记最高可获得代金券
		 */
		public int maxCoin;

		/**
		 * @Fields spendTime : 题库花费的时间
		 */
		public int spendTime;

		/**
		 * @Fields periodName : 阶段名称
		 */
		public String periodName;

		/**
		 * @Fields reportHtmlUrl : 报告页地址
		 */
		public String reportHtmlUrl;

		/**
		 * @Fields gotCoinCnt : 代金券数量
		 */
		public int gotCoinCnt;

		/**
		 * @Fields lowestVersion : 起始支持的版本
		 */
		public int lowestVersion;

		/**
		 * @Fields buttonText : 当lowestVersion > app版本
		 */
		public String buttonText;

		public String aiInfo;

		/**
		 * Filled by parse with one display string per typeCntList element: a typeName "A" with
		 * typeCnt 5 becomes "A 5" followed by the unit suffix. The list stays empty when the key
		 * is absent.
		 */
		public List<String> typeCntList = new ArrayList<>();

		/**
		 * @Fields countdownStatus : 0代表距离截止还有一天，1代表距离截止有3天以内，2代表有7天以内，3代表有7天以上
		 */
		public int countdownStatus;

		/**
		 * @Fields mQuestionType : 题目类型
		 */
		public String mQuestionType = "01"; // 默认是脱式

		/**
		 * @Fields mKnowledges : 错题夯实知识点
		 */
		public List<String> mKnowledges;

		/**
		 * @Fields mExamStatus : 考试状态 0未开始 1进行中 2已结束
		 */
		public int mExamStatus;

		/**
		 * @Fields mExamRate : 考试得分率
		 */
		public String mExamRate;

		/**
		 * @Fields mHomeworkContent : 在线作业描述
		 */
		public String mHomeworkContent;

		/**
		 * @Fields mAverageScore : 平均分
		 */
		public int mAverageScore;

		/**
		 * @Fields mMatchName : 几月第几场模考
		 */
		public String mMatchName;

		/**
		 * @Fields mMatchTime : 比赛时间
		 */
		public int mMatchTime;

		/**
		 * @Fields mRankStatus : 排名状态 0还未公布， 1公布
		 */
		public int mRankStatus;

		/**
		 * @Fields mMatchStatus : 比赛状态 0这场比赛还未进行，1这场比赛正在进行，2这场比赛已经结束
		 */
		public int mMatchStatus;

		/**
		 * @Fields mPersonalMatchStatus : 个人竞赛状态 0未报名，1 报名 2统计，3统计完毕
		 */
		public int mPersonalMatchStatus;

		/**
		 * @Fields mExamId : 考试Id
		 */
		public String mExamId;

		/**
		 * @Fields mExamDuration : 考试时间(答卷时间，单位秒)
		 */
		public long mExamDuration;

		/**
		 * @Fields mExamTime : 考试开始时间
		 */
		public long mExamTime;

		/**
		 * @Fields mExamTitle : 考试标题
		 */
		public String mExamTitle;

		/**
		 * @Fields mStartTime : 开始时间
		 */
		public long mStartTime;

		/**
		 * @Fields mEndTime : 截止时间
		 */
		public long mEndTime;

		/**
		 * @Fields mExamEndTime : 考试结束时间
		 */
		public long mExamEndTime;

		/**
		 * @Fields headPhoto : 老师头像
		 */
		public String headPhoto;

		/**
		 * @Fields closeTime : 作业关闭时间
		 */
		public long closeTime;

		/**
		 * @Fields mCurrentTime : 当前时间
		 */
		public long mCurrentTime;

		/**
		 * @Fields mLocalCurrentTime : 当前时间
		 */
		public long mLocalCurrentTime;

		/**
		 * @Fields mAddCoin : 累计代金券
		 */
		public String mAddCoin;

		/**
		 * @Fields mAddIntegral : 累计积分
		 */
		public int mAddIntegral;

		/**
		 * @Fields mIsOvertime : 是否超时，0按时，1超时
		 */
		public int mIsOvertime;

		/**
		 * @Fields mPersonalCount : 个人题量
		 */
		public int mPersonalCount;

		/**
		 * @Fields mExamPreLeftTime : 考试前分段时间
		 */
		public long mExamPreLeftTime;

		/**
		 * @Fields status : 作业状态(0代表练习完成,1代表已完成,2代表去完成,3代表未开始,4代表明天,5代表去练习)
		 */
		public int status;

		/**
		 * @Fields ocrInfo
		 */
		public OcrInfo ocrInfo;

		public String scoreL;

		/**
		 * @Fields mIsHot : 是否显示“热”，0显示 1不显示
		 */
		public int mIsHot;

		/**
		 * @Fields paperType : 答卷模式(0代表电子答卷,1代表图片答卷(普通图片))
		 */
		public int paperType;

		/**
		 * @Fields parentName : 作业标题
		 */
		public String parentName;

		/**
		 * @Fields homeworkStatus : 用于标记章节练习（0 未完成 1 正在进行中 2 已完成）
		 */
		public int homeworkStatus;

		/**
		 * 竞赛报名状态
		 */
		public static final int STATUS_PERSONAL_MATCH_UNSIGN = 0;
		public static final int STATUS_PERSONAL_MATCH_UNDERGOING = 1;
		public static final int STATUS_PERSONAL_MATCH_STATISTICS = 2;
		public static final int STATUS_PERSONAL_MATCH_FINISHED = 3;

		/**
		 * 竞赛状态
		 */
		public static final int STATUS_MATCH_UNSTART = 0;
		public static final int STATUS_MATCH_UNDERGOING = 1;
		public static final int STATUS_MATCH_FINISHED = 2;

		// 是否已签到
		public boolean signedUp;

		// 补签卡剩余次数
		public int restTimes;

		// 关联的竞赛ID
		public int matchId;

		// 个人竞赛参与状态，-1竞赛未开赛，0未签到，1签到后未完成答卷，2完成试卷，3继续参与；
		public int matchPersonalStatus;

		// 竞赛状态，0未开赛，1开赛中，2比赛已结束
		public int matchStatus;

		// 比赛规则链接
		public String matchRuleUrl;

		// 进步榜地址
		public String matchRankUrl;

		// 比赛地区
		public String matchDistrict;

		// 学校信息
		public String schoolInfo;

		// 是否已做答
		public boolean doneFlag;

		// 催作业Id
		public int urgeId;

		// 是否催过作业
		public int isUrge;
		public String urgeAddTime;

		// 班级id
		public int classId;

		// 章节服务测试：1：完型填空， 2：阅读，3：书面表达
		public int matchType;

		// 开学模考题型
		public int ssmatchType;

		// 是否补做
		public int isReMatch;

		// 开学模考金币奖励
		public String ssCoinCount;

		// 是否置顶
		public boolean isTop;

		/**
		 * @Fields mVoiceUrl : 语音的url
		 */
		public String mVoiceUrl;

		/**
		 * @Fields mVoiceDuration : 语音时长
		 */
		public int mVoiceDuration;

		/**
		 * @Fields mVideoCoverImg : 视频封面
		 */
		public String mVideoCoverImg;

		/**
		 * @Fields mVideoName : 视频名称
		 */
		public String mVideoName;

		/**
		 * @Fields mVideoSource : 视频来源
		 */
		public String mVideoSource;

		/**
		 * @Fields mVideoUrl : 视频Url
		 */
		public String mVideoUrl;

		/**
		 * @Fields mShareInfo : 分享信息
		 */
		public ShareInfo mShareInfo;

		/**
		 * Only mType 2 counts as a match; parse fills mType from the "homeworkType" key,
		 * defaulting to 0.
		 */
		public boolean isMatch() {
			if (mType == 2) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			// Lists just six of the many fields, so two rows that print alike may still differ.
			return "HomeworkInfo{" +
					"mSectionName='" + mSectionName + '\'' +
					", mQuestionCnt=" + mQuestionCnt +
					", mClassName='" + mClassName + '\'' +
					", mType=" + mType +
					", mSubmitNum=" + mSubmitNum +
					", mQuestionType='" + mQuestionType + '\'' +
					'}';
		}
	}

	/**
	 * 在线作业拍照上传推荐的资料
	 *
	 */
	public static class OcrInfo implements Serializable {

		private static final long serialVersionUID = 2786308691263055006L;

		/**
		 * @Fields pages : 页码数组
		 */
		public List<Integer> pages = new ArrayList<Integer>();

		/**
		 * @Fields imgs : 图片URL
		 */
		public List<String> imgs = new ArrayList<String>();

		/**
		 * @Fields groupName : 课本名称
		 */
		public String groupName;

		/**
		 * @Fields groupId : 课本ID
		 */
		public int groupId;

		/**
		 * @Fields homeworkContent : 作业内容
		 */
		public String homeworkContent;

		/**
		 * Both arrays are read only when the key exists and holds a non-empty array, so a missing
		 * or non-array value leaves the initialised empty lists. A non-numeric page entry is
		 * stored as 0 by optInt.
		 */
		public OcrInfo(JSONObject json) {
			groupId = json.optInt("groupId");
			groupName = json.optString("groupName");
			homeworkContent = json.optString("homeworkContent");
			if (json.has("pages")) {
				JSONArray array = json.optJSONArray("pages");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						pages.add(array.optInt(i));
					}
				}
			}
			if (json.has("imgs")) {
				JSONArray array = json.optJSONArray("imgs");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						imgs.add(array.optString(i));
					}
				}
			}
		}
	}

	/**
	 * @Fields homeworkGroupType : 作业类型，1代表假期作业
	 */
	public int homeworkGroupType;

	/**
	 * Seconds, copied by parse from the first and last holiday rows; they stay 0 unless
	 * homeworkGroupType is 1 and at least one row was read.
	 */
	public long holidayStartTime = 0l;
	public long holidayEndTime = 0l;

	public String coverImg;

	public int mToDoNum;

	public OnlineHomeworkInfo() {
	}

	@Override
	public void parse(JSONObject json) {
		// Runs the inherited parse on the same JSON before any field here is filled.
		super.parse(json);

		mTotalPage = json.optInt("totalPage");
		mToDoNum = json.optInt("toDoNum");
		// Fresh objects on every call, so without a "data" object the result is an empty list and
		// a Reward whose counts are all zero, never null.
		mHomeworkItems = new ArrayList<HomeworkInfo>();
		mReward = new Reward();
		// Without a "data" object, only mTotalPage and mToDoNum come from this response.
		JSONObject dataJson = json.optJSONObject("data");
		if (dataJson != null) {
			// 获取班级集章
			JSONObject rewardJson = dataJson.optJSONObject("reward");
			if (rewardJson != null) {
				mReward.mTotalCount = rewardJson.optInt("totalCount");
				mReward.mFinishedCount = rewardJson.optInt("finishedCount");
				mReward.mTotalCoins = rewardJson.optInt("totalCoins");
				mReward.mCoinRule = rewardJson.optString("coinRule");
			}

			// Defaults to 0 when absent; only the value 1 switches on the holiday padding further
			// down.
			homeworkGroupType = dataJson.optInt("homeworkGroupType", 0);

			coverImg = dataJson.optString("coverImg");

			JSONArray jarray = dataJson.optJSONArray("list");
			if (jarray != null) {
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = jarray.optJSONObject(i);
					// Elements of the list that are not JSON objects are skipped, so the row count
					// can be smaller than the array length.
					if (object != null) {
						HomeworkInfo info = new HomeworkInfo();
						info.subjectType = object.optInt("subject");
						info.mType = object.optInt("homeworkType");
						// Prefers the "homeworkID" key and falls back to "homeworkId". For
						// example, {"homeworkId":"42"} yields "42", while having both keys yields
						// the "homeworkID" value.
						info.mHomeworkId = TextUtils.isEmpty(object.optString("homeworkID")) ? object.optString("homeworkId") : object.optString("homeworkID");
						info.mPubTime = object.optLong("pubTime");
						info.mSectionName = object.optString("sectionName");
						// optDouble yields NaN when rightRate is missing, and NaN never equals -1
						// in the holiday status checks below.
						info.mRightRate = (float) object.optDouble("rightRate");
						info.mQuestionCnt = object.optInt("questionNum");
						info.mHomeworkNum = object.optInt("homeworkNum");
						info.mSubmitNum = object.optInt("tijiaoNum");
						info.mGroupClassId = object.optString("groupClassId");
						info.mGroupName = object.optString("groupName");
						info.mClassName = object.optString("className");
						info.mHasVoice = object.optInt("hasVoice");
						info.noticeStatus = object.optInt("noticeStatus");
						info.mTeacherName = object.optString("teacherName");
						info.mParentName = object.optString("parentName");
						// Only the value 1 maps to true; any other value or a missing key gives
						// false.
						info.mShowRed = object.optInt("showRed") == 1 ? true : false;
						info.mIsToday = object.optInt("isToday") == 1 ? true : false;
						// The "status" key is read twice, here as the personal match status and
						// again into homeworkStatus near the end.
						info.mPersonalMatchStatus = object.optInt("status");
						// "matchStatus" also feeds matchStatus below, with default -1 there but 0
						// here, so a missing key gives the two fields different values.
						info.mMatchStatus = object.optInt("matchStatus");
						info.mMatchName = object.optString("matchName");
						info.mMatchTime = object.optInt("matchTime");
						info.mRankStatus = object.optInt("rankStatus");
						info.mQuestionType = object.optString("questionType");
						// An absent or empty questionType is replaced by "0", so the field
						// initializer value is always overwritten by parsing.
						if (TextUtils.isEmpty(info.mQuestionType)) {
							info.mQuestionType = "0";
						}

						info.mExamId = object.optString("examId");
						info.mExamDuration = object.optLong("examDuration");
						// Only this exam time is converted from seconds to milliseconds; the other
						// exam and homework times are kept as received.
						info.mExamPreLeftTime = object.optLong("examPreLeftTime") * 1000;
						info.mExamTime = object.optLong("examTime");
						info.mExamTitle = object.optString("examTitle");
						info.mExamStatus = object.optInt("examStatus");
						info.mExamRate = object.optString("examRate");
						info.mExamEndTime = object.optLong("examEndTime");
						info.mStartTime = object.optLong("startTime");
						// The has() guard keeps headPhoto null when the key is absent, instead of
						// the optString fallback.
						if (object.has("headPhoto")) {
							info.headPhoto = object.optString("headPhoto");
						}
						info.closeTime = object.optLong("closeTime");
						info.mCurrentTime = object.optLong("currentTime");
						info.mAddCoin = object.optString("addCoin");
						info.mPersonalCount = object.optInt("personalQusCount");
						info.mEndTime = object.optLong("endTime");
						info.mIsOvertime = object.optInt("overTimeFlag", 0);
						// A default of -1 lets readers tell an absent count apart from a real
						// count of 0; overTimeCnt below uses the same default.
						info.mTodoCnt = object.optInt("toDoCnt", -1);
						info.mOverTimeCnt = object.optInt("overTimeCnt", -1);
						info.mOnTime = object.optInt("onTime");
						info.coinsNotice = object.optString("coinsNotice");
						info.homeworkStage = object.optString("homeworkStage");
						info.gotCoinCnt = object.optInt("gotCoinCnt", 0);
						// May be null when the key is absent or not an array; the try block
						// further down then throws on the first length() call and the catch leaves
						// typeCntList empty.
						JSONArray typeCntArray = object.optJSONArray("typeCntList");

						info.matchId = object.optInt("matchId", 0);
						info.matchStatus = object.optInt("matchStatus", -1);
						info.matchPersonalStatus = object.optInt("matchProgressStatus", -1);
						info.doneFlag = object.optBoolean("doneFlag");

						info.signedUp = object.optInt("signedUp") == 1;
						info.restTimes = object.optInt("restTimes");
						// The common H5 parameters are appended even when the key is missing, so
						// the URL then consists of those parameters alone; matchRankUrl below
						// behaves the same way.
						info.matchRuleUrl = object.optString("matchRule", "") + CommonOnlineServices.getH5CommonParams();
						info.matchRankUrl = object.optString("matchRankUrl", "") + CommonOnlineServices.getH5CommonParams();
						info.matchDistrict = object.optString("matchDistrict", "");
						info.schoolInfo = object.optString("schoolInfo", "");
						info.urgeId = object.optInt("urgeId", 0);
						info.isUrge = object.optInt("isUrge", 0);
						info.urgeAddTime = object.optString("urgeAddTime");
						info.classId = object.optInt("classId", 0);
						info.matchType = object.optInt("matchType", 0);
						info.ssmatchType = object.optInt("ssmatchType", 0);
						info.isReMatch = object.optInt("isReMatch", 0);
						info.ssCoinCount = object.optString("ssCoinCount");
						info.lowestVersion = object.optInt("lowestVersion");
						info.countdownStatus = object.optInt("countdownStatus");
						info.buttonText = object.optString("buttonText");
						info.aiInfo = object.optString("aiInfo");
						info.showAiRed = object.optInt("showAiRed") == 1 ? true : false;
						// Unlike the int and boolean guards, which only keep the same 0 or false
						// that optInt would give, the has() guards on the string fields below keep
						// holidayUrl, periodName and reportHtmlUrl null when absent.
						if (object.has("isTop")) {
							info.isTop = object.optInt("isTop") == 1 ? true : false;
						}
						if (object.has("holidayUrl")) {
							info.mHolidayUrl = object.optString("holidayUrl");
						}
						if (object.has("maxCoin")) {
							info.maxCoin = object.optInt("maxCoin");
						}
						if (object.has("spendTime")) {
							info.spendTime = object.optInt("spendTime");
						}
						if (object.has("periodName")) {
							info.periodName = object.optString("periodName");
						}
						if (object.has("reportHtmlUrl")) {
							info.reportHtmlUrl = object.optString("reportHtmlUrl");
						}
						// Any failure stops the loop but is swallowed, so entries built before a
						// bad element stay in typeCntList and the row is still added.
						try {
							for (int j = 0; j < typeCntArray.length(); j++) {
								JSONObject typeObj = typeCntArray.getJSONObject(j);
								// Missing typeCnt counts as 0, so {"typeName":"B"} becomes "B 0"
								// with the suffix.
								String str = typeObj.optString("typeName") + " " + typeObj.optInt("typeCnt", 0) + "道";
								info.typeCntList.add(str);
							}
						} catch (Throwable e) {
						}
						info.mCommonId = object.optString("commonId");
						// ocrInfo stays null unless the key holds a JSON object.
						if (object.has("ocrInfo")) {
							JSONObject ocrInfoJson = object.optJSONObject("ocrInfo");
							if (ocrInfoJson != null) {
								info.ocrInfo = new OcrInfo(ocrInfoJson);
							}
						}
						info.scoreL = object.optString("scoreL");
						info.mIsHot = object.optInt("isHot");
						info.paperType = object.optInt("paperType");
						info.parentName = object.optString("parentName");
						// Same "status" key as mPersonalMatchStatus, so both fields always hold
						// the same number.
						info.homeworkStatus = object.optInt("status");
						mHomeworkItems.add(info);
					}
				}
			}

			// 假期作业，补齐没有作业的日期
			if (homeworkGroupType == 1) { // 假期作业
				// The padding below assumes the rows arrive in ascending mPubTime order, one per
				// day: the first and last rows become the holiday bounds, and only forward gaps
				// produce placeholders.
				if (mHomeworkItems != null && mHomeworkItems.size() > 0) {
					holidayStartTime = mHomeworkItems.get(0).mPubTime;
					holidayEndTime = mHomeworkItems.get(mHomeworkItems.size() - 1).mPubTime;
					// 按日期生成列表，含无作业的日期
					List<HomeworkInfo> lists = new ArrayList<>();
					// Read once so that every row and placeholder is judged against the same
					// instant; mPubTime is in seconds, hence the multiplications by 1000.
					long currentTime = System.currentTimeMillis();
					for (int i = 0; i < mHomeworkItems.size(); i++) {
						HomeworkInfo info = mHomeworkItems.get(i);
						// The four branches cover every combination of today or not with future or
						// past, so each real row gets a status. Today and future gives 5, today
						// and past gives 6 or 2, a later day gives 4, and an earlier day gives 1
						// or 2.
						if (info.mIsToday && info.mPubTime * 1000 >= currentTime) { // 今天且未发布
							info.status = 5; // 去做作业
						} else if (info.mIsToday && info.mPubTime * 1000 < currentTime) { // 已发布已到当前时间
							// rightRate -1 marks an unfinished row; any other value, including a
							// NaN from a missing key, takes the finished branch.
							if (info.mRightRate == -1) { // 未完成  -1代表未完成,0代表已错完
								info.status = 6; // 去完成
							} else {
								 info.status = 2; // 作业已结束
							}
						} else if (!info.mIsToday && info.mPubTime * 1000 >= currentTime) { // 未来
							info.status = 4; // 明天
						} else if (!info.mIsToday && info.mPubTime * 1000 < currentTime) {
							if (info.mRightRate == -1) { // 未完成   -1代表未完成,0代表已错完
								info.status = 1; // 未完成
							} else {
								info.status = 2; // 作业已结束
							}
						}
						lists.add(info);
						// 中间是否有节假日
						if (i < mHomeworkItems.size() - 1) {
							// Placeholders are inserted only between neighbouring real rows, never
							// before the first or after the last.
							long cur = info.mPubTime;
							long next = mHomeworkItems.get(i + 1).mPubTime;
							// Whole days between the two rows minus one. For example, pubTimes
							// 259200 seconds apart give 3 - 1 = 2 placeholders, while neighbours
							// less than a day apart give 0 or a negative count and the loop does
							// not run.
							int size = (int) ((next - cur) / (24 * 60 * 60l)) - 1;
							for (int j = 0; j < size; j++) {
								HomeworkInfo info1 = new HomeworkInfo();
								info1.withHomework = false;
								// Placeholder j + 1 days after the real row, in seconds like the
								// real rows.
								info1.mPubTime = info.mPubTime + (j + 1) * 24 * 60 * 60l; // 设置时间
								// Only the placeholder's today flag is recomputed here; real rows
								// keep the isToday value sent by the server.
								info1.mIsToday = HolidayUtils.isToday(info1.mPubTime * 1000);
								if (info1.mIsToday) {
									// Placeholders for today or an earlier day get status 0, and
									// those for a later day get status 3.
									info1.status = 0;
								} else if (!info1.mIsToday && currentTime > info1.mPubTime * 1000) {
									info1.status = 0;
								} else if (!info1.mIsToday && currentTime < info1.mPubTime * 1000) {
									info1.status = 3;
								}
								lists.add(info1);
							}
						}
					}
					// Stores the index of the first row, real or placeholder, that falls on today
					// and stops there. When no row matches, the static position keeps whatever
					// value it already had.
					for (int i = 0; i < lists.size(); i++) {
						if (HolidayUtils.isToday(lists.get(i).mPubTime * 1000)) { // 设置当前滑动到今天
							HolidayUtils.position = i;
							break;
						}
					}
					// 当前时间晚于假期结束时间且今天不在列表中，定位到最后一天
					if (currentTime > holidayEndTime * 1000 && !HolidayUtils.isToday(holidayEndTime * 1000) && HolidayUtils.position < 0) {
						// Reached only when the holiday is over, its last day is not today and
						// position is still negative, in which case the view is placed on the last
						// row.
						HolidayUtils.position = lists.size() - 1;
					}
					// Replaces the contents in place, so the same list object now holds the
					// day-by-day sequence including placeholders.
					mHomeworkItems.clear();
					mHomeworkItems.addAll(lists);
				}
			}
		}
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

}
