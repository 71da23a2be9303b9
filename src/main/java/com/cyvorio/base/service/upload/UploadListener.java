package com.cyvorio.base.service.upload;

/**
 * 文件上传回调
 */
public interface UploadListener {
    /**
     * 没有联网
     */
    static final int ERROR_CODE_NO_NETWORK = 10000;
    /**
     * 网络错误
     */
    static final int ERROR_CODE_NETWORK_ERROR = ERROR_CODE_NO_NETWORK + 1;
    /**
     * 未知异常
     */
    static final int ERROR_CODE_UNKNOWN = ERROR_CODE_NO_NETWORK + 2;
    /**
     * 没有发现文件
     */
    static final int ERROR_CODE_NO_FILE = ERROR_CODE_NO_NETWORK + 3;

    /**
     * 上传开始
     *
     * @param task 代表当前上传文件
     */
    void onUploadStarted(UploadTask task);

    /**
     * 上传完成
     *
     * @param task    上传文件的标志
     * @param fileKey 上传成功后，返回的key
     */
    void onUploadComplete(UploadTask task, String fileKey);

    /**
     * 上传进度，通过此回调通知上传速度
     *
     * @param task     代表当前上传文件
     * @param progress [0.0~1.0],上传进度百分比
     */
    void onUploadProgress(UploadTask task, double progress);

    /**
     * 上传错误
     *
     * @param task 代表当前上传文件
     * @param code 错误码，详见上面的错误码
     */
    void onUploadError(UploadTask task, int code, String error, String desc);

    /**
     * 重试回调
     */
    void onRetry(UploadTask task, int code, String error, String desc);
}
