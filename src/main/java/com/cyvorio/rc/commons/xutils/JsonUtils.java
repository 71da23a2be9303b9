/*
 * Reads a string or an int from a JSONObject, trying several candidate keys in turn.
 */
package com.cyvorio.rc.commons.xutils;

import org.json.JSONObject;

public class JsonUtils {
    public static String getString(JSONObject object, String... paras) {
        if (paras == null) {
            return null;
        }
        // Keys are tried in order, and the first present key wins even if later keys are present
        // too.
        for (int i = 0; i < paras.length; i++) {
            if (object.has(paras[i])) {
                return object.optString(paras[i]);
            }
        }
        return null;
    }

    public static int getInt(JSONObject object, String... paras) {
        if (paras == null) {
            return -1;
        }
        for (int i = 0; i < paras.length; i++) {
            if (object.has(paras[i])) {
                return object.optInt(paras[i]);
            }
        }
        // Reached when no key is present. A stored -1 cannot be told apart from this result.
        return -1;
    }
}
