/*
 * Records analytics events through the app's log service. Every overload funnels into the
 * four-argument onEvent, which copies the optional string params into a JSON object and then
 * either sends it over the network or writes it locally. The event-only form sends in real time,
 * the params-only form does not, and the boolean form lets the caller choose.
 */
package com.cyvorio.fs.xutils;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.BoxLogService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FSBoxLogUtils {
    public static final String JXTK04 = "jxtk04";

    public static void onEvent(String event) {
        onEvent(event, (HashMap<String, String>) null, true);
    }

    public static void onEvent(String event, boolean isRealTime) {
        onEvent(event, (HashMap<String, String>) null, isRealTime);
    }

    public static void onEvent(String event, HashMap<String, String> params) {
        onEvent(event, params, false);
    }

    // Debug builds always send to the network; otherwise only real-time events do, the rest are written locally
    public static void onEvent(String event, HashMap<String, String> params, boolean isRealTime) {
        BoxLogService service;
        // If this lookup yields null, the event is silently dropped, though the JSON is still
        // built.
        service = (BoxLogService) BaseApp.getAppContext().getSystemService("srv_log");
        try {
            JSONObject jsonObject = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            if (service != null) {
                if (FrameworkConfig.getConfig().isDebug()) {
                    service.sendNetLog(event, jsonObject.toString(), null, null);
                } else {
                    if (isRealTime) {
                        service.sendNetLog(event, jsonObject.toString(), null, null);
                    } else {
                        service.writeLocalLog(event, jsonObject.toString(), null, null);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException while copying params skips the send and the write entirely, so the
            // event is lost and only the stack trace is printed.
            e.printStackTrace();
        }
    }
}
