/*
 * Keeps an ordered list of share listeners and passes each share outcome (completion, error or
 * cancellation) to every registered listener in the order they were added. The platform, the int
 * code and the share entry id are handed on unchanged. Registration and the protected dispatch
 * methods work on the same list.
 */
package com.cyvorio.base.service.share;

import cn.sharesdk.framework.Platform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享回调
 */
public class ShareServiceObserver {

    /**
     * Duplicates are allowed. A listener added twice receives each event twice, and each
     * removeListener call drops one occurrence.
     */
    private List<ShareListener> mListeners = new ArrayList<>();

    public void addListener(ShareListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ShareListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    protected void onComplete(Platform platform, int i, HashMap<String, Object> hashMap, String shareEntryId) {
        for (int j = 0; j < mListeners.size(); j++) {
            ShareListener listener = mListeners.get(j);
            if (listener != null) {
                listener.onComplete(platform, i, hashMap, shareEntryId);
            }
        }
    }

    protected void onError(Platform platform, int i, Throwable throwable, String shareEntryId) {
        for (int j = 0; j < mListeners.size(); j++) {
            ShareListener listener = mListeners.get(j);
            if (listener != null) {
                listener.onError(platform, i, throwable, shareEntryId);
            }
        }
    }

    protected void onCancel(Platform platform, int i, String shareEntryId) {
        for (int j = 0; j < mListeners.size(); j++) {
            ShareListener listener = mListeners.get(j);
            if (listener != null) {
                listener.onCancel(platform, i, shareEntryId);
            }
        }
    }
}
