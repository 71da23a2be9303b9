/*
 * Reads a membership promotion's text, button label, link and visibility flag from the data object
 * of a response.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class MemberActInfoBean extends BaseObject {

    /**
     *  "content":"双十一活动，开通会员仅需￥10！"，

     "buttonName":"立即开通",
     "jumpUrl":"http://",
     "isShow":1

     */
    public String content;
    public String buttonName;
    public String jumpUrl;
    public boolean isShow;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject object = response.optJSONObject("data");
        // Without a data object the fields stay null and isShow false; isShow is true only for the
        // value 1.
        if (object != null) {
            content = object.optString("content");
            buttonName = object.optString("buttonName");
            jumpUrl = object.optString("jumpUrl");
            isShow = object.optInt("isShow") == 1;
        }
    }
}
