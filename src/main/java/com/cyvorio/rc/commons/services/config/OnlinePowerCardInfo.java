/*
 * Reads two integers, powerCard and manualValue, from the top level of the JSON object; each is 0
 * when the key is missing or not numeric.
 */
package com.cyvorio.rc.commons.services.config;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlinePowerCardInfo extends BaseObject {
    public int mPowerCardCnt;
    public int mManualValue;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mPowerCardCnt = jsonObject.optInt("powerCard");
        mManualValue = jsonObject.optInt("manualValue");
    }
}
