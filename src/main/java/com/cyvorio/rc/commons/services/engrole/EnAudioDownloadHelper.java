/*
 * Downloads a list of audio URLs one at a time through the shared DownloadManager and calls one
 * finished listener when the queue runs out. downloadAudios copies the list into a queue.
 * downloadNext takes the head and starts a task that writes to a temporary path, skipping blank
 * URLs and files already saved. The task listener's onComplete cleans up after errors and calls
 * downloadNext again, so each completion moves the chain forward. The helper is a lazily created
 * singleton, so its queue, current task and listener are shared by all callers.
 */
package com.cyvorio.rc.commons.services.engrole;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EnAudioDownloadHelper {

    private DownloadManager mDownloadManager;
    private Task mDownLoadTask;
    private String mDownLoadTaskId;
    private List<String> mAudioUrlList;
    private DownloadFinishedListener mListener;
    private final String TAG = "EnAudioDownloadHelper";

    /**
     * Volatile so the double-checked locking in instance() never hands out a partly built object.
     */
    private volatile static EnAudioDownloadHelper mInstance;
    private EnAudioDownloadHelper() {
        mAudioUrlList = new ArrayList<>();
    }
    public static EnAudioDownloadHelper instance() {
        if (mInstance == null) {
            synchronized (EnAudioDownloadHelper.class) {
                if (mInstance == null) {
                    mInstance = new EnAudioDownloadHelper();
                }
            }
        }
        return mInstance;
    }

    public void downloadAudios(List<String> audioUrlList, DownloadFinishedListener listener) {
        mListener = listener;
        // An empty list or no network sends onFinished right away without touching the queue; the
        // listener has already been replaced, so the new caller gets the callback.
        if (audioUrlList == null || audioUrlList.size() == 0 || !NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            LogUtil.d("SelectedReadingDownloadCard", "null");
            callFinishedListener();
            return;
        }
        LogUtil.d(TAG, "audioUrlList: " + audioUrlList.toString());
        // A new call drops any URLs still pending from an earlier call.
        mAudioUrlList.clear();
        mAudioUrlList.addAll(audioUrlList);
        downloadNext();
    }

    /**
     * The head is removed before its download starts; an empty queue ends the chain with
     * onFinished.
     */
    private void downloadNext() {
        if (mAudioUrlList.size() > 0) {
            String url = mAudioUrlList.get(0);
            mAudioUrlList.remove(0);
            downloadFromNet(url);
        } else {
            callFinishedListener();
        }
    }

    private void downloadFromNet(String url) {
        if (TextUtils.isEmpty(url)) {
            downloadNext();
            return;
        }
        // If the previous task still has an in-progress status, this URL is not started and is
        // already out of the queue; the chain resumes when that task's onComplete calls
        // downloadNext.
        if (!checkIsDownloading()) {
            LogUtil.d("onComplete", "downLoadStart");
            downLoadStart(url);
        }
    }
    private void downLoadStart(String url){
        LogUtil.d(TAG, "downLoadStart, url: " + url);
        try {
            File audioFile = new File(FileUtils.getAudioPath(url));
            // A file already at the final path counts as done, and the helper moves straight to
            // the next URL.
            if (audioFile.exists()) {

                LogUtil.d(TAG, "downLoadStart, audioFile.exists(), url: " + url);
                downloadNext();
                return;
            }
            // The task listener is registered once per manager reference; release() clears the
            // reference so the next start registers again.
            if (mDownloadManager == null) {
                mDownloadManager = DownloadManager.getDownloadManager();
                mDownloadManager.addTaskListener(mTaskListener);
                LogUtil.d(TAG, "downLoadStart, add mTaskListener");
            }
            mDownLoadTaskId = mDownloadManager.buildTaskId(url);
            mDownLoadTask = mDownloadManager.getTaskById(mDownLoadTaskId);
            // The data goes to the temporary path, and AudioDownloadTask renames it to the final
            // path only on success.
            mDownLoadTask = mDownloadManager.downloadUrl(mDownLoadTaskId, AudioDownloadTask.SOURCE_TYPE, url, FileUtils.getAudioTmpPath(url) );
        } catch (Exception e) {
            LogUtil.e(TAG, "downLoadStart error" + e.toString());
        }
    }

    private Task.TaskListener mTaskListener = new Task.TaskListener(){
        @Override
        public void onReady(Task task) {

        }

        @Override
        public void onStart(Task task, long startPos, long totalLen) {

        }

        @Override
        public void onProgress(Task task, long progress, long totalLen) {

        }

        // Reason 0 is logged as success, and 1 and 3 get error cleanup; every reason, including
        // others, moves on to the next URL.
        @Override
        public void onComplete(final Task task, final int reason) {
            LogUtil.d(TAG, "onComplete" + reason);
            // Cleanup and the move to the next download run on the UI thread, whatever thread
            // reports completion.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (reason){
                        case 0:
                            LogUtil.d(TAG, "onComplete Task success, url: " + task.getRemoteUrl());
                            break;
                        case 1:
                        case 3:
                            LogUtil.d(TAG , "onComplete Task error, url: " + task.getRemoteUrl());
                            dealDownloadError(task);
                            break;
                    }
                    downloadNext();
                }
            });
        }
    };

    /**
     * Statuses 4, 1 and 2 count as in progress; a null task or any other status lets a new
     * download start.
     */
    private boolean checkIsDownloading() {
        if (mDownLoadTask != null) {
            int status = mDownLoadTask.getStatus();
            if (status == 4
                    || status == 1
                    || status == 2) {//正在下载
                return true;
            }
        }
        return false;
    }

    private void callFinishedListener() {
        if (mListener != null) {
            mListener.onFinished();
        }
    }

    /**
     * Resets the task's status, start position and length to 0 and deletes the partial temporary
     * file, so a later attempt for this URL starts from byte zero.
     */
    private void dealDownloadError(Task task) {
        task.setStatus(0);
        task.setStartPos(0);
        task.setTotalLen(0);
        String tmpPath = FileUtils.getAudioTmpPath(task.getRemoteUrl());
        FileUtils.deleteFile(tmpPath);
        LogUtil.d(TAG, "dealDownloadError delete tmp file, url: " + task.getRemoteUrl());
    }

    /**
     * Checks only the final path, so a partial temporary file does not count as present.
     */
    public boolean isAudioExist(String url) {
        String audioPath = FileUtils.getAudioPath(url);
        return new File(audioPath).exists();
    }

    /**
     * Pauses the current task, unregisters the task listener and empties the queue; the singleton
     * stays alive and can be used again.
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
            mDownloadManager.removeTaskListener(mTaskListener);
            mDownloadManager = null;
        }
        mAudioUrlList.clear();
    }

    public interface DownloadFinishedListener {

        void onFinished();
    }
}
