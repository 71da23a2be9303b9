/*
 * Fans dot-read playback events out to registered listeners. Callers register a listener with add,
 * which creates the list on first use and skips duplicates. Each notify method then calls the
 * matching callback on every listener in the order they were added. Before the first add, every
 * notify and remove call does nothing.
 */
package com.cyvorio.rc.commons.player.dotread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DotReadObserver {

    /**
     * Stays null until the first listener is added, which is why every other method checks it for
     * null first.
     */
    private List<DotReadManager.DotReadListener> mDotReadListeners;

    public void addDotReadListener(DotReadManager.DotReadListener l) {
        if (mDotReadListeners == null) {
            // A copy-on-write list lets a listener remove itself, or add another, from inside a
            // callback without a ConcurrentModificationException.
            mDotReadListeners = new CopyOnWriteArrayList<>();
        }
        // Adding the same listener twice leaves one entry, so it is called once per event.
        if (!mDotReadListeners.contains(l)) {
            mDotReadListeners.add(l);
        }
    }

    public void removeDotReadListener(DotReadManager.DotReadListener l) {
        if (mDotReadListeners != null) {
            mDotReadListeners.remove(l);
        }
    }

    public void notifyDotReadStart(DotReadManager.IndexInfo info) {
        if (mDotReadListeners != null) {
            // Iterates over a snapshot, so listeners added or removed during this loop take effect
            // from the next notify.
            for (DotReadManager.DotReadListener l : mDotReadListeners) {
                l.startPlay(info);
            }
        }
    }

    public void notifyDotReadEnd(DotReadManager.IndexInfo info) {
        if (mDotReadListeners != null) {
            for (DotReadManager.DotReadListener l : mDotReadListeners) {
                l.endPlay(info);
            }
        }
    }

    public void notifyShowHotArea() {
        if (mDotReadListeners != null) {
            for (DotReadManager.DotReadListener l : mDotReadListeners) {
                l.showHotArea();
            }
        }
    }

    public void notifyAgainReadOver() {
        if (mDotReadListeners != null) {
            for (DotReadManager.DotReadListener l : mDotReadListeners) {
                l.againReadOver();
            }
        }
    }
}
