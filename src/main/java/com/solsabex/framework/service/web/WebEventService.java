/*
 * Routes events from web pages to registered interceptors and reports whether any handled them;
 * releaseAll comes from BaseService.
 */
package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.service.BaseService;

import java.util.Hashtable;

/**
 * 网页事件分发给按注册顺序排列的拦截器.
 */
public interface WebEventService extends BaseService {
    void registerWebEventInterceptor(WebEventInterceptor interceptor);

    /**
     * @return 是否有拦截器处理了该事件
     */
    boolean handleEvent(BaseWebFragment webView, String eventId, Hashtable<String, String> params);
}
