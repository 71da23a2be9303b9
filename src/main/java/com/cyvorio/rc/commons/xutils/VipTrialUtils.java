/*
 * Keeps VIP trial state in static fields. setTriaRate stores the rate and the limits,
 * calculateVipTrialTimes derives a trial length from a stage's elapsed time and the seconds still
 * left, and isTrialFinish reads both results. Trial time left of -1 means nothing has been
 * calculated since the last reset.
 */
package com.cyvorio.rc.commons.xutils;

public class VipTrialUtils {

    /**
     * 可以试用VIP多长时间，单位秒
     */
    private static int mVipTrialDuration = 0;

    /**
     * 剩余VIP可试用时间，单位秒
     */
    private static int mTrialTimeLeft = -1;

    /**
     * VIP可试用时间占闯关所用时间的百分比
     */
    private static int mVipTrialRate;
    /**
     * 多长时间可试用，最长时间
     */
    private static int mMaxTrialSeconds;
    /**
     * 多长时间可试用，最短时间
     */
    private static int mMinTrialSeconds;

    /**
     * 更新限时可的配置
     */
    public static void setTriaRate(int trialRate, int maxTrialTime,
                                   int minTrialTime) {
        mVipTrialRate = trialRate;
        mMaxTrialSeconds = maxTrialTime;
        mMinTrialSeconds = minTrialTime;
    }

    public static void resetTrialTimeLeft() {
        // -1 marks the time left as not calculated, which getTrialTimeLeft callers can tell apart
        // from an exhausted 0.
        mTrialTimeLeft = -1;
    }

    /**
     * 获取剩余VIP试用时间
     */
    public static int getTrialTimeLeft() {
        return mTrialTimeLeft;
    }

    public static void resetAll() {
        mTrialTimeLeft = -1;
        mVipTrialDuration = 0;
        mMaxTrialSeconds = 0;
        mMinTrialSeconds = 0;
        mVipTrialRate = 0;
    }

    /**
     * 计算Vip试用时间
     */
    public static void calculateVipTrialTimes(long userUsedTime,
                                              long guoguanUsedTime) {
        mVipTrialDuration = calculateVipTrialDuration(guoguanUsedTime);
        // Time left never goes below 0. Example: a duration of 40 with 55 seconds already used
        // leaves 0.
        mTrialTimeLeft = (int) Math.max(0, mVipTrialDuration - userUsedTime);
    }

    /**
     * 限时可计算
     */
    public static int calculateVipTrialDuration(long guoguanUserdTime) {
        int vipTrialDuration = 0;
        if (guoguanUserdTime > 0 && canTrialVip()) {

            // Takes the rate percent of the elapsed time and rounds it to the nearest 10, then
            // clamps it. Example: 137 at rate 30 gives 41, plus 5 is 46, floored to 40; the
            // minimum is applied first and the maximum last, so the maximum wins if the two
            // overlap.
            vipTrialDuration = (int) (guoguanUserdTime * mVipTrialRate / 100)
                    + 5;// 加5用于四舍五入
            vipTrialDuration = vipTrialDuration / 10 * 10;// 取整到10的倍数
            vipTrialDuration = Math.max(vipTrialDuration, mMinTrialSeconds);
            vipTrialDuration = Math.min(vipTrialDuration, mMaxTrialSeconds);
        }
        return vipTrialDuration;
    }

    /**
     * 判断VIP试用是否结束
     */
    public static boolean isTrialFinish() {
        // True only when a positive trial was granted and it has run down to exactly 0.
        return mVipTrialDuration > 0 && mTrialTimeLeft == 0;
    }

    /**
     * 判断VIP试用是否可计算
     */
    public static boolean canTrialVip() {
        // Only rates from 1 to 100 allow a trial, so 0 or an unset rate gives a duration of 0.
        boolean ret = mVipTrialRate > 0 && mVipTrialRate <= 100;// 0-100,0表示不允许试用
        return ret;
    }
}
