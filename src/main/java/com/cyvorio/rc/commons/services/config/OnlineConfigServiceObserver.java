/*
 * Keeps a lazily created list of config-change listeners and calls each one in registration order
 * when notifyOnlineConfigChange runs.
 */
package com.cyvorio.rc.commons.services.config;

import java.util.ArrayList;
import java.util.List;

public class OnlineConfigServiceObserver {
    private List<OnlineConfigChangeListener> mConfigChangeListeners;

    public void addOnlineConfigChangeListener(OnlineConfigChangeListener configChangeListener) {
        if (mConfigChangeListeners == null) {
            mConfigChangeListeners = new ArrayList<OnlineConfigChangeListener>();
        }

        // contains uses equals, so registering the same listener twice keeps a single entry and it
        // is called once per change.
        if (!mConfigChangeListeners.contains(configChangeListener)) {
            mConfigChangeListeners.add(configChangeListener);
        }
    }

    public void removeOnlineConfigChangeListener(OnlineConfigChangeListener configChangeListener) {
        if (mConfigChangeListeners == null) {
            return;
        }
        mConfigChangeListeners.remove(configChangeListener);
    }

    public void notifyOnlineConfigChange() {
        if (mConfigChangeListeners == null) {
            return;
        }
        // The size is read on every pass, so a listener added during notification is also called
        // in the same round; null entries are skipped.
        for (int i = 0; i < mConfigChangeListeners.size(); i++) {
            OnlineConfigChangeListener updateListener = mConfigChangeListeners
                    .get(i);
            if (updateListener != null) {
                updateListener.onConfigChange();
            }
        }
    }
}
