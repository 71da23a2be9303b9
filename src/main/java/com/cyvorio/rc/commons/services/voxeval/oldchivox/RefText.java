/*
 * Mutable holder for an evaluation reference, which toJsonObject turns into one JSON object,
 * writing each LmText as a text and weight pair in the lm array.
 */
package com.cyvorio.rc.commons.services.voxeval.oldchivox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 开放题型评测的参考文本: 多条参考答案(lm)与关键词
 */
public class RefText {
    public String lmId;
    public String refName;
    public List<LmText> lmList;
    public String keywords;
    public String abbreviation;

    public RefText(String lmId, String refName, List<LmText> lmList, String keywords, String abbreviation) {
        this.lmId = lmId;
        this.refName = refName;
        this.lmList = lmList;
        this.keywords = keywords;
        this.abbreviation = abbreviation;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            // Null string fields are left out, because JSONObject.put with null removes the key.
            json.put("lmId", lmId);
            json.put("refName", refName);
            JSONArray lm = new JSONArray();
            // A null lmList still writes an empty lm array, so the lm key is always present.
            if (lmList != null) {
                for (LmText item : lmList) {
                    lm.put(new JSONObject().put("text", item.text).put("weight", item.weight));
                }
            }
            json.put("lm", lm);
            json.put("keywords", keywords);
            json.put("abbreviation", abbreviation);
        } catch (JSONException e) {
            // On an error the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
