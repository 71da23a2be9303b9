package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class PunchInfo extends BaseObject {
    public PunchInfoBean punchInfo;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // punchInfo stays null when "data" is absent. A "data" without "punchInfo" also leaves
        // it null.
        if (jsonObject.has("data")){
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject != null && jsonObject.optJSONObject("punchInfo") != null) {
                punchInfo = new PunchInfoBean(jsonObject.optJSONObject("punchInfo"));
            }
        }
    }
}
