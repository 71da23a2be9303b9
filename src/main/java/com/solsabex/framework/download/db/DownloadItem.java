/*
 * Row data for one download, copied column by column by DownloadTable; mStatus holds a Task status
 * code and mStartPos the resume offset.
 */
package com.solsabex.framework.download.db;

import com.solsabex.framework.database.BaseItem;

/**
 * 一个下载任务的持久化信息.
 */
public class DownloadItem extends BaseItem {
    public String mTaskId;
    public String mType;
    public String mSrcPath;
    public String mDestPath;
    public int mStatus;
    public int mStartPos;
    public long mTotalLen;
}
