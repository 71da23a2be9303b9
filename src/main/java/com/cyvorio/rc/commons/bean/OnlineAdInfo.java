/*
 * Collects popup ads from data.adList of a response into popwindowBeanList, one PopwindowBean per
 * array element.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App 弹窗广告
 */
public class OnlineAdInfo extends BaseObject implements Serializable {

    public List<PopwindowBean> popwindowBeanList;

    public OnlineAdInfo() {
        // Created once here; parse appends to it, so parsing twice on one instance keeps the first
        // call's ads as well.
        popwindowBeanList = new ArrayList<>();
    }

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject data = response.optJSONObject("data");
        if (data.optJSONArray("adList") != null) {
            JSONArray adList = data.optJSONArray("adList");
            for (int i = 0; i < adList.length(); i++) {
                PopwindowBean bean = new PopwindowBean(adList.optJSONObject(i));
                popwindowBeanList.add(bean);
            }
        }
    }

    public static class PopwindowBean {
        public int popwindowID;
        public String popwindowName;
        public String pic;
        public String url;

        /**
         * The JSON keys spell popWindow with a capital W while the fields do not; a missing key
         * gives 0 or an empty string.
         */
        public PopwindowBean(JSONObject object) {
            popwindowID = object.optInt("popWindowId");
            popwindowName = object.optString("popWindowName");
            pic = object.optString("pic");
            url = object.optString("url");
        }
    }
}
