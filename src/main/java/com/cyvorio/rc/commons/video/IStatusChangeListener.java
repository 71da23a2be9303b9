/*
 * Callbacks for video playback state changes, registered through
 * IVideoViewControlView.setOnStatusChangeListener.
 */
package com.cyvorio.rc.commons.video;

public interface IStatusChangeListener {
    void onPrepared();
    void onStart();
    void onPause();
    void onStop();
    void onResume();
    void onSeekBarVisible(boolean visible);
    void onComplete();
    void onSeekTo();
}
