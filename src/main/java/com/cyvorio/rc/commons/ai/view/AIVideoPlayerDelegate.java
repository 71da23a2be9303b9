/*
 * Manages downloading one AI video into the video cache directory and decides how an
 * AIVideoPlayerView plays it. setVideoDownloadUrl must run first, because it fixes the URL and the
 * task id. That id names both the download task and the cached file. startDownload then reads that
 * task's status and either pauses it, plays the cached file or begins a download. On a mobile
 * network the download may first ask for confirmation.
 */
package com.cyvorio.rc.commons.ai.view;

import android.app.Activity;
import android.text.TextUtils;

import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.DirContext;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;

public class AIVideoPlayerDelegate {

    /**
     * Preference key recording that the mobile-network confirmation has been shown; once true,
     * downloads start without asking.
     */
    public static final String PREFS_VIDEO_DOWNLOAD_TIP = "ai_video_download_tip";

    String downloadType = "ai_video_type";

    /**
     * Built from videoUrl; serves as both the DownloadManager task key and the cache file name in
     * getVideoPath.
     */
    String mVideoDownloadId;

    private DownloadManager mDownloadManager;

    private AIVideoPlayerView mVideoPlayerView;

    String videoUrl;

    private Activity mContext;

    public AIVideoPlayerDelegate(Activity context, AIVideoPlayerView videoPlayerView){
        mVideoPlayerView = videoPlayerView;
        mDownloadManager = DownloadManager.getDownloadManager();
        mContext = context;
    }

    public DownloadManager getmDownloadManager() {
        return mDownloadManager;
    }

    /**
     * Returns the id from the latest setVideoDownloadUrl call; the url argument plays no part in
     * the result.
     */
    public String getVideoDownloadId(String url){
        return mVideoDownloadId;
    }

    public void setVideoDownloadUrl(String url){
        videoUrl = url;
        mVideoDownloadId = mDownloadManager.buildTaskId(url);
    }

    public void setDownloadType(String type){
        downloadType = type;
    }

    /**
     * Drops a status-6 task whose cache file is missing, so the next startDownload downloads again
     * rather than playing an absent file.
     */
    public void cleanErrorVideo(){
        Task task = mDownloadManager.getTaskById(mVideoDownloadId);
        if (!isVideoExist()) {
            if (task != null && task.getStatus() == 6) {
                //删除缓存
                mDownloadManager.removeTaskById(mVideoDownloadId);
            }
        }
    }

    public boolean isDownloadStarted(){
        Task task = mDownloadManager.getTaskById(mVideoDownloadId);
        if (task != null && task.getStatus() == 3) {
            return true;
        }
        return false;
    }

    public boolean isVideoExist(){
        // Any exception yields false, including the NullPointerException File throws for a null
        // child name before setVideoDownloadUrl has run.
        try {
            File videoFile = new File(getVideoPath());
            return (videoFile != null && videoFile.isFile() && videoFile.exists());
        } catch (Exception e){

        }
        return false;
    }

    public String getVideoPath(){
        return new File(DirContext.getVideoCacheDir(), mVideoDownloadId).getAbsolutePath();
    }

    public void startDownload(){
        if (!isLegalUrl(videoUrl)){
            ToastUtils.showToast(mContext, "视频地址错误，请稍后重试");
            return;
        }
        try {
            Task task = mDownloadManager.getTaskById(mVideoDownloadId);
            if (task!= null) {
                // Status 4, 1 or 2 pauses the task, so a repeat call acts as a toggle; status 6
                // plays the cached file; any other status, or no task, starts a download. For
                // example, status 2 pauses, while an unknown id downloads.
                if (task.getStatus() == 4 || task.getStatus() == 1 || task.getStatus() == 2) {
                    //暂停下载
                    task.pause();
                } else if (task.getStatus() == 6) {
                    mVideoPlayerView.mVideoView.setVideoPath(getVideoPath()) ;
                    if (mVideoPlayerView.mVisible) {
                        mVideoPlayerView.startPlay();
                    }
                } else {
                    startDownloadVideo();
                }
            } else {
                startDownloadVideo();
            }
        } catch (Exception e){
            // Back to loading state, which also runs cleanErrorVideo on the stale task.
            mVideoPlayerView.toDownloadStatus();
            ToastUtils.showToast(mContext, "下载失败，请稍后重试");
        }
    }

    public void startDownloadVideo(){
        // Button index 0 starts the download; any button dismisses the dialog.
        if (NetworkHelpers.isUsingMobileNetwork(mContext) && !AppPreferences.getBoolean(PREFS_VIDEO_DOWNLOAD_TIP, false)) {
            CommonDialogUtils.getLandCommonDialog(mContext, "提示", "当前是移动网络，确定要继续下载?", "确定", "取消", new CommonDialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onItemClick(FrameDialog dialog, int which) {
                    if (which == 0){
                        try {
                            mDownloadManager.downloadUrl(mVideoDownloadId, downloadType, videoUrl, getVideoPath());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                }
            }).show(null);
            // Set as soon as the dialog shows, not after the choice, so declining still suppresses
            // the prompt later.
            AppPreferences.setBoolean(PREFS_VIDEO_DOWNLOAD_TIP, true);
        } else {
            try {
                mDownloadManager.downloadUrl(mVideoDownloadId, downloadType, videoUrl, getVideoPath());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private boolean isLegalUrl(String url){
        // Rejects null, empty and the literal text "null".
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }
}
