/*
 * Builds API URLs from the HTTPS prefix of CommonOnlineServices, a path, the shared common
 * parameters and any extra key-value pairs.
 */
package com.cyvorio.fs.xutils;

import android.net.Uri;

import com.solsabex.framework.bean.KeyValuePair;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

/**
 * 家校接口地址: 前缀随当前环境(CommonOnlineServices的环境与自定义地址), 带公共参数
 */
public class FSOnlineServices extends CommonOnlineServices {

    /**
     * 以"?"开头的公共参数串
     */
    public static String getFsUrlCommonParams() {
        return getUrlCommonParams();
    }

    public static String getRequestUrl(String path, KeyValuePair... pairs) {
        StringBuilder builder = new StringBuilder(getSharkPrefix(HTTPS)).append(path).append(getFsUrlCommonParams());
        for (KeyValuePair pair : pairs) {
            // Only values are URL-encoded; keys go in as given. For example, path "a" with pair
            // ("id", 5) gives prefix + "a" + common params + "&id=5".
            builder.append("&").append(pair.getKey()).append("=").append(Uri.encode(String.valueOf(pair.getValue())));
        }
        return builder.toString();
    }
}
