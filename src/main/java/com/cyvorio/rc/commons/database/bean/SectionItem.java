/*
 * Bookmark row for one listening lesson: the audio path, the playback position and the last listen
 * time, tied to a course and a section. The only constructor always takes userId from the current
 * user, so rows that SectionTable reads back carry that id rather than the stored one.
 */
package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.database.BaseItem;
import com.solsabex.framework.utils.BaseApp;

import java.io.Serializable;

/**
 * 听力课书签表
 */
public class SectionItem extends BaseItem implements Serializable {


    public String sectionId;//课节的唯一标示

    public String path;//停留语音地址

    public long position;//停留位置

    public long lastListenTime;//最后听课的时间

    public String userId;//当前登陆人的id

    public String courseId;//课程的id

    public SectionItem(String courseId, String sectionId, String path, long position, long lastListenTime) {
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.path = path;
        this.position = position;
        this.lastListenTime = lastListenTime;
        userId = BaseApp.getUserInfo().userId;

    }

    public String toString() {
        return "courseId: " + courseId + ", sectionId: " + sectionId + ", path: " + path + ", position: "
                + position + ", lastListenTime: " + lastListenTime + ", userId: " + userId;
    }


}
