// Stand-in for the Chivox aiengine SDK (com.chivox.aiengine, served by no registry). The vendor's licence
// (provision file, app key, serial number from the vendor's server) cannot be checked here, so every
// licence call refuses: no engine is ever created and no session runs.
package com.chivox.aiengine;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Engine {
    public static final int ERR_LICENCE = 1;
    static final String LICENCE_REFUSED = "licence refused: provision/appKey not accepted";

    public interface CreateCallback {
        void onFail(RetValue ret);

        void onSuccess(Engine engine);
    }

    private Engine() {
    }

    public static void create(Context context, JSONObject cfg, CreateCallback callback) {
        callback.onFail(new RetValue(ERR_LICENCE, LICENCE_REFUSED));
    }

    public static JSONObject getSerialNumber(Context context, Engine engine, JSONObject cfg) {
        JSONObject out = new JSONObject();
        try {
            out.put("error", "serial number refused: no licence");
        } catch (JSONException e) {
            return null;
        }
        return out;
    }

    public RetValue start(Context context, AudioSrc src, StringBuilder tokenId, JSONObject cfg, EvalResultListener listener) {
        return new RetValue(ERR_LICENCE, LICENCE_REFUSED);
    }

    public RetValue feed(byte[] data, int size) {
        return new RetValue(ERR_LICENCE, LICENCE_REFUSED);
    }

    public void stop() {
    }

    public void destroy() {
    }
}
