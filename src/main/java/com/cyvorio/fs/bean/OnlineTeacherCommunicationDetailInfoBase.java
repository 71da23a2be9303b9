/*
 * Abstract base for teacher-side message and notice details. parse reads the response's "data"
 * object into the role, state, class info, notice body, statistics and praise list. From
 * "teacherShowInfo" it also reads the reply and no-reply readers and the whole-class remind
 * settings. Each nested type takes one JSON object and keeps its defaults when given null, and int
 * flags become true only when they equal 1. The constructor creates the three lists and parse
 * appends to them, so parsing the same instance twice duplicates their entries. isPlayingAudio is
 * screen state that parse never touches.
 */
package com.cyvorio.fs.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.fs.bean.parent.FS_ParentClassBaseInfo;
import com.cyvorio.fs.bean.parent.FS_ParentDetailContentInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教师端信息与通知详情的父类
 *
 */
public abstract class OnlineTeacherCommunicationDetailInfoBase extends BaseObject implements Serializable {
    /**
     * 作用角色 1:撰写人老师 2:普通老师 3:家长
     */
    public int userNoticeRole;
    /**
     * 信息/通知状态 1:正常 2:已删除
     */
    public int state;
    /**
     * 通用班级信息
     */
    public FS_ParentClassBaseInfo FSParentClassBaseInfo;
    /**
     * 信息与通知内容
     */
    public Body body;
    /**
     * 信息/通知统计
     */
    public StatisticsInfo statisticsInfo;
    /**
     * 是否有回复
     */
    public boolean hasReply;
    /**
     * 点赞数量
     */
    public int praiseCount;
    /**
     * 是否点赞 1:点赞，0:未点赞
     */
    public boolean isPraised;
    /**
     * 点赞名单
     */
    public ArrayList<Praise> praiseList;
    /**
     * 未回复名单
     */
    public ArrayList<Reader> unReaders;
    /**
     * 回复名单
     */
    public ArrayList<Reader> readers;

    /**
     * 老师全班消息提醒设置
     */
    public RemindInfo allRemindInfo;
    //下面的参数不需要后端传送
    /**
     * 是否正在播放语音
     */
    public boolean isPlayingAudio;

    public OnlineTeacherCommunicationDetailInfoBase() {
        unReaders = new ArrayList<Reader>();
        readers = new ArrayList<Reader>();
        praiseList = new ArrayList<Praise>();
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // Every following read goes through data, so the response must carry a "data" object.
        JSONObject data = json.optJSONObject("data");
        userNoticeRole = data.optInt("userNoticeRole");
        state = data.optInt("state");
        FSParentClassBaseInfo = new FS_ParentClassBaseInfo(data.optJSONObject("FSParentClassBaseInfo"));
        // The notice body comes from the "notice" key, not "body".
        body = new Body(data.optJSONObject("notice"));
        statisticsInfo = new StatisticsInfo(data.optJSONObject("statisticsInfo"));
        hasReply = data.optInt("hasReply") == 1;
        praiseCount = data.optInt("praiseCount");
        isPraised = data.optInt("isPraised") == 1;
        // Praise entries are appended in server order; a missing array leaves the list as created
        // by the constructor.
        JSONArray jsonArray1 = data.optJSONArray("praiseList");
        if (jsonArray1 != null) {
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject item1 = jsonArray1.optJSONObject(i);
                Praise praise = new Praise(item1);
                praiseList.add(praise);
            }
        }

        // Reply lists and remind settings exist only under "teacherShowInfo"; without it, both
        // lists stay empty and allRemindInfo stays null.
        JSONObject indexData = data.optJSONObject("teacherShowInfo");
        if (indexData != null) {
            JSONArray jsonArray = indexData.optJSONArray("replyList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    // A non-object entry gives a null item, which still adds a Reader with default
                    // fields, so list sizes match the array lengths.
                    Reader reader = new Reader(item);
                    readers.add(reader);
                }
            }

