/*
 * Parses app links and hands URLs to the main module. The getters URL-decode a link with UTF-8 and
 * slice out the scheme, the hybird method name or a parameter value. buildLocalParams adds user
 * and common parameters to http and https URLs only. The handleUrl overloads put the URL into a
 * Bundle and run the main module's hybird action through ModuleManager.
 */
package com.cyvorio.rc.commons.xutils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.cyvorio.rc.commons.services.module.ModuleManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

public class WebUtils {
    public static final String HTTP_PROTOCAL = "http";
    public static final String HTTPS_PROTOCAL = "https";
    public static final String HYBIRD_PROTOCAL = "hybird";
    public static final String PRIVATE_PROTOCAL = "prapidcalculation";

    public static String getProtocal(String protocalUrl){
        try {
            if(TextUtils.isEmpty(protocalUrl)){
                return null;
            }
            protocalUrl = URLDecoder.decode(protocalUrl, "UTF-8");
            if(!TextUtils.isEmpty(protocalUrl) && protocalUrl.indexOf(":") != -1){
                return protocalUrl.substring(0, protocalUrl.indexOf(":"));
            }
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    public static String getMethod(String protocalUrl){
        try {
            protocalUrl = URLDecoder.decode(protocalUrl, "UTF-8");
            if(TextUtils.isEmpty(protocalUrl) ||
                    protocalUrl.indexOf(HYBIRD_PROTOCAL + ":") == -1
                    || protocalUrl.indexOf("method/") == -1){
                return null;
            }
            int start = protocalUrl.indexOf("method/") + "method/".length();
            if(start >= protocalUrl.length()){
                return null;
            }


            int end = protocalUrl.indexOf("?", start);
            if(end == -1){
                end = protocalUrl.length();
            }
            return protocalUrl.substring(start, end);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

    public static String getValue(String protocalUrl, String key){
        try {
            protocalUrl = URLDecoder.decode(protocalUrl, "UTF-8");
            if(TextUtils.isEmpty(protocalUrl)
                    || TextUtils.isEmpty(key)
                    || protocalUrl.indexOf(key) == -1){
                return null;
            }
            // Skips the key and one more character, assumed to be "=". The value runs to the next
            // "&" or to the end, so "a=1&b=2" with key "b" gives "2". The key is matched at its
            // first occurrence anywhere in the decoded URL.
            int start = protocalUrl.indexOf(key) + key.length() + 1;
            if(start >= protocalUrl.length()){
                return null;
            }
            int end = protocalUrl.indexOf("&", start);
            if(end == -1){
                end = protocalUrl.length();
            }
            return protocalUrl.substring(start, end);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }


    public static String buildLocalParams(String url) {
        // URLs with any other scheme, or none, are returned untouched.
        if (!TextUtils.equals(HTTP_PROTOCAL, WebUtils.getProtocal(url))
                && !TextUtils.equals(HTTPS_PROTOCAL, WebUtils.getProtocal(url))) {
            return url;
        }
        boolean userIsVIP = MathUtils.valueOfInt(AppPreferences.getStringValue("isStudyCardUser")) == 1;
        // Parameters are appended directly to the given URL with no separator added. The VIP flag
        // comes from the stored "isStudyCardUser" value, and exactly 1 counts as VIP.
        StringBuffer params = new StringBuffer(url);
        params.append( "isStudyCardUser=" + (userIsVIP ? '1' : '0'));
        params.append(CommonOnlineServices.getUrlCommonParams());
        return params.toString();
    }

    public static HashMap<String, String> getParamsMap(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        // A name that appears more than once keeps only the first value that Uri.getQueryParameter
        // reports.
        Set<String> namesSet = uri.getQueryParameterNames();
        for (String name : namesSet) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    public static void handleUrl(BaseUIFragment fragment, String url) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        ModuleManager manager = (ModuleManager) fragment.getSystemService("com.cyvorio.module_manager");
        Bundle bundle = new Bundle();
        // The URL travels under "bundle_args_hybird_url" to the main module's
        // "handle_hybird_in_main" action.
        bundle.putString("bundle_args_hybird_url", url);
        manager.runAction(fragment,
                "module_id_cyvorio_main", "handle_hybird_in_main", bundle);
    }

    public static void handleUrl(BaseUIFragment fragment, String url, Bundle bundle) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        ModuleManager manager = (ModuleManager) fragment.getSystemService("com.cyvorio.module_manager");
        // Writes the URL into the caller's bundle, so that bundle is changed, and then runs the
        // same action as the two-argument overload.
        bundle.putString("bundle_args_hybird_url", url);
        manager.runAction(fragment, "module_id_cyvorio_main", "handle_hybird_in_main", bundle);
    }
}
