/*
 * Parses a notice detail response from its "data" object; a missing one leaves every field at its
 * default after the base parse.
 */
package com.cyvorio.fs.bean.parent;

import org.json.JSONObject;

public class FS_OnlineParentNoticeDetailInfo extends FS_OnlineParentDetailInfoBase {

    public long endTime;

    public boolean isBindStudent;
    //    是否已读
    public boolean isRead;

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);

        JSONObject itemObj = obj.optJSONObject("data");
        if (itemObj != null) {
            noticeId = itemObj.optString("noticeId");
            status = itemObj.optInt("status");

            // The "message" value is itself a string that the content class parses again; text
            // that is not JSON becomes plain text.
            contentInfo = new FS_ParentDetailContentInfo(itemObj.optString("message"));

            startTime = itemObj.optLong("startTime");
            endTime = itemObj.optLong("endTime");

            classInfo = new FS_ParentClassBaseInfo();
            classInfo.className = itemObj.optString("className");
            classInfo.classSignUrl = itemObj.optString("classSignUrl");
            classInfo.masterName = itemObj.optString("teacherName");
            classInfo.headUrl = itemObj.optString("headPic");

            // Only the integer 1 counts as true; 0, a missing key or any other number gives false.
            isBindStudent = itemObj.optInt("isBind") == 1 ? true : false;
            isRead = itemObj.optInt("isRead") == 1 ? true : false;
        }
    }
}
