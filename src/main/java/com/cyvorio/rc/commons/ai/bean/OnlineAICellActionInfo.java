/*
 * Carries one cell action, with its cell, type, next id and case, and converts it from a JSON
 * object and back to a JSON string under the same four keys.
 */
package com.cyvorio.rc.commons.ai.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAICellActionInfo implements Serializable {
    public String cellId;
    public int type;
    public String nextId;
    public String cellCase;



    public void parseCellAction(JSONObject cellActionJson) {
        // The JSON key "case" is held in cellCase because case is a reserved word in Java.
        cellCase = cellActionJson.optString("case");
        type = cellActionJson.optInt("type");
        nextId = cellActionJson.optString("nextId");
        cellId = cellActionJson.optString("cellId");
    }

    public String getJSONObject() {
        JSONObject cellAction = new JSONObject();
        try {
            cellAction.put("cellId", cellId);
            cellAction.put("nextId", nextId);
            cellAction.put("type", type);
            cellAction.put("case", cellCase);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cellAction.toString();
    }

}
