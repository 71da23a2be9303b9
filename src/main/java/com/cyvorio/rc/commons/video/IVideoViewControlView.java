/*
 * Contract for a control layer over an IjkVideoView: it takes the video view and a URL, then is
 * driven by the playback methods. The nested IVideoViewControlAction carries zoom, back and
 * restart requests from the controls to their host.
 */
package com.cyvorio.rc.commons.video;

import com.cyvorio.base.video.ijkplayer.IjkVideoView;

public interface IVideoViewControlView {
    void setVideoView(IjkVideoView ijkVideoView);
    void setControlAction(IVideoViewControlAction action);
    void setup(String videoUrl);
    void start();
    void restart();
    void resume();
    void stop();
    void pause();
    void setZoomStatus(IVideoViewControlAction.Status status);
    void setOnStatusChangeListener(IStatusChangeListener listener);
    void setVisibility(int visibility);
    void destroy();
    interface IVideoViewControlAction {
        enum Status {IN, OUT}
        void zoomIn();
        void zoomOut();
        void back();
        void restart();
    }
}
