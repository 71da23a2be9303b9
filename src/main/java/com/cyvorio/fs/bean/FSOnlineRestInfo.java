/*
 * Holds rest settings read from a "data" object. There are two entry points: parse takes a full
 * response, and the String constructor takes the bare data JSON; both share parseData. parse also
 * keeps the raw "data" text in restInfoJson. That string can later be passed to the String
 * constructor to rebuild the same values.
 */
package com.cyvorio.fs.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晚自习信息
 *
 */
public class FSOnlineRestInfo extends BaseObject implements Serializable {

    // 晚自习设置
    public int restSet;
    //是否有节日放假
    public int holidayRest;
    // 开始时间
    public String startTime;

    // 结束时间
    public String endTime;

    //原始信息
    public String restInfoJson;

    public FSOnlineRestInfo() {
    }

    public FSOnlineRestInfo(String jsonStr) {
        try {
            JSONObject data = new JSONObject(jsonStr);
            parseData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // optString on an object value returns its JSON text, which is what the String constructor
        // expects; it is empty when "data" is missing.
        restInfoJson = jsonObject.optString("data");
        parseData(data);
    }

    private void parseData(JSONObject data) {
        if (data != null) {
            // When a key is absent, both settings default to 2 rather than 0.
            restSet = data.optInt("restSet", 2);
            holidayRest = data.optInt("holidayRest", 2);

            String startTime = data.optString("beginTime");
            // Times are cut to five characters to keep hours and minutes, e.g. "08:30:00" becomes
            // "08:30"; shorter strings are kept as they are.
            this.startTime = startTime.length() > 5 ? startTime.substring(0, 5) : startTime;
            String endTime = data.optString("endTime");
            this.endTime = endTime.length() > 5 ? endTime.substring(0, 5) : endTime;
        }
    }

}
