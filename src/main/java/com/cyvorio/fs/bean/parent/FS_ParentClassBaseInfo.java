/*
 * Holds a class's name, sign URL, teacher name and avatar URL for a detail page; the JSON
 * constructor leaves all four null when given null, while the detail parsers fill a no-arg
 * instance from their own keys.
 */
package com.cyvorio.fs.bean.parent;

import java.io.Serializable;

import org.json.JSONObject;

public class FS_ParentClassBaseInfo implements Serializable {
    public String classSignUrl;
    public String className;
    public String masterName;
    public String headUrl;

    public FS_ParentClassBaseInfo() {

    }

    public FS_ParentClassBaseInfo(JSONObject obj) {
        if (obj != null) {
            classSignUrl = obj.optString("classSignUrl");
            className = obj.optString("className");
            masterName = obj.optString("masterName");
            headUrl = obj.optString("headUrl");
        }
    }
}
