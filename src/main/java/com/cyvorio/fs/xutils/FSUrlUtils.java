/*
 * Reads the host and query parameters from URL strings in two ways. getUrlParamsMap splits the raw
 * text after '?' by hand, while getUrlParameters relies on Android's Uri parser. Both return an
 * empty map, never null, for empty input.
 */
package com.cyvorio.fs.xutils;

import android.net.Uri;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FSUrlUtils {
    private static final String TAG = FSUrlUtils.class.getSimpleName();
    /**
     * No URL decoding, and a '#' fragment is not stripped; e.g. "a?x=1&y&z=2=3" gives {x=1, y="",
     * z=2}, since only the text between the first and second '=' is kept. Empty segments are
     * skipped, and a later duplicate key overwrites an earlier one.
     */
    public static Map<String, String> getUrlParamsMap(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }

        String params = TruncateUrlPage(url);
        if (params == null) {
            return map;
        }
        String arr[] = params.split("[&]");
        for (String v : arr) {
            String a[] = v.split("[=]");
            if (a.length > 1) {
                map.put(a[0], a[1]);
            } else {
                if (!"".equals(a[0])) {
                    map.put(a[0], "");
                }
            }
        }
        return map;
    }

    /**
     * 取?之后的参数串
     * @param strURL 完整url
     * @return ?之后的部分，没有则为null
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        String arrSplit[] = null;
        strURL = strURL.trim();
        // Only the text between the first and second '?' is returned; the result is null when
        // there is no '?' or nothing follows it.
        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }


    public static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        // Uri.getHost returns null when the URL has no authority, e.g. a relative path.
        return uri.getHost();
    }

    public static Map<String, String> getUrlParameters(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }

        Uri uri = Uri.parse(url);
        // getQueryParameterNames throws UnsupportedOperationException for opaque URIs such as
        // mailto: ones; values come back decoded, and a repeated key keeps its first value.
        Set<String> set = uri.getQueryParameterNames();
        for (String key : set) {
            String value = uri.getQueryParameter(key);
            LogUtil.e(TAG, " key:" + key + "   value:" + value);
            params.put(key, value);
        }
        LogUtil.i(TAG, " uri.getScheme():" + uri.getScheme());
        LogUtil.i(TAG, " uri.getHost():" + uri.getHost());
        LogUtil.i(TAG, " uri.getPath():" + uri.getPath());
        LogUtil.i(TAG, " uri.getPort():" + uri.getPort());
        return params;
    }
}
