/*
 * Reads the login token that the page saved under the preference key token.
 */
package cn.cyvorio.x5web.utils;

import com.solsabex.framework.utils.AppPreferences;

public class Utils {

    /**
     * 页面通过 setToken 保存的登录 token
     */
    public static String getCurrentToken() {
        return AppPreferences.getStringValue("token");
    }
}
