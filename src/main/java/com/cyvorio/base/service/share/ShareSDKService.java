/*
 * Implements ShareService on ShareSDK. Each of the four public methods names a ShareSDK platform
 * and hands off to share. share maps ShareContent fields to ShareParams, registers a result
 * listener and starts the share. Every call to share takes a new entry id from a counter kept on
 * the instance. Results are reposted to the UI thread: the caller's listener, if any, runs first,
 * and then the four-argument callbacks inherited from ShareServiceObserver receive the same result
 * with that id.
 */
package com.cyvorio.base.service.share;

import android.app.Activity;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UiThreadHandler;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 通过 ShareSDK 分享; 结果在 UI 线程先回调调用方, 再通知观察者
 */
public class ShareSDKService extends ShareServiceObserver implements ShareService {
    private static final String TAG = "ShareSDKService";
    /**
     * Last entry id issued. share pre-increments it, so the first share gets "1".
     */
    private int mShareEntryId = 0;

    @Override
    public void shareToQQ(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, "QQ", content, listener);
    }

    @Override
    public void shareToQQZone(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, "QZone", content, listener);
    }

    @Override
    public void shareToWX(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, "Wechat", content, listener);
    }

    @Override
    public void shareToWXCircle(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, "WechatMoments", content, listener);
    }

    private void share(Activity activity, String platformName, ShareContent content, final ShareListener listener) {
        // The id is fixed for this call and captured by the callbacks below, so a later share
        // cannot change the id reported for this one.
        final String entryId = String.valueOf(++mShareEntryId);
        Platform.ShareParams params = new Platform.ShareParams();
        params.set("title", content.mShareTitle);
        params.set("titleUrl", content.mShareTitleUrl);
        // Falls back to mDescription when mShareContent is null or empty. For example,
        // mShareContent "" with mDescription "hi" sends the text "hi".
        params.set("text", TextUtils.isEmpty(content.mShareContent) ? content.mDescription : content.mShareContent);
        params.set("url", content.mShareUrl);
        params.set("imageUrl", content.mUrlImage);
        params.set("imagePath", content.mLocalImgPath);
        params.set("site", content.mSiteName);
        params.set("siteUrl", content.mSiteUrl);
        // A non-empty mWxUserName turns the share into a mini-program card and adds its path and
        // type. Otherwise the content is shared as a web page and the mini-program fields are not
        // sent.
        if (!TextUtils.isEmpty(content.mWxUserName)) {
            params.set("wxUserName", content.mWxUserName);
            params.set("wxPath", content.mWxPath);
            params.set("wxMiniProgramType", content.miniprogramType);
            params.set("shareType", Platform.SHARE_WXMINIPROGRAM);
        } else {
            params.set("shareType", Platform.SHARE_WEBPAGE);
        }
        Platform platform = ShareSDK.getPlatform(activity, platformName);
        // Each callback reposts its work through UiThreadHandler, so both the caller's listener
        // and the observers run on the UI thread.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform p, final int action, final HashMap<String, Object> res) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(p, action, res);
                        }
                        // Observers are notified even when listener is null, and always after it.
                        ShareSDKService.this.onComplete(p, action, res, entryId);
                    }
                });
            }

            @Override
            public void onError(final Platform p, final int action, final Throwable t) {
                // The error is logged at once on the callback's own thread, before the UI-thread
                // post.
                LogUtil.e(TAG, "share error: " + t);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(p, action, t);
                        }
                        ShareSDKService.this.onError(p, action, t, entryId);
                    }
                });
            }

            @Override
            public void onCancel(final Platform p, final int action) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel(p, action);
                        }
                        ShareSDKService.this.onCancel(p, action, entryId);
                    }
                });
            }
        });
        platform.share(params);
    }

    @Override
    public void releaseAll() {
    }
}
