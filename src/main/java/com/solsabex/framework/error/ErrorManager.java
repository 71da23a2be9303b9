/*
 * Singleton that maps string error codes to user-facing hint texts, filled once in the private
 * constructor and read-only afterwards.
 */
package com.solsabex.framework.error;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 错误码到提示语; 码为 HttpResult/BaseObject 的错误码.
 */
public class ErrorManager {
    private static ErrorManager sInstance;

    private final HashMap<String, String> mHints = new HashMap<>();

    /**
     * Keys are negative codes as strings, e.g. "-7"; an int code must be turned into its string
     * form before lookup.
     */
    private ErrorManager() {
        mHints.put("-3", "服务器异常，请稍后重试");
        mHints.put("-4", "网络请求失败，请重试");
        mHints.put("-6", "请求地址错误");
        mHints.put("-7", "没有网络连接");
        mHints.put("-9", "数据解析失败");
        mHints.put("-10", "服务器返回错误");
        mHints.put("-11", "当前网络异常，请重试");
    }

    public static synchronized ErrorManager getErrorManager() {
        if (sInstance == null) {
            sInstance = new ErrorManager();
        }
        return sInstance;
    }

    /**
     * 未知码返回 defaultHint, 无默认时给通用提示.
     */
    public String getErrorHint(String code, String defaultHint) {
        String hint = mHints.get(code);
        if (hint != null) {
            return hint;
        }
        // A null or empty defaultHint falls back to the generic retry text.
        return TextUtils.isEmpty(defaultHint) ? "请求失败，请重试" : defaultHint;
    }
}
