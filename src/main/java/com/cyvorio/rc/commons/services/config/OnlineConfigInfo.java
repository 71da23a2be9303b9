/*
 * Turns one JSON object of remote configuration into public fields: notifications, a string
 * settings table, popup descriptions, OCR options, welfare and match windows, deeplinks and
 * animation lists. parse is the entry point. It runs the base parse, then reads key by key,
 * building the nested holder classes declared below. Near its end it reads engine choices from the
 * settings table it has just built and pushes them into the OralEvalServiceHelper singleton, so
 * the table must be filled before those calls. Callers then read the fields directly or through
 * getSettings and getNotifyList, which filters notifications by the TYPE_ constants at the end of
 * the class.
 */
package com.cyvorio.rc.commons.services.config;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.bean.TreasureBoxInfo;
import com.cyvorio.rc.commons.services.update.VersionPrizeInfo;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold Java defaults until parse runs. Most object and list fields are assigned only when
 * their key is present, so readers must allow for null. mSettingMap, mPopwindowInfo and
 * mMemberWindowInfo are assigned on every parse.
 */
public class OnlineConfigInfo extends BaseObject {
    /**
     * Created only when the JSON has a noticeList array. Each entry is a BaseNotifyInfo or a
     * subclass chosen by noticeType, and getNotifyList filters this list.
     */
    public List<BaseNotifyInfo> mNotifyList;
    /**
     * Replaced on every parse, so it is never null afterwards. It holds setting entries whose key
     * and value are both non-empty, plus h5Url, and it also feeds the audio engine setup at the
     * end of parse.
     */
    public Hashtable<String, String> mSettingMap;
    public PopwindowInfo mPopwindowInfo;
    public List<PopwindowInfo> mPopwindowList;
    public MemberPopwindowInfo mMemberWindowInfo;
    public TreasureBoxInfo mTreasureBoxInfo;
    /**
     * Raw integer from the checkin key. CheckinType names the values 0, 1 and 2, and a missing key
     * reads as 0, which is CLOSE.
     */
    public int checkin;

    /**
     * Named values for the checkin field.
     */
    public static class CheckinType {
        public static final int CLOSE = 0;
        public static final int CHECKIN_NOT = 1;
        public static final int CHECKIN_YES = 2;
    }

    public VersionPrizeInfo mUpdateVersionPrize;
    public OcrInfo ocrPicConfig;
    //教师端海报显示开关
    public int ocrShareOpen = 0;
    public OcrInfo ocrHomeworkConfig;
    public OcrSetting ocrSetting;
    public List<OcrBannerList> ocrBannerListList;
    public OcrChineseArticle ocrChineseArticle;
    public SummerRecommend mSummerRecommend;
    public List<ActPopWindowInfo> actPopWindowInfos;
    /**
     * Kept as the raw object rather than parsed. It stays null when ruleList is missing, and
     * optJSONObject also gives null when the value is not an object.
     */
    public JSONObject mRuleJson;
    public boolean abFlag;
    public boolean isSpecialTime;
    public boolean getMemberActInfo;
    public boolean parentVerifySetting;
    public int isShowPrivacy;
    public boolean isPassWordSafe;
    public boolean showSelectCourse;
    public int baseManualValue;
    public int diffManualValue;
    /**
     * Initialized here rather than in parse, so it is never null. parse only appends to it, so
     * parsing twice into the same instance lists the icons twice.
     */
    public List<BottomIconInfo> bottomIconInfoList = new ArrayList<>();
    /**
     * These three lists stay null unless their key holds an array. Their elements are read with
     * optString.
     */
    public List<String> frameAnimationList;
    public List<String> backgroundAnimationList;
    public List<String> themeAnimationList;
    //拼手速深链
    public String raceDeeplink;

    //pk赛深链
    public String pkDeeplink;

    //数学习题深链
    public String mathExerciseDeeplink;

    //语文习题深链
    public String chineseExerciseDeeplink;

    //数学视频深链
    public String mathVideoDeeplink;

    //语文习题pk深链
    public String chineseExercisePkDeeplink;

    //英语习题深链
    public String englishExerciseDeeplink;

    //英语习题pk深链
    public String englishExercisePkDeeplink;


