/*
 * Holds one treasure box reward read from a JSON object. The constructor fills each field by key;
 * a null object leaves all of them at their defaults, and missing keys give 0 or an empty string.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TreasureBoxInfo implements Serializable {

    public int type;
    public int isFirst;
    public String desc;
    public String discountExpireTime;
    public String reason;
    public int keyCount;
    public int productId;
    public int discount;
    public int vipDays;
    public int productType;
    public int sectionId;
    public int noJump;
    public String imgUrl;

    public TreasureBoxInfo(JSONObject data) {
        if (data != null) {
            type = data.optInt("type");
            isFirst = data.optInt("isFirst");
            desc = data.optString("desc");
            discountExpireTime = data.optString("discountExpireTime");
            reason = data.optString("reason");
            keyCount = data.optInt("keyCount");
            productId = data.optInt("productId");
            discount = data.optInt("discount");
            vipDays = data.optInt("vipDays");
            productType = data.optInt("productType");
            sectionId = data.optInt("sectionId");
            noJump = data.optInt("noJump");
            // imgUrl comes from the "categoryImg" key, and toString prints it under that name.
            imgUrl = data.optString("categoryImg");

        }
    }


    /**
     * The text leaves out discountExpireTime and reason, so two boxes that differ only in those
     * fields print the same.
     */
    @Override
    public String toString() {
        return "TreasureBoxInfo{" +
                "type=" + type +
                ", isFirst=" + isFirst +
                ", desc='" + desc + '\'' +
                ", keyCount=" + keyCount +
                ", productId=" + productId +
                ", discount=" + discount +
                ", vipDays=" + vipDays +
                ", productType=" + productType +
                ", sectionId=" + sectionId +
                ", noJump=" + noJump +
                ", categoryImg=" + imgUrl +
                '}';
    }
}
