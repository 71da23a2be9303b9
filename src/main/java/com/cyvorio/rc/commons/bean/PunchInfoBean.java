/*
 * Holds a display flag and total and finished counts read from a non-null JSON object; absent keys
 * read as 0.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

public class PunchInfoBean {
    public int isShow;
    public int total;
    public int finish;

    public PunchInfoBean(JSONObject jsonObject) {
        isShow = jsonObject.optInt("isShow");
        total = jsonObject.optInt("total");
        finish = jsonObject.optInt("finish");
    }
}