    /**
     * Four welfare windows read from the welfareWindow object. parse stamps windowType 1, 2, 3 and
     * 4 on them in this order.
     */
    public WelfareProgress newProgress;
    public WelfareProgress mThursdayProgress;
    public WelfareProgress projectEnd;
    public WelfareProgress introduce;
    /**
     * Built in parse field by field from matchRewardWindow and matchAssistanceWindow; they stay
     * null when the key is absent or not an object.
     */
    public MatchRewardWindow mMatchRewardWindow;
    public MatchAssistanceWindow mMatchAssistanceWindow;
    public String mDexJarUrl;// dex地址
    public String defaultTab;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // Integer flags become booleans by comparing with 1, so any other number gives false,
        // including a missing key read as 0. optString gives an empty string, not null, for a
        // missing key.
        getMemberActInfo = jsonObject.optInt("getMemberActInfo") == 1;
        mDexJarUrl = jsonObject.optString("dexJarUrl");
        // isShowPrivacy and ocrShareOpen stay raw ints, so values other than 0 and 1 are kept as
        // sent.
        isShowPrivacy = jsonObject.optInt("isShowPrivacy");
        parentVerifySetting = jsonObject.optInt("parentVerifySetting") == 1;
        isPassWordSafe = jsonObject.optInt("isPassWordSafe") == 1;
        ocrShareOpen = jsonObject.optInt("ocrShareOpen");
        defaultTab = jsonObject.optString("defaultTab");
        showSelectCourse = jsonObject.optInt("showSelectCourse") == 1;
        diffManualValue = jsonObject.optInt("diffManualValue");
        baseManualValue = jsonObject.optInt("baseManualValue");
        raceDeeplink = jsonObject.optString("raceDeeplink");
        pkDeeplink = jsonObject.optString("pkDeeplink");

        mathExerciseDeeplink = jsonObject.optString("mathExerciseDeeplink");
        mathVideoDeeplink = jsonObject.optString("mathVideoDeeplink");
        chineseExerciseDeeplink = jsonObject.optString("chineseExerciseDeeplink");
        englishExerciseDeeplink = jsonObject.optString("englishExerciseDeeplink");
        englishExercisePkDeeplink= jsonObject.optString("englishExercisePkDeeplink");
        chineseExercisePkDeeplink = jsonObject.optString("chineseExercisePkDeeplink");

        // mNotifyList is only replaced when noticeList is an array; otherwise it keeps whatever it
        // held before.
        JSONArray noticeArray = jsonObject.optJSONArray("noticeList");
        if (noticeArray != null) {
            mNotifyList = new ArrayList<>();
            // Elements that are not objects are skipped without a placeholder, so list positions
            // need not match positions in the JSON array.
            for (int i = 0; i < noticeArray.length(); i++) {
                JSONObject notifyObject = noticeArray.optJSONObject(i);
                if (notifyObject != null) {
                    String notifyId = notifyObject.optString("noticeID");
                    int notifyType = notifyObject.optInt("noticeType");
                    long addTime = notifyObject.optLong("addTime");
                    // An unknown noticeType keeps this plain BaseNotifyInfo, so it still appears
                    // in the list, carrying only id, type and time.
                    BaseNotifyInfo baseNotifyInfo = new BaseNotifyInfo();
                    // Types 4 and 12 are tested by separate ifs ahead of the else-if chain. The
                    // chain matches neither 4 nor 12, so their objects survive. For example, type
                    // 12 builds a PromoteCaptainNotifyInfo, then the chain tests 13, 11, 14, 20
                    // and 15 and leaves it in place.
                    if (notifyType == 4) {
                        // NotifyInfo checks "info" for null, like the other notify
                        // subclasses.
                        baseNotifyInfo = new NotifyInfo(notifyObject.optJSONObject("info"));
                    }
                    if (notifyType == 12) {
                        baseNotifyInfo = new PromoteCaptainNotifyInfo(notifyObject.optJSONObject("info"));
                    }
                    if (notifyType == 13) {
                        baseNotifyInfo = new ReceivePKNotifyInfo(notifyObject.optJSONObject("info"));
                    } else if (notifyType == 11) {
                        baseNotifyInfo = new ClassPKResultNotifyInfo(notifyObject.optJSONObject("info"));
                    } else if (notifyType == 14) {
                        baseNotifyInfo = new JoinPkNotifyInfo(notifyObject.optJSONObject("info"));
                    } else if (notifyType == TYPE_VIP_PAST) {
                        baseNotifyInfo = new VipPastNotifyInfo(notifyObject.optJSONObject("info"));
                    } else if (notifyType == TYPE_RANK_CHANGE) {
                        baseNotifyInfo = new RankChangeNotifyInfo(notifyObject.optJSONObject("info"));
                    }
                    //补充公用属性
                    baseNotifyInfo.mNotifyId = notifyId;
                    // The common fields are set after the subclass constructor returns, so those
                    // constructors never see them and cannot overwrite them.
                    baseNotifyInfo.mNotifyType = notifyType;
                    baseNotifyInfo.mAddTime = addTime;
                    mNotifyList.add(baseNotifyInfo);
                }
            }
        }

