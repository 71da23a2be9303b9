/*
 * Receives share results for a ShareSDK Platform. The three abstract callbacks must be
 * implemented. Each id-carrying overload defaults to dropping the entry id and calling its
 * abstract counterpart, so an implementer overrides an overload only when it must tell share calls
 * apart.
 */
package com.cyvorio.base.service.share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 分享结果回调; 观察者带上分享入口 id 通知, 默认转给不带 id 的回调
 */
public interface ShareListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);

    default void onComplete(Platform platform, int action, HashMap<String, Object> res, String shareEntryId) {
        onComplete(platform, action, res);
    }

    default void onError(Platform platform, int action, Throwable throwable, String shareEntryId) {
        onError(platform, action, throwable);
    }

    default void onCancel(Platform platform, int action, String shareEntryId) {
        onCancel(platform, action);
    }
}
