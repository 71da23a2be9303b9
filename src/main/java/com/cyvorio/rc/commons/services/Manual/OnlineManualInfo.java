/*
 * Response model for the manual sync. parse fills the current and maximum values, and optInt gives
 * 0 when a key is absent or not numeric.
 */
package com.cyvorio.rc.commons.services.Manual;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineManualInfo extends BaseObject{
    public int mMaxManual;
    public int mCurrentManual;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mCurrentManual = jsonObject.optInt("manualValue");
        mMaxManual = jsonObject.optInt("maxManualValue");
    }
}
