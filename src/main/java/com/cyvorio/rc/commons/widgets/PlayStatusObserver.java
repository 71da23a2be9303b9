/*
 * Fans player state changes out to registered listeners. addPlayStatusListener skips a listener
 * already present by equals, and removal happens only if present. Each notify method calls the
 * matching callback on every listener in registration order. The copy-on-write list lets
 * registration change while a notify loop runs, because the loop walks the array that existed when
 * it began.
 */
package com.cyvorio.rc.commons.widgets;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayStatusObserver {

    /**
     * Assigned in the constructor and never reassigned, so the null checks below always pass.
     */
    private List<OnPlayStatusListener> mPlayStatusListeners;

    public PlayStatusObserver(){
        mPlayStatusListeners = new CopyOnWriteArrayList<>();
    }

    public void addPlayStatusListener(OnPlayStatusListener playStatusListener){
        // Duplicate registration is ignored, so each listener gets one callback per event.
        if(mPlayStatusListeners != null && !mPlayStatusListeners.contains(playStatusListener)){
            mPlayStatusListeners.add(playStatusListener);
        }
    }

    public void removePlayStatusListener(OnPlayStatusListener playStatusListener){
        if(mPlayStatusListeners != null && mPlayStatusListeners.contains(playStatusListener)){
            mPlayStatusListeners.remove(playStatusListener);
        }
    }

    public void notifyBuffering(){
        // Iterates a snapshot of the list, so a listener may add or remove listeners from inside
        // a callback.
        for(OnPlayStatusListener statusListener : mPlayStatusListeners){
            statusListener.onBuffering();
        }
    }

    public void notifyPrepared(){
        // An exception thrown by a listener propagates out and skips the remaining listeners for
        // that event.
        for(OnPlayStatusListener statusListener : mPlayStatusListeners){
            statusListener.onPrepared();
        }
    }

    public void notifyPlaying(){
        for(OnPlayStatusListener statusListener : mPlayStatusListeners){
            statusListener.onPlaying();
        }
    }

    public void notifyPause(){
        for(OnPlayStatusListener statusListener : mPlayStatusListeners){
            statusListener.onPause();
        }
    }

    public void notifyError(){
        for(OnPlayStatusListener statusListener : mPlayStatusListeners){
            statusListener.onError();
        }
    }

    public void notifyCompleted(){
        for(OnPlayStatusListener statusListener : mPlayStatusListeners){
            statusListener.onCompleted();
        }
    }

    /**
     * One callback per notify method. The observer does not check the order in which states are
     * reported.
     */
    public interface OnPlayStatusListener{

        void onBuffering();

        void onPrepared();

        void onPlaying();

        void onPause();

        void onError();

        void onCompleted();
    }

}
