/*
 * Immutable wrapper that keeps the raw JSON text exactly as given, with no parsing.
 */
package com.cyvorio.rc.commons.services.voxeval.oldchivox;

/**
 * 评测引擎返回的 json 结果
 */
public class JsonResult {
    private final String mJsonText;

    public JsonResult(String jsonText) {
        mJsonText = jsonText;
    }

    public String getJsonText() {
        return mJsonText;
    }
}
