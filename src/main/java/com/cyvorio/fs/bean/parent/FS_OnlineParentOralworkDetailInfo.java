/*
 * Parses an oral homework detail response whose task fields sit in data.info, while the parents'
 * submissions sit beside them in data.commitList. Task flags are integers where 1 means true, and
 * each commit list element becomes a Commitor appended to commitorList.
 */
package com.cyvorio.fs.bean.parent;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FS_OnlineParentOralworkDetailInfo extends FS_OnlineParentDetailInfoBase {

    public long endTime;
    public boolean isBindStudent;
    public boolean isFinish;
    public boolean isShowOthers;
    public boolean isCommit;
    public boolean isRepair;
    public boolean needCommit;
    /**
     * Created with the object and only ever appended to by parse, so parsing twice into the same
     * instance keeps the earlier entries.
     */
    public ArrayList<Commitor> commitorList = new ArrayList<>();

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);

        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj == null) return;
        // Like the notice parser, a missing "data" or "info" object leaves the default values.
        JSONObject itemObj = dataObj.optJSONObject("info");
        if (itemObj == null) return;
        noticeId = itemObj.optString("noticeId");
        status = itemObj.optInt("status");

        contentInfo = new FS_ParentDetailContentInfo(itemObj.optString("message"));

        classInfo = new FS_ParentClassBaseInfo();
        classInfo.className = itemObj.optString("className");
        classInfo.headUrl = itemObj.optString("headPic");
        classInfo.masterName = itemObj.optString("teacherName");
        classInfo.classSignUrl = itemObj.optString("headPic");

        startTime = itemObj.optLong("startTime");
        endTime = itemObj.optLong("endTime");

        isFinish = itemObj.optInt("isFinish") == 1 ? true : false;
        isBindStudent = itemObj.optInt("isBind") == 1 ? true : false;
        isShowOthers = itemObj.optInt("show") == 1 ? true : false;

        isCommit = itemObj.optInt("isCommit") == 1 ? true : false;
        isRepair = itemObj.optInt("repair") == 1 ? true : false;
        // Inverted test: type 5 means no submission is required; any other value, including a
        // missing key read as 0, sets needCommit true.
        needCommit = itemObj.optInt("type") == 5 ? false : true;

        // Read from dataObj, not from info; an absent array leaves the list empty.
        JSONArray commitListArr = dataObj.optJSONArray("commitList");
        if (commitListArr != null) {
            for (int i = 0; i < commitListArr.length(); i++) {
                Commitor commitor = new Commitor(commitListArr.optJSONObject(i));
                commitorList.add(commitor);
            }
        }
    }


    /**
     * One parent's submission: who sent it, its content (parsed by the same content class as the
     * task message) and flags where 1 means true.
     */
    public static class Commitor implements Serializable {
        public String oralId;
        public String parentName;
        public String headPic;
        public FS_ParentDetailContentInfo contentInfo;
        public boolean isSelf;
        public boolean isRepair;
        public long createTime;
        //状态值是给专供显示时播放录音用的，与服务器无关
        public int state = 0;

        /**
         * Leaves every field at its default, with state 0.
         */
        public Commitor() {
        }

        public Commitor(JSONObject obj) {
            oralId = obj.optString("oralId");
            parentName = obj.optString("parentName");

            headPic = obj.optString("headPic");
            contentInfo = new FS_ParentDetailContentInfo(obj.optString("content"));

            createTime = obj.optLong("createTime");
            isSelf = obj.optInt("isSelf") == 1 ? true : false;
            isRepair = obj.optInt("isRepair") == 1 ? true : false;
        }
    }
}
