/*
 * Holds one A/B test variant read from a JSON object: a flag that is true when "isDefault" equals
 * 1, a list of title strings and an image URL. A null object leaves every field at its default.
 */
package com.cyvorio.rc.commons.bean.payment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ABTestInfo implements Serializable {
    /** 是否AB类型 */
    public boolean isDefault;
    public List<String> title = new ArrayList<>();
    public String imgUrl;

    public ABTestInfo() {
    }

    public ABTestInfo(JSONObject json) {
        if (null != json) {
            // optInt yields 0 when the key is absent, so a missing flag means variant B.
            int temp = json.optInt("isDefault");
            isDefault = (1 == temp);//0是B、1是A
            // A missing "title" array makes array null here, so the loop below is skipped.
            JSONArray array = json.optJSONArray("title");
            for (int i = 0; null != array && i < array.length(); i++) {
                title.add(array.optString(i));
            }
            imgUrl = json.optString("imgUrl");
        }
    }
}
