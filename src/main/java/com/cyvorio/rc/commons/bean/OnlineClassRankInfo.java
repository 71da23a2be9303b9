/*
 * Parses a class ranking response into a date, the recordDate and recordDetail string lists, a
 * list of ranked students and one cover student. Each student is a StudentInfoItem built either
 * from its JSON object or from an OnlineRankInfo.RankUserInfo, and carries up to three HonorObject
 * decorations tagged by type. The lists are created once by the constructor and parse appends to
 * them, so a second parse on the same instance adds to the first call's entries.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassRankInfo extends BaseObject implements Serializable {

    public StudentInfoItem mCoverInfo;

    public String date;

    public List<String> recordDate;

    public List<String> recordDetail;

    public List<StudentInfoItem> list;

    public OnlineClassRankInfo() {
        list = new ArrayList<StudentInfoItem>();
        recordDate = new ArrayList<String>();
        recordDetail = new ArrayList<String>();
    }

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject data = response.optJSONObject("data");
        date = data.optString("date");
        JSONArray recordDateArray=data.optJSONArray("recordDate");
        // Like the other arrays, a missing "recordDate" is skipped.
        if(recordDateArray!=null) {
            for (int i=0;i<recordDateArray.length();i++){
                recordDate.add(recordDateArray.optString(i));
            }
        }
        JSONArray recordDetailArray=data.optJSONArray("recordDetail");
        if(recordDetailArray!=null) {
            for (int i = 0; i < recordDetailArray.length(); i++) {
                recordDetail.add(recordDetailArray.optString(i));
            }
        }
        JSONArray studentArray = data.optJSONArray("list");
        if (studentArray != null) {
            for (int i = 0; i < studentArray.length(); i++) {
                StudentInfoItem student = new StudentInfoItem(studentArray.optJSONObject(i));
                list.add(student);
            }
        }
        // coverInfo is always wrapped, even when missing; the JSON constructor then returns early,
        // giving a StudentInfoItem with null strings, zero numbers and mSelectable true.
        mCoverInfo = new StudentInfoItem(data.optJSONObject("coverInfo"));
    }

    /**
     * One decoration item; type is not read from JSON and is set by StudentInfoItem after
     * construction.
     */
    public static class HonorObject implements Cloneable {
        /**
         "imgUrl": "https://cdn.example/uploads/frame/frame_config/5/5.png",
         "animation": "",
         "name": "字母包",
         "desc": "该字母包仅限字母通关100关以上的同学在“商店”-“荣誉献厅-“字母包”中进行兑换。",
         "condition": "",
         "status": 0,
         "tabId": 1,
         "decorationId": 3
         */
        public String imgUrl;
        public String animation;
        public String name;
        public String desc;
        public String condition;
        public int status;
        public int tabId;
        public int decorationId;
        //1 头像框 2 主题 3 背景图
        public int type;

        public HonorObject(JSONObject jsonObject) {
            imgUrl = jsonObject.optString("imgUrl");
            animation = jsonObject.optString("animation");
            name = jsonObject.optString("name");
            desc = jsonObject.optString("desc");
            condition = jsonObject.optString("condition");
            status = jsonObject.optInt("status");
            tabId = jsonObject.optInt("tabId");
            decorationId = jsonObject.optInt("decorationId");
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow field-by-field copy; the fields are strings and ints,
            // so the copy shares no changeable state with the source.
            return super.clone();
        }
    }

    public static class StudentInfoItem {
        public String mUserId;
        public String mStudentId;
        public String mStudentName;
        public String mHeadPhoto;
        public String mLevel;
        public String mSchoolName;
        public String mHeadFrame;
        public int mIntegral;
        public int mSex;
        public double mRightRate;
        public int mPkCount;
        public boolean mIsLeader;
        public boolean mIsSelected;
        //同班同学是否可选
        public boolean mSelectable = true;
        public boolean mIsVip;// 0为非VIP 1为VIP
        public int mVipType;// 0 普通用户 1 体验用户 2 付费用户
        public String frameAnimation;
        public String backgroundAnimation;
        public String themeAnimation;
        public String backgroundUrl;
        public String themeUrl;
        public String title;
        public String subheading;
        public String differenceScore;
        public HonorObject frameObj;
        public HonorObject backgroundObj;
        public HonorObject themeObj;


        /**
         * Copies the matching RankUserInfo fields; mUserId, mSex, mRightRate, the VIP fields and
         * the URL and animation strings stay at their defaults.
         */
        public StudentInfoItem(OnlineRankInfo.RankUserInfo rankInfo) {
            mStudentId = rankInfo.mStudentId;
            mStudentName = rankInfo.mUserName;
            mSchoolName = rankInfo.mSchoolName;
            mHeadPhoto = rankInfo.mHeadPhoto;
            mHeadFrame = rankInfo.mHeadFrame;
            mLevel = rankInfo.mCurrentLevel;
            mIntegral = rankInfo.mIntegral;
            mPkCount = rankInfo.mWinCnt;
            // The three clones share one try, so a null frameObj on the source skips all three
            // copies, and a null backgroundObj keeps the frame copy but skips background and
            // theme.
            try {
                frameObj = (HonorObject) rankInfo.frameObj.clone();
                backgroundObj = (HonorObject) rankInfo.backgroundObj.clone();
                themeObj = (HonorObject) rankInfo.themeObj.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public StudentInfoItem(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            /**
             * {
             "studentID": "17713",
             "userID": "335271",
             "userName": "SampleUser",
             "sex": 1,
             "level": "五级",
             "isPresident": 0,
             "integral": 5000,
             "headPhoto": "http://cdn.example/story/30000/40000/35000/20000.png",
             "winCount": 0,
             "rightRate": 0, //正确率
             "school": "学校名字"
             }
             */

            mStudentId = jsonObject.optString("studentID");
            // Missing string keys give empty strings and missing int keys 0, while a missing
            // rightRate gives NaN from optDouble.
            mUserId = jsonObject.optString("userID");
            mStudentName = jsonObject.optString("userName");
            mSex = jsonObject.optInt("sex");
            mLevel = jsonObject.optString("level");
            mIsLeader = (jsonObject.optInt("isPresident") == 1);
            mIntegral = jsonObject.optInt("integral");
            mHeadPhoto = jsonObject.optString("headPhoto");
            // The head frame comes from the headPhotoFrame key, separately from the frameObj
            // decoration.
            mHeadFrame = jsonObject.optString("headPhotoFrame");
            backgroundUrl = jsonObject.optString("backgroundUrl");
            mPkCount = jsonObject.optInt("winCount");
            mRightRate = jsonObject.optDouble("rightRate");
            mSchoolName = jsonObject.optString("school");
            // A missing bothHave counts as 0, so a classmate is selectable unless the server sends
            // a non-zero value such as 1.
            mSelectable = jsonObject.optInt("bothHave", 0) == 0;
            mIsVip = jsonObject.optInt("isVip") == 1;
            mVipType = jsonObject.optInt("vipType");
            frameAnimation = jsonObject.optString("frameAnimation");
            backgroundAnimation = jsonObject.optString("backgroundAnimation");
            themeUrl = jsonObject.optString("themeUrl");
            themeAnimation = jsonObject.optString("themeAnimation");
            title = jsonObject.optString("title");
            subheading = jsonObject.optString("subHeading");
            differenceScore = jsonObject.optString("differenceScore");
            // Each decoration is built only when its key holds an object, so absent ones stay
            // null; its type is assigned here because the HonorObject constructor does not read
            // one.
            if (jsonObject.optJSONObject("frameObj") != null) {
                frameObj = new HonorObject(jsonObject.optJSONObject("frameObj"));
                frameObj.type = 1;
            }

            if (jsonObject.optJSONObject("backgroundObj") != null) {
                backgroundObj = new HonorObject(jsonObject.optJSONObject("backgroundObj"));
                backgroundObj.type = 3;
            }

            if (jsonObject.optJSONObject("themeObj") != null) {
                themeObj = new HonorObject(jsonObject.optJSONObject("themeObj"));
                themeObj.type = 2;
            }
        }

    }

}
