/*
 * Callbacks for pushing a floating player's play state, progress, cover image and cover animation
 * to its view.
 */
package com.cyvorio.rc.commons.services;

public interface FloatingPlayerChangeListener {
    void updatePlayStatus(boolean isPlaying);
    void updateResumeStatus();
    void updatePosition(long position, long duration);
    void updateCoverImg(String coverPath);
    void updatePlayCoverAnimation();
    void updateStopCoverAnimation();
}
