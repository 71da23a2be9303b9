/*
 * Runs a queue of publish jobs in a foreground service. For each job it compresses the chosen
 * pictures and videos, uploads them one entry at a time, and then posts the result as JSON to an
 * endpoint chosen by the job's modle value. onStartCommand either queues a job built from the
 * intent's commitData bundle (action 1) or cancels everything (action 2). Jobs run one after
 * another as AsyncTasks kept in mTaskList, with mCurrentIndex marking the active one.
 * doNextPublish is reached from each success and failure path; it reports the outcome, then starts
 * the next job or stops the service. Failed or cancelled jobs are serialized to a restore file,
 * and outcomes are broadcast locally to a fixed set of listener ids.
 */
package com.cyvorio.fs.service.publish;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.FSMultiInputInfo;
import com.cyvorio.fs.bean.FSOnlinePublishResultInfo;
import com.cyvorio.fs.bean.FSPublishTaskInfo;
import com.cyvorio.fs.bean.FSResearchItem;
import com.cyvorio.fs.service.FSConfigService;
import com.cyvorio.fs.xutils.FSBoxLogUtils;
import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.FSNotificationUtils;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.FSVideoUtils;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布服务
 */
public class FSPublishService extends Service {

    /**
     * One id is shared by the foreground notification, its progress updates and its final removal,
     * so all three act on the same notification.
     */
    public static final int PUBLISH_NOTIFY_ID = 999;
    /**
     * Every queued job stays in this list for the service's life; mCurrentIndex, not removal,
     * tracks which one runs. The list is also the monitor that a compressing thread waits on for
     * video callbacks, and startTask locks it too.
     */
    private ArrayList<PublishTask> mTaskList = new ArrayList<PublishTask>();

