/*
 * Teacher notice detail that parses exactly as the base class and adds no fields of its own.
 */
package com.cyvorio.fs.bean;

import org.json.JSONObject;

/**
 * 教师端通知详情Info
 *
 */
public class OnlineTeacherNoticeDetailInfo extends OnlineTeacherCommunicationDetailInfoBase {


    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
    }

}
