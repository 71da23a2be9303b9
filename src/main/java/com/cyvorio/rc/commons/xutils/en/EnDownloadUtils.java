/*
 * Downloads a list of URLs one at a time into one output path prefix, and reports each result to a
 * DownloadListener supplied by the caller. startDownload queues the URLs and starts the first one.
 * Each URL is either finished at once because its file is already present, or handed to
 * DownloadManager as a task. The shared mTaskListener moves the queue on from the UI thread when a
 * task completes. The manager is attached lazily on the first real download and detached by
 * release, which startDownload calls before every new batch.
 */
package com.cyvorio.rc.commons.xutils.en;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 英语文件下载
 */
public class EnDownloadUtils {

    private static volatile EnDownloadUtils mInstance;

    private final String TAG = "EnDownloadUtils";

    private Task mDownLoadTask;

    private String mFilePath;

    private DownloadManager mDownloadManager;

    private DownloadListener mListener;
    private String mOutPath;
    private String mType;
    /**
     * Pending URLs; the head is removed just before it is started, so the list holds only items
     * not yet begun.
     */
    private List<String> mDownloadUrlList;
    private Task.TaskListener mTaskListener = new Task.TaskListener() {

        @Override
        public void onReady(Task task) {

        }

        @Override
        public void onStart(Task task, long curSize, long totalSize) {
            mListener.onStart(task.getRemoteUrl());
        }

        @Override
        public void onProgress(Task task, long curSize, long totalSize) {
            // Integer percent, truncated: 250 of 1000 bytes gives 25.
            mListener.onProgress(task.getRemoteUrl(), (int) (curSize * 100 / totalSize));
        }

        @Override
        public void onComplete(final Task task, final int reason) {
            LogUtil.d(TAG, "onComplete" + reason);
            // Result handling and the step to the next URL run on the UI thread, so the listener
            // calls from here happen there.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 0: success, 1 / 3: failure
                    switch (reason) {
                        case 0:
                            if (mListener != null) {
                                mListener.onFinished(task.getRemoteUrl(), mOutPath + FileUtils.getNameFromUrl(task.getRemoteUrl()));
                            }
                            LogUtil.d(TAG, "onComplete Task success, url: " + task.getRemoteUrl());
                            break;
                        case 1:
                        case 3:
                            LogUtil.d(TAG, "onComplete Task error, url: " + task.getRemoteUrl());
                            dealDownloadError(task);
                            if (mListener != null) {
                                mListener.onError(reason, task.getRemoteUrl());
                            }
                            break;
                    }

                    // Runs for every reason, including ones the switch does not list, so a failed
                    // result still lets the rest of the queue proceed.
                    downloadNext();
                }
            });
        }
    };

    /**
     * Takes the head off the queue and starts it; an empty queue simply ends the chain.
     */
    private void downloadNext() {
        if (mDownloadUrlList.size() > 0) {
            String item = mDownloadUrlList.get(0);
            mDownloadUrlList.remove(0);
            downloadFromNet(item);
        }
    }

    DownloadTable table;

    /**
     * Double-checked lazy creation; the volatile field makes the constructed instance visible to
     * other threads.
     */
    public static EnDownloadUtils getInstance() {
        if (mInstance == null) {
            synchronized (EnDownloadUtils.class) {
                if (mInstance == null) {
                    mInstance = new EnDownloadUtils();
                }
            }
        }
        return mInstance;
    }

    public EnDownloadUtils() {
        table = DataBaseManager.getDataBaseManager().getTable(DownloadTable.class);
    }

    /**
     * fileName is used as a plain prefix: with "/data/en/" and a URL file name of "a.mp3", the
     * file is written to "/data/en/a.mp3".
     */
    public void startDownload(List<String> audioUrlList, String fileName, String type, DownloadListener listener) {
        // Clears the previous batch and listener first, so only the listener set below is
        // notified; a null or empty list then reports onCancel to it.
        release();
        mListener = listener;
        mOutPath = fileName;
        mType = type;
        if (audioUrlList == null || audioUrlList.size() == 0) {
            mListener.onCancel();
            return;
        }
        if (mDownloadUrlList == null) {
            mDownloadUrlList = new ArrayList<>();
        }
        mDownloadUrlList.addAll(audioUrlList);
        downloadNext();
    }

    /**
     * Blank entries are skipped by moving straight on to the next queued URL.
     */
    private void downloadFromNet(final String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            downloadNext();
            return;
        }
        downloadUrl(audioUrl);
    }

    private void downloadUrl(final String url) {
        LogUtil.d(TAG, "downLoadStart, url: " + url);
        try {
            mFilePath = mOutPath + FileUtils.getNameFromUrl(url);
            String taskId;
            File audioFile = new File(mFilePath);
            // A non-empty file at the target counts as done; an empty or missing one is deleted
            // and fetched again.
            if (!(audioFile.exists() && audioFile.length() > 0L)) {
                FileUtils.deleteFile(mFilePath);
                // Setup runs once per batch; release nulls mDownloadManager, so the next batch
                // repeats it and re-adds the listener.
                if (mDownloadManager == null) {
                    //先取消原有的下载任务
                    mDownloadManager = DownloadManager.getDownloadManager();
                    mDownloadManager.cancelAll();
                    mDownloadManager.reloadTasks();
                    mDownloadManager.addTaskListener(mTaskListener);
                    LogUtil.d(TAG, "downLoadStart, add mTaskListener");
                }
                taskId = mDownloadManager.buildTaskId(url);

                // With no file on disk, the stored record for this task id is dropped so none
                // remains from an earlier attempt.
                if (!audioFile.exists()) {
                    table.removeDownload(taskId);
                }
                mDownLoadTask = mDownloadManager.getTaskById(taskId);
                mDownLoadTask = mDownloadManager.downloadUrl(taskId, mType, url, mFilePath);
            } else {
                // Reported synchronously, and the queue advances at once on the calling thread
                // rather than through the task listener.
                mListener.onFinished(url, audioFile.getAbsolutePath());
                LogUtil.d(TAG, "downLoadStart, audioFile.exists(), url: " + url);
                downloadNext();
            }
        } catch (Exception e) {
            // Failures are only logged; downloadNext is not called here, so the remaining queue
            // does not advance.
            LogUtil.e(TAG, "downLoadStart error" + e.toString());
        }
    }

    /**
     * Resets the task's status, start position and total length to zero, then calls
     * FileUtils.deleteFileWihtSameName on mOutPath with the URL's file name.
     */
    private void dealDownloadError(Task downLoadTask) {
        downLoadTask.setStatus(0);
        downLoadTask.setStartPos(0);
        downLoadTask.setTotalLen(0);
        FileUtils.deleteFileWihtSameName(new File(mOutPath), FileUtils.getNameFromUrl(downLoadTask.getRemoteUrl()));
        LogUtil.d(TAG, "dealDownloadError delete tmp file, url: " + downLoadTask.getRemoteUrl());
    }

    /**
     * Looks up the path from FileUtils.getAudioPath, not the mOutPath-based path that downloadUrl
     * builds.
     */
    public boolean isFileExist(String url) {
        return new File(FileUtils.getAudioPath(url)).exists();
    }

    /**
     * Pauses the current task, cancels every manager task, detaches mTaskListener and empties the
     * queue; mOutPath and mType stay until the next startDownload overwrites them.
     */
    public void release() {
        if (mListener != null) {
            mListener = null;
        }
        if (mDownLoadTask != null) {
            mDownLoadTask.pause();
            mDownLoadTask = null;
        }
        if (mDownloadManager != null) {
            mDownloadManager.cancelAll();
            mDownloadManager.reloadTasks();
            mDownloadManager.removeTaskListener(mTaskListener);
            mDownloadManager = null;
        }
        if (mDownloadUrlList != null) {
            mDownloadUrlList.clear();
        }
    }

    /**
     * onStart and onError receive the task's remote URL, onProgress an integer percent, onFinished
     * the URL and local path, and onError also the completion reason code.
     */
    public interface DownloadListener {
        public void onStart(String result);

        public void onProgress(String url, int percent);

        public void onFinished(String url, String filePath);

        public void onError(int errorCode, String url);

        public void onCancel();
    }
}
