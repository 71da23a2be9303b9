/*
 * Builds url query strings: single values are form-encoded as UTF-8, pair lists are joined as
 * key=value with &, and the result is appended to a url.
 */
package com.solsabex.framework.network.utils;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * URL 参数编码.
 */
public class HttpUtils {

    public static String encodeUrl(String value) {
        // Null becomes empty, so a null key or value encodes as nothing.
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes + and reserved characters become %XX, e.g. "a b&c"
            // gives "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * a=1&b=2, 键与值都编码.
     */
    public static String encodeUrl(List<KeyValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (KeyValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encodeUrl(pair.getKey())).append('=').append(encodeUrl(pair.getValue()));
        }
        return sb.toString();
    }

    /**
     * 参数接到 url 后, 已有查询串时用 &.
     */
    public static String encodeUrl(String url, List<KeyValuePair> params) {
        // An empty list leaves the url untouched, with no trailing ?.
        if (params.isEmpty()) {
            return url;
        }
        // e.g. "/q?x=1" with b=2 gives "/q?x=1&b=2", while "/q" gives "/q?b=2".
        return url + (url.contains("?") ? "&" : "?") + encodeUrl(params);
    }
}
