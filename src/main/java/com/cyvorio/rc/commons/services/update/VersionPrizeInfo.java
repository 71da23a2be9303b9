/*
 * Serializable record of a version-related prize: the version it applies to, a message, the prize
 * type and amount, and a store URL. It is either built empty or filled from a JSON object.
 */
package com.cyvorio.rc.commons.services.update;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionPrizeInfo implements Serializable {

    private static final long serialVersionUID = 8096838612213401452L;
    /**
     * Values expected in prizeType.
     */
    public static final String TYPE_COIN = "coin";
    public static final String TYPE_MANUAL_CARD = "manualCard";
    public static final String TYPE_INTEGRAL = "integral";


    /*
     *
     * id 记录id
     *  version 版本代码
     * info 提示信息
     *
     * prizeType 奖励类型，金币、积分、手动卡
     * prizeNum 奖励数量
     *
     * appStoreUrl AppStroe地址
     */
    public int id;
    public int version;
    public String info;
    public String prizeType;
    public int prizeNum;
    public String appStoreUrl;

    public VersionPrizeInfo() {
    }

    /**
     * A null object leaves all fields at their defaults. Missing keys yield 0 for the ints and ""
     * for the strings, per JSONObject's opt methods.
     */
    public VersionPrizeInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optInt("id");
        version = json.optInt("version");
        info = json.optString("info");
        prizeType = json.optString("prizeType");
        prizeNum = json.optInt("prizeNum");
        appStoreUrl = json.optString("appStoreUrl");
    }

}
