/*
 * Downloads one audio URL as a download task that reports its own type and middle priority.
 * createUrlTask copies the source URL and destination path from the DownloadItem. On success, the
 * file saved at the temporary audio path is renamed to the final audio path before success goes to
 * the base class. If the temporary file is missing or the rename fails, the listener is told the
 * task completed with reason 3.
 */
package com.cyvorio.rc.commons.services.engrole;

import com.solsabex.framework.download.Downloader;
import com.solsabex.framework.download.db.DownloadItem;
import com.solsabex.framework.download.task.UrlTask;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;

public class AudioDownloadTask extends UrlTask{
    public static final String SOURCE_TYPE = "eng_audio_task";
    private String remoteUrl;
    private String destFilePath;

    public AudioDownloadTask(DownloadItem item) {
        super(item);
    }

    /**
     * Only this factory sets remoteUrl and destFilePath; a task built through the constructor
     * alone returns null from both getters.
     */
    public static AudioDownloadTask createUrlTask(DownloadItem item) {
        AudioDownloadTask task = new AudioDownloadTask(item);
        task.remoteUrl = item.mSrcPath;
        task.destFilePath = item.mDestPath;
        return task;
    }

    @Override
    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public String getDestFilePath() {
        return destFilePath;
    }

    @Override
    public int getStartPos() {
        return super.getStartPos();
    }

    @Override
    public String getTaskType() {
        return SOURCE_TYPE;
    }

    @Override
    public int getPriority() {
        return PRIORITY_MIDDLE;
    }

    @Override
    public void onDownloadSuccess(Downloader downloader) {
        // Both paths are derived from the remote URL, not from destFilePath, so they match the
        // temporary path EnAudioDownloadHelper passes to downloadUrl.
        File tmpFile = new File( FileUtils.getAudioTmpPath( getRemoteUrl() ));
        if(!tmpFile.exists()){
            callbackError();
        }else {
            boolean isSuccess = tmpFile.renameTo( new File( FileUtils.getAudioPath(getRemoteUrl()) ));
            if(isSuccess){
                super.onDownloadSuccess(downloader);
            }else {
                callbackError();
            }
        }
    }

    private void callbackError() {
        if (getTaskListener() != null) {
            // EnAudioDownloadHelper treats reason 3 like 1: it resets the task and deletes the
            // temporary file.
            getTaskListener().onComplete(this, 3);
        }
    }
}
