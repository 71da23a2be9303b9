/*
 * Reads the result of a publish call from the response's "data" object, after BaseObject's own
 * parse. It fills the share heading, subheading and URL, the notice and class ids of the first
 * "noticeList" entry, and every entry of "noticeIds". Keys that are absent leave their fields
 * unchanged, so noticeIdList stays null unless "noticeIds" is an array.
 */
package com.cyvorio.fs.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FSOnlinePublishResultInfo extends BaseObject implements Serializable {

    /**
     * 分享内容
     */
    public String shareTitle;

    public String shareSubTitle;

    public String shareUrl;

    public String noticeId;

    public String classId;

    public List<String> noticeIdList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                shareTitle = data.optString("shareHeading");
                shareSubTitle = data.optString("shareSubheading");
                shareUrl = data.optString("shareUrl");
                if (data.has("noticeList")) {
                    JSONArray jsonArray = data.optJSONArray("noticeList");
                    if (null != jsonArray && jsonArray.length() > 0) {
                        // Only the first notice entry supplies noticeId and classId; later entries
                        // are ignored.
                        noticeId = jsonArray.optJSONObject(0).optString("noticeId");
                        classId = jsonArray.optJSONObject(0).optString("classId");
                    }
                }
                if (data.has("noticeIds")) {
                    JSONArray jsonArray = data.optJSONArray("noticeIds");
                    if (null != jsonArray) {
                        // A new list is built on each parse, so parsing again replaces the ids
                        // rather than appending to them.
                        noticeIdList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String str = jsonArray.optString(i);
                            noticeIdList.add(str);
                        }
                    }
                }

            }
        }
    }

}
