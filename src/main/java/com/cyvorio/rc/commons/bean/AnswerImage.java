/*
 * Reads url, width and height with opt getters, so missing keys give an empty string or 0; a null
 * object leaves url null and both sizes 0.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 主观题作答图片: url 与显示宽高(px)
 */
public class AnswerImage implements Serializable {
    public String url;
    public int width;
    public int height;

    public AnswerImage(JSONObject json) {
        if (json == null) {
            return;
        }
        url = json.optString("url");
        width = json.optInt("width");
        height = json.optInt("height");
    }
}
