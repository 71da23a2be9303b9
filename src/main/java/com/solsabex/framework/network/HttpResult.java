/*
 * Outcome of one HTTP request, filled in by the executor: listener and url used, error and status
 * codes, length, resume offset, transfer flags and timestamps.
 */
package com.solsabex.framework.network;

/**
 * 一次请求的结果; mErrorCode 为 0 表示成功, 负数为执行器给出的错误.
 */
public class HttpResult {
    public HttpListener mHttpListener;
    public String mUrl;
    public int mErrorCode;
    /**
     * HTTP status, kept apart from mErrorCode; isSuccess looks only at the error code.
     */
    public int mStatusCode;
    public long mContentLength;
    public long mStartPos;
    public boolean mIsTrunked;
    public boolean mIsGzip;
    public long mReqTs;
    public long mReadTs;

    public boolean isSuccess() {
        return mErrorCode == 0;
    }
}
