/*
 * Runs one Task on a pool thread: it checks the pause flag, measures any partial destination file,
 * and issues a GET through HttpProvider with that size as the resume offset, streaming the body
 * into the file through HttpListener callbacks. Offsets, length, status and percent are written
 * onto the task and saved through the manager, and listener events fire on this thread. The
 * outcome is decided after the file stream is closed: success hands over to the task's
 * onDownloadSuccess, otherwise the task ends paused or failed.
 */
package com.solsabex.framework.download;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.network.HttpListener;
import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 在下载线程上执行一个任务: 已有部分文件时按 Range 续传, 回调在下载线程上发出.
 */
public class Downloader implements Runnable, Comparable<Downloader> {
    private static final String TAG = "Downloader";

    private final Task mTask;
    private final DownloadManager mManager;
    private OutputStream mOut;
    private long mStartPos;
    private long mCurrent;
    private long mTotal;

    Downloader(DownloadManager manager, Task task) {
        mManager = manager;
        mTask = task;
    }

    @Override
    public int compareTo(Downloader other) {
        // Reversed so the pool's priority queue takes higher priority first; e.g. this at 5
        // against another at 8 gives 8 - 5 = 3, placing this one after it.
        return other.mTask.getPriority() - mTask.getPriority();
    }

    @Override
    public void run() {
        final Task.TaskListener listener = mTask.getTaskListener();
        // A task paused while still in the queue ends here without any network access.
        if (mTask.mPaused) {
            finish(Task.STATUS_PAUSED, Task.REASON_PAUSED);
            return;
        }
        mTask.setStatus(Task.STATUS_CONNECTING);
        listener.onReady(mTask);

        final File dest = new File(mTask.getDestFilePath());
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Bytes already on disk become the resume offset; e.g. a 4096-byte partial file requests
        // from byte 4096.
        mStartPos = dest.exists() ? dest.length() : 0;
        mTask.setStartPos((int) mStartPos);
        // onStart and onAdvance return false once the task is paused, which is how a pause set
        // from another thread reaches the transfer.
        HttpResult result = new HttpProvider().doGet(mTask.getRemoteUrl(), 0, mStartPos, new HttpListener() {
            @Override
            public boolean onReady(String etag) {
                return true;
            }

            @Override
            public boolean onResponse(InputStream conn, OutputStream os, int statusCode, String location,
                                      String setCookie, long contentLength, boolean gzipped, boolean eTagHit) {
                // 服务端不支持 Range 时整个重新下载
                if (statusCode == 200) {
                    mStartPos = 0;
                }
                return false;
            }

            @Override
            public boolean onStart(long startPos, long contentLength) throws Throwable {
                // Appends only when resuming; after a 200 response mStartPos is 0, so the file is
                // truncated and written from the beginning.
                mOut = new FileOutputStream(dest, mStartPos > 0);
                mCurrent = mStartPos;
                // Total is the resume offset plus the remaining length, or -1 when the server
                // gives none; e.g. 4096 + 10000 = 14096.
                mTotal = contentLength < 0 ? -1 : mStartPos + contentLength;
                mTask.setStartPos((int) mStartPos);
                mTask.setTotalLen(mTotal);
                mTask.setStatus(Task.STATUS_DOWNLOADING);
                // Saved when the body starts so the row records the downloading state and total
                // length.
                mManager.saveTask(mTask);
                listener.onStart(mTask, mStartPos, mTotal);
                return !mTask.mPaused;
            }

            @Override
            public boolean onAdvance(byte[] buffer, int position, int len) throws Throwable {
                mOut.write(buffer, position, len);
                mCurrent += len;
                // Percent is recomputed for each chunk; with an unknown total it stays -1.
                mTask.updatePercent(mCurrent, mTotal);
                listener.onProgress(mTask, mCurrent, mTotal);
                return !mTask.mPaused;
            }

            @Override
            public boolean onCompleted() {
                return true;
            }

            @Override
            public boolean onRelease() {
                return true;
            }

            @Override
            public void onError(int ex) {
                LogUtil.e(TAG, "download error " + ex + ", url: " + mTask.getRemoteUrl());
            }
        });
        // The stream is closed before judging the result, so a close failure counts as a failed
        // download.
        boolean closed = close();
        if (result.isSuccess() && closed) {
            // Success clears mRunning here and leaves status, saving and the callback to
            // onDownloadSuccess, which task types may extend.
            mTask.mRunning = false;
            mTask.onDownloadSuccess(this);
        } else if (mTask.mPaused) {
            finish(Task.STATUS_PAUSED, Task.REASON_PAUSED);
        } else {
            finish(Task.STATUS_FAILED, Task.REASON_FAILED);
        }
    }

    /**
     * Returns true when no stream was opened, e.g. the request failed before onStart.
     */
    private boolean close() {
        if (mOut == null) {
            return true;
        }
        try {
            mOut.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shared ending for paused and failed runs: clear mRunning, persist the status, then notify.
     */
    private void finish(int status, int reason) {
        mTask.mRunning = false;
        mTask.setStatus(status);
        mManager.saveTask(mTask);
        mTask.getTaskListener().onComplete(mTask, reason);
    }
}
