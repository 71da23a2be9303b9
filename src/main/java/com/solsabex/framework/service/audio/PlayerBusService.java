/*
 * Contract for a player that is registered by BUS_SERVICE_NAME and also listens to bus status
 * through IBusServiceStatusListener. Every control method declares Exception, so each caller must
 * catch or propagate it.
 */
package com.solsabex.framework.service.audio;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.service.bus.IBusServiceStatusListener;

public interface PlayerBusService extends IBusServiceStatusListener, BaseService {
    String BUS_SERVICE_NAME = "player_bus";

    /**
     * Get observer.
     */
    PlayerBusServiceObserver getPlayerBusServiceObserver();

    /**
     * Play song.
     */
    void play(Song song) throws Exception;

    void resetSong() throws Exception;

    /**
     * Pause.
     */
    void pause() throws Exception;

    /**
     * Resume.
     */
    void resume() throws Exception;

    /**
     * Seek song to position.
     */
    void seekTo(long pos) throws Exception;

    /**
     * Get position.
     */
    void getPosition() throws Exception;

    /**
     * Like the no-argument form, this returns void, so the call itself gives no position back.
     */
    void getPosition(boolean isVideo) throws Exception;
}
