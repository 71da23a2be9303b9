package com.solsabex.framework.datacache;

import org.json.JSONObject;

/**
 * 服务端 JSON 结果的基类: {"code": 0, ...} 中 code 为 0 表示成功.
 * DataAcquirer 先记下原始结果与校验结果, 再调用 parse; 子类在 parse 中读取自己的字段.
 */
public class BaseObject {
    /**
     * 返回内容不是 JSON.
     */
    public static final int ERROR_PARSE = -9;
    /**
     * 服务端 code 表示失败.
     */
    public static final int ERROR_STATUS = -10;

    // 0 成功; 负数为网络层(HttpResult)或上面的错误
    int mErrorCode = ERROR_PARSE;
    String mRawResult;
    /**
     * -1 until parse finds a code field.
     */
    private int mStatusCode = -1;

    public void parse(JSONObject json) {
        // Also runs when the result is invalid, so the server code is available on failure.
        mStatusCode = json.optInt("code", -1);
    }

    /**
     * 服务端结果是否有效, 子类可按自己的约定改写.
     */
    protected boolean isDataValid(JSONObject json) {
        // A missing code counts as -1, which is treated as failure.
        return json.optInt("code", -1) == 0;
    }

    public boolean isAvailable() {
        return mErrorCode == 0;
    }

    /**
     * 子类可声明其数据允许缓存.
     */
    public boolean isCacheable() {
        return false;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 服务端返回的 code, 没有时为 -1.
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * 失败的 code: 服务端答了失败时为服务端的 code, 否则为上面的错误.
     */
    public int getFailCode() {
        // For example, a server code of 1003 gives 1003, and a non-JSON body gives -9.
        return mErrorCode == ERROR_STATUS ? mStatusCode : mErrorCode;
    }

    public String getRawResult() {
        return mRawResult;
    }
}
