/*
 * Plain task whose url, destination path and type come straight from the stored item; the manager
 * uses it for any type without its own task class.
 */
package com.solsabex.framework.download.task;

import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadItem;

/**
 * 把一个 url 下载到目标文件.
 */
public class UrlTask extends Task {

    public UrlTask(DownloadItem item) {
        super(item);
    }

    @Override
    public String getRemoteUrl() {
        return mItem.mSrcPath;
    }

    @Override
    public String getDestFilePath() {
        return mItem.mDestPath;
    }

    @Override
    public String getTaskType() {
        return mItem.mType;
    }
}
