/*
 * Keeps interceptors in registration order, skipping duplicates by equals, and offers each event
 * to them in turn until one returns true. With none registered, or none claiming the event, the
 * result is false. The CopyOnWriteArrayList lets an interceptor register another during dispatch;
 * the new one first sees the next event.
 */
package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebEventServiceImpl implements WebEventService {
    private final List<WebEventInterceptor> mInterceptors = new CopyOnWriteArrayList<>();

    @Override
    public void registerWebEventInterceptor(WebEventInterceptor interceptor) {
        if (!mInterceptors.contains(interceptor)) {
            mInterceptors.add(interceptor);
        }
    }

    @Override
    public boolean handleEvent(BaseWebFragment webView, String eventId, Hashtable<String, String> params) {
        for (WebEventInterceptor interceptor : mInterceptors) {
            if (interceptor.handleEvent(webView, eventId, params)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void releaseAll() {
        // After clearing, every event returns false until interceptors are registered again.
        mInterceptors.clear();
    }
}
