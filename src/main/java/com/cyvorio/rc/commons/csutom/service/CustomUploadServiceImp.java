/*
 * Uploads picked media items one at a time through an upload service, compressing local images and
 * videos first and reporting the result to a listener. uploadMedias or uploadMedia stores the list
 * and starts at item 0. compress decides how to prepare the current item before upload, whose
 * listener sends that item's local entries in order, then advances mCurrentIndex and calls
 * compress again or finishes. Each returned URL replaces the matching path or thumbnail in place.
 * A cancel flag read by the callbacks stops the chain, and an upload error saves the task info to
 * a restore file and reports failure.
 */
package com.cyvorio.rc.commons.csutom.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.fs.bean.FSPublishTaskInfo;
import com.cyvorio.fs.bean.FSResearchItem;
import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSImageUtils;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.fs.xutils.FSVideoUtils;
import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.cyvorio.rc.commons.csutom.CustomMutiInputInfo;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomUploadServiceImp implements CustomUploadService {


    private String TAG = CustomUploadServiceImp.class.getName();

    /**
     * Holds the caller's list reference, not a copy, so URL rewrites and releaseAll's clear are
     * visible through the list passed to uploadMedias.
     */
    private List<FSImageItem> customItemInfos = new ArrayList<>();
    private OnCustomUploadListener mOnCustomUploadListener;
    private boolean mIsCancel;
    private UploadService mUploadService;
    /**
     * startTask appends one entry per run and doNextPublish always reads entry 0; uploadMedias and
     * uploadMedia empty it first.
     */
    private ArrayList<PublishTask> mTaskList = new ArrayList<PublishTask>();
    /**
     * Position in the images list of the item being compressed or uploaded; startTask resets it to
     * 0 and it only moves forward after an item finishes.
     */
    private int mCurrentIndex;
    private CustomMutiInputInfo customMutiInputInfo;


    /**
     * Kept across uploads until clearCorrectPic; a repeated key overwrites the earlier path.
     */
    private HashMap<String, String> mCorrectPics = new HashMap<>();

    @Override
    public void releaseAll() {
        // Because customItemInfos is the caller's list, this empties that list too.
        mTaskList.clear();
        customItemInfos.clear();
    }

    @Override
    public void cancelJobs() {
        // The service exists only after a first upload called init; the flag set next makes
        // compress and the upload callbacks return early and stays set until uploadMedias or
        // uploadMedia clears it.
        if (mUploadService != null) {
            mUploadService.cancelAllJobs();
        }
        mIsCancel = true;
    }

    @Override
    public void uploadMedias(List<FSImageItem> medias, OnCustomUploadListener onCustomUploadListener) {
        mIsCancel = false;
        // Must run before doImp because the upload callbacks call mUploadService without a null
        // check.
        init();
        mTaskList.clear();
        customItemInfos = medias;
        mOnCustomUploadListener = onCustomUploadListener;
        doImp();
    }

    @Override
    public void uploadMedia(FSImageItem media, OnCustomUploadListener onCustomUploadListener) {
        mIsCancel = false;
        init();
        mTaskList.clear();
        List<FSImageItem> mediaList = new ArrayList<>();
        mediaList.add(media);
        customItemInfos = mediaList;
        mOnCustomUploadListener = onCustomUploadListener;
        doImp();
    }

    @Override
    public List<FSImageItem> getMediaList() {
        return customItemInfos;
    }

    private void init() {
        if (mUploadService == null) {
            // Looked up once by name from the application context and reused; the cast requires
            // that name to resolve to an UploadService.
            mUploadService = (UploadService) BaseApp.getAppContext().getSystemService("com.cyvorio.service.upload_qiniu");
        }
    }


    private void doImp() {
        // A fresh wrapper each time, but around the same list object, so paths already rewritten
        // to URLs carry into a retry.
        customMutiInputInfo = new CustomMutiInputInfo();
        customMutiInputInfo.images = customItemInfos;
        FSPublishTaskInfo taskInfo = new FSPublishTaskInfo();
        taskInfo.mMultiInputInfo = customMutiInputInfo;
        startTask(taskInfo);
    }


    /**
     * Keeps type 0 items in their original order; returns an empty list when there are none.
     */
    private List<FSImageItem> getImages() {
        List<FSImageItem> images = new ArrayList<>();
        for (FSImageItem FSImageItem : customItemInfos) {
            if (FSImageItem.type == 0) {
                images.add(FSImageItem);
            }
        }
        return images;
    }

    private List<FSImageItem> getVideos() {
        List<FSImageItem> videos = new ArrayList<>();
        for (FSImageItem FSImageItem : customItemInfos) {
            if (FSImageItem.type == 1) {
                videos.add(FSImageItem);
            }
        }
        return videos;
    }

    @Override
    public void doRetry() {
        // Restarts at item 0 with the same list without clearing the cancel flag. Items already
        // rewritten to http paths are not resent: images are skipped by CompressImageTask and
        // other entries by findNextSubTaskIndex.
        doImp();
    }

    @Override
    public void setCorrectPic(String correct, String path) {
        mCorrectPics.put(correct, path);
    }

    @Override
    public String getCorrectPicByIndex(String index) {
        // Returns null when the key was never set or the map was cleared.
        return mCorrectPics.get(index);
    }

    @Override
    public void clearCorrectPic() {
        mCorrectPics.clear();
    }


    /**
     * In the background, unless cancelled, starts a CompressTask; an exception there saves the
     * task info and reports failure.
     */
    private class PublishTask extends AsyncTask<Object, Void, Void> {

        private FSPublishTaskInfo taskInfo;

        public PublishTask(FSPublishTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if (mIsCancel) {
                LogUtil.v("wutong", "onProgressUpdate....cancel...");
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            if (mIsCancel) {
                LogUtil.v("wutong", "doInBackground....cancel...");
                return null;
            }
            try {
                //发布题目
                new CompressTask(taskInfo).execute();
            } catch (Exception e) {
                e.printStackTrace();
                saveToFailFile(taskInfo);
                doNextPublish(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private void startTask(FSPublishTaskInfo publishTaskInfo) {
        // Processing always restarts from the first item; compress runs on the calling thread.
        mCurrentIndex = 0;
        PublishTask task = new PublishTask(publishTaskInfo);
        mTaskList.add(task);
        compress(publishTaskInfo);
    }

    private void doNextPublish(boolean task) {
        // task is the success flag; the info comes from the first entry of mTaskList, and both
        // branches end by clearing the picker's selected images.
        FSPublishTaskInfo taskInfo = mTaskList.get(0).taskInfo;
        if (task) {
            // 一个任务完成后要删掉压缩的图片
            FSUtils.delDirectory(FSImageUtils.getPhotoCompresskDir());
            FSUtils.delDirectory(FSDirContext.getDir(FSDirContext.getVideoDir(), "compress").getAbsolutePath());
            FSUtils.removeFile(taskInfo.mModle + "create");
            FSUtils.removeFile(taskInfo.mTaskId + "_publish", ".failerestore");
            notifyPublishSuccess(taskInfo);
        } else {
            //离线失败上传
            saveToFailFile(taskInfo);
            //通知上传失败
            notifyPublishFail(taskInfo);
        }
        FSImagePicker.getInstance().clearSelectedImages();
    }

    /**
     * Handles only the item at mCurrentIndex and returns false without starting work when the
     * picker is missing or the run is cancelled. The images list must be non-empty because get is
     * called unconditionally.
     */
    private boolean compress(final FSPublishTaskInfo taskInfo) {
        if (FSImagePicker.getInstance() == null)
            return false;
        final FSImageItem item = taskInfo.mMultiInputInfo.images.get(mCurrentIndex);
        if (mIsCancel) {
            LogUtil.v("wutong", "compress...img...cancel");
            return false;
        }
        if (item.type == 0) {//压缩图片
            new CompressImageTask(item, taskInfo).execute();
        } else if (item.type != 1 || item.getPath().startsWith("http")) {//语音及已在线的视频不压缩
            upload(taskInfo);
        } else {//录课
            LogUtil.d("wutong", "compress...start:" + item.getPath());
            // Writes to the compress video directory under the item's name; doNextPublish deletes
            // that directory after a successful run.
            FSVideoUtils.compressVideoWithCallBack(BaseApp.getAppContext(), item.getPath(), FSDirContext.getDir(FSDirContext.getVideoDir(), "compress").getAbsolutePath() + "/" + item.name, new PLVideoSaveListener() {
                @Override
                public void onSaveVideoSuccess(String path) {
                    // Pointing the item at the compressed file makes upload send it instead of the
                    // source.
                    item.setPath(path);
                    LogUtil.d("wutong", "compress...success:" + item.getPath());
                    upload(taskInfo);
                }

                @Override
                public void onSaveVideoFailed(int errorCode) {
                    // A failed or cancelled compression still uploads the uncompressed source
                    // path.
                    LogUtil.d("wutong", "errorCode = " + errorCode);
                    LogUtil.d("wutong", "compress...fail:" + item.getPath());
                    upload(taskInfo);
                }

                @Override
                public void onSaveVideoCanceled() {
                    LogUtil.d("wutong", "compress...cancel:" + item.getPath());
                    upload(taskInfo);
                }

                @Override
                public void onProgressUpdate(float v) {
                    LogUtil.d("wutong", "compress progress = " + v);
                }
            }, new FSVideoUtils.CompressCallBack() {
                @Override
                public void errorCallBack() {
                    // Only logs; it does not call upload, so the chain continues only if one of
                    // the save listener's callbacks fires.
                    LogUtil.d("wutong", "compress...error:" + item.getPath());
                }
            });
        }
        return true;
    }

    private void upload(final FSPublishTaskInfo taskInfo) {
        // One-element array so the anonymous listener can advance it; it indexes uploadTaskList
        // for the current item only.
        final int[] uploadIndex = {0};
        // For items [image, video, video] this is 2 videos + 3 items = 5.
        final int multiViewTaskCount = getMultiViewTaskSize(taskInfo);
        final ArrayList<UploadTask> uploadTaskList = new ArrayList<UploadTask>();

        if (mIsCancel) {
            LogUtil.v("wutong", "createImageUploadTask...cancel");
            return;
        }
        final FSImageItem item = taskInfo.mMultiInputInfo.images.get(mCurrentIndex);
        // A type 0 item yields one entry; other items yield the thumbnail entry first, if any,
        // then the file entry, and the order matters because uploads walk the list forward.
        if (item.type == 0)
            uploadTaskList.add(new UploadTask(0,
                    item.getPath()));
        else {
            if (!TextUtils.isEmpty(item.thumbnail))//先上传缩略图
                uploadTaskList.add(new UploadTask(3,
                        item.thumbnail));
            uploadTaskList.add(new UploadTask(2, item.getPath()));

        }
        UploadListener uploadListener = new UploadListener() {

            @Override
            public void onUploadStarted(UploadTask t) {
                LogUtil.d(TAG, "upload...start:" + t.filePath);
            }

            @Override
            public void onUploadProgress(UploadTask t, double progress) {
                if (mIsCancel) {
                    return;
                }
                LogUtil.v("wutong", "progress = " + progress);
            }

            @Override
            public void onUploadComplete(UploadTask t, String url) {
                LogUtil.d(TAG, "upload...success:" + t.filePath);
                if (mIsCancel) {
                    LogUtil.v("wutong", "uploadFinish....cancel");
                    return;
                }
                LogUtil.d("wutong", "上传七牛图片成功...url = " + url);
                // URLs are written back only while the per-item index is below the count; e.g.
                // with count 5 and index 0 or 1 the URL is stored.
                if (uploadIndex[0] < multiViewTaskCount) {
                    updateRemoteUrl(taskInfo, t, url);
                }
                uploadIndex[0]++;
                // Entries that are null or already remote are skipped; -1 means the item is done.
                uploadIndex[0] = findNextSubTaskIndex(uploadIndex[0], uploadTaskList);//找到下一个需要被上传的图片或者视频
                if (uploadIndex[0] > -1) {//还有图片或者视频需要上传
                    // Reusing this listener keeps uploadIndex shared across the item's entries.
                    mUploadService.upload(uploadTaskList.get(uploadIndex[0]), this);
                } else {//已没有图片和视频需要上传
                    // Items run strictly in sequence: the last one finishes the run, otherwise the
                    // next is compressed.
                    if (mCurrentIndex == taskInfo.mMultiInputInfo.images.size() - 1) {
                        doNextPublish(true);
                    } else {
                        //回调一个图片或者视频传送完毕
                        mCurrentIndex++;
                        compress(taskInfo);
                    }

                }
            }

            @Override
            public void onUploadError(UploadTask t, int error, String errorCode,
                                      String msg) {
                if (mIsCancel) {
                    LogUtil.v("wutong", "uploadError....cancel");
                    return;
                }
                LogUtil.d(TAG, "upload...false:" + t.filePath);
                LogUtil.v("wutong", "errorCode = " + errorCode + ", msg = " + msg);
                // The remaining items are abandoned; doNextPublish(false) then saves the task info
                // again and notifies the listener.
                saveToFailFile(taskInfo);
                doNextPublish(false);
            }

            @Override
            public void onRetry(UploadTask t, int error, String errorCode, String msg) {
            }

        };
        // The list is never empty here, so the outer else branch never runs; an item whose
        // entries are all remote moves on to the next item.
        if (uploadIndex[0] < uploadTaskList.size()) {
            uploadIndex[0] = findNextSubTaskIndex(uploadIndex[0], uploadTaskList);//找到下一个需要被上传的图片或者视频
            if (uploadIndex[0] >= 0) {//还有图片或者视频需要上传
                // Starts the item's first local entry; completion continues in onUploadComplete.
                mUploadService.upload(uploadTaskList.get(uploadIndex[0]),
                        uploadListener);
            } else if (mCurrentIndex == taskInfo.mMultiInputInfo.images.size() - 1) {
                doNextPublish(true);
            } else {
                mCurrentIndex++;
                compress(taskInfo);
            }
        } else {
            doNextPublish(true);
        }
    }

    /**
     * Scans every item, not just the current one, so all items sharing the same local path receive
     * the URL. Type 3 entries match the thumbnail; others match the path.
     */
    private void updateRemoteUrl(FSPublishTaskInfo taskInfo, UploadTask t,
                                 String url) {
        List<FSImageItem> images = taskInfo.mMultiInputInfo.images;
        for (int i = 0; i < images.size(); i++) {
            FSImageItem imageItem = images.get(i);
            if (t.getType() == 3) {
                if (TextUtils.equals(imageItem.thumbnail, t.filePath)) {
                    imageItem.thumbnail = url;
                }
            } else {
                if (TextUtils.equals(imageItem.getPath(), t.filePath)) {
                    imageItem.setPath(url);
                }
            }
        }
    }

    /**
     * Maps a count among items with non-empty paths to a list position; e.g. paths ["", "a", "b"]
     * with subTaskIndex 1 returns 2, and -1 when not reached.
     */
    private int findResearchUploadItemIndex(ArrayList<FSResearchItem> researchItems, int subTaskIndex) {
        int index = -1;
        int nonullIndex = -1;
        for (int i = 0; i < researchItems.size(); i++) {
            if (!TextUtils.isEmpty(researchItems.get(i).imageItem.getPath())) {
                nonullIndex++;
            }
            if (nonullIndex == subTaskIndex) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 从index位置开始查找第一个本地文件索引
     *
     * @param index
     * @param uploadTaskList
     * @return
     */
    private int findNextSubTaskIndex(int index, ArrayList<UploadTask> uploadTaskList) {
        // e.g. entries [http thumbnail, local video] searched from 0 return 1; returns -1 when
        // every remaining entry is null or remote.
        int result = -1;
        for (int i = index; i < uploadTaskList.size(); i++) {
            UploadTask task = uploadTaskList.get(i);
            if (task.filePath != null && !task.filePath.startsWith("http")) {
                result = i;
                break;
            }
        }
        return result;
    }

    //获取多媒体任务本数
    private int getMultiViewTaskSize(FSPublishTaskInfo taskInfo) {
        // Every type 1 item counts twice, matching its possible thumbnail and file entries.
        int taskNum = 0;
        for (int i = 0; i < taskInfo.mMultiInputInfo.images.size(); i++) {
            if (taskInfo.mMultiInputInfo.images.get(i).type == 1)
                taskNum++;
        }
        return taskNum + taskInfo.mMultiInputInfo.images.size();
    }

    /**
     * The file name is the MD5 of the task id plus "_publish", with a .failerestore extension;
     * write errors, including a non-serializable task info, are caught and only printed.
     */
    private void saveToFailFile(FSPublishTaskInfo pubTaskInfo) {
        try {
            ObjectOutputStream out;
            String taskFileName = MD5Util.encode(pubTaskInfo.mTaskId
                    + "_publish");
            out = new ObjectOutputStream(new FileOutputStream(
                    FSDirContext.getRestoreDir() + "/" + taskFileName
                            + ".failerestore"));
            out.writeObject(pubTaskInfo);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveToFailListFile() {
        // Saves every task info from mCurrentIndex to the end of mTaskList.
        for (int i = mCurrentIndex; i < mTaskList.size(); i++) {
            saveToFailFile(mTaskList.get(i).taskInfo);
        }
    }

    /**
     * Needs mUploadService set and mTaskList to hold an entry at mCurrentIndex. The flag is set
     * first so in-flight callbacks return early before failure is reported.
     */
    private void cancelAll() {
        mIsCancel = true;
        //取消上传图片任务
        mUploadService.cancelAllJobs();
        if (mTaskList.size() > 0) {
            PublishTask topTask = mTaskList.get(mCurrentIndex);
            if (topTask.getStatus() == AsyncTask.Status.RUNNING && mIsCancel) {
                LogUtil.v("wutong", "cancelAll...topTask...cancel");
            }
        }

        notifyPublishFail(mTaskList.get(mCurrentIndex).taskInfo);
        saveToFailListFile();
    }

    private int findRealDataListIndex(FSPublishTaskInfo taskInfo, int subTaskIndex) {
        // Subtracts the videos among the first min(subTaskIndex, size) items; e.g. [video, image]
        // with subTaskIndex 2 gives 2 - 1 = 1.
        int endIndex = subTaskIndex < taskInfo.mMultiInputInfo.images.size() ? subTaskIndex : taskInfo.mMultiInputInfo.images.size();
        int index = 0;
        for (int i = 0; i < endIndex; i++) {
            if (taskInfo.mMultiInputInfo.images.get(i).type == 1)
                index++;
        }
        return subTaskIndex - index;
    }

    /**
     * The listener receives the live list, whose paths and thumbnails were replaced by URLs during
     * upload.
     */
    public void notifyPublishSuccess(FSPublishTaskInfo taskInfo) {
        if (mOnCustomUploadListener != null)
            mOnCustomUploadListener.onUploadSuccess(taskInfo.mMultiInputInfo.images);
    }

    public void notifyPublishFail(FSPublishTaskInfo taskInfo) {
        // The task info is not passed on; the listener only learns that the upload failed.
        if (mOnCustomUploadListener != null)
            mOnCustomUploadListener.onUploadError();
    }

    private class CompressTask extends AsyncTask<Object, Void, Boolean> {

        private FSPublishTaskInfo taskInfo;

        public CompressTask(FSPublishTaskInfo taskInfo) {
            this.taskInfo = taskInfo;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // False when the picker is missing or the run was cancelled.
            return compress(taskInfo);
        }

        @Override
        protected void onPostExecute(Boolean boo) {
            super.onPostExecute(boo);
            // Success continues with upload; failure saves the task info and reports it to the
            // listener.
            if (boo) {
                upload(taskInfo);
            } else {
                saveToFailFile(taskInfo);
                doNextPublish(false);
            }
        }
    }

    private class CompressImageTask extends AsyncTask<Object, Void, Boolean> {
        public FSImageItem item;
        public FSPublishTaskInfo info;
        boolean result = false;

        public CompressImageTask(FSImageItem item, FSPublishTaskInfo info) {
            super();
            this.item = item;
            this.info = info;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Originals skip resizing and upload their own path unchanged.
            if (item.isOrigin) {
                //需要上传原图,不需要压缩
                return true;
            }
            // Target size comes from preferences, 1000 by 1000 when unset.
            int dst_w = AppPreferences.getInt("pic_dst_width", 1000);
            int dst_h = AppPreferences.getInt("pic_dst_height", 1000);
            // Only a non-empty local path is compressed; a remote or empty path returns false and
            // the item is skipped.
            if (!TextUtils.isEmpty(item.getPath())
                    && !item.getPath().startsWith("http")) {
                File file = new File(item.getPath());
                if (file.exists()) {
                    String path = FSImageUtils.compressAndSaveBitmap(
                            item.getPath(), dst_w, dst_h);
                    LogUtil.v("wutong", "compress...img..." + path);
                    item.setPath(path);
                } else {
                    // A missing local file leaves an empty path, which is still passed to upload.
                    item.setPath("");
                }
            } else {
                //非本地图片不能上传
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean boo) {
            super.onPostExecute(boo);
            if (boo) {
                upload(info);
            } else {
                LogUtil.d("wutong", "不用上传");
                // A skipped item counts as done: if it is the last one the run ends as a success,
                // otherwise the next item starts.
                if (mCurrentIndex == info.mMultiInputInfo.images.size() - 1) {
                    doNextPublish(true);
                } else {
                    //回调一个图片或者视频传送完毕
                    mCurrentIndex++;
                    compress(info);
                }
            }
        }
    }
}
