/*
 * Describes one reward box (id, common or top-tier type, cost type and value, claim status),
 * either built empty, built with a type, or read from a JSON object whose keys match the field
 * names.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 宝箱
 */
public class BoxInfo implements Serializable {
    public static final int BOX_TYPE_COMMON = 1;//普通宝箱
    public static final int BOX_TYPE_VIP = 2;//至尊宝箱

    public String boxID;// string 宝箱id
    public int boxType;// int 宝箱类型 1:普通宝箱; 2:至尊宝箱
    public int costType;// int 消耗类型
    public int costValue;// int 消耗值
    public int status;// int 领取状态

    public BoxInfo() {
    }

    public BoxInfo(int boxType) {
        this.boxType = boxType;
    }

    /**
     * A null JSON leaves every field at its default. A missing key reads as "" for boxID and 0 for
     * the int fields, so an absent boxType is neither BOX_TYPE_COMMON nor BOX_TYPE_VIP.
     */
    public BoxInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        boxID = json.optString("boxID");
        boxType = json.optInt("boxType");
        costType = json.optInt("costType");
        costValue = json.optInt("costValue");
        status = json.optInt("status");
    }
}
