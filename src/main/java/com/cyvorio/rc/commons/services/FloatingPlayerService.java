/*
 * Service contract for a floating audio player: playback control, loading a book's section list,
 * visibility and closing, and binding to a fragment.
 */
package com.cyvorio.rc.commons.services;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.BaseService;

public interface FloatingPlayerService extends BaseService {
    String SERVICE_NAME = "com.knownbox.parent_floating_player_service";

    void onSectionChanged();

    void pause();

    void jump2DetailFragment();

    void playOrStop();

    void getSectionList(String bookId);

    void close();

    void setVisible(int v);

    void isResumeFormBlack();

    void registFloatingPlayerManager(BaseUIFragment baseFragment);

    /**
     * Takes no argument, so it cannot name which registered fragment to drop.
     */
    void unRegistFloatingPlayerManager();

    FloatingPlayerServiceObserver getServiceObserver();
}
