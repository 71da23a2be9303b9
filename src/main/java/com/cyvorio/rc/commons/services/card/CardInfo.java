/*
 * Parses study-card counts from the nested data object after BaseObject's own parsing. Missing
 * keys read as 0 through optInt, and a missing data object leaves the fields as they were.
 */
package com.cyvorio.rc.commons.services.card;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class CardInfo extends BaseObject {
    public int studyCards;
    public int cardGiveNum;
    public int cardBuyNum;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsonObj = jsonObject.optJSONObject("data");
        if (jsonObj != null) {
            this.studyCards = jsonObj.optInt("studyCards");
            this.cardGiveNum = jsonObj.optInt("cardGiveNum");
            this.cardBuyNum = jsonObj.optInt("cardBuyNum");
        }
    }

}
