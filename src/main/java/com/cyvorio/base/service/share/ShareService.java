/*
 * Shares a ShareContent from an Activity to one of four targets and reports the result through the
 * given ShareListener. Being a BaseService, it also has releaseAll.
 */
package com.cyvorio.base.service.share;

import android.app.Activity;

import com.solsabex.framework.service.BaseService;

/**
 * 分享服务 ("service_share")
 */
public interface ShareService extends BaseService {

    void shareToQQ(Activity activity, ShareContent content, ShareListener listener);

    void shareToQQZone(Activity activity, ShareContent content, ShareListener listener);

    void shareToWX(Activity activity, ShareContent content, ShareListener listener);

    void shareToWXCircle(Activity activity, ShareContent content, ShareListener listener);
}
