/*
 * Parses a version-check reply, reading its fields from a data object when one exists and from the
 * top level otherwise, and toString writes them back as JSON. The string overload prints and
 * swallows malformed JSON, leaving the fields unchanged.
 */
package com.cyvorio.rc.commons.services.update;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 版本检查结果: version "2.3.1", type 2 为强制更新, url 下载地址, description 更新说明
 */
public class OnlineVersion extends BaseObject implements Serializable {

    public String version;
    public int type;
    public String downloadUrl;
    public String description;

    public void parse(String json) {
        try {
            parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Accepts both {"data":{...}} and a flat object.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            data = jsonObject;
        }
        // version stays null when the key is absent, while the other strings become empty.
        version = data.has("version") ? data.optString("version") : null;
        type = data.optInt("type");
        // The download address is read from url and written back under url as well.
        downloadUrl = data.optString("url");
        description = data.optString("description");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with null removes the key, so a null version leaves no version key in
            // the output.
            json.put("version", version);
            json.put("type", type);
            json.put("url", downloadUrl);
            json.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
