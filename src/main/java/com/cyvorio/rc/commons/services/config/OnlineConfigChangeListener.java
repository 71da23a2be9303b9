/*
 * Callback run by OnlineConfigServiceObserver whenever new online config has been applied.
 */
package com.cyvorio.rc.commons.services.config;

public interface OnlineConfigChangeListener {
    void onConfigChange();
}
