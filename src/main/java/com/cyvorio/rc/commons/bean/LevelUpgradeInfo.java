/*
 * Holds the level-upgrade part of a result: whether the user moved up, the new grade and the prize
 * that came with it.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LevelUpgradeInfo implements Serializable{

    /**
     * 是否升级
     */
    public boolean upgrade;

    /**
     * 新等级
     */
    public int newIntegralLevel;

    /**
     * 奖品ID
     */
    public String prizeId;

    /**
     * 奖品名字
     */
    public String prizeName;

    /**
     * 奖品数量
     */
    public int prizeNum;

    /**
     * 作业币
     */
    public int homeworkCoin = -1;

    /**
     * Leaves every field at its default, including homeworkCoin at -1, which the JSON constructor
     * does not set either.
     */
    public LevelUpgradeInfo(){}

    public LevelUpgradeInfo(JSONObject data){

        if(data == null){
            return;
        }

        /***
         *  {
         "upgrade": 0,
         "newIntegralLevel": {},
         "productNum": 0,
         "message": "",
         "productId":""
         }
         */

        upgrade = (data.optInt("upgrade") == 1);

        // The new level is a nested object of which only GradeID is kept; without that object
        // newIntegralLevel stays 0.
        JSONObject levelObject = data.optJSONObject("newIntegralLevel");

        if(levelObject != null){
            newIntegralLevel = levelObject.optInt("GradeID");
        }

        // Prize fields come from differently named keys: productId, message and productNum.
        prizeId = data.optString("productId");
        prizeName = data.optString("message");
        prizeNum = data.optInt("productNum");
    }
}
