/*
 * Forwards analytics events to the UmengService that the app context returns for
 * UmengService.SERVICE_NAME. Both overloads look the service up on every call and drop the event
 * silently when the lookup returns null.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.UmengService;

import java.util.HashMap;

/**
 * 友盟统计: 交给注册的 "service_umeng"
 */
public class UMengUtils {

    public static void onEvent(String event) {
        UmengService service = getService();
        if (service != null) {
            service.onEvent(event);
        }
    }

    public static void onEvent(String event, HashMap<String, String> params) {
        UmengService service = getService();
        if (service != null) {
            service.onEvent(event, params);
        }
    }

    private static UmengService getService() {
        return (UmengService) BaseApp.getAppContext().getSystemService(UmengService.SERVICE_NAME);
    }
}
