/*
 * Sends named analytics events to Umeng through MobclickAgent with the application context from
 * BaseApp, and logs each sent event at warning level under a fixed tag.
 */
package com.cyvorio.fs.xutils;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FSUmengUtils {

	public static String REQ_TIME = "req_time";
	public static String SUCCESS = "success";
	public static String FAIL = "fail";
	public static String RESULT = "result";

	/**
	 * An event with a null or empty name, or with a null parameter map, is dropped without notice.
	 */
	public static void onEvent(String name, Map<String, String> maps) {
		if (!TextUtils.isEmpty(name) && maps != null) {
			MobclickAgent.onEvent(BaseApp.getAppContext(), name, maps);
			LogUtil.w("UMENG_TEST", name + "," + maps.toString());
		}
	}
	
	public static void onEvent(String name) {
		if (!TextUtils.isEmpty(name)) {
			MobclickAgent.onEvent(BaseApp.getAppContext(), name);
			LogUtil.w("UMENG_TEST", name);
		}
	}
	
	/**
	 * A HashMap argument selects this overload; its entries are copied into a new map before
	 * sending, and a null map is then dropped by the Map overload.
	 */
	public static void onEvent(String name, HashMap<String, String> maps) {
		onEvent(name, rebuildParams(maps));
	}
	

	/**
	 * Returns a new HashMap with the same entries, or null for null input.
	 */
	private static Map<String, String> rebuildParams(HashMap<String, String> maps) {
		if (maps != null) {
			Map<String, String> rMaps = new HashMap<String, String>(maps);
			maps.keySet();
			return rMaps;
		}
		return maps;
	}
}
