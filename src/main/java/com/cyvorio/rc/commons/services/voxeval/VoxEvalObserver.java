/*
 * Keeps two listener lists, one for recording and one for replay. Each event is passed to every
 * registered listener of the matching kind, in the order they were added.
 */
package com.cyvorio.rc.commons.services.voxeval;

import java.util.ArrayList;
import java.util.List;

public class VoxEvalObserver {

    private List<VoxEvalRecordListener> mRecordListeners;
    private List<VoxEvalReplayListener> mReplayListeners;

    public VoxEvalObserver() {
        mRecordListeners = new ArrayList<VoxEvalRecordListener>();
        mReplayListeners = new ArrayList<VoxEvalReplayListener>();
    }

    /**************************************录音添加删除监听器***********************/
    public void addRecordListener(VoxEvalRecordListener listener) {
        // Adding a listener that is already in the list (by equals) does nothing, so each listener
        // hears each event only once.
        if (!mRecordListeners.contains(listener)) {
            mRecordListeners.add(listener);
        }
    }

    public void removeRecordListener(VoxEvalRecordListener listener) {
        // Removing a listener that was never added does nothing.
        mRecordListeners.remove(listener);
    }

    /**************************************播放添加删除监听器***********************/
    public void addReplayListener(VoxEvalReplayListener listener) {
        if (!mReplayListeners.contains(listener)) {
            mReplayListeners.add(listener);
        }
    }

    public void removeReplayListener(VoxEvalReplayListener listener) {
        mReplayListeners.remove(listener);
    }

    public void notifyRecordError(int errorType) {
        for (int i = 0; i < mRecordListeners.size(); i++) {
            mRecordListeners.get(i).onError(errorType);
        }
    }

    public void notifyRecordStart() {
        for (int i = 0; i < mRecordListeners.size(); i++) {
            mRecordListeners.get(i).onStart();
        }
    }

    /**
     * Gives the same errNo, flag, path and result object to every record listener.
     */
    public void notifyRecordResult(int errNo, boolean success, String path,
            VoxResult result) {
        for (int i = 0; i < mRecordListeners.size(); i++) {
            mRecordListeners.get(i).onResult(errNo, success, path, result);
        }
    }

    public void notifyRecordResult(int errNo, boolean success, String path) {
        // The shorter form passes a null result, so record listeners must handle a missing result.
        notifyRecordResult(errNo, success, path, null);
    }

    /**
     * Replay events carry no path or result, only an error type when something fails.
     */
    public void notifyReplayError(int errorType) {
        for (int i = 0; i < mReplayListeners.size(); i++) {
            mReplayListeners.get(i).onError(errorType);
        }
    }

    public void notifyReplayStart() {
        for (int i = 0; i < mReplayListeners.size(); i++) {
            mReplayListeners.get(i).onStart();
        }
    }

    public void notifyReplayFinish() {
        for (int i = 0; i < mReplayListeners.size(); i++) {
            mReplayListeners.get(i).onFinish();
        }
    }
}
