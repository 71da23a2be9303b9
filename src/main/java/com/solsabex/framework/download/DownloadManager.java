/*
 * Keeps all download tasks in memory keyed by task id, loaded lazily once from DownloadTable, and
 * runs each submitted task as a Downloader on a fixed two-thread pool whose queue orders work by
 * task priority. downloadUrl creates or resumes a task, start queues waiting ones, and pausing or
 * removal works through task flags that the Downloader polls. Task state is written back to the
 * table through saveTask, and mDispatcher, the tasks' default listener, relays every event to all
 * registered listeners. Every method that reads or changes mTasks holds the manager lock.
 */
package com.solsabex.framework.download;

import com.cyvorio.rc.commons.services.engrole.AudioDownloadTask;
import com.cyvorio.rc.commons.widgets.BookDownloadTask;
import com.cyvorio.rc.commons.widgets.SelectedReadingDownloadCard;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.download.task.UrlTask;
import com.solsabex.framework.security.MD5Util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务管理: 任务存于 DownloadTable, 在两个下载线程上按优先级执行, 回调分发给所有监听.
 */
public class DownloadManager {
    private static DownloadManager sInstance;

    /**
     * Insertion-ordered, so start() and cancelAll() walk tasks in table (_id) order after loading;
     * re-putting an existing id keeps its position.
     */
    private final LinkedHashMap<String, Task> mTasks = new LinkedHashMap<>();
    /**
     * Copy-on-write so dispatch can iterate on download threads while listeners are added or
     * removed elsewhere without locking.
     */
    private final List<Task.TaskListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Two core threads, so at most two downloads run at once; the unbounded PriorityBlockingQueue
     * orders waiting Downloaders by their compareTo, higher priority first.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());
    /**
     * Set once the table has been read, so later calls reuse the in-memory tasks instead of
     * rebuilding them.
     */
    private boolean mLoaded;

    /**
     * Relays each callback, on whatever thread raised it, to every registered listener in
     * registration order.
     */
    final Task.TaskListener mDispatcher = new Task.TaskListener() {
        @Override
        public void onReady(Task task) {
            for (Task.TaskListener l : mListeners) {
                l.onReady(task);
            }
        }

        @Override
        public void onStart(Task task, long startPos, long totalLen) {
            for (Task.TaskListener l : mListeners) {
                l.onStart(task, startPos, totalLen);
            }
        }

        @Override
        public void onProgress(Task task, long currentPos, long totalLen) {
            for (Task.TaskListener l : mListeners) {
                l.onProgress(task, currentPos, totalLen);
            }
        }

        @Override
        public void onComplete(Task task, int reason) {
            for (Task.TaskListener l : mListeners) {
                l.onComplete(task, reason);
            }
        }
    };

    public static synchronized DownloadManager getDownloadManager() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    private DownloadTable getTable() {
        return DataBaseManager.getDataBaseManager().getTable(DownloadTable.class);
    }

    public void addTaskListener(Task.TaskListener listener) {
        // Duplicate registrations are ignored, so a listener receives each event once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeTaskListener(Task.TaskListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The id is the 32-char lowercase hex MD5 of the url, so the same url always maps to the same
     * task; a null url gives a null id.
     */
    public String buildTaskId(String url) {
        return MD5Util.encode(url);
    }

    public synchronized Task getTaskById(String taskId) {
        ensureLoaded();
        return mTasks.get(taskId);
    }

    /**
     * 新建或继续一个任务(按 type 建任务); 正在进行的任务原样返回, 同一目标文件已完成的任务告知监听后返回.
     */
    public synchronized Task downloadUrl(String taskId, String type, String url, String destPath) {
        ensureLoaded();
        Task task = mTasks.get(taskId);
        // A task already queued or downloading is not submitted again; clearing the pause flag
        // cancels a pause its Downloader has not yet seen.
        if (task != null && task.mRunning) {
            task.mPaused = false;
            return task;
        }
        // A finished task is reused only if it targets the same path and the file still exists;
        // listeners then get an immediate success callback on the caller's thread.
        if (task != null && task.getStatus() == Task.STATUS_COMPLETED && destPath.equals(task.getDestFilePath())
                && new File(destPath).exists()) {
            mDispatcher.onComplete(task, Task.REASON_SUCCESS);
            return task;
        }
        // Otherwise a fresh item replaces any old task for this id (failed, paused, or completed
        // with another or missing file), resetting saved status and offsets; the Downloader still
        // resumes from the bytes already in the destination file.
        DownloadItem item = new DownloadItem();
        item.mTaskId = taskId;
        item.mType = type;
        item.mSrcPath = url;
        item.mDestPath = destPath;
        task = createTask(item);
        mTasks.put(taskId, task);
        submit(task);
        return task;
    }

    /**
     * 开始所有等待中且未在执行的任务(如上次退出时中断的).
     */
    public synchronized void start() {
        ensureLoaded();
        for (Task task : mTasks.values()) {
            // Paused, failed and completed tasks are left alone; only waiting tasks that no
            // Downloader holds are queued.
            if (task.getStatus() == Task.STATUS_WAITING && !task.mRunning) {
                submit(task);
            }
        }
    }

    public synchronized void cancelAll() {
        for (Task task : mTasks.values()) {
            task.pause();
        }
    }

    /**
     * 按表重新载入; 作废的任务丢弃, 仍有效的内存任务保留.
     */
    public synchronized void reloadTasks() {
        // Existing Task objects are kept for ids still in the table, so a running Downloader and
        // its callers keep the same object; ids no longer in the table drop out of memory.
        LinkedHashMap<String, Task> old = new LinkedHashMap<>(mTasks);
        mTasks.clear();
        for (DownloadItem item : getTable().getDownloads()) {
            Task task = old.get(item.mTaskId);
            // Invalidated tasks are rebuilt from the row, because an invalid task never saves
            // again.
            if (task == null || task.mInvalid) {
                task = createTask(item);
            }
            mTasks.put(item.mTaskId, task);
        }
    }

    public synchronized void removeTaskById(String taskId) {
        Task task = mTasks.remove(taskId);
        if (task != null) {
            // Invalid also means paused, so a running Downloader stops and its later saveTask
            // calls are skipped, which keeps the deleted row from being re-inserted.
            task.setInvalid();
        }
        getTable().removeDownload(taskId);
    }

    synchronized void saveTask(Task task) {
        // Skipping invalid tasks matters because saveDownload inserts when no row matches, which
        // would revive a row removed by removeTaskById.
        if (!task.mInvalid) {
            getTable().saveDownload(task.mItem);
        }
    }

    /**
     * mRunning blocks double submission from downloadUrl and start, and the row is saved as
     * waiting before queueing so an interrupted run can be resumed after restart.
     */
    private void submit(Task task) {
        task.mPaused = false;
        task.mRunning = true;
        task.setStatus(Task.STATUS_WAITING);
        saveTask(task);
        mExecutor.execute(new Downloader(this, task));
    }

    /**
     * Called under the manager lock by getTaskById, downloadUrl and start before they read mTasks.
     */
    private void ensureLoaded() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        for (DownloadItem item : getTable().getDownloads()) {
            // 上次退出时未完成的任务记为等待, 由 start() 继续
            if (item.mStatus == Task.STATUS_CONNECTING || item.mStatus == Task.STATUS_DOWNLOADING) {
                item.mStatus = Task.STATUS_WAITING;
            }
            mTasks.put(item.mTaskId, createTask(item));
        }
    }

    /**
     * 按调用方给的类型建任务, 各类型的任务在 onDownloadSuccess 里做自己的收尾.
     */
    private Task createTask(DownloadItem item) {
        // The type string is matched against the two known source types; any other or null type
        // falls back to a plain UrlTask.
        if (AudioDownloadTask.SOURCE_TYPE.equals(item.mType)) {
            return AudioDownloadTask.createUrlTask(item);
        }
        if (SelectedReadingDownloadCard.SOURCE_TYPE.equals(item.mType)) {
            return new BookDownloadTask(item);
        }
        return new UrlTask(item);
    }
}
