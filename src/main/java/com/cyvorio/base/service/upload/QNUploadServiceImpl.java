/*
 * Uploads a task's bytes or file to Qiniu storage. upload marks the task as running, posts
 * onUploadStarted to the UI thread and starts a new thread for uploadImpl. uploadImpl checks the
 * content and the network, gets a token and domain from the subclass, then hands the data to a
 * shared UploadManager. Progress, success and error are posted back to the UI thread. cancelJob
 * only flags a running id; the progress handler and the cancellation signal read that flag, and
 * finish clears the id from both sets when the task ends.
 */
package com.cyvorio.base.service.upload;

import android.text.TextUtils;

import com.cyvorio.base.online.OnlineUploadInfo;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.UiThreadHandler;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * 七牛云上传实现: 每个任务先取上传凭证, 再经 UploadManager 上传; 成功回调文件地址 (域名/key)
 */
public abstract class QNUploadServiceImpl implements UploadService {
    private static final String TAG = "QNUploadServiceImpl";
    /**
     * Created on first use and reused for every later task; built from getConfiguration.
     */
    private UploadManager mUploadManager;
    /**
     * Ids of tasks accepted by upload and not yet finished. The set is synchronized because the
     * caller, the worker threads and the upload callbacks all touch it.
     */
    private final Set<String> mRunningIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Running ids flagged for cancellation; finish removes them again.
     */
    private final Set<String> mCancelledIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 上传凭证 (token, 文件域名); 在后台线程调用
     */
    public abstract OnlineUploadInfo getUploadInfo();

    /**
     * 七牛上传配置, 默认按凭证自动选择存储区域
     */
    protected Configuration getConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void upload(final UploadTask task, final UploadListener listener) {
        // A null task is dropped without any callback.
        if (task == null) {
            return;
        }
        // The id is added before the worker starts, so a cancelJob made right after upload returns
        // still finds it.
        mRunningIds.add(task.getTaskId());
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadStarted(task);
                }
            }
        });
        // getUploadInfo must run off the UI thread, so each task runs on its own new thread.
        new Thread() {
            @Override
            public void run() {
                uploadImpl(task, listener);
            }
        }.start();
    }

    private void uploadImpl(final UploadTask task, final UploadListener listener) {
        // Each early exit goes through postError, which calls finish, so the id leaves the running
        // set.
        if (task.isEmpty()) {
            postError(task, listener, UploadListener.ERROR_CODE_NO_FILE, "\u4e0a\u4f20\u5185\u5bb9\u4e0d\u5b58\u5728", "");
            return;
        }
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            postError(task, listener, UploadListener.ERROR_CODE_NO_NETWORK, "\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5", "");
            return;
        }
        // A null result, an unavailable one or one without a token ends the task as a network
        // error, with a hint looked up from the info's fail code.
        final OnlineUploadInfo info = getUploadInfo();
        if (info == null || !info.isAvailable() || TextUtils.isEmpty(info.mToken)) {
            String hint = ErrorManager.getErrorManager().getErrorHint((info == null ? "" : info.getFailCode()) + "", null);
            postError(task, listener, UploadListener.ERROR_CODE_NETWORK_ERROR, hint, info == null ? null : info.getRawResult());
            return;
        }

        // The object key is a date folder, a hyphen-free UUID and the file's suffix. For example,
        // a path ending in a.jpg gives yyyyMMdd/ followed by 32 hex characters and .jpg.
        String key = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "/"
                + UUID.randomUUID().toString().replaceAll("-", "") + getSuffix(task.filePath);
        UploadOptions options = new UploadOptions(new HashMap<String, String>(), null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, final double percent) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A progress post that was queued before cancelJob is still dropped if it
                        // runs after the flag is set.
                        if (listener != null && !mCancelledIds.contains(task.getTaskId())) {
                            listener.onUploadProgress(task, percent);
                        }
                    }
                });
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return mCancelledIds.contains(task.getTaskId());
            }
        });
        UpCompletionHandler handler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                // The success URL joins the domain and the key with a slash. For example, domain D
                // and key K give D/K.
                if (responseInfo.isOK()) {
                    final String url = info.mDomain + "/" + key;
                    finish(task);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUploadComplete(task, url);
                            }
                        }
                    });
                } else if (responseInfo.isCancelled()) {
                    // A cancelled upload only clears its ids; the listener hears nothing.
                    finish(task);
                } else {
                    LogUtil.e(TAG, "upload failed: " + responseInfo);
                    // A broken network or a server error maps to ERROR_CODE_NETWORK_ERROR;
                    // anything else maps to ERROR_CODE_UNKNOWN.
                    int code = responseInfo.isNetworkBroken() || responseInfo.isServerError()
                            ? UploadListener.ERROR_CODE_NETWORK_ERROR : UploadListener.ERROR_CODE_UNKNOWN;
                    postError(task, listener, code, responseInfo.error, responseInfo.toString());
                }
            }
        };
        // Lazy creation locks this instance, so two workers starting together do not each build a
        // manager.
        synchronized (this) {
            if (mUploadManager == null) {
                mUploadManager = new UploadManager(getConfiguration());
            }
        }
        // An in-memory buffer takes priority over filePath, though filePath still supplied the key
        // suffix above.
        if (task.buf != null) {
            mUploadManager.put(task.buf, key, info.mToken, handler, options);
        } else {
            mUploadManager.put(task.filePath, key, info.mToken, handler, options);
        }
    }

    private String getSuffix(String path) {
        // Returns no suffix when there is no dot or when the last dot is inside a directory name.
        // For example, /a.b/c gives "" and /a/c.png gives ".png".
        if (path == null || path.lastIndexOf('.') <= path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(path.lastIndexOf('.'));
    }

    /**
     * 取消的任务不再回调
     */
    private void postError(final UploadTask task, final UploadListener listener, final int code, final String error, final String desc) {
        // The cancelled flag is read before finish clears it, so a cancelled task is still cleaned
        // up but gets no error callback.
        final boolean cancelled = mCancelledIds.contains(task.getTaskId());
        finish(task);
        if (listener == null || cancelled) {
            return;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadError(task, code, error, desc);
            }
        });
    }

    private void finish(UploadTask task) {
        mRunningIds.remove(task.getTaskId());
        mCancelledIds.remove(task.getTaskId());
    }

    @Override
    public void cancelJob(String taskId) {
        // Ids that are not running are ignored, so finished tasks never stay in the cancelled set.
        if (mRunningIds.contains(taskId)) {
            mCancelledIds.add(taskId);
        }
    }

    @Override
    public void cancelAllJobs() {
        // Iterating a synchronized set requires holding its lock, and addAll iterates mRunningIds.
        synchronized (mRunningIds) {
            mCancelledIds.addAll(mRunningIds);
        }
    }

    @Override
    public void releaseAll() {
        // Release only flags the running jobs for cancellation; the upload manager is kept.
        cancelAllJobs();
    }
}