    private UploadService mUploadService;
    /**
     * Holds the notice id of the latest start; it is copied into that job's mNoticeId.
     */
    private String noticeId;
    private FSConfigService configService;
    /**
     * Resolves both helper services once, by custom names that the app context must resolve; every
     * later stage uses them.
     */
    public void onCreate(){
        super.onCreate();
        mUploadService = (UploadService) BaseApp.getAppContext().getSystemService("com.cyvorio.service.upload_qiniu");
        configService =(FSConfigService) BaseApp.getAppContext().getSystemService("fs_config_service");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no job, so this start is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing action defaults to 1, so such an intent queues a job; values other than 1 and
        // 2 do nothing beyond the base call.
        int action = intent.getIntExtra("publish_service_params_action", 1);
        switch (action) {
            case 1:
                // Clearing the flag lets a job queued after cancelAll run, because every stage
                // checks this flag.
                mIsCancel = false;
                // A task info missing from "commitData" is replaced by an empty one. Every other
                // field is then filled from the "commitData" bundle, which this code reads without
                // a null check.
                FSPublishTaskInfo taskInfo = (FSPublishTaskInfo) intent.getBundleExtra("commitData").getSerializable("publish_service_params_task_info");
                if (taskInfo == null) {
                    taskInfo = new FSPublishTaskInfo();
                }
                noticeId=intent.getStringExtra("noticeId");
                Bundle commitData = intent.getBundleExtra("commitData");
                taskInfo.mActivityName = commitData.getString("publish_service_params_activity_name");
                taskInfo.mMultiInputInfo = (FSMultiInputInfo) commitData.getSerializable("publish_service_params_multi_view");//选择的图片数据
                taskInfo.mResearchItems = (ArrayList<FSResearchItem>) commitData.getSerializable("publish_service_params_option_list");
                taskInfo.mPreData = commitData.getString("publish_service_params_pre_data");
                taskInfo.mModle = commitData.getInt("publish_service_params_modle");
                taskInfo.mClockInTitle = commitData.getString("publish_service_params_clockin_title");
                taskInfo.mNoticeId = noticeId;
                // The job is queued before the notification is posted; if it is the first job,
                // startTask executes it at once.
                startTask(taskInfo);

                // Each start rebuilds and reposts the notification with the newest job's activity
                // name, so its tap targets follow the latest job.
                mNotification = FSNotificationUtils
                        .notifyPublish(taskInfo.mActivityName, PUBLISH_NOTIFY_ID, R.drawable.ic_launcher, createCustomRemoteView(taskInfo.mActivityName));
                startForeground(PUBLISH_NOTIFY_ID, mNotification);
                break;
            case 2:
                cancelAll();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind (Intent intent) {
        return null;
    }

    /**
     * Runs one job off the main thread: compress, then upload. Upload and submit continue through
     * callbacks and a separate thread after doInBackground returns, so the AsyncTask finishing
     * does not mean the job is done.
     */
    private class PublishTask extends AsyncTask<Object, Void, Void> {

        private FSPublishTaskInfo taskInfo;

        public PublishTask(FSPublishTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (mIsCancel) {
                LogUtil.v("pubsvc", "onProgressUpdate....cancel...");
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Object... params) {
            // A job cancelled before it starts returns here without calling doNextPublish, so the
            // queue does not advance.
            if (mIsCancel) {
                LogUtil.v("pubsvc", "doInBackground....cancel...");
                return null;
            }
            try {
                // compress also returns false on cancel, so a cancelled job is saved and reported
                // as failed here too.
                if (compress(taskInfo)) {
                    upload(taskInfo);
                } else {
                    saveToFailFile(taskInfo);
                    doNextPublish(false);
                }
            } catch (Exception e) {
                saveToFailFile(taskInfo);
                doNextPublish(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
        }

    }

    private void startTask(FSPublishTaskInfo taskInfo) {
        // The lock keeps the add and the size check together against other starts and against the
        // compress wait, which uses the same monitor.
        synchronized (mTaskList) {
            PublishTask publishTask = new PublishTask(taskInfo);
            mTaskList.add(publishTask);
            // Only the first job ever queued is executed here, because the list never shrinks.
            // Each later job is started by doNextPublish when the one before it ends. For example,
            // with A then B queued, A runs now and B waits until A's doNextPublish executes index
            // 1.
            if (mTaskList.size() == 1) {
                publishTask.execute();
            }
        }
    }

    /**
     * Index in mTaskList of the running job; only doNextPublish advances it.
     */
    private int mCurrentIndex;
    /**
     * Set by cancelAll and cleared by each new start; compress, upload, the listeners and
     * doNextPublish all check it.
     */
    private boolean mIsCancel;
    /**
     * Ends the job at mCurrentIndex with the given outcome, then either starts the next job or,
     * after the last one, removes the notification and stops the service.
     */
    private void doNextPublish(boolean success) {
        FSPublishTaskInfo taskInfo = mTaskList.get(mCurrentIndex).taskInfo;
        if (success) {
            // On success it deletes the shared picture and video compress folders, then this job's
            // draft and restore files, passing the same key and extension that saveToFailFile
            // uses.
            FSUtils.delDirectory(FSImageUtils.getPhotoCompresskDir());
            FSUtils.delDirectory(FSDirContext.getDir(FSDirContext.getVideoDir(), "compress").getAbsolutePath());
            FSUtils.removeFile(taskInfo.mModle + "create");
            FSUtils.removeFile(taskInfo.mTaskId + "_publish", ".failerestore");
            notifyPublishSuccess(taskInfo);
            notifyTeacherBackToNNoticeMessageListFragment();
        } else {
            // On failure it writes the restore file. Its name depends only on mTaskId, so a write
            // already made by the caller is simply replaced.
            saveToFailFile(taskInfo);
            notifyPublishFail(taskInfo);
        }
        // After the last job, for example 2 jobs with mCurrentIndex 1 (1 + 1 == 2), the
        // notification is removed and the service stops.
        if (mCurrentIndex + 1 == mTaskList.size()) {
            FSNotificationUtils.notifyCancel(PUBLISH_NOTIFY_ID);
            stopSelf();
        } else {
            // On cancel the remaining jobs are not started, and the picker selection is left in
            // place because this returns before the clear below.
            if(mIsCancel){
                LogUtil.v("pubsvc", "doNextPublish...cancel");
                return;
            }
            // The pre-increment moves the index before execute, so the new job's callbacks read
            // their own entry.
            mTaskList.get(++mCurrentIndex).execute();
        }
        FSImagePicker.getInstance().clearSelectedImages();
    }

    /**
     * Rewrites each local item's path in place to its compressed copy. It returns false when the
     * picker instance is missing or on cancel, and true otherwise, even when a video compress
     * fails.
     */
    private boolean compress(FSPublishTaskInfo taskInfo) {
        if (FSImagePicker.getInstance() == null) {
            return false;
        }
        if (configService.getStyle() == FSConfigService.Style.client_student) {
            FSBoxLogUtils.onEvent("hzxx642");
        }
        for (FSImageItem item : taskInfo.mMultiInputInfo.images) {
            if(mIsCancel){
                LogUtil.v("pubsvc", "compress...img...cancel");
                return false;
            }
            // Type 0 is a picture; any other type is handled as a video.
            if (item.type == 0) {
                // Pictures flagged isOrigin are uploaded as chosen, with no compression.
                if (item.isOrigin) {
                    continue;
                }
                // The target size is read from preferences for each item, and is 1000 by 1000 when
                // unset.
                int dstWidth = AppPreferences.getInt("pic_dst_width", 1000);
                int dstHeight = AppPreferences.getInt("pic_dst_height", 1000);
                // Pictures with an empty path or a path starting with http are already online or
                // absent, so they are left alone.
                if (TextUtils.isEmpty(item.getPath()) || item.getPath().startsWith("http")) {
                    continue;
                }
                File file = new File(item.getPath());
                if (file.exists()) {
                    String path = FSImageUtils.compressAndSaveBitmap(item.getPath(),
                            dstWidth, dstHeight);
                    item.setPath(path);
                } else {
                    // A picture whose file no longer exists gets an empty path instead of a
                    // compressed one.
                    item.setPath("");
                }
            } else {
                if (item.getPath().startsWith("http")) {
                    continue;
                }
                // An array is used so the anonymous listener can set the flag; it is read and
                // written only while the mTaskList monitor is held.
                final boolean[] finished = {false};
                // Output goes to the shared video compress folder under the item's name, and
                // doNextPublish deletes that folder after a success.
                FSVideoUtils.compressVideo(BaseApp.getAppContext(),item.getPath(),
                        FSDirContext.getDir(FSDirContext.getVideoDir(), "compress").getAbsolutePath() + "/" + item.name,
                        new PLVideoSaveListener() {
                    @Override
                    public void onSaveVideoSuccess(String s) {
                        // Only the success callback swaps in the compressed path. Success,
                        // failure and cancel all wake the waiting thread.
                        item.setPath(s);
                        synchronized (mTaskList) {
                            finished[0] = true;
                            mTaskList.notify();
                        }
                    }

                    @Override
                    public void onSaveVideoFailed(int i) {
                        // On failure the item keeps its original path, so the uncompressed video
                        // gets uploaded.
                        synchronized (mTaskList) {
                            finished[0] = true;
                            mTaskList.notify();
                        }
                    }

                    @Override
                    public void onSaveVideoCanceled() {
                        synchronized (mTaskList) {
                            finished[0] = true;
                            mTaskList.notify();
                        }
                    }

                    @Override
                    public void onProgressUpdate(float v) {

                    }
                });
                // block until the compression callback wakes this thread
                try {
                    // The flag is set and checked under the same monitor, so a callback that fires
                    // before this thread reaches wait is not lost, and the loop then exits at
                    // once.
                    synchronized (mTaskList) {
                        LogUtil.v("pubsvc", "wait.......");
                        // Blocks this background thread on the list's monitor until a
                        // compression callback has finished and called notify.
                        while (!finished[0]) {
                            mTaskList.wait();
                        }
                        LogUtil.v("pubsvc", "go on.......");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Research items are optional, and only their pictures are compressed.
        if(taskInfo.mResearchItems!=null) {
            for (FSResearchItem item : taskInfo.mResearchItems) {
                if(mIsCancel){
                    LogUtil.v("pubsvc", "compress...researchItem...cancel");
                    return false;
                }
                if (item.imageItem.type == 0) {
                    if (item.imageItem.isOrigin) {
                        continue;
                    }
                    int dstWidth = AppPreferences.getInt("pic_dst_width", 1000);
                    int dstHeight = AppPreferences.getInt("pic_dst_height", 1000);
                    if (TextUtils.isEmpty(item.imageItem.getPath()) || item.imageItem.getPath().startsWith("http")) {
                        continue;
                    }
                    File file = new File(item.imageItem.getPath());
                    if (file.exists()) {
                        String path = FSImageUtils.compressAndSaveBitmap(item.imageItem.getPath(),
                                dstWidth, dstHeight);
                        item.imageItem.setPath(path);
                    } else {
                        item.imageItem.setPath("");
                    }
                }
            }
        }

        if (configService.getStyle() == FSConfigService.Style.client_student) {
            FSBoxLogUtils.onEvent("hzxx643");
        }
        return true;
    }


    /**
     * Builds a flat list of upload entries, then uploads them one at a time. Each completion
     * writes the returned URL back into its item and starts the next entry, and finishing the last
     * entry calls submit.
     */
    private void upload(final FSPublishTaskInfo taskInfo) {
        if (configService.getStyle() == FSConfigService.Style.client_student) {
            FSBoxLogUtils.onEvent("hzxx644");
        }
        // An array is used so the listener can advance the shared position; it is the index in
        // uploadTaskList of the entry in flight.
        final int[] uploadIndex = {0};
        // Positions below this count belong to the main items, and the rest to research items. It
        // is computed after compress, so its thumbnail check matches the list built below.
        final int multiViewTaskCount = getMultiViewTaskSize(taskInfo);
        final ArrayList<UploadTask> uploadTaskList = new ArrayList<UploadTask>();//创建上传task列表
        // Order matters here: the listener maps positions back to items by assuming main items
        // come first, and that each video's thumbnail entry comes before its file entry.
        for (int i = 0; i < taskInfo.mMultiInputInfo.images.size(); i++) {
            if (mIsCancel) {
                LogUtil.v("pubsvc", "createImageUploadTask...cancel");
                return;
            }
            FSImageItem item = taskInfo.mMultiInputInfo.images.get(i);
            if (item.type == 0) {
                // Type codes are 0 for a picture, 3 for a video thumbnail and 2 for a video file;
                // the listener uses 3 to tell a thumbnail URL from a path.
                uploadTaskList.add(new UploadTask(0, item.getPath()));
            } else {
                if (!TextUtils.isEmpty(item.thumbnail)) {
                    uploadTaskList.add(new UploadTask(3, item.thumbnail));
                }
                uploadTaskList.add(new UploadTask(2, item.getPath()));
            }

        }

        // Research pictures with an empty path, or already online, are left out of the list.
        if (taskInfo.mResearchItems != null) {
            for (int i = 0; i < taskInfo.mResearchItems.size(); i++) {
                if(mIsCancel){
                    LogUtil.v("pubsvc", "createResarchItemUploadTask...cancel");
                    return;
                }
                FSResearchItem item = taskInfo.mResearchItems.get(i);
                if (item.imageItem.type == 0) {
                    if (TextUtils.isEmpty(item.imageItem.getPath())) {
                        continue;
                    }
                    if (item.imageItem.isOnline) {
                        continue;
                    }
                    uploadTaskList.add(new UploadTask(0, item.imageItem.getPath()));
                }
            }
        }

        UploadListener uploadListener = new UploadListener() {
            @Override
            public void onUploadProgress(UploadTask task, double progress) {
                if (mIsCancel) {
                    return;
                }
                LogUtil.v("pubsvc", "progress = " + progress);
                // progress is a fraction, so 0.42 is passed as 42, together with the running job's
                // index and the job count.
                FSNotificationUtils.updateProgress(PUBLISH_NOTIFY_ID, mNotification, (int) (progress * 100),
                        mCurrentIndex, mTaskList.size());
            }

            @Override
            public void onUploadError(UploadTask task, int errorCode, String msg, String filePath) {
                // One failed entry fails the whole job, and the remaining entries are not
                // uploaded.
                LogUtil.v("pubsvc", "errorCode = " + errorCode + ", msg = " + msg);
                saveToFailFile(taskInfo);
                doNextPublish(false);
            }

            @Override
            public void onUploadComplete(UploadTask task, String url) {
                if (mIsCancel) {
                    LogUtil.v("pubsvc", "uploadFinish....cancel");
                    return;
                }
                LogUtil.d("pubsvc", "上传七牛图片成功...url = " + url);
                // Example: with [picture, video with thumbnail] and no research items the count is
                // 3. Position 1 maps to item 1 and, being type 3, sets its thumbnail; position 2
                // then sets that video's path.
                if (uploadIndex[0] < multiViewTaskCount) {
                    int realIndex = findRealDataListIndex(taskInfo, uploadIndex[0]);
                    if (task.getType() == 3) {
                        taskInfo.mMultiInputInfo.images.get(realIndex).thumbnail = url;
                    } else {
                        taskInfo.mMultiInputInfo.images.get(realIndex).setPath(url);
                    }
                } else {
                    // Research positions are counted from zero after the main entries, so with a
                    // count of 3, position 4 is research upload 1.
                    int submitIndex = (uploadIndex[0] - multiViewTaskCount);
                    int realIndex = findResearchUploadItemIndex(taskInfo.mResearchItems, submitIndex);
                    // -1 means no research item matched, and nothing is written.
                    if (realIndex >= 0) {
                        taskInfo.mResearchItems.get(realIndex).imageItem.setPath(url);
                    }
                }

                // This is checked before advancing, so it means the entry just finished was the
                // last one in the list.
                if (uploadIndex[0] == uploadTaskList.size() - 1) {//上传完成
                    if (configService.getStyle() == FSConfigService.Style.client_student) {
                        FSBoxLogUtils.onEvent("hzxx645");
                    }
                    submit(taskInfo);
                    return;
                }
                uploadIndex[0]++;
                // Entries already online are skipped. A result of -1 means nothing is left to
                // upload, so the job goes straight to submit.
                uploadIndex[0] = findNextSubTaskIndex(uploadIndex[0], uploadTaskList);
                if (uploadIndex[0] < 0) {
                    if (configService.getStyle() == FSConfigService.Style.client_student) {
                        FSBoxLogUtils.onEvent("hzxx645");
                    }
                    submit(taskInfo);
                    return;
                }
                // Passing this same listener keeps the chain going one entry at a time.
                mUploadService.upload(uploadTaskList.get(uploadIndex[0]), this);
            }

            @Override
            public void onUploadStarted(UploadTask task) {

            }

            @Override
            public void onRetry(UploadTask task, int retryCount, String msg, String filePath) {

            }
        };

        // An empty list goes straight to submit, and so does a list whose entries are all online
        // or null.
        if (uploadIndex[0] < uploadTaskList.size()) {
            uploadIndex[0] = findNextSubTaskIndex(uploadIndex[0], uploadTaskList);
            if (uploadIndex[0] >= 0) {
                mUploadService.upload(uploadTaskList.get(uploadIndex[0]), uploadListener);
            } else {
                if (configService.getStyle() == FSConfigService.Style.client_student) {
                    FSBoxLogUtils.onEvent("hzxx645");
                }
                submit(taskInfo);
            }
        } else {
            if (configService.getStyle() == FSConfigService.Style.client_student) {
                FSBoxLogUtils.onEvent("hzxx645");
            }
            submit(taskInfo);
        }
    }

    /**
     * Maps a research upload position to its item by counting items with a non-empty path. For
     * example, with paths "", "a", "b" and position 1, the counter reaches 0 at i 1 and 1 at i 2,
     * so 2 is returned. It returns -1 when too few items have paths.
     */
    private int findResearchUploadItemIndex(ArrayList<FSResearchItem> list, int submitIndex) {
        int index = -1;
        int submit = -1;
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).imageItem.getPath())) {
                submit++;
            }
            if (submit == submitIndex) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the first position at or after index whose entry has a non-null path not starting
     * with http, or -1 if there is none. For example, an online entry followed by a local file,
     * searched from 0, gives 1.
     */
    private int findNextSubTaskIndex(int index, ArrayList<UploadTask> list) {
        int realIndex = -1;
        while (index < list.size()) {
            UploadTask task = list.get(index);
            if (task.filePath == null || task.filePath.startsWith("http")) {
                index++;
            } else {
                realIndex = index;
                break;
            }
        }
        return realIndex;
    }

    /**
     * The number of upload entries the main pictures and videos take: one per item plus one
     * more per video that has a thumbnail. For [picture, video, picture] this gives 3 + 1 = 4.
     */
    private int getMultiViewTaskSize(FSPublishTaskInfo taskInfo) {
        int size = 0;
        for (int i = 0; i < taskInfo.mMultiInputInfo.images.size(); i++) {
            FSImageItem item = taskInfo.mMultiInputInfo.images.get(i);
            if (hasThumbnailEntry(item)) {
                size++;
            }
        }
        size += taskInfo.mMultiInputInfo.images.size();
        return size;
    }

    /**
     * Posts the job's JSON on a new plain thread and ends the job from that thread through
     * doNextPublish, so the next job's execute is also called from there.
     */
    private void submit(final FSPublishTaskInfo taskInfo) {
        if (configService.getStyle() == FSConfigService.Style.client_student) {
            FSBoxLogUtils.onEvent("hzxx646");
        }
        // A modle value with no listed endpoint gives an empty URL.
        final String url = getSubmitUrl(taskInfo.mModle);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<FSOnlinePublishResultInfo> dataAcquirer = new DataAcquirer<FSOnlinePublishResultInfo>();
                FSOnlinePublishResultInfo resultInfo = dataAcquirer.post(url, getResultJsonObj(taskInfo).toString(),
                        new FSOnlinePublishResultInfo());
                if (resultInfo.isAvailable()) {
                    LogUtil.v("pubsvc", "提交成功");
                    // classId and the result are kept on the task info for the success broadcast.
                    taskInfo.mClassId = resultInfo.classId;
                    taskInfo.mResultInfo = resultInfo;
                    doNextPublish(true);
                    if (configService.getStyle() == FSConfigService.Style.client_student) {
                        FSBoxLogUtils.onEvent("hzxx647");
                    }
                } else {
                    LogUtil.v("pubsvc", "提交失败");
                    saveToFailFile(taskInfo);
                    doNextPublish(false);
                }
            }
        }).start();
    }

    /**
     * Serializes the whole task info into the restore folder under an MD5 of mTaskId plus
     * "_publish", so one job always maps to the same file and a later save overwrites it. Write
     * errors are only printed.
     */
    private void saveToFailFile(FSPublishTaskInfo taskInfo) {
        try {
            String taskId = MD5Util.encode(taskInfo.mTaskId + "_publish");
            ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(
                    FSDirContext.getRestoreDir() + "/" + taskId + ".failerestore"));
            outputStream.writeObject(taskInfo);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the running job and every job after it; earlier jobs have already ended.
     */
    private void saveToFailListFile() {
        for (int i = mCurrentIndex; i < mTaskList.size(); i++) {
            saveToFailFile(mTaskList.get(i).taskInfo);
        }
    }

    private Notification mNotification;

    /**
     * Maps modle to an endpoint path. Values 7 and 8 share one, and values not listed, such as 4,
     * give an empty string.
     */
    private String getSubmitUrl(int modle) {
        String url = "";
        switch (modle) {
            case 1:
                url = FSOnlineServices.getRequestUrl("/teacher/oral/create-oralwork");
                break;
            case 2:
                url = FSOnlineServices.getRequestUrl("/teacher/survey/create-survey");
                break;
            case 3:
                url = FSOnlineServices.getRequestUrl("/teacher/normal-notice/create");
                break;
            case 5:
                url = FSOnlineServices.getRequestUrl("/notice/clock-in/create-clockin");
                break;
            case 6:
                url = FSOnlineServices.getRequestUrl("/notice/clock-in-poem/create-clockin");
                break;
            case 7:
            case 8:
                url = FSOnlineServices.getRequestUrl("/notice/clock-in/clock-in");
                break;
            case 9:
                url = FSOnlineServices.getRequestUrl("/parent/oral/submit-oral");
                break;
        }
        return url;
    }

    /**
     * Called after upload, when item paths hold uploaded URLs. Starts from the mPreData JSON and
     * adds a message built from text, audio, pictures and videos, plus lettered research options.
     */
    public JSONObject getResultJsonObj(FSPublishTaskInfo taskInfo) {
        JSONObject resultJson = null;
        try {
            // If mPreData is not valid JSON, the exception is caught below and null is returned.
            resultJson = new JSONObject(taskInfo.mPreData);
            JSONObject msgJson = new JSONObject();
            msgJson.put("text", taskInfo.mMultiInputInfo.text);
            JSONObject audioJson = new JSONObject();
            audioJson.put("url", taskInfo.mMultiInputInfo.recordAudio == null ? "" : taskInfo.mMultiInputInfo.recordAudio.onlinePath);
            // The length is in seconds, rounded to two places. An originLength of 4567 gives
            // 4.567, times 100 is 456.7, Math.round gives 457, and dividing by 100 gives 4.57.
            // With no audio the length is 0.
            audioJson.put("length", Math.round((taskInfo.mMultiInputInfo.recordAudio == null ? 0 : (taskInfo.mMultiInputInfo.recordAudio.originLength / 1000f)) * 100) / (float) 100);
            msgJson.put("audio", audioJson);
            JSONArray picJsonList = new JSONArray();
            JSONArray videoJsonList = new JSONArray();
            for (int i = 0; i < taskInfo.mMultiInputInfo.images.size(); i++) {
                FSImageItem item = taskInfo.mMultiInputInfo.images.get(i);
                // Pictures are sent as plain path strings; videos are sent as objects with index,
                // thumbnail, length, size and URL.
                if (item.type == 0) {
                    picJsonList.put(item.getPath());
                } else {
                    JSONObject videoJson = new JSONObject();
                    videoJson.put("index", item.submitIndex);
                    videoJson.put("thumbnail", item.thumbnail);
                    videoJson.put("length", item.videoLength);
                    videoJson.put("size", item.fileSize);
                    videoJson.put("url", item.getPath());
                    videoJsonList.put(videoJson);
                }
            }
            msgJson.put("pic", picJsonList);
            msgJson.put("video", videoJsonList);
            // modle 1, 2 and 3 place the message under "message". modle 5 and 6 add the title and
            // use "content". All other values use "content" with no title.
            if (taskInfo.mModle == 2 || taskInfo.mModle == 3 || taskInfo.mModle == 1) {
                resultJson.put("message", msgJson);
            } else if (taskInfo.mModle == 5 || taskInfo.mModle == 6) {
                msgJson.put("title", taskInfo.mClockInTitle);
                resultJson.put("content", msgJson);
            } else {

                resultJson.put("content", msgJson);
            }
            if (taskInfo.mResearchItems != null && taskInfo.mResearchItems.size() > 0) {
                JSONArray detailList = new JSONArray();
                for (int i = 0; i < taskInfo.mResearchItems.size(); i++) {
                    FSResearchItem item = taskInfo.mResearchItems.get(i);
                    JSONObject researItem = new JSONObject();
                    // Options are lettered by position, so 0 gives A and 1 gives B.
                    researItem.put("option", "" + (char) (i + 65));
                    researItem.put("title", item.content);
                    // A research item without an image or path gets an empty img.
                    if (item.imageItem != null && item.imageItem.getPath() != null) {
                        researItem.put("img", item.imageItem.getPath());
                    } else {
                        researItem.put("img", "");
                    }
                    detailList.put(researItem);
                }
                resultJson.put("details", detailList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    /**
     * Stops all uploads, reports the running job as failed, saves it and every later job for
     * restore, then stops the service.
     */
    private void cancelAll() {
        // The flag is set first so that loops and callbacks still running see the cancel and stop.
        mIsCancel = true;
        mUploadService.cancelAllJobs();
        if (mTaskList.size() > 0) {
            PublishTask topTask = mTaskList.get(mCurrentIndex);
            // The status check only logs; it does not stop the running AsyncTask.
            if (topTask.getStatus() == AsyncTask.Status.RUNNING) {
                if (mIsCancel) {
                    LogUtil.v("pubsvc", "cancelAll...topTask...cancel");
                }
            }
        }
        // Precondition: at least one job has been queued, since the entry at mCurrentIndex is read
        // here outside the size check above.
        notifyPublishFail(mTaskList.get(mCurrentIndex).taskInfo);
        saveToFailListFile();
        stopSelf();
    }

    /**
     * Builds the progress notification layout with two tap targets. Both reopen the activity named
     * by activityName and pass an event extra of "cancel" or "itemClick".
     */
    private RemoteViews createCustomRemoteView(String activityName) {
        RemoteViews remoteView = new RemoteViews(BaseApp.getAppContext().getPackageName(), R.layout.fs_layout_notification_progress);
        try {
            // If activityName cannot be loaded as a class, the layout is returned with no tap
            // handlers.
            Class clazz = Class.forName(activityName);
            Intent cancelIntent = new Intent(BaseApp.getAppContext(), clazz);
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity
            // forward and hands it the intent, instead of stacking a new one.
            cancelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            cancelIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            cancelIntent.putExtra("event", "cancel");

            // set the cancel pending intent
            PendingIntent cancelPendingIntent = PendingIntent.getActivity(BaseApp.getAppContext(), 0, cancelIntent, 0);
            remoteView.setOnClickPendingIntent(R.id.cancel, cancelPendingIntent);

            Intent itemIntent = new Intent(BaseApp.getAppContext(), clazz);
            itemIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itemIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            itemIntent.putExtra("event", "itemClick");

            // distinct request code so this intent does not reuse the cancel one
            PendingIntent itemPendingIntent = PendingIntent.getActivity(BaseApp.getAppContext(), 1, itemIntent, 0);
            remoteView.setOnClickPendingIntent(R.id.rl_content, itemPendingIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return remoteView;
    }

    /**
     * A video with a thumbnail takes two upload entries, the thumbnail's and then the video's.
     */
    private boolean hasThumbnailEntry(FSImageItem item) {
        return item.type != 0 && !TextUtils.isEmpty(item.thumbnail);
    }

    /**
     * Maps an upload position among the main entries back to its item, where a video with a
     * thumbnail covers two positions. For [picture, video with thumbnail, picture], position 0
     * gives item 0, positions 1 and 2 give item 1, and position 3 gives item 2; anything beyond
     * returns -1.
     */
    private int findRealDataListIndex(FSPublishTaskInfo taskInfo, int uploadIndex) {
        int position = 0;
        for (int i = 0; i < taskInfo.mMultiInputInfo.images.size(); i++) {
            FSImageItem item = taskInfo.mMultiInputInfo.images.get(i);
            if (hasThumbnailEntry(item)) {
                position++;
            }
            // At this point position is the last upload position owned by item i, so any position
            // at or below it belongs to this item.
            if (uploadIndex <= position) {
                return i;
            }
            position++;
        }
        return -1;
    }



    /**
     * Listener broadcast actions are this prefix plus an id; it is used both for the targets and
     * for args_from.
     */
    public static final String MSG_PREFIX = "com.solsabex.framework.app.msg_";
    /**
     * Sends the success bundle to each listener id, then also as a standalone
     * "action_publish_success" broadcast that carries the bundle under "data". By then the bundle
     * also holds the args_from added by notifyFriendsDataChange.
     */
    public void notifyPublishSuccess(FSPublishTaskInfo info) {
        Bundle data = new Bundle();
        data.putString("friend_action", "action_publish_success");
        data.putInt("friend_params_publish_type", info.mModle);
        data.putSerializable("friend_params_submit_info", info.mResultInfo);
        data.putString("friend_params_share_notice_id", info.mNoticeId);
        data.putString("friend_params_share_class_id", info.mClassId);
        notifyFriendsDataChange(data);
        Intent intent = new Intent("action_publish_success");
        intent.putExtra("data", data);
        MsgCenter.sendLocalBroadcast(intent);
    }

    /**
     * Builds the same bundle as on success minus the result info, and sends it only to the
     * listener ids.
     */
    public void notifyPublishFail(FSPublishTaskInfo info) {
        Bundle data = new Bundle();
        data.putString("friend_action", "action_publish_fail");
        data.putInt("friend_params_publish_type", info.mModle);
        data.putString("friend_params_share_notice_id", info.mNoticeId);
        data.putString("friend_params_share_class_id", info.mClassId);
        notifyFriendsDataChange(data);
    }

    /**
     * Asks listeners to return to the notice message list; it is sent after each successful job.
     */
    public void notifyTeacherBackToNNoticeMessageListFragment() {
        Bundle data = new Bundle();
        data.putString("friend_action", "com.cyvorio.rc.action_back_to_notice_message_list");
        notifyFriendsDataChange(data);
    }

    /**
     * The same bundle goes into each intent, stamped with args_from set to this service's own
     * action.
     */
    public void notifyFriendsDataChange(Bundle data) {
        String[] friends = getFriendIds();
        if (friends == null || friends.length <= 0) {
            return;
        }

        if (data == null) {
            data = new Bundle();
        }
        data.putString("args_from", getAction());

        for (int i = 0; i < friends.length; i++) {
            String friendId = friends[i];
            Intent intent = new Intent(MSG_PREFIX + friendId);
            intent.putExtras(data);
            MsgCenter.sendLocalBroadcast(intent);
        }
    }

    /**
     * A fixed set of listener ids; each one becomes one broadcast action.
     */
    public String[] getFriendIds() {
        return new String[]{
                "FSParentOralworkDetailFragment",
                "FSCreateNoticeFragment",
                "FSCreateResearchFragment",
                "FSCreateOralWorkFragment",
                "selectAssignType",
                "MainFragment",
                "MainClasses",
                "MainCommunication",
                "NoticeMessageListFragment"
        };
    }

    public String getAction() {
        return MSG_PREFIX + getSceneId();
    }

    /**
     * Uses the Scene annotation's value when this class carries one, and otherwise the fully
     * qualified class name.
     */
    public String getSceneId() {
        Class<?> _clazz = getClass();
        Scene annotation = _clazz.getAnnotation(Scene.class);
        if (annotation != null) {
            return annotation.value();
        }
        return _clazz.getName();
    }


}
