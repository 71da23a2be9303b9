/*
 * Keeps three listener lists for the player (status, progress for both play and buffering, and
 * seek) and passes each notify call to every listener in its list, in the order added. Adding
 * ignores null and a listener already present, and removing an absent one does nothing. Each list
 * is a CopyOnWriteArrayList, so a notify loop walks a snapshot. A listener may remove itself or
 * others mid-dispatch without a ConcurrentModificationException, and those already in the snapshot
 * still get the current event. A listener added mid-dispatch first hears the next event.
 */
package com.solsabex.framework.service.audio;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器的监听列表; 监听可在回调中移除自己.
 */
public class PlayerBusServiceObserver {
    /**
     * Equality is by equals, so the contains check keeps the same listener from being called twice
     * for one event.
     */
    private final List<PlayStatusChangeListener> mStatusListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressChangeListener> mProgressListeners = new CopyOnWriteArrayList<>();
    private final List<SeekCompleteListener> mSeekListeners = new CopyOnWriteArrayList<>();

    public void addPlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (listener != null && !mStatusListeners.contains(listener)) {
            mStatusListeners.add(listener);
        }
    }

    public void removePlayStatusChangeListener(PlayStatusChangeListener listener) {
        mStatusListeners.remove(listener);
    }

    public void addProgressChangeListener(ProgressChangeListener listener) {
        if (listener != null && !mProgressListeners.contains(listener)) {
            mProgressListeners.add(listener);
        }
    }

    public void removeProgressChangeListener(ProgressChangeListener listener) {
        mProgressListeners.remove(listener);
    }

    public void addSeekCompleteListener(SeekCompleteListener listener) {
        if (listener != null && !mSeekListeners.contains(listener)) {
            mSeekListeners.add(listener);
        }
    }

    public void removeSeekCompleteListener(SeekCompleteListener listener) {
        mSeekListeners.remove(listener);
    }

    /**
     * Public, unlike the other notify methods, which only classes in this package can call.
     */
    public void notifyPlayStatusChange(Song song, int status) {
        for (PlayStatusChangeListener l : mStatusListeners) {
            l.onStatusChange(song, status);
        }
    }

    void notifyPlayProgressChange(long position, long duration) {
        for (ProgressChangeListener l : mProgressListeners) {
            l.onPlayProgressChange(position, duration);
        }
    }

    /**
     * Buffering progress uses the same list as play progress, so each listener gets both kinds of
     * call.
     */
    void notifyDownloadProgressChange(int percent, long secondaryDuration) {
        for (ProgressChangeListener l : mProgressListeners) {
            l.onDownloadProgressChange(percent, secondaryDuration);
        }
    }

    void notifySeekStart(long position) {
        for (SeekCompleteListener l : mSeekListeners) {
            l.onSeekStart(position);
        }
    }

    void notifySeekComplete(boolean success) {
        for (SeekCompleteListener l : mSeekListeners) {
            l.onSeekComplete(success);
        }
    }
}
