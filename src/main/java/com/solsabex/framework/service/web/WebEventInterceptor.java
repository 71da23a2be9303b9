/*
 * Handles one web event by id with its string parameters. These arrive in a Hashtable, which
 * rejects null keys and null values.
 */
package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;

/**
 * 处理网页发来的事件; 返回 true 表示已处理, 后面的拦截器不再收到.
 */
public interface WebEventInterceptor {
    boolean handleEvent(BaseWebFragment webView, String event_id, Hashtable<String, String> params);
}
