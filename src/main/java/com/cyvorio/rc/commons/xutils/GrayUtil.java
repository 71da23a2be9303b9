/*
 * Answers feature-gate questions from values stored in AppPreferences. Some keys carry the result
 * of Utils.getToken() as a suffix, so those flags are kept per token. Most flags count as on only
 * when the stored string is "1". A few methods return a fixed false.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import com.solsabex.framework.utils.AppPreferences;

public class GrayUtil {

    public final static String IS_NEW_MIANBLOCKADE_FRAGMENT = "is_new_mainblockade_fragment";
    public final static String BUSINESS_RANK_SWTICHT = "rankSwitch";

    /**
     * 是否已加载新版主界面
     */
    public static boolean isNewMainLoaded() {
        return AppPreferences.getBoolean(IS_NEW_MIANBLOCKADE_FRAGMENT, false);
    }

    /**
     * 是否加载带任务的主页
     * @return true 已加载带任务的主页， false 未加载带任务的主页
     */
    public static boolean isLearningTaskLoaded(){
        // Key is "taskGray" plus the token; both this flag and isNewMainLoaded must hold.
        boolean isTaskLoaded = TextUtils.equals("1", AppPreferences.getStringValue("taskGray"+ Utils.getToken()));
        return GrayUtil.isNewMainLoaded() && isTaskLoaded;
    }

    /**
     * 是否使用新版主界面灰度
     */
    public static boolean isUseMainGray() {
        // Only the exact string "1" under "mainGrayStatus" plus the token enables it;
        // TextUtils.equals treats a null value as not equal.
        String isGray = AppPreferences.getStringValue("mainGrayStatus" + Utils.getToken());
        return TextUtils.equals("1", isGray);
    }

    /**
     * 是否是学习卡券用户
     */
    public static boolean isStudyCardUser() {
        String isStudyCardUser = AppPreferences.getStringValue("isStudyCardUser");
        return TextUtils.equals("1", isStudyCardUser);
    }

    public static boolean isShowBusinessRankList() {
        String isShow = AppPreferences.getStringValue(BUSINESS_RANK_SWTICHT);
        // The logic is inverted here: any value other than "0", null included, means the list is
        // shown.
        if (!TextUtils.equals("0", isShow)) {
            return true;
        }else
            return false;
    }

    /**
     * Fixed to false whatever is stored, like the student variant below.
     */
    public static boolean isShowParentHomeworkRankList(){
        return false;
    }

    public static boolean isShowStudentHomeworkRankList(){
        return false;
    }

    /**
     * 是否关闭新版支付 true 表示关闭
     */
    public static boolean isUserPayClosed(){
        // Closed unless "newPaySwitch" holds exactly "1", so a missing or null value means closed.
        return !TextUtils.equals("1",AppPreferences.getStringValue("newPaySwitch"));
    }

}
