/*
 * Queues upload tasks and runs them one at a time against Alibaba Cloud OSS. upload appends a job,
 * and when nothing is running scheduleNextJob takes the head of the queue and runs it on a new
 * thread. The job's finish or error callback calls scheduleNextJob again, so the queue drains
 * serially. Each job checks its content, the network and the config, then builds the OSS client
 * through init if needed. It then starts an asynchronous put under a date-prefixed random key and
 * reports start, progress, completion or error to its UploadListener on the UI thread. Subclasses
 * supply the configuration through getConfig.
 */
package com.cyvorio.base.service.upload;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

/**
 * 阿里云 OSS图床上传实现
 */

public abstract class AliUploadServiceImpl implements UploadService {
    /**
     * Built once by init and then reused. It stays null while the config is unavailable, so every
     * later job calls getConfig again until a client can be built.
     */
    private OSSClient client;
    private AliyunConfig config;
    /**
     * The job now running, or null when the queue is idle. cancelJob checks this job before it
     * searches the queue.
     */
    private UploadJob currentJob = null;
    /**
     * Set when a job is taken and cleared when the queue is found empty. upload only starts
     * scheduling while this is false.
     */
    private volatile boolean isWorking = false;
    /**
     * Pending jobs in first-in, first-out order. The running job has already been removed from
     * this list.
     */
    private LinkedList<UploadJob> mJobList = new LinkedList<UploadJob>();

    public abstract String getConfigUrl();

    public abstract AliyunConfig getConfig();

    /**
     * Once the client exists, returns the cached config. Otherwise it fetches a fresh config and
     * builds the client only when that config is available. An unavailable config is returned as
     * it is, so the next call tries again.
     */
    public AliyunConfig init() {
        if (client != null) {
            return config;
        }
        config = getConfig();
        if (!config.isAvailable()) {
            return config;
        }

        // 使用OSSAuthCredentialsProvider通过stsUrl鉴权
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(config.stsUrl);
        // The provider takes its credentials from the STS URL rather than from fixed keys.
        client = new OSSClient(BaseApp.getAppContext(), config.endPoint, credentialProvider);
        return config;
    }

    @Override
    public void releaseAll() {

    }

    /**
     * Ignores a null task. Otherwise the job is queued first, and scheduling starts only when no
     * job is running. A running job picks up the new one when it finishes.
     */
    @Override
    public synchronized void upload(UploadTask task, final UploadListener listener) {
        if (task == null) {
            return;
        }

        mJobList.add(new UploadJob(task, listener));
        if (isWorking) {
            return;
        }
        scheduleNextJob();
    }

    /**
     * If the id matches the running job, that job's OSS request is cancelled and its listener
     * cleared. Otherwise the first queued job with that id is removed. Example: with x running and
     * queue [a, b], cancelJob("b") leaves x running and the queue as [a]. taskId must be non-null,
     * since equals is called on it.
     */
    @Override
    public void cancelJob(final String taskId) {
        if (mJobList == null) {
            return;
        }
        if (currentJob != null && taskId.equals(currentJob.getTaskId())) {
            currentJob.cancel();
            return;
        }
        UploadJob job = null;
        for (int i = 0; i < mJobList.size() && i < mJobList.size(); i++) {
            job = mJobList.get(i);
            if (taskId.equals(job.getTaskId())) {
                break;
            } else {
                job = null;
            }
        }
        if (job != null) {
            mJobList.remove(job);
        }
    }

    /**
     * Cancels the running job, which clears its UploadListener, and empties the queue. After that,
     * only the running job can still advance the scheduler.
     */
    @Override
    public void cancelAllJobs() {
        if (currentJob != null) {
            currentJob.cancel();
        }
        mJobList.clear();
    }

    /**
     * Runs on the caller's thread. After the first job, that caller is the job or OSS callback
     * thread. On an empty queue it resets currentJob and isWorking, so the next upload restarts
     * scheduling.
     */
    private synchronized void scheduleNextJob() {
        if (mJobList.isEmpty()) {
            currentJob = null;
            isWorking = false;
            return;
        }

        isWorking = true;
        currentJob = mJobList.remove(0);
        // Links a job's end back to the queue. Finishing and failing both move on to the next job,
        // and onJobStart does nothing.
        currentJob.setJobListener(new JobListener() {
            @Override
            public void onJobStart() {
            }

            @Override
            public void onJobFinished() {
                next();
            }

            @Override
            public void onJobError(String errorMsg) {
                next();
            }

            private void next() {
                // The listener is detached before moving on. A further report from the same job
                // then fails the job's null check and cannot schedule again.
                currentJob.setJobListener(null);
                scheduleNextJob();
            }
        });

        // Each job gets a new thread, so file conversion and the checks stay off the caller's
        // thread.
        new Thread(currentJob).start();
    }

    private interface JobListener {
        void onJobStart();

        void onJobFinished();

        void onJobError(String errorMsg);
    }

    /**
     * Holds one task with its listener. runImpl does the checks and starts the OSS request, and
     * keeps the request handle in task so that cancel can stop it.
     */
    private class UploadJob implements Runnable {
        private UploadTask uploadTask;
        private UploadListener listener;
        private JobListener jobListener;
        private OSSAsyncTask task;

