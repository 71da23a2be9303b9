/*
 * Carries one publish task from the draft box. mModle serves both as the task's mode and as its
 * list view type. A random task id is assigned when the object is created. The attached content,
 * result, vote items and class data are kept as plain fields.
 */
package com.cyvorio.fs.bean;

import com.cyvorio.fs.widgets.recyclerviewadapter.entity.FSMultiItemEntity;
import com.cyvorio.fs.xutils.FSUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 从草稿箱获取的发布的任务信息
 */
public class FSPublishTaskInfo implements FSMultiItemEntity, Serializable {

    public int mModle;

    // 每个任务的id随机生成
    public String mTaskId = FSUtils.getUUID();

    public String mPreData;

    public String mNoticeId;

    public FSOnlinePublishResultInfo mResultInfo;

    public FSMultiInputInfo mMultiInputInfo;

    public ArrayList<FSResearchItem> mResearchItems;

    public String mActivityName;

    public String mClassId;

    public String mClockInTitle;


    @Override
    public int getItemType() {
        // The view type is the mode itself, so each mode value needs a matching item layout in the
        // adapter.
        return mModle;
    }
}
