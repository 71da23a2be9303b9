/*
 * Turns a server JSON response into one flat question list in play order, plus homework or exam
 * settings, timers and reward counters. parse first lets the base class read the response, then
 * picks the exam or homework path from mIsExam, so the two-argument constructor must set that flag
 * before parse is called. The homework path reads top-level fields, then either a nested "data"
 * object or a top-level questionList. Inside "data", values replace the top-level ones, composite
 * question kinds are expanded through parseQuestion and getSubPoem, and idiom checkpoints can
 * rebuild the list. Entries with an empty id, the literal id "null" or empty text are dropped on
 * most paths.
 */
package com.cyvorio.rc.commons.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineQuestionInfo extends BaseObject implements Serializable {

    private static final long serialVersionUID = 6038068667488289406L;
    public String mHomeworkId;
    /**
     * Stays null until parsing. The homework path always creates it, while the exam path creates
     * it only when questionList exists. A parent question comes before the children expanded from
     * it.
     */
    public List<QuestionInfo> mQuestionList;
    public boolean mIsExam;
    public boolean mIsMatch;
    /**
     * The homework path reads this from "data" and the exam path reads it from its exam objects.
     * It sits beside mExamStartTime and mExamEndTime, which are read from the same objects.
     */
    public long mCurrentTime;
    public int mTotalTimes;
    /**
     * Only parseExam assigns this, from remainTime or examOverLeftTime.
     */
    public int mRemainTimes;
    public long mExamEndTime;
    public long mExamStartTime;
    /**
     * Starts as true. parseHomework reads showResult with a default of 1, so an absent key still
     * gives true.
     */
    public boolean mIsShowHint = true;
    /**
     * -1 survives only when parseHomework does not run. That method uses optInt, which gives 0 for
     * an absent key.
     */
    public int mPKLevel = -1;
    public int mLevel = -1;
    public int mTipCardNum = 0;
    public int mAnswerCardNum = 0;
    /**
     * parseHomework fills this from confirmList with one item per entry. It appends to the
     * existing list and does not clear it first.
     */
    public ArrayList<DuplicateNameItem> mConfirmList = new ArrayList<DuplicateNameItem>();
    public int mHomeworkType = 0;
    public int mPkRank;//pk排名
    public int mIntegral;//加分
    public int mAddIntegral;//是否获得pk胜利的加分
    public int mCoins;//金币
    public int mManualValue;//班班币
    public int isMatch;//0为正常 1为越级
    public int skipNum;//跳级数
    /**
     * parseIdiom is the only place in this class that sets it, and only when checkPointMap is
     * non-empty.
     */
    public boolean isIdiom;//是否是学成语类型
    public String mPkStudentId;//pk选手ID
    public String mPkHomeworkId;//pk赛生成的作业的ID
    public String mLastVideoUrl;//最后一个视频地址
    public int mQuestionNum;//上课总题目数
    public int mGapTime; //默认间隔时间
    public int mRepeatTimes; //默认重复次数
    public String mSectionId;//当前知识点id
    public boolean isBuyAnalysis; //是否买过题目的详解
    public String mSectionName; //上课名称
    public String mUnitName; //单元名称
    public int mHomeworkQuestionType;//作业类型
    public int mMaxManualValue;//作业获得最大班班币
    public long mLeftTime;//剩余时间
    /**
     * Each question of type 48, 67 or 76 replaces this, so after parsing it holds the poem info of
     * the last such question.
     */
    public OnlinePoemReadInfo poemReadInfo;
    public String date;
    public int correctNum;
    public int sumNum;
    public int payStatus;
    public int mAllowTime;
    /**
     * initIdiomInfo copies this, bestStars and dayNo into every idiom checkpoint, so all three
     * must be read before parseIdiom runs.
     */
    public int mTipsCnt;
    public int bestStars;
    public int dayNo;
    public int finishCount;
    public int levelType;
    public ExamInfo mExamInfo;
    public boolean isSummerHoliday = false;
    public int summerHolidayType = -1; // 未返回类型时为-1
    public List<QuestionTypeInfo> mQuestionTypeList;
    public String mAudioUrl;
    public String mEndAudioUrl; //结束音频地址
    /**
     * Read from data.isSummerHoliday, separately from isSummerHoliday, which comes from the
     * top-level key. It is passed to every idiom checkpoint.
     */
    public boolean isHolidayIdiom = false;
    public boolean mHasDotReadQuestions;//是否含有点读题

    /**
     * isExam decides which parse path runs. The homework path may replace homeworkId with values
     * from the response.
     */
    public OnlineQuestionInfo(boolean isExam, String homeworkId) {
        super();
        this.mIsExam = isExam;
        mHomeworkId = homeworkId;
    }

    public OnlineQuestionInfo() {
        super();
    }

    /**
     * Questions and settings are filled only when isAvailable() returns true after the base parse;
     * otherwise the fields keep their defaults.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isAvailable()) {
            if (mIsExam) {
                parseExam(jsonObject);
            } else {
                parseHomework(jsonObject);
            }
        }
    }

    /**
     * Top-level fields are read first. If a "data" object exists, its values replace several of
     * them and the expanded question list is built from it; otherwise only the plain top-level
     * questionList is used.
     */
    private void parseHomework(JSONObject jsonObject) {
        mManualValue = jsonObject.optInt("manualValue");
        mMaxManualValue = jsonObject.optInt("maxManualValue");

        // "homeworkID" is tried first, and "homeworkId" is used only when the first is empty. The
        // data branch later replaces this value again.
        mHomeworkId = jsonObject.optString("homeworkID");
        if (TextUtils.isEmpty(mHomeworkId)) {
            mHomeworkId = jsonObject.optString("homeworkId");
        }
        mIntegral = jsonObject.optInt("integral");
        mCoins = jsonObject.optInt("coin");
        mIsMatch = jsonObject.optInt("isMatch") == 1;
        mHasDotReadQuestions = jsonObject.optInt("hasDotReadQuestions") == 1;
        mHomeworkType = jsonObject.optInt("homeworkType");
        mHomeworkQuestionType = jsonObject.optInt("homeworkQuestionType");
        mIsShowHint = jsonObject.optInt("showResult", 1) == 1;
        mTotalTimes = jsonObject.optInt("matchTime");
        // Any negative value also falls back to the default, not only zero.
        if (mTotalTimes <= 0) {
            //如果时间为0，默认设置为180s
            mTotalTimes = 180;
        }
        // Each confirmList entry becomes one DuplicateNameItem, and its isCurrent flag is true
        // only when the value is 1.
        JSONArray tmpArray = jsonObject.optJSONArray("confirmList");
        if (tmpArray != null && tmpArray.length() > 0) {
            int len = tmpArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject duplicateObject = tmpArray.optJSONObject(i);
                DuplicateNameItem item = new DuplicateNameItem();
                item.mobile = duplicateObject.optString("mobile");
                item.username = duplicateObject.optString("username");
                item.studentId = duplicateObject.optInt("studentId");
                item.isCurrent = duplicateObject.optInt("isCurrent") == 1;
                mConfirmList.add(item);
            }
        }

        mTipCardNum = jsonObject.optInt("tipCardNum");
        mAnswerCardNum = jsonObject.optInt("answerCardNum");
        mPKLevel = jsonObject.optInt("pkGradeID");
        mLevel = jsonObject.optInt("gradeID");
        mPkRank = jsonObject.optInt("pkRank");
        mAddIntegral = jsonObject.optInt("addIntegral");
        mPkStudentId = jsonObject.optString("pkStudentID");
        mPkHomeworkId = jsonObject.optString("pkHomeworkID");
        mSectionId = jsonObject.optString("sectionID");
        isBuyAnalysis = jsonObject.optInt("buyAnalysis") == 1;
        // The list is recreated here, so every later step appends to a fresh list.
        mQuestionList = new ArrayList<QuestionInfo>();
        mLeftTime = jsonObject.optLong("leftTime");
        // The has() checks keep the defaults (false and -1) when the keys are missing. A plain
        // optInt would have written 0 instead.
        if (jsonObject.has("isSummerHoliday")) {
            isSummerHoliday = jsonObject.optInt("isSummerHoliday") == 1;
        }

        if (jsonObject.has("type")) {
            summerHolidayType = jsonObject.optInt("type", -1);
        }
        // Everything read from data takes priority over the top-level reads above. homeworkId is
        // replaced even when absent, which leaves an empty string.
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            isMatch = data.optInt("isMatch");
            skipNum = data.optInt("skipNum");
            mHomeworkId = data.optString("homeworkId");
            mIsMatch = data.optInt("isMatch") == 1;
            mHasDotReadQuestions = data.optInt("hasDotReadQuestions") == 1;
            mTotalTimes = data.optInt("matchTime");
            if (mTotalTimes <= 0) {
                //如果时间为0，默认设置为180s
                mTotalTimes = 180;
            }
            mExamEndTime = data.optLong("endTime");
            mExamStartTime = data.optLong("startTime");
            mCurrentTime = data.optLong("currentTime");
            mQuestionNum = data.optInt("questionNum");
            mSectionName = data.optString("sectionName");
            mUnitName = data.optString("unitName");
            // Integer division by 1000. For example, 1500 gives 1. Any value below 1000 gives 0
            // and then takes the 90 default.
            mAllowTime = data.optInt("allowTime") / 1000;
            if (mAllowTime <= 0) {
                //如果时间为0，默认设置为90s
                mAllowTime = 90;
            }

            levelType = data.optInt("levelType");
            // Later sources win: top-level leftTime, then data.leftTime, then data.experienceTime,
            // then the top-level "mLeftTime" key. Each one applies only if present.
            if (data.has("leftTime")) {
                mLeftTime = data.optLong("leftTime");
            }
            if (data.has("experienceTime")) {
                mLeftTime = data.optLong("experienceTime");
            }
            if (jsonObject.has("mLeftTime")) {
                mLeftTime = jsonObject.optLong("mLeftTime");
            }

            date = data.optString("date");
            correctNum = data.optInt("correctNum");
            payStatus = data.optInt("payStatus");
            sumNum = data.optInt("sumNum");
            mTipsCnt = data.optInt("tipsCnt");
            bestStars = data.optInt("bestStars");
            dayNo = data.optInt("dayNo");
            isHolidayIdiom = data.optInt("isSummerHoliday") == 1;

            mAudioUrl = data.optString("audioUrl");
            mEndAudioUrl = data.optString("endAudioUrl");
            mGapTime = data.optInt("gapTime");
            mRepeatTimes = data.optInt("repeatTimes");

            if (data.has("examInfo")){
                mExamInfo=new ExamInfo(data.optJSONObject("examInfo"));
            }

            // parseQuestion runs first, so the entries from data.questionList come before the
            // video-grouped questions in the list.
            parseQuestion(data);
            if (data.has("videoQuestionList")) {
                // 按视频分组的题目
                JSONArray promoteArray = data.optJSONArray("videoQuestionList");

                // Only the first question of each group receives the group's video URL. That URL
                // is assigned before the validity check, so if that question is dropped, no kept
                // question carries it.
                int length = promoteArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject promoteObject = promoteArray.optJSONObject(i);
                    String videoUrl = promoteObject.optString("video");

                    if (promoteObject.has("questionList")) {
                        JSONArray questionArray = promoteObject.optJSONArray("questionList");
                        int questionLength = questionArray.length();
                        for (int j = 0; j < questionLength; j++) {
                            JSONObject questionObject = questionArray.optJSONObject(j);
                            QuestionInfo questionInfo = new QuestionInfo(questionObject);

                            if (j == 0) {
                                questionInfo.mVideoUrl = videoUrl;
                            }
                            if (!TextUtils.isEmpty(questionInfo.mQuestionId) && (!TextUtils.equals("null", questionInfo.mQuestionId))
                                    && !TextUtils.isEmpty(questionInfo.mQuestion)) {
                                mQuestionList.add(questionInfo);
                            }
                        }
                    }

                    // Set from the last group even when that group has no questions or none of
                    // them pass the check.
                    if (i == length - 1) {
                        mLastVideoUrl = videoUrl;
                    }
                }
            }

            //题型列表
            if (data.has("questionTypeList")) {
                mQuestionTypeList = new ArrayList<>();
                JSONArray questionTypeArray = data.optJSONArray("questionTypeList");
                // Null entries are skipped here, unlike in parseExam.
                for (int i = 0; i < questionTypeArray.length(); i++) {
                    JSONObject questionTypeObject = questionTypeArray.optJSONObject(i);
                    if (questionTypeObject != null) {
                        mQuestionTypeList.add(new QuestionTypeInfo(questionTypeObject));
                    }
                }
            }
            //学成语
            if (data.has("checkPointMap")) {
                // This must come after parseQuestion and the video groups, because parseIdiom
                // looks up answers in the list they built and then replaces it.
                parseIdiom(data.optJSONArray("checkPointMap"), isHolidayIdiom);
            }

        } else {
            // Without "data", the top-level questionList is only filtered. No composite kinds are
            // expanded here, and readingIndex is not assigned.
            isMatch = jsonObject.optInt("isMatch");
            skipNum = jsonObject.optInt("skipNum");

            JSONArray questionArray = jsonObject.optJSONArray("questionList");
            if (questionArray != null) {
                int len = questionArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject questionObject = questionArray.optJSONObject(i);
                    if (null != questionObject) {
                        QuestionInfo questionInfo = new QuestionInfo(questionObject);
                        if (!TextUtils.isEmpty(questionInfo.mQuestionId) && (!TextUtils.equals("null", questionInfo.mQuestionId))
                                && !TextUtils.isEmpty(questionInfo.mQuestion)) {
                            mQuestionList.add(questionInfo);
                        }

                    }
                }
            }
        }
    }

    /**
     * A null or empty array leaves mQuestionList and isIdiom untouched. Otherwise the parsed
     * questions are used only as an answer lookup by id, and the list is replaced with one type-41
     * question per checkpoint, in array order.
     */
    private void parseIdiom(JSONArray questionArray, boolean isHolidayIdiom) {
        if (null == questionArray || questionArray.length() == 0) {
            return;
        }

        isIdiom = true;
        //生成map
        Map<String, QuestionInfo> questionInfoMap = new HashMap<>();
        for (QuestionInfo questionInfo : mQuestionList) {
            questionInfoMap.put(questionInfo.mQuestionId, questionInfo);
        }

        mQuestionList = new ArrayList<>();
        for (int i = 0; i < questionArray.length(); i++) {
            JSONObject jsonObject = questionArray.optJSONObject(i);
            QuestionInfo questionInfo = new QuestionInfo();
            questionInfo.questionType = 41;
            questionInfo.mIdiomInfo = new IdiomQuestionView.IdiomQuestionInfo();
            initIdiomInfo(jsonObject, questionInfo.mIdiomInfo, questionInfoMap);
            questionInfo.mIdiomInfo.isHolidayIdiom = isHolidayIdiom;
            mQuestionList.add(questionInfo);
        }
    }

    /**
     * tipsCnt, bestStars and dayNo come from fields already parsed from "data". init() runs last,
     * after answerList holds every answer that was found.
     */
    private void initIdiomInfo(JSONObject jsonObject, IdiomQuestionView.IdiomQuestionInfo idiomQuestionInfo, Map<String, QuestionInfo> questionMap) {
        idiomQuestionInfo.checkPointNo = jsonObject.optInt("checkPointNo");
        idiomQuestionInfo.tipsCnt = mTipsCnt;
        idiomQuestionInfo.bestStars = bestStars;
        idiomQuestionInfo.dayNo = dayNo;
        JSONArray jsonArray = jsonObject.optJSONArray("questionIds");
        for (int i = 0; i < jsonArray.length(); i++) {
            // Integer ids are turned into decimal strings to match mQuestionId. For example, 1024
            // matches "1024" but not "01024". Unknown ids are skipped.
            QuestionInfo questionInfo = questionMap.get("" + jsonArray.optInt(i));
            if (null != questionInfo) {
                IdiomQuestionView.AnswerInfo answerInfo = new IdiomQuestionView.AnswerInfo();
                answerInfo.answer = questionInfo.mRightAnswer;
                answerInfo.questionId = questionInfo.mQuestionId;
                idiomQuestionInfo.answerList.add(answerInfo);
            }
        }
        idiomQuestionInfo.init();
    }

    /**
     * 获取题目
     */
    protected void parseQuestion(JSONObject data) {
        // Each entry is appended to mQuestionList, which must already exist. Composite kinds are
        // expanded into parent and child rows in play order.
        if (data == null) {
            return;
        }
        if (data.has("questionList")) {
            JSONArray questionList = data.optJSONArray("questionList");
            // Counts only the kept questions of types 13, 56, 36, 44 and 43, across the whole
            // list. The first such question gets 0 and the next gets 1.
            int readQuestionIndex = 0;
            for (int i = 0; i < questionList.length(); i++) {
                JSONObject questionJson = questionList.optJSONObject(i);
                if (null != questionJson) {
                    QuestionInfo questionInfo = new QuestionInfo(questionJson);
                    if (questionInfo.questionType == 13 || questionInfo.questionType == 56 || questionInfo.questionType == 36 || questionInfo.questionType == 44) {
                        // 过滤无效数据
                        if (!TextUtils.isEmpty(questionInfo.mQuestionId) && (!TextUtils.equals("null", questionInfo.mQuestionId))
                                && !TextUtils.isEmpty(questionInfo.mQuestion)) {
                            questionInfo.readingIndex = readQuestionIndex;
                            readQuestionIndex++;
                            // The parent goes first and its children follow at once, so the player
                            // meets them in that order.
                            mQuestionList.add(questionInfo);
                            if (questionInfo.subQuestionList != null) {
                                mQuestionList.addAll(questionInfo.subQuestionList);
                            }
                        }
                    } else if (questionInfo.questionType == 43) {
                        if (!TextUtils.isEmpty(questionInfo.mQuestionId) && (!TextUtils.equals("null", questionInfo.mQuestionId))
                                && !TextUtils.isEmpty(questionInfo.mQuestion)) {
                            questionInfo.readingIndex = readQuestionIndex;
                            readQuestionIndex++;
                            // The question expands into three steps: the original as step 1, each
                            // readQuestion as step 2, and then a new step-3 row.
                            questionInfo.poetryStep = 1; // 背诵
                            mQuestionList.add(questionInfo);
                            // 填空
                            if (questionInfo.readQuestionList != null) {
                                for (int j = 0; j < questionInfo.readQuestionList.size(); j++) {
                                    QuestionInfo readQuestion = questionInfo.readQuestionList.get(j);
                                    readQuestion.poetryStep = 2;
                                    mQuestionList.add(readQuestion);
                                }
                            }
                            //连词接句
                            QuestionInfo newQuestion = new QuestionInfo();
                            // The derived id appends six zeros. For example, "123" becomes
                            // "123000000", which keeps it distinct from the original while sharing
                            // its text and type.
                            newQuestion.mQuestionId = questionInfo.mQuestionId + "000000";
                            newQuestion.mQuestion = questionInfo.mQuestion;

                            newQuestion.questionType = questionInfo.questionType;
                            newQuestion.poetryStep = 3;
                            mQuestionList.add(newQuestion);
                            if (questionInfo.subQuestionList != null) {
                                mQuestionList.addAll(questionInfo.subQuestionList);
                            }
                        }
                    } else if(questionInfo.questionType == 48||questionInfo.questionType ==67){
                        // The question text is itself JSON describing the poem. The original
                        // question is not added; only rows built from its modules are.
                        OnlinePoemReadInfo onlinePoemReadInfo = new OnlinePoemReadInfo();
                        poemReadInfo = onlinePoemReadInfo;
                        try {
                            onlinePoemReadInfo.parsePoemInfo(new JSONObject(questionInfo.mQuestion), questionInfo.questionType);
                            QuestionInfo firstModuleQuestionInfo = null;
                            if (poemReadInfo.mPoemModules != null) {
                                for (int j = 0; j < poemReadInfo.mPoemModules.size(); j++) {
                                    OnlinePoemReadInfo.PoemModule poemModule = poemReadInfo.mPoemModules.get(j);
                                    QuestionInfo parentQuestionInfo = new QuestionInfo();
                                    parentQuestionInfo.mPoemModule = poemModule;
                                    parentQuestionInfo.questionType = questionInfo.questionType;

                                    // The first module always gets the original id and is added
                                    // even without sub-questions. A later module gets an id such
                                    // as "1230000002" for id "123" and j = 2, and is added only if
                                    // it matched sub-questions, which then follow it.
                                    if (j == 0) {
                                        parentQuestionInfo.mQuestionId = questionInfo.mQuestionId;
                                        firstModuleQuestionInfo = parentQuestionInfo;
                                        mQuestionList.add(parentQuestionInfo);
                                    } else {
                                        parentQuestionInfo.mQuestionId = questionInfo.mQuestionId + "000000" + j;
                                        // The parent for modules after the first is this poem's
                                        // first module.
                                        parentQuestionInfo.parentQuestionInfo = firstModuleQuestionInfo;
                                        ArrayList<QuestionInfo> subList = getSubPoem(poemModule, parentQuestionInfo, questionInfo.subQuestionList);
                                        if (!subList.isEmpty()) {
                                            mQuestionList.add(parentQuestionInfo);
                                            mQuestionList.addAll(subList);
                                            poemModule.mSubQuestions.addAll(subList);
                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            // If the text is not valid JSON, nothing for this question is added.
                            // Modules added before a later failure stay in the list.
                            e.printStackTrace();
                        }
                    } else if (questionInfo.questionType == 62) {
                        // For types 62 and 66, only the children are added; the parent row itself
                        // is left out and no validity check is applied.
                        if (questionInfo.subQuestionList != null) {
                            mQuestionList.addAll(questionInfo.subQuestionList);
                        }
                    } else if (questionInfo.questionType == 66) {
                        if (questionInfo.subQuestionList != null) {
                            mQuestionList.addAll(questionInfo.subQuestionList);
                        }
                    } else if (questionInfo.questionType == 76) {
                        // 诗歌赏析
                        OnlinePoemReadInfo onlinePoemReadInfo = new OnlinePoemReadInfo();
                        poemReadInfo = onlinePoemReadInfo;
                        try {
                            // Each module's matched sub-questions are added with the original
                            // question as their parent, and that parent is not added itself.
                            onlinePoemReadInfo.parsePoemInfo(new JSONObject(questionInfo.mQuestion), questionInfo.questionType);
                            if (poemReadInfo.mPoemModules != null) {
                                for (int j = 0; j < poemReadInfo.mPoemModules.size(); j++) {
                                    OnlinePoemReadInfo.PoemModule poemModule = poemReadInfo.mPoemModules.get(j);
                                    ArrayList<QuestionInfo> subList = getSubPoem(poemModule, questionInfo, questionInfo.subQuestionList);
                                    if (!subList.isEmpty()) {
                                        mQuestionList.addAll(subList);
                                        poemModule.mSubQuestions.addAll(subList);
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (questionInfo.questionType == 115) {
                        // spellType 1 keeps the parent plus all children, marked as spellType 1.
                        // Any other value keeps only the first child, which takes the parent's
                        // spellType and text, or keeps the parent alone if it has no children. No
                        // validity check runs on this path.
                        if (questionInfo.spellType == 1) {
                            //题目本身和全部子题都加入
                            mQuestionList.add(questionInfo);
                            if (questionInfo.subQuestionList != null) {
                                for (int j = 0; j < questionInfo.subQuestionList.size(); j++) {
                                    QuestionInfo subQuestion = questionInfo.subQuestionList.get(j);
                                    subQuestion.spellType = 1;
                                }
                                mQuestionList.addAll(questionInfo.subQuestionList);
                            }
                        } else {
                            //只取第一个子题
                            if (questionInfo.subQuestionList != null && questionInfo.subQuestionList.size() > 0) {
                                QuestionInfo subQuestion = questionInfo.subQuestionList.get(0);
                                subQuestion.spellType = questionInfo.spellType;
                                subQuestion.mQuestion = questionInfo.mQuestion;
                                mQuestionList.add(subQuestion);
                            } else {
                                mQuestionList.add(questionInfo);
                            }
                        }
                    } else {
                        // 过滤无效数据
                        if (!TextUtils.isEmpty(questionInfo.mQuestionId) && (!TextUtils.equals("null", questionInfo.mQuestionId))
                                && !TextUtils.isEmpty(questionInfo.mQuestion)) {
                            mQuestionList.add(questionInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * The result follows the order of the module's mQuestionIds, and unmatched ids are skipped.
     * Each match is tagged with the module title, its parent and the module, and is also mutated
     * in place.
     */
    private ArrayList<QuestionInfo> getSubPoem(OnlinePoemReadInfo.PoemModule poemModule, QuestionInfo parentQuestionInfo, List<QuestionInfo> subQuestions) {
        ArrayList<QuestionInfo> subList = new ArrayList<QuestionInfo>();
        for (int i = 0; i < poemModule.mQuestionIds.size(); i++) {
            QuestionInfo subInfo = getSubInfo(subQuestions, poemModule.mQuestionIds.get(i));
            if (subInfo != null) {
                subInfo.mSectionName = poemModule.mTitle;
                subInfo.parentQuestionInfo = parentQuestionInfo;
                subInfo.mPoemModule = poemModule;
                subList.add(subInfo);
                // A type-77 sub-question carries JSON media fields that are copied onto the
                // module. If several are present, the last one wins.
                if (subInfo.questionType == 77) {
                    //视频
                    try {
                        JSONObject poemObject = new JSONObject(subInfo.mQuestion);
                        poemModule.mCoverImage = poemObject.optString("cover_image");
                        poemModule.mVideoUrl = poemObject.optString("video_url");
                        poemModule.mAudioUrl = poemObject.optString("audio_url");
                        poemModule.mText = poemObject.optString("text");
                        poemModule.mMediaType = poemObject.optInt("type");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return subList;
    }

    /**
     * Linear search that returns the first sub-question whose mQuestionNo equals the decimal form
     * of subId. For example, 5 matches "5" but not "05". It returns null when nothing matches.
     */
    private QuestionInfo getSubInfo(List<QuestionInfo> subQuestions, int subId) {
        for (QuestionInfo sub : subQuestions) {
            if (sub.mQuestionNo.equals(String.valueOf(subId))) {
                return sub;
            }
        }
        return null;
    }

    /**
     * 获取测试.
     *
     * @param jsonObject 数据JSON对象.
     */
    protected void parseExam(final JSONObject jsonObject) {
        // The nested "data" object is used when present; otherwise the top-level object is read
        // directly.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        if (data == null) {
            return;
        }
        final JSONArray questionList = data.optJSONArray("questionList");
        if (questionList != null) {
            mQuestionList = new ArrayList<QuestionInfo>();
            // questionIndex + 1 is the 1-based number given to each QuestionInfo. A reading-type
            // question advances it by its child count, and any other question by one even when
            // dropped. For example, a plain question gets 1; a reading question with three
            // children then gets 2 and moves the index to 4; the next plain question gets 5.
            int questionIndex = 0;
            int readQuestionIndex = 0;
            for (int i = 0; i < questionList.length(); i++) {
                QuestionInfo questionInfo = new QuestionInfo(questionList.optJSONObject(i), questionIndex + 1);
                if (questionInfo.questionType == 13 || questionInfo.questionType == 56 || questionInfo.questionType == 44 || questionInfo.questionType == 36) {
                    // 过滤无效数据
                    if (!TextUtils.isEmpty(questionInfo.mQuestionId) && (!TextUtils.equals("null", questionInfo.mQuestionId))
                            && !TextUtils.isEmpty(questionInfo.mQuestion)) {
                        questionInfo.readingIndex = readQuestionIndex;
                        readQuestionIndex++;
                        mQuestionList.add(questionInfo);
                        if (questionInfo.subQuestionList != null) {
                            mQuestionList.addAll(questionInfo.subQuestionList);
                            questionIndex += questionInfo.subQuestionList.size();
                        }
                    }
                } else {
                    // 过滤无效数据
                    if (!TextUtils.isEmpty(questionInfo.mQuestionId) && (!TextUtils.equals("null", questionInfo.mQuestionId))
                            && !TextUtils.isEmpty(questionInfo.mQuestion)) {
                        mQuestionList.add(questionInfo);
                    }
                    questionIndex++;
                }
            }
        }
        final JSONArray typeJsonArray = data.optJSONArray("questionTypeList");
        if (typeJsonArray != null) {
            // Unlike the homework path, null entries are not skipped here.
            mQuestionTypeList = new ArrayList<QuestionTypeInfo>();
            for (int i = 0; i < typeJsonArray.length(); i++) {
                mQuestionTypeList.add(new QuestionTypeInfo(typeJsonArray.optJSONObject(i)));
            }
        }
        // When both "exam" and "examInfo" exist, the examInfo block runs second and its values
        // replace these. No default is applied to mTotalTimes on this path.
        if (data.has("exam")) {
            JSONObject examObject = data.optJSONObject("exam");
            mTotalTimes = examObject.optInt("duration");
            mRemainTimes = examObject.optInt("remainTime");
            mExamEndTime = examObject.optLong("examEndTime");
            mExamStartTime = examObject.optLong("startTime");
            mCurrentTime = examObject.optLong("currentTime");
        }
        if (data.has("examInfo")) {
            JSONObject examObject = data.optJSONObject("examInfo");
            // examInfo uses its own key names, examDuration and examOverLeftTime. The same object
            // is also kept whole in mExamInfo.
            mTotalTimes = examObject.optInt("examDuration");
            mRemainTimes = examObject.optInt("examOverLeftTime");
            mExamEndTime = examObject.optLong("examEndTime");
            mExamStartTime = examObject.optLong("startTime");
            mCurrentTime = examObject.optLong("currentTime");
            mExamInfo= new ExamInfo(data.optJSONObject("examInfo"));
        }
    }

    /**
     * Holds the examInfo block as plain integers. A null object leaves every field at 0.
     */
    public static class ExamInfo implements Serializable{

        public int questionNum;
        public int examTime;
        public int liveExamStatus;
        public int isExam;
        public int liveExamStartTime;
        public int leftTime;

        public ExamInfo(JSONObject jsonObject){
            if(jsonObject!=null) {
                questionNum = jsonObject.optInt("questionNum");
                examTime = jsonObject.optInt("examTime");
                liveExamStatus = jsonObject.optInt("liveExamStatus");
                isExam = jsonObject.optInt("isExam");
                liveExamStartTime = jsonObject.optInt("liveExamStartTime");
                leftTime = jsonObject.optInt("leftTime");
            }
        }
    }
}
