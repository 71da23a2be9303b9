/*
 * Analytics contract: plain events, events with parameters, one-time app start handling, error
 * reports and the device identifier lookup.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

import java.util.HashMap;

public interface UmengService extends BaseService {
    String SERVICE_NAME = "service_umeng";

    void onEvent(String id);
    void onEvent(String id, HashMap<String, String> params);

    void onAppStart();

    void reportError(String error);

    String getUMID(Context context);
}
