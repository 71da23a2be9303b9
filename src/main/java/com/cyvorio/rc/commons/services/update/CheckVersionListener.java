/*
 * Version-check callbacks: onVersionChange delivers a version to offer, and onCheckFinish closes
 * each completed check with one REASON_ code.
 */
package com.cyvorio.rc.commons.services.update;

public interface CheckVersionListener {

    public static final int REASON_NORMAL = 1;
    public static final int REASON_ERROR = 2;
    public static final int REASON_UPGRADE = 3;
    
    public void onVersionChange(boolean isAutoCheck, OnlineVersion version);
    public void onCheckFinish(boolean isAutoCheck, int reason);
}
