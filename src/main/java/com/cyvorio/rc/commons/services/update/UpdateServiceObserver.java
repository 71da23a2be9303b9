package com.cyvorio.rc.commons.services.update;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered check and download listeners and fans each service event out to them in
 * registration order. UpdateServiceImpl owns one instance and calls its notify methods from the
 * network handler thread. Listeners must not add or remove themselves from inside a callback,
 * because the ArrayList iterator then throws ConcurrentModificationException.
 */
public class UpdateServiceObserver {
    private List<CheckVersionListener> mVersionChangeListeners = new ArrayList<CheckVersionListener>();
    private List<UpdateListener> mUpdateListeners = new ArrayList<UpdateListener>();

    /**
     * contains uses equals, so registering an equal listener twice keeps a single entry.
     */
    public void addVersionChangeListener(CheckVersionListener listener) {
        if (!mVersionChangeListeners.contains(listener)) {
            mVersionChangeListeners.add(listener);
        }
    }

    public void removeVersionChangeListener(CheckVersionListener listener) {
        mVersionChangeListeners.remove(listener);
    }

    public void notifyVersionChange(boolean isAutoCheck, OnlineVersion version) {
        for (CheckVersionListener listener : mVersionChangeListeners) {
            listener.onVersionChange(isAutoCheck, version);
        }
    }

    public void notifyCheckFinish(boolean isAutoCheck, int reason) {
        for (CheckVersionListener listener : mVersionChangeListeners) {
            listener.onCheckFinish(isAutoCheck, reason);
        }
    }

    /**
     * Each listener receives itself as the third argument, letting one callback tell which
     * registration fired.
     */
    public void notifyUpdateFinish(int state, int from) {
        for (UpdateListener listener : mUpdateListeners) {
            listener.updateFinish(state, from, listener);
        }
    }

    public void addUpdateListener(UpdateListener listener) {
        if (!mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
    }

    public void removeUpdateListener(UpdateListener listener) {
        mUpdateListeners.remove(listener);
    }
}
