/*
 * Records an analytics event through the log service registered under "srv_log". Optional string
 * parameters are flattened into a JSON object. The event is either sent over the network at once
 * or written to the local log for later.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.BoxLogService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxLogUtils {

    /**
     * These are string codes for ad click and ad show events, passed as event values.
     */
    public static class AdEvent {
        public static final String EVENT_CLICK = "1";
        public static final String EVENT_SHOW = "2";
    }

    public static void onEvent(String event) {
        // A bare event has empty arguments "{}" and is written locally unless the build is in
        // debug.
        onEvent(event, null, false);
    }

    public static void onEvent(String event, Map<String, String> params, boolean now) {

        // If this service lookup returns null, the event is silently dropped.
        BoxLogService logService = (BoxLogService) BaseApp.getAppContext().getSystemService("srv_log");
        JSONObject argsObj = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    argsObj.put(entry.getKey(), entry.getValue());
                }
            }
            if (logService != null) {
                // Debug builds always send to the network, whatever the value of now. Release
                // builds send only when now is true and otherwise write locally.
                if (FrameworkConfig.getConfig().isDebug()) {
                    logService.sendNetLog(event,
                            argsObj.toString(), null, null);
                } else if (now) {
                    logService.sendNetLog(event,
                            argsObj.toString(), null, null);
                } else {
                    logService.writeLocalLog(event,
                            argsObj.toString(), null, null);
                }
            }
        } catch (JSONException e) {
            // A failure while building the JSON skips sending entirely, so that event is lost.
            e.printStackTrace();
        }

    }


}
