package com.cyvorio.base.service.upload;

import com.solsabex.framework.service.BaseService;

/**
 * 文件上传服务
 */
public interface UploadService extends BaseService {
    /**
     * These are the names under which each upload service implementation is looked up. They must
     * stay unique and stable.
     */
    static final String SERVICE_NAME_QINIU = "com.cyvorio.service.upload_qiniu";
    static final String SERVICE_NAME_ALIYUN = "com.cyvorio.service.upload_aliyun";

    /**
     * 上传文件
     *
     * @param task     需要上传的文件
     * @param listener 上传回调
     */
    void upload(UploadTask task, UploadListener listener);

    /**
     * 取消指定任务
     *
     * @param taskId 任务id
     */
    void cancelJob(String taskId);

    /**
     * 取消所有任务
     */
    void cancelAllJobs();
}
