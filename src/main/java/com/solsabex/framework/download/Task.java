/*
 * Base download task wrapping a persistent DownloadItem: status, offsets and total length live in
 * the item, so saving the item records progress. Volatile pause, invalid and running flags let the
 * manager's threads and Downloader threads coordinate. Subclasses supply url, destination and
 * type, and may override priority, listener and the success step.
 */
package com.solsabex.framework.download;

import com.solsabex.framework.download.db.DownloadItem;

/**
 * 下载任务. 状态: 0 未开始, 1 等待, 2 连接中, 3 已暂停, 4 下载中, 5 失败, 6 完成.
 * onComplete 的 reason: 0 成功, 1 失败, 2 暂停.
 */
public abstract class Task {
    public static final int PRIORITY_MIDDLE = 5;

    static final int STATUS_WAITING = 1;
    static final int STATUS_CONNECTING = 2;
    static final int STATUS_PAUSED = 3;
    static final int STATUS_DOWNLOADING = 4;
    static final int STATUS_FAILED = 5;
    static final int STATUS_COMPLETED = 6;

    static final int REASON_SUCCESS = 0;
    static final int REASON_FAILED = 1;
    static final int REASON_PAUSED = 2;

    public interface TaskListener {
        void onReady(Task task);

        void onStart(Task task, long startPos, long totalLen);

        void onProgress(Task task, long currentPos, long totalLen);

        void onComplete(Task task, int reason);
    }

    protected final DownloadItem mItem;
    /**
     * Set from any thread; the Downloader reads it at start and after each chunk.
     */
    volatile boolean mPaused;
    volatile boolean mInvalid;
    // 有 Downloader 正在处理
    volatile boolean mRunning;
    /**
     * -1 means unknown, so the first known percent counts as a change.
     */
    private int mPercent = -1;
    private boolean mPercentChange;

    public Task(DownloadItem item) {
        mItem = item;
    }

    public abstract String getRemoteUrl();

    public abstract String getDestFilePath();

    public abstract String getTaskType();

    public String getTaskId() {
        return mItem.mTaskId;
    }

    public int getPriority() {
        return PRIORITY_MIDDLE;
    }

    public int getStatus() {
        return mItem.mStatus;
    }

    public void setStatus(int status) {
        mItem.mStatus = status;
    }

    public int getStartPos() {
        return mItem.mStartPos;
    }

    public void setStartPos(int startPos) {
        mItem.mStartPos = startPos;
    }

    public void setTotalLen(long totalLen) {
        mItem.mTotalLen = totalLen;
    }

    public TaskListener getTaskListener() {
        return DownloadManager.getDownloadManager().mDispatcher;
    }

    public void pause() {
        mPaused = true;
        // Only a waiting task with no Downloader, e.g. restored from the table and not yet
        // started, is marked paused here; a queued or running task becomes paused when its
        // Downloader sees the flag.
        if (!mRunning && getStatus() == STATUS_WAITING) {
            setStatus(STATUS_PAUSED);
        }
    }

    /**
     * 任务作废: 停止且不再保存.
     */
    public void setInvalid() {
        mInvalid = true;
        // Also pausing makes an active Downloader stop.
        mPaused = true;
    }

    /**
     * 上次进度回调时整数百分比是否变化.
     */
    public boolean isPercentChange() {
        return mPercentChange;
    }

    void updatePercent(long current, long total) {
        // Integer percent; e.g. 1500 of 4000 gives 37, and an unknown or zero total gives -1.
        int percent = total > 0 ? (int) (current * 100 / total) : -1;
        mPercentChange = percent != mPercent;
        mPercent = percent;
    }

    /**
     * Default success step: mark completed, persist, then notify success.
     */
    public void onDownloadSuccess(Downloader downloader) {
        setStatus(STATUS_COMPLETED);
        DownloadManager.getDownloadManager().saveTask(this);
        getTaskListener().onComplete(this, REASON_SUCCESS);
    }
}
