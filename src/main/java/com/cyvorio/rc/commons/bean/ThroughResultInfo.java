/*
 * Holds the result of a finished challenge, filled by parse from a server response. parse runs the
 * base class parse first. It then reads every field from the nested "data" object when the
 * response has one, or from the response itself otherwise. The fields serve several result
 * screens, grouped in parse by the existing comments, and fields whose keys are absent take the
 * org.json defaults.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闯关结果 Info
 *
 */
public class ThroughResultInfo extends BaseObject implements Serializable {

    private static final long serialVersionUID = 7530206076685748221L;

    public String mPass;
    // 当前用户当前的学豆
    public int mUserIntegral;
    // 当前用户当前的等级名称
    public String mLevelName;
    // 当前用户当前的等级
    public int mLevel;
    // 当前的排名
    public int mRank;
    // 挑战的时长
    public long mSpendTime;
    // 当前挑战成功获得的积分
    public int mAddIntegral;
    // 当前挑战的正确率
    public float mRightRate;
    // 当前挑战所有的用户排名信息
    public List<OnlineRankInfo.RankUserInfo> mUserItems;
    // 本次通关获得的宝箱信息
    public BoxInfo mPrizeInfo;
    // 通关等级
    public LevelUpgradeInfo mLevelUpgradeInfo;
    // 通关卡片信息
    public String card;
    // 当前通关获得的勋章类型
    public int mMedalType;
    // 当前挑战的错题扫除数量
    public int mWipedWrongs;
    // 当前错题的总扫除数量
    public int mTotalWipedWrongs;
    // 当前的剩余错题数
    public int mLeftWrongs;
    // 当前获得的圈圈数
    public int mHomeworkCoin;
    // 学豆动画时判断是否播放
    public boolean showMonkey;

    // 当前获取到的福利星星总数
    public int welfareStar;
    // 当前福利活动图片url
    public String welfareImgUrl;
    // 当前PK打败福利活动跳转地址
    public String welfareJumpUrl;
    //当前头像框福利
    public String welfareHeadFrame;

    public int finishChannel;
    public int nextChannelId;
    public int challengeNo;
    public int nowChannelId;
    public int leftHealthPoint;
    public int channelTimes;
    public int needTimes;
    public String roundId;

    public int nextHomeworkId;
    public int stars;
    public int spendTime;
    public int rightCnt;
    public int totalCnt;
    public String title;
    public boolean hasMore;

    public float finalRightRate;
    public float mastered;
    public String rate;
    public String desc;
    public int status;
    public boolean isMastered;






    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject;
        if (jsonObject.has("data")) {
            data = jsonObject.optJSONObject("data");
        }
        // When "data" exists but is not an object, optJSONObject gives null. parse then returns
        // after the base parse and leaves every field here unchanged.
        if (data == null) {
            return;
        }

        mPass = data.optString("pass");
        mUserIntegral = data.optInt("userIntegral");
        mLevel = data.optInt("gradeID");
        mLevelName = data.optString("gradeName");
        mRank = data.optInt("rank");
        mSpendTime = data.optLong("spendTime");
        mAddIntegral = data.optInt("addIntegral");
        mRightRate = (float) data.optDouble("rightRate", 0);
        mMedalType = data.optInt("medalType");
        mWipedWrongs = data.optInt("wipedWrongs");
        mTotalWipedWrongs = data.optInt("totalWipedWrongs");
        mLeftWrongs = data.optInt("leftWrongs");
        // The default is -1 when the key is absent, so a missing value can be told apart from a
        // real count of 0.
        mHomeworkCoin = data.optInt("homeworkCoin", -1);

        welfareStar = data.optInt("welfareStar");
        welfareImgUrl = data.optString("welfareImgUrl");
        welfareJumpUrl = data.optString("welfareJumpUrl");
        welfareHeadFrame = data.optString("welfareHeadFrame");

        JSONArray rankInfos = data.optJSONArray("pkList");
        // The list is rebuilt on each call and is never null once data is read; null entries in
        // pkList are skipped.
        mUserItems = new ArrayList<>();
        if (rankInfos != null) {
            for (int i = 0; i < rankInfos.length(); i++) {
                JSONObject rankinfo = rankInfos.optJSONObject(i);
                if (rankinfo != null) {
                    mUserItems.add(OnlineRankInfo.parser(rankinfo));
                }
            }
        }

        // BoxInfo and LevelUpgradeInfo are built only when their keys exist; otherwise the fields
        // stay as they were, which is null on a new object.
        if (data.has("box")) {
            mPrizeInfo = new BoxInfo(data.optJSONObject("box"));
        }

        if (data.has("integralLevel")) {
            mLevelUpgradeInfo = new LevelUpgradeInfo(data.optJSONObject("integralLevel"));
        }

        // card keeps the object's JSON text. If the value is not an object, toString is called on
        // null and throws, the catch swallows the exception, and card is left unchanged.
        try {
            if (data.has("card")) {
                card = data.optJSONObject("card").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showMonkey = data.optInt("showGraded") == 1;

        //综合复习字段
        nextHomeworkId = data.optInt("nextHomeworkId");
        stars = data.optInt("stars");
        // The spendTime key is read a second time here as an int, while mSpendTime above holds the
        // same key as a long.
        spendTime = data.optInt("spendTime");
        rightCnt = data.optInt("rightCnt");
        totalCnt = data.optInt("totalCnt");
        title = data.optString("title");

        // 答题闯关字段
        nextChannelId = data.optInt("nextChannelId");
        nowChannelId = data.optInt("nowChannelId");
        leftHealthPoint = data.optInt("leftHealthPoint");
        channelTimes = data.optInt("channelTimes");
        finishChannel = data.optInt("finishChannel");
        needTimes = data.optInt("needTimes");

        // 作业大闯关字段
        challengeNo = data.optInt("challengeNo");
        hasMore = data.optInt("hasMore") == 1;
        roundId = data.optString("roundId");

        // optDouble without a default gives NaN when the key is missing, so these two floats
        // become NaN rather than 0, unlike mRightRate.
        finalRightRate = (float) data.optDouble("finalRightRate");
        mastered = (float) data.optDouble("mastered");
        rate = data.optString("rate");
        desc = data.optString("desc");
        status = data.optInt("status");
        isMastered = data.optInt("isMastered")==1;
    }
}