        JSONArray settingArray = jsonObject.optJSONArray("setting");
        // The map is replaced even when setting is missing, which drops entries from any earlier
        // parse.
        mSettingMap = new Hashtable<>();
        if (settingArray != null) {
            for (int i = 0; i < settingArray.length(); i++) {
                JSONObject object = settingArray.optJSONObject(i);
                String key = object.optString("key");
                String value = object.optString("value");
                // Entries with an empty key or value are dropped. A repeated key keeps the later
                // value, because put replaces.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    mSettingMap.put(key, value);
                }
            }
        }
        // Added after the setting entries, so a setting named h5Url is replaced by the top-level
        // h5Url string. That string is empty when the key is absent.
        mSettingMap.put("h5Url", jsonObject.optString("h5Url"));

        // Always created. With no popwindow object the constructor leaves mPopwindowID at -1 and
        // the other fields null.
        mPopwindowInfo = new PopwindowInfo(jsonObject.optJSONObject("popwindow"));
        // Same rule as the flags above: only the value 1 gives true.
        abFlag = jsonObject.optInt("abFlag") == 1;
        isSpecialTime = jsonObject.optInt("isSpecialTime") == 1;


        // A present key gives an empty list when its value is not an array. Elements that are not
        // objects still add default PopwindowInfo entries with id -1.
        if (jsonObject.has("popWindowList")) {
            JSONArray popWindowList = jsonObject.optJSONArray("popWindowList");
            mPopwindowList = new ArrayList<>();
            if (popWindowList != null) {
                for (int i = 0; i < popWindowList.length(); i++) {
                    PopwindowInfo popwindowInfo = new PopwindowInfo(popWindowList.optJSONObject(i));
                    mPopwindowList.add(popwindowInfo);
                }
            }
        }
        // Always created. A null object leaves the id at -1 through PopwindowInfo's field
        // initializer, while a present object without memberPopWindowId gives an empty id.
        mMemberWindowInfo = new MemberPopwindowInfo(jsonObject.optJSONObject("memberPopWindow"));
        JSONArray jsonArray = jsonObject.optJSONArray("orientedBox");
        // Only the first element of orientedBox is used. An empty or missing array leaves
        // mTreasureBoxInfo as it was.
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject timeBoxJsonObject = jsonArray.optJSONObject(0);
            mTreasureBoxInfo = new TreasureBoxInfo(timeBoxJsonObject);
        }
        // Missing key reads as 0, which CheckinType calls CLOSE.
        checkin = jsonObject.optInt("checkin");
        if (jsonObject.optJSONObject("versionUpdatePrize") != null) {
            mUpdateVersionPrize = new VersionPrizeInfo(jsonObject.optJSONObject("versionUpdatePrize"));
        }

        // Each OCR section is built only when its key is present.
        if (jsonObject.has("ocrPic")) {
            ocrPicConfig = new OcrInfo(jsonObject.optJSONObject("ocrPic"));
        }
        if (jsonObject.has("ocrHomework")) {
            ocrHomeworkConfig = new OcrInfo(jsonObject.optJSONObject("ocrHomework"));
        }
        if (jsonObject.has("ocrSetting")) {
            ocrSetting = new OcrSetting(jsonObject.optJSONObject("ocrSetting"));
        }
        if (jsonObject.has("ocrBannerList")) {
            // getJSONObject throws on a non-object element. The catch keeps the banners parsed
            // before it and drops the rest: an array of object, number, object leaves one banner.
            try {
                ocrBannerListList = new ArrayList<>();
                JSONArray bannerListArray = jsonObject.optJSONArray("ocrBannerList");
                if (bannerListArray != null && bannerListArray.length() > 0) {

                    for (int i = 0; i < bannerListArray.length(); i++) {
                        OcrBannerList ocrBannerList = new OcrBannerList(bannerListArray.getJSONObject(i));
                        ocrBannerListList.add(ocrBannerList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("ocrChineseArticle")) {
            ocrChineseArticle = new OcrChineseArticle(jsonObject.optJSONObject("ocrChineseArticle"));
        }
        // These optJSONObject and optJSONArray checks skip values of the wrong JSON type as well
        // as missing keys, unlike the has checks above.
        if (jsonObject.optJSONObject("summerRecommend") != null) {
            mSummerRecommend = new SummerRecommend(jsonObject.optJSONObject("summerRecommend"));
        }
        if (jsonObject.optJSONArray("actPopWindow") != null) {
            actPopWindowInfos = new ArrayList<>();
            JSONArray actPopWindows = jsonObject.optJSONArray("actPopWindow");
            for (int i = 0; i < actPopWindows.length(); i++) {
                ActPopWindowInfo actPopWindowInfo = new ActPopWindowInfo(actPopWindows.optJSONObject(i));
                actPopWindowInfos.add(actPopWindowInfo);
            }
        }

        // The field is left as it was when ruleList is absent.
        if (jsonObject.has("ruleList")) {
            mRuleJson = jsonObject.optJSONObject("ruleList");
        }

        if (jsonObject.optJSONArray("frameAnimationList") != null) {
            frameAnimationList = new ArrayList<>();
            JSONArray frameAnimationListArray = jsonObject.optJSONArray("frameAnimationList");
            for (int i = 0; i < frameAnimationListArray.length(); i++) {
                frameAnimationList.add(frameAnimationListArray.optString(i));
            }
        }
        if (jsonObject.optJSONArray("backgroundAnimationList") != null) {
            backgroundAnimationList = new ArrayList<>();
            JSONArray backgroundAnimationListListArray = jsonObject.optJSONArray("backgroundAnimationList");
            for (int i = 0; i < backgroundAnimationListListArray.length(); i++) {
                backgroundAnimationList.add(backgroundAnimationListListArray.optString(i));
            }
        }

        if (jsonObject.optJSONArray("themeAnimationList") != null) {
            themeAnimationList = new ArrayList<>();
            JSONArray themeAnimationListArray = jsonObject.optJSONArray("themeAnimationList");
            for (int i = 0; i < themeAnimationListArray.length(); i++) {
                themeAnimationList.add(themeAnimationListArray.optString(i));
            }
        }

        // A welfareWindow that is present but not an object leaves all four fields unset.
        if (jsonObject.has("welfareWindow")) {
            JSONObject welfareWindowObj = jsonObject.optJSONObject("welfareWindow");
            if (null != welfareWindowObj) {
                if (welfareWindowObj.has("newProgress")) {
                    JSONObject newProgress = welfareWindowObj.optJSONObject("newProgress");
                    this.newProgress = new WelfareProgress();
                    // windowType 1. The later windows get 2, 3 and 4, matching the codes listed on
                    // WelfareProgress.
                    this.newProgress.windowType = 1;
                    this.newProgress.imgUrl = newProgress.optString("imgUrl");
                    this.newProgress.jumpUrl = newProgress.optString("jumpUrl");
                }
                if (welfareWindowObj.has("ThursdayProgress")) {
                    JSONObject ThursdayProgress = welfareWindowObj.optJSONObject("ThursdayProgress");
                    mThursdayProgress = new WelfareProgress();
                    mThursdayProgress.windowType = 2;
                    mThursdayProgress.imgUrl = ThursdayProgress.optString("imgUrl");
                    mThursdayProgress.jumpUrl = ThursdayProgress.optString("jumpUrl");
                    // Only the Thursday window reads schoolClass. It and projectEnd are the ones
                    // that read allClass.
                    mThursdayProgress.schoolClass = ThursdayProgress.optInt("schoolClass");
                    mThursdayProgress.allClass = ThursdayProgress.optInt("allClass");
                }
                if (welfareWindowObj.has("projectEnd")) {
                    JSONObject projectEnd = welfareWindowObj.optJSONObject("projectEnd");
                    this.projectEnd = new WelfareProgress();
                    this.projectEnd.windowType = 3;
                    this.projectEnd.imgUrl = projectEnd.optString("imgUrl");
                    this.projectEnd.jumpUrl = projectEnd.optString("jumpUrl");
                    this.projectEnd.allClass = projectEnd.optInt("allClass");
                }

                if (welfareWindowObj.has("introduce")) {
                    JSONObject introduce = welfareWindowObj.optJSONObject("introduce");
                    this.introduce = new WelfareProgress();
                    this.introduce.windowType = 4;
                    this.introduce.imgUrl = introduce.optString("imgUrl");
                    this.introduce.jumpUrl = introduce.optString("jumpUrl");
                }
            }
        }

        // The match windows are created only when their value is an object.
        if (jsonObject.has("matchRewardWindow")) {
            JSONObject matchRewardWindowObj = jsonObject.optJSONObject("matchRewardWindow");
            if (null != matchRewardWindowObj) {
                this.mMatchRewardWindow = new MatchRewardWindow();
                this.mMatchRewardWindow.jumpUrl = matchRewardWindowObj.optString("jumpUrl");
                this.mMatchRewardWindow.studentName = matchRewardWindowObj.optString("studentName");
            }
        }

        if(jsonObject.has("matchAssistanceWindow")){
            JSONObject matchAssistanceWindowObj = jsonObject.optJSONObject("matchAssistanceWindow");
            if(null != matchAssistanceWindowObj){
                this.mMatchAssistanceWindow = new MatchAssistanceWindow();
                this.mMatchAssistanceWindow.studentName = matchAssistanceWindowObj.optString("studentName");
                this.mMatchAssistanceWindow.matchCategory = matchAssistanceWindowObj.optString("matchCategory");
                this.mMatchAssistanceWindow.matchTitle = matchAssistanceWindowObj.optString("matchTitle");
                this.mMatchAssistanceWindow.matchId = matchAssistanceWindowObj.optInt("matchId");
                this.mMatchAssistanceWindow.assistanceTimes = matchAssistanceWindowObj.optInt("assistanceTimes");
                this.mMatchAssistanceWindow.subject = matchAssistanceWindowObj.optInt("subject");
            }
        }

        // englishAudioEngine is read from the settings table built above, with 0 as the default
        // when it is absent or empty. The string must be a decimal integer, since Integer.valueOf
        // runs outside any try.
        String keyTypeString = mSettingMap.get("englishAudioEngine");
        int keyType = 0;
        if (!TextUtils.isEmpty(keyTypeString)) {
            keyType = Integer.valueOf(keyTypeString);
        }
        // The first argument 2 goes with English settings and 1 with Chinese settings, here and in
        // setCoreArray below.
        OralEvalServiceHelper.getInstance().setKeyTypeDefaultOralType(2, keyType);

        keyTypeString = mSettingMap.get("chineseAudioEngine");
        // A missing chineseAudioEngine reuses the English value instead of 0: englishAudioEngine
        // "3" with no Chinese entry sets both subjects to 3.
        keyType = !TextUtils.isEmpty(keyTypeString) ? Integer.valueOf(keyTypeString) : keyType;
        OralEvalServiceHelper.getInstance().setKeyTypeDefaultOralType(1, keyType);

        /***语音测评引擎配置*****/
        if (mSettingMap.containsKey("chineseAudioEngineList")) {
            // The setting value is itself a JSON array string. For example "[2,1]" becomes engines
            // [2, 1], and elements that are not numbers read as 0 through optInt.
            String engineList = mSettingMap.get("chineseAudioEngineList");
            if (!TextUtils.isEmpty(engineList)) {
                try {
                    JSONArray engineArray = new JSONArray(engineList);
                    // An empty array makes no call, so the helper keeps whatever list it already
                    // had. A malformed string is caught below with the same result.
                    if (engineArray.length() > 0) {
                        ArrayList<Integer> engines = new ArrayList<>();
                        for (int i = 0; i < engineArray.length(); i++) {
                            engines.add(engineArray.optInt(i));
                        }
                        OralEvalServiceHelper.getInstance().setCoreArray(1, engines);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mSettingMap.containsKey("englishAudioEngineList")) {
            // Same steps as the Chinese list, with subject 2.
            String engineList = mSettingMap.get("englishAudioEngineList");
            if (!TextUtils.isEmpty(engineList)) {
                try {
                    JSONArray engineArray = new JSONArray(engineList);
                    if (engineArray.length() > 0) {
                        ArrayList<Integer> engines = new ArrayList<>();
                        for (int i = 0; i < engineArray.length(); i++) {
                            engines.add(engineArray.optInt(i));
                        }
                        OralEvalServiceHelper.getInstance().setCoreArray(2, engines);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The live engine list takes no subject argument and goes to setEnLiveEnginList.
        if (mSettingMap.containsKey("liveAudioEngineList")) {
            String engineList = mSettingMap.get("liveAudioEngineList");
            if (!TextUtils.isEmpty(engineList)) {
                try {
                    JSONArray engineArray = new JSONArray(engineList);
                    if (engineArray.length() > 0) {
                        ArrayList<Integer> engines = new ArrayList<>();
                        for (int i = 0; i < engineArray.length(); i++) {
                            engines.add(engineArray.optInt(i));
                        }
                        OralEvalServiceHelper.getInstance().setEnLiveEnginList(engines);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each element adds one BottomIconInfo to bottomIconInfoList, after any icons already
        // there.
        if (jsonObject.has("bottomIconSetting")) {
            JSONArray bottomIconSettingObj = jsonObject.optJSONArray("bottomIconSetting");

            for (int i = 0; i < bottomIconSettingObj.length(); i++) {
                BottomIconInfo bottomIconInfo = new BottomIconInfo(bottomIconSettingObj.optJSONObject(i));
                bottomIconInfoList.add(bottomIconInfo);
            }

        }
    }

    /**
     * Returns the map itself, not a copy. Changes made by a caller show up in this object and in
     * later calls. It is null before parse.
     */
    public Hashtable<String, String> getSettings() {
        return mSettingMap;
    }

    /**
     * Builds a new list on each call from the entries whose mNotifyType equals notifyType, in
     * stored order. It returns an empty list, never null, when there is no notice list. For
     * example, TYPE_RECEIVE_PK, 13, returns entries that parse built as ReceivePKNotifyInfo, so
     * callers can cast them.
     */
    public List<BaseNotifyInfo> getNotifyList(int notifyType) {
        List<BaseNotifyInfo> list = new ArrayList<>();
        if (mNotifyList != null) {
            for (int i = 0; i < mNotifyList.size(); i++) {
                if (mNotifyList.get(i).mNotifyType == notifyType) {
                    list.add(mNotifyList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * 提示消息
     */
    public static class BaseNotifyInfo {
        /**
         * The three common fields are filled by parse after construction, not by the subclass
         * constructors.
         */
        public String mNotifyId;
        public int mNotifyType;
        public long mAddTime;
    }

    /**
     * Inner rather than static, so it needs an OnlineConfigInfo instance to be built, which parse
     * supplies implicitly. It is built for noticeType 4.
     */
    public class NotifyInfo extends BaseNotifyInfo {
        public String mClassName;
        public String mUserName;
        public String mMobile;
        public String mHeadPhoto;

        public NotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                mClassName = jsonObject.optString("className");
                mUserName = jsonObject.optString("userName");
                mMobile = jsonObject.optString("mobile");
                mHeadPhoto = jsonObject.optString("headPhoto");
            }
        }
    }

    /**
     * Built for noticeType 12. The JSON key classID fills classId.
     */
    public class PromoteCaptainNotifyInfo extends BaseNotifyInfo {
        public String openClassPK;
        public String classId;
        public String className;
        public String headPhoto;

        public PromoteCaptainNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                classId = jsonObject.optString("classID");
                className = jsonObject.optString("className");
                headPhoto = jsonObject.optString("headPhoto");
                openClassPK = jsonObject.optString("openClassPK");
            }
        }
    }

    /**
     * Built for noticeType 13. pkClassId fills myClassId, while classId, className, headPhoto and
     * schoolName describe the other class.
     */
    public class ReceivePKNotifyInfo extends BaseNotifyInfo {

        public String myClassId;
        public String oppositeClassId;
        public String oppositeClassName;
        public String oppositeHeadPhoto;
        public String oppositeSchoolName;
        public int type;
        public int pkId;

        public ReceivePKNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                myClassId = jsonObject.optString("pkClassId");
                oppositeClassId = jsonObject.optString("classId");
                oppositeClassName = jsonObject.optString("className");
                oppositeHeadPhoto = jsonObject.optString("headPhoto");
                oppositeSchoolName = jsonObject.optString("schoolName");
                pkId = jsonObject.optInt("pkId");
            }
        }
    }

    /**
     * Built for noticeType 11. Unprefixed fields come from classID and its siblings, pk-prefixed
     * fields from pkClassID and its siblings, and integral and coins from addIntegral and
     * addCoins. Counts are kept as strings.
     */
    public class ClassPKResultNotifyInfo extends BaseNotifyInfo {
        public int pkResult;

        public String classID;
        public String className;
        public String headPhoto;
        public String winCount;

        public String pkClassID;
        public String pkClassName;
        public String pkHeadPhoto;
        public String pkWinCount;

        public String integral;
        public String coins;
        public String openClassPK;
        public String upperLimit;

        public ClassPKResultNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                pkResult = jsonObject.optInt("pkResult");
                classID = jsonObject.optString("classID");
                className = jsonObject.optString("className");
                headPhoto = jsonObject.optString("headPhoto");
                winCount = jsonObject.optString("winCount");

                pkClassID = jsonObject.optString("pkClassID");
                pkClassName = jsonObject.optString("pkClassName");
                pkHeadPhoto = jsonObject.optString("pkHeadPhoto");
                pkWinCount = jsonObject.optString("pkWinCount");

                integral = jsonObject.optString("addIntegral");
                coins = jsonObject.optString("addCoins");
                openClassPK = jsonObject.optString("openClassPK");
                upperLimit = jsonObject.optString("upperLimit");
            }
        }
    }

    /**
     * Built for noticeType 14. pkClassId fills myClassId, as in ReceivePKNotifyInfo, while classID
     * fills classID.
     */
    public class JoinPkNotifyInfo extends BaseNotifyInfo {

        public String myClassId;
        public String classID;
        public String className;
        public String schoolName;
        public String headPhoto;

        public int pkId;

        public JoinPkNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                myClassId = jsonObject.optString("pkClassId");
                pkId = jsonObject.optInt("pkId");
                classID = jsonObject.optString("classID");
                className = jsonObject.optString("className");
                headPhoto = jsonObject.optString("headPhoto");
                schoolName = jsonObject.optString("schoolName");
            }
        }
    }

    /**
     * Built for TYPE_RANK_CHANGE. mType is meant to be compared with TYPE_NATIONAL and
     * TYPE_SCHOOL, and mRewardType with the REWARD_TYPE_ values.
     */
    public class RankChangeNotifyInfo extends BaseNotifyInfo {

        //当前年级与全国排名对比
        public static final int TYPE_NATIONAL = 1;

        //当前年级与本校排名对比
        public static final int TYPE_SCHOOL = 2;

        /**
         * Values for mRewardType; a missing rewardType reads as 0, which none of them names.
         */
        public static final int REWARD_TYPE_COINS = 1;
        public static final int REWARD_TYPE_CARD = 2;
        public static final int REWARD_TYPE_NONE = 3;

        public int mRanking;
        public int mType;
        public int mRewardType;
        public String mMsg;

        public RankChangeNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                mType = jsonObject.optInt("type");
                mRanking = jsonObject.optInt("rank");
                mRewardType = jsonObject.optInt("rewardType");
                mMsg = jsonObject.optString("msg");
            }
        }
    }

    /**
     * Built for TYPE_VIP_PAST. expired is kept as the raw string.
     */
    public class VipPastNotifyInfo extends BaseNotifyInfo {
        public String vipID;
        public String expired;
        public String msg;

        public VipPastNotifyInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                vipID = jsonObject.optString("vipID");
                expired = jsonObject.optString("expired");
                msg = jsonObject.optString("msg");
            }
        }
    }

    /**
     * Filled from the url of a PopwindowInfo when that url is itself a JSON object.
     */
    public static class WechatwindowInfo {
        public String mAppId;

        public String mUserName;

        public String mPath;

        public String mSource;

        public WechatwindowInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                mAppId = jsonObject.optString("appId");
                mUserName = jsonObject.optString("userName");
                mPath = jsonObject.optString("path");
                mSource = jsonObject.optString("source");
            }
        }
    }


    /**
     * 弹窗
     */
    public static class PopwindowInfo extends BaseNotifyInfo {
        /**
         * -1 is the id for a popup built without JSON, and the fallback when popwindowID is
         * missing.
         */
        public String mPopwindowID = "-1";
        public String mUrl; //跳转地址
        public String mImgUrl;
        public String mPopwindowName;


        public String mWindowSource;//平台
        public WechatwindowInfo mWechatwindowInfo;

        /**
         * Lets subclasses such as MemberPopwindowInfo keep the -1 id and null fields until they
         * fill their own.
         */
        public PopwindowInfo() {
        }

        public PopwindowInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                mPopwindowID = jsonObject.optString("popwindowID", "-1");
                mUrl = jsonObject.optString("url");
                mImgUrl = jsonObject.optString("pic");
                mPopwindowName = jsonObject.optString("popwindowName");
                mWindowSource = jsonObject.optString("windowSource");
                // A url starting with { is read as JSON describing a mini program jump. If parsing
                // fails, mWechatwindowInfo stays null and mUrl keeps the raw text.
                if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("{")) {
                    try {
                        JSONObject object = new JSONObject(mUrl);
                        mWechatwindowInfo = new WechatwindowInfo(object);
                        // Only a source equal to miniprogram overrides windowSource. For example,
                        // a url holding {"source":"miniprogram"} sets mWindowSource to miniprogram
                        // whatever windowSource said.
                        if (TextUtils.equals(mWechatwindowInfo.mSource, "miniprogram")) {
                            mWindowSource = "miniprogram";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Reads the object without a null check, unlike most holders here.
     */
    public static class BottomIconInfo {
        public String iconUrl;
        public String text;

        public BottomIconInfo(JSONObject jsonObject) {
            iconUrl = jsonObject.optString("iconUrl");
            text = jsonObject.optString("text");
        }

    }

    /**
     * Reads its own key set rather than PopwindowInfo's: the id comes from memberPopWindowId, and
     * mWindowSource and mWechatwindowInfo stay unset.
     */
    public static class MemberPopwindowInfo extends PopwindowInfo {
        public String mNum;
        public int mAdType;//类型 1-新课程推荐2-新会员权益1

        public MemberPopwindowInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                mPopwindowID = jsonObject.optString("memberPopWindowId");
                mAdType = jsonObject.optInt("type");
                mImgUrl = jsonObject.optString("pic");
                mUrl = jsonObject.optString("url");
                mNum = jsonObject.optString("num");
            }
        }
    }

    public static class OcrInfo {
        public int maxImg;
        public int overTime;
        public boolean hidden;
        public int width;
        public int height;
        public int storageType;
        public int compressSize;
        public String questionUrl;
        public String feedbackUrl;
        public String coverImg;
        public String ocrExpalinUrl;
        public String videoUrl;
        public int videoLength;
        public int storageTypeOne;

        public int firstIntegral;
        public int dailyIntegral;
        public int completeIntegralIsGray;//激励取整开关:0-正常显示/1-向下取整
        public int completeFirstStatus;//首次奖励自然激励开关:0-根据平台积分上限决定是否展示/1-置灰
        public int completeDailyStatus;//每日奖励自然激励开关:0-根据平台积分上限决定是否展示/1-置灰
        public int canGetCertificate;//证书获取开关（0：关闭/1：开启）

        public OcrInfo(JSONObject jsonObject) {
            maxImg = jsonObject.optInt("maxImg");
            // overTime reads the key overtime, and ocrExpalinUrl below reads ocrExplainUrl.
            overTime = jsonObject.optInt("overtime");
            // hidden defaults to true when the key is absent, because the fallback 1 compares
            // equal to 1.
            hidden = jsonObject.optInt("hidden", 1) == 1;
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
            storageType = jsonObject.optInt("storageType");
            compressSize = jsonObject.optInt("compressSize");
            ocrExpalinUrl = jsonObject.optString("ocrExplainUrl");
            storageTypeOne = jsonObject.optInt("storageTypeOne");

            completeIntegralIsGray = jsonObject.optInt("completeIntegralIsGray");
            completeFirstStatus = jsonObject.optInt("completeFirstStatus");
            completeDailyStatus = jsonObject.optInt("completeDailyStatus");

            firstIntegral = jsonObject.optInt("firstIntegral");
            dailyIntegral = jsonObject.optInt("dailyIntegral");
            canGetCertificate = jsonObject.optInt("canGetCertificate");

            // Help links and tutor video come from nested objects and stay null, or 0 for
            // videoLength, when those keys are absent.
            if (jsonObject.has("ocrHelp")) {
                JSONObject ocrHelp = jsonObject.optJSONObject("ocrHelp");
                questionUrl = ocrHelp.optString("questionUrl");
                feedbackUrl = ocrHelp.optString("feedbackUrl");
            }

            if (jsonObject.has("tutorVideo")) {
                JSONObject tutorVideo = jsonObject.optJSONObject("tutorVideo");
                coverImg = tutorVideo.optString("coverImg");
                videoUrl = tutorVideo.optString("videoUrl");
                videoLength = tutorVideo.optInt("videoLength");
            }
        }
    }

    /**
     * Built only when the ocrChineseArticle key is present; a value that is not an object leaves
     * every field at 0.
     */
    public static class OcrChineseArticle {

        public int show;
        public int maxImag;
        public int overtime;
        public int width;
        public int height;
        public int storageType;

        public int ocrCompressSize;

        public OcrChineseArticle(JSONObject object) {
            if (object != null) {
                show = object.optInt("show");
                maxImag = object.optInt("maxImag");
                overtime = object.optInt("overtime");
                width = object.optInt("width");
                height = object.optInt("height");
                storageType = object.optInt("storageType");
                ocrCompressSize = object.optInt("ocrCompressSize");
            }
        }
    }

    /**
     * One element of ocrBannerList. A null object leaves all four strings null.
     */
    public static class OcrBannerList {
        public String title;
        public String pic;
        public String url;
        public String activityId;

        public OcrBannerList(JSONObject object) {
            if (object != null) {
                pic = object.optString("pic");
                title = object.optString("title");
                url = object.optString("url");
                activityId = object.optString("activityId");
            }
        }
    }

    /**
     * Built only when summerRecommend holds an object, so its null check never fails in parse.
     */
    public static class SummerRecommend {
        public String teacherName;
        public String groupId;

        public String imgUrl;
        public String subjectName;
        public String classId;

        public SummerRecommend(JSONObject object) {
            if (object != null) {
                teacherName = object.optString("teacherName");
                groupId = object.optString("groupId");
                imgUrl = object.optString("imgUrl");
                subjectName = object.optString("subjectName");
                classId = object.optString("classId");
            }
        }
    }

    /**
     * isBindParent is true only when the sent value is 1.
     */
    public static class OcrSetting {
        public boolean isBindParent;
        public String guideUrl;

        public OcrSetting(JSONObject object) {
            if (object != null) {
                isBindParent = object.optInt("isBindParent") == 1;
                guideUrl = object.optString("guideUrl");
            }
        }
    }

    /**
     * Filled by its constructor directly rather than through parse. Implementing Serializable lets
     * instances go through Java serialization.
     */
    public static class ActPopWindowInfo extends BaseObject implements Serializable {
        public String activeId;// id
        public String headImg;// 活动图片地址
        public String title;// title
        public String content;// 提示文案
        public String lastTime;
        public String urlContent;
        public String ps;

        public String url;//外链H5活动页地址

        /**
         * Reads the object without a null check. Every string is empty when its key is absent.
         */
        public ActPopWindowInfo(JSONObject object) {
            activeId = object.optString("activeId");
            headImg = object.optString("headImg");
            title = object.optString("title");
            content = object.optString("content");
            lastTime = object.optString("lastTime");
            urlContent = object.optString("urlContent");
            ps = object.optString("ps");
            url = object.optString("url");
        }
    }


    /**
     * Has no JSON constructor; parse fills it field by field from matchRewardWindow.
     */
    public static class MatchRewardWindow {
        public String studentName;
        public String jumpUrl;
    }

    /**
     * Has no JSON constructor; parse fills it field by field from matchAssistanceWindow, with
     * missing numbers read as 0.
     */
    public static class MatchAssistanceWindow{
        public String studentName;
        public String matchCategory;
        public String matchTitle;
        public int matchId;
        public int subject;
        public int assistanceTimes;
    }

    public static class WelfareProgress {
        /**
         * windowType is always set by parse to one of 1 to 4 according to the source key;
         * schoolClass and allClass are left at 0 where that window does not read them.
         */
        public int windowType; //1、新用户2、礼包期免费且触礼包底3、礼包期没结束4、介绍
        public String jumpUrl; //跳转地址
        public String imgUrl; //显示图片地址
        public int schoolClass;
        public int allClass;
    }

    /**
     * parse refers only to TYPE_VIP_PAST and TYPE_RANK_CHANGE. The other constants equal the
     * literal numbers it tests, and callers can pass any of them to getNotifyList.
     */
    public static final int TYPE_NOTIFY = 4;

    //班级PK
    public static final int TYPE_PK_RESULT = 11;
    public static final int TYPE_PROMOTE_CAPTAIN = 12;
    public static final int TYPE_RECEIVE_PK = 13;
    public static final int TYPE_JOIN_PK = 14;
    public static final int TYPE_VIP_PAST = 20;
    public static final int TYPE_RANK_CHANGE = 15;


}