            JSONArray jsonArray2 = indexData.optJSONArray("noReplyList");
            if (jsonArray2 != null) {
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject item2 = jsonArray2.optJSONObject(i);
                    Reader unread = new Reader(item2);
                    unReaders.add(unread);
                }
            }

            allRemindInfo = new RemindInfo(indexData.optJSONObject("allRemindInfo"));
        }
    }

    public static final class Reader implements Serializable {
        public String headPhoto;
        public String userId;
        public String mobile;
        public String name;
        public boolean isRead;
        public boolean isRepair;
        public boolean isMessageRemind;
        public boolean isPhoneRemind;

        public Reader(JSONObject json) {
            if (json != null) {
                headPhoto = json.optString("headUrl");
                userId = json.optString("userId");
                mobile = json.optString("mobile");
                name = json.optString("name");
                isRead = json.optInt("isRead") == 1;
                // isRepair is read from the key "repair".
                isRepair = json.optInt("repair") == 1;
                // Both remind flags stay false when the reader has no "remindInfo" object.
                JSONObject remindPinfo = json.optJSONObject("remindInfo");
                if (remindPinfo != null) {
                    isMessageRemind = remindPinfo.optInt("msgRemind") == 1;
                    isPhoneRemind = remindPinfo.optInt("phoneRemind") == 1;
                }
            }
        }
    }

    public static class NoticeExtend implements Serializable {
        public int type;
        /**
         * 卡片是否显示
         */
        public boolean show;

        public NoticeExtend(JSONObject json) {
            if (json != null) {
                type = json.optInt("type");
                // Card visibility arrives as an int and is shown only when it equals 1.
                show = json.optInt("show") == 1;
            }
        }
    }

    public static class RemindInfo implements Serializable {
        /**
         * 是否开启消息提醒
         */
        public boolean msgRemind;
        /**
         * 是否开启语音提醒
         */
        public boolean voiceRemind;

        public RemindInfo(JSONObject json) {
            if (json != null) {
                // Each switch is on only for the value 1; any other value or a missing key means
                // off.
                msgRemind = json.optInt("msgRemind") == 1;
                voiceRemind = json.optInt("voiceRemind") == 1;
            }
        }
    }

    public static class Body implements Serializable {
        public String noticeId;
        /**
         * 1:信息 2:通知
         */
        public int type;
        public long startTime;
        public long endTime;
        public boolean isFinish;
        /**
         * txt:文本内容
         * pic:图片内容
         */
        public FS_ParentDetailContentInfo detail;

        /**
         * Like the other nested constructors, this one tolerates a missing "notice" object and
         * leaves the defaults.
         */
        public Body(JSONObject json) {
            if (json == null) {
                return;
            }
            noticeId = json.optString("noticeId");
            type = json.optInt("type");
            // The server sends seconds and these fields hold milliseconds, e.g. 90 becomes 90000.
            startTime = json.optLong("startTime") * 1000;
            endTime = json.optLong("endTime") * 1000;
            isFinish = json.optInt("isFinish") == 1;
            // The detail content is built from the "text" string of the notice.
            detail = new FS_ParentDetailContentInfo(json.optString("text"));
        }
    }

    public static class StatisticsInfo implements Serializable {
        /**
         * 已回复人数
         */
        public int replyNum;
        /**
         * 总人数
         */
        public int totalNum;

        public StatisticsInfo(JSONObject json) {
            if (json != null) {
                // Counts stay 0 when the statistics object is missing.
                replyNum = json.optInt("replyNum");
                totalNum = json.optInt("totalNum");
            }
        }
    }

    public static class Praise implements Serializable {
        public String userId;
        public String name;
        public String headUrl;

        public Praise(JSONObject json) {
            if (json != null) {
                userId = json.optString("userId");
                headUrl = json.optString("headUrl");
                name = json.optString("name");
                // When "name" is missing or empty, "userName" is used instead.
                if (TextUtils.isEmpty(name)) {
                    name = json.optString("userName");
                }
            }
        }
    }
}
