/*
 * Reads study card exchange counts from a response's "data" object, after the base class parses
 * the outer response.
 */
package com.cyvorio.rc.commons.bean.studycard;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * 描述: 学习卡兑换结果
 */
public class StudyCardExchangeResult extends BaseObject{
    /**  学习卡单位数量 */
    public int studyCards;
    /**  学习卡实际兑换数量 */
    public int cardBuyNum;
    /**  那种送积分，学习卡数量 */
    public int cardGiveNum;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject != null){
            JSONObject data = jsonObject.optJSONObject("data");
            // Each count defaults to 0 when its key is missing.
            studyCards = data.optInt("studyCards");
            cardBuyNum = data.optInt("cardBuyNum");
            cardGiveNum = data.optInt("cardGiveNum");
        }
    }

}
