/*
 * Contract for an integrity check, for reading the install channel name, and for releasing
 * resources.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

public interface SecurityService extends BaseService {
    String SERVICE_NAME = "com.cyvorio.security";
    boolean check();

    String getChannel(Context context);

    void releaseAll();
}
