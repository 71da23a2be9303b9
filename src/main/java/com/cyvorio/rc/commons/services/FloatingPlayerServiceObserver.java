/*
 * Keeps a list of floating-player listeners and broadcasts playback changes to them: position and
 * duration, play or pause status, start and stop of the cover animation, the cover image URL, and
 * resume status. Callers register with the add method and unregister with the remove method. Each
 * notify method calls the matching listener method on every registered listener, in registration
 * order. The list is a plain ArrayList with no locking. A listener must not add or remove
 * listeners from inside a callback, because the enhanced for loop would then throw
 * ConcurrentModificationException.
 */
package com.cyvorio.rc.commons.services;

import java.util.ArrayList;
import java.util.List;

public class FloatingPlayerServiceObserver {

    private List<FloatingPlayerChangeListener> mFloatingPlayerChangeListeners = new ArrayList<>();

    public void addFloatingPlayerChangeListener(FloatingPlayerChangeListener floatingPlayerChangeListener) {
        // contains compares with equals, so registering the same listener twice leaves one entry,
        // and that listener is notified once per event.
        if (!mFloatingPlayerChangeListeners.contains(floatingPlayerChangeListener)) {
            mFloatingPlayerChangeListeners.add(floatingPlayerChangeListener);
        }
    }

    public void removeFloatingPlayerChangeListener(FloatingPlayerChangeListener floatingPlayerChangeListener) {
        mFloatingPlayerChangeListeners.remove(floatingPlayerChangeListener);
    }

    public void notifyUpdatePosition(long current, long duration) {
        for (FloatingPlayerChangeListener floatingPlayerChangeListener : mFloatingPlayerChangeListeners) {
            floatingPlayerChangeListener.updatePosition(current, duration);
        }
    }

    public void notifyUpdatePlayStatus(boolean isPlaying) {
        for (FloatingPlayerChangeListener floatingPlayerChangeListener : mFloatingPlayerChangeListeners) {
            floatingPlayerChangeListener.updatePlayStatus(isPlaying);
        }
    }

    public void notifyUpdatePlayCoverAnimation() {
        for (FloatingPlayerChangeListener floatingPlayerChangeListener : mFloatingPlayerChangeListeners) {
            floatingPlayerChangeListener.updatePlayCoverAnimation();
        }
    }

    public void notifyUpdateStopCoverAnimation() {
        for (FloatingPlayerChangeListener floatingPlayerChangeListener : mFloatingPlayerChangeListeners) {
            floatingPlayerChangeListener.updateStopCoverAnimation();
        }
    }

    public void notifyUpdateCoverImg(String url) {
        for (FloatingPlayerChangeListener floatingPlayerChangeListener : mFloatingPlayerChangeListeners) {
            floatingPlayerChangeListener.updateCoverImg(url);
        }
    }

    public void notifyUpdateResumeStatus() {
        for (FloatingPlayerChangeListener floatingPlayerChangeListener : mFloatingPlayerChangeListeners) {
            floatingPlayerChangeListener.updateResumeStatus();
        }
    }

}