        public UploadJob(UploadTask task, UploadListener listener) {
            uploadTask = task;
            this.listener = listener;
        }

        /**
         * Stops the OSS request if one has started. It also clears the listener, so later callback
         * checks skip reporting.
         */
        public void cancel() {
            if (task != null) {
                task.cancel();
            }
            listener = null;
        }

        public void setJobListener(JobListener listener) {
            this.jobListener = listener;
        }

        public String getTaskId() {
            if (uploadTask == null) {
                return null;
            }
            return uploadTask.getTaskId();
        }

        @Override
        public void run() {
            runImpl(false);
        }

        private void postRun(final boolean isRetry) {
            new Thread() {
                @Override
                public void run() {
                    runImpl(isRetry);
                }
            }.start();
        }

        /**
         * isRetry suppresses the start notices. The steps run in order: start notices, image
         * conversion, empty check, network check, config check, then the async put. Each failure
         * posts onUploadError on the UI thread, tells the job listener so the queue moves on, and
         * returns.
         */
        public void runImpl(boolean isRetry) {
            if (jobListener != null && !isRetry) {
                jobListener.onJobStart();
            }

            if (listener != null && !isRetry) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadStarted(uploadTask);
                    }
                });
            }

            // 非png/jpg或过大的图片先转换压缩再上传
            if (uploadTask != null && !TextUtils.isEmpty(uploadTask.filePath) && uploadTask.getType() == 1) {
                // Runs only for type 1 tasks that have a path. A file that is not PNG or JPEG, or
                // is too big, is replaced in the task by a converted, compressed copy, so the
                // checks and the put below use the new path.
                String filePath = uploadTask.filePath;
                String type = UploadFileUtils.getFileMimeType(filePath);
                if (!UploadFileUtils.isPngOrJpgType(type) || UploadFileUtils.isBigImg(filePath)) {
                    uploadTask.filePath = UploadFileUtils.convertAndCompressToNewFile(filePath);
                }
            }

            // This check comes after conversion, so it sees the path that the upload will use.
            if (uploadTask == null || uploadTask.isEmpty()) {
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadError(uploadTask, 10003, "\u4e0a\u4f20\u5185\u5bb9\u4e0d\u5b58\u5728", "");
                        }
                    });
                }

                if (jobListener != null) {
                    jobListener.onJobError("\u4e0a\u4f20\u5185\u5bb9\u4e0d\u5b58\u5728");
                }
                return;
            }

            //检测网络是否可用
            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadError(uploadTask, 10000, "\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5", "");
                        }
                    });
                }

                if (jobListener != null) {
                    jobListener.onJobError("\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5");
                }
                return;
            }

            //判断初始化是否成功
            final AliyunConfig config = init();
            // init runs here, on the job thread, so the client is built lazily and a config that
            // failed before is fetched again. The user hint is looked up by the config's error
            // code, and the raw result is passed along with it.
            if (!config.isAvailable()) {
                final String hint = ErrorManager.getErrorManager().getErrorHint(config.getErrorCode() + "", null);
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadError(uploadTask, 10001, hint, config.getRawResult());
                        }
                    });
                }

                if (jobListener != null) {
                    jobListener.onJobError(hint);
                }
                return;
            }

            // 获取bucket
            String bucket = config.bucket;
            // 创建一个上传请求
            String key = getDate() + "/" + UUID.randomUUID().toString().replaceAll("-", "");
            // The key is the day as yyyyMMdd, a slash, then a UUID with its four dashes removed,
            // which leaves 32 hex characters. The public URL is built from bucket and key before
            // the put and is reported on success.
            final String url = client.presignPublicObjectURL(bucket, key);
            PutObjectRequest put = new PutObjectRequest(bucket, key, uploadTask.filePath);
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                    // Progress is a percentage. For example, 512 of 2048 bytes gives 512 * 100 /
                    // 2048 = 25.0.
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadProgress(uploadTask, currentSize * 100.0F / totalSize);
                            }
                        });
                    }
                }
            });

            // The request handle is stored so that cancel can stop it. Success posts the URL
            // computed above and then advances the queue.
            task = client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadComplete(uploadTask, url);
                            }
                        });
                    }

                    if (jobListener != null) {
                        jobListener.onJobFinished();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        if (listener != null) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUploadError(uploadTask, 10002, clientExcepion.getMessage(), null);
                                }
                            });
                        }

                        if (jobListener != null) {
                            jobListener.onJobError(clientExcepion.getMessage());
                        }
                    }
                    // Client and service errors are reported separately. A service error gives its
                    // error code to the UploadListener but its message to the job listener.
                    if (serviceException != null) {
                        // 服务异常
                        if (listener != null) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUploadError(uploadTask, 10001, serviceException.getErrorCode(), null);
                                }
                            });
                        }

                        if (jobListener != null) {
                            jobListener.onJobError(serviceException.getMessage());
                        }
                    }
                }
            });
        }

        private String getDate() {
            // Uses the current time and the device's default locale to name the key's day folder.
            return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        }

    }
}
