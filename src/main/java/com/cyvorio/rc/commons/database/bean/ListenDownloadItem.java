/*
 * Row model for one downloaded listening-lesson audio; the constructor stamps the current user's
 * id, and ListenDownloadTable maps every field except task to and from table columns.
 */
package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.database.BaseItem;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.BaseApp;

/**
 * 听力课音频下载表
 */
public class ListenDownloadItem extends BaseItem {

    public String sectionName;//听力课的标题

    public int sectionNumber;//第几节课

    public String sectionId;//课节的唯一标示

    public long duration;//音频时长

    public String audioUrl;//课程音频的地址

    public String courseName;//参加的课程名称

    public String imgUrl;//图文课图片地址

    public int status;//DownloadStatus 的状态

    public Task task;

    public String userId;//下载用户的id

    public String localPath;//下载的地址

    public String courseId;//参加的课程id

    public ListenDownloadItem() {
        userId = BaseApp.getUserInfo().userId;
    }

    /**
     * Joins section id and user id with no separator, e.g. "s12" and "u7" give "s12u7".
     */
    public String getTaskId() {
        return sectionId + userId;
    }
}
