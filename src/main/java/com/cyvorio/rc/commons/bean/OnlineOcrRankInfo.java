/*
 * Decodes the "data" string with EncryptUtils, puts the resulting JSON object back under "data",
 * then runs the inherited rank parsing; if the decoded text is not valid JSON, the error is
 * printed and parsing continues with the data left unchanged.
 */
package com.cyvorio.rc.commons.bean;

import com.cyvorio.rc.commons.xutils.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 排行信息，data字段为加密内容，解密后再解析
 * 
 */ 
public class OnlineOcrRankInfo extends OnlineRankInfo {

	@Override
	public void parse(JSONObject json) {
		String encodeString = json.optString("data");
		String decodeString = EncryptUtils.decodeValue(encodeString);
		try {
			json.putOpt("data", new JSONObject(decodeString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.parse(json);
	}
}
