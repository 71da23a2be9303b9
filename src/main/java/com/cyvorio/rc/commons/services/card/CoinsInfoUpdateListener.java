/*
 * Callback invoked on each registered listener by CardServiceObserver.notifyCoinsInfoChanged.
 */
package com.cyvorio.rc.commons.services.card;

/**
 * <p/>
 * 爱币数量更新了
 */
public interface CoinsInfoUpdateListener {
    void onCoinsUpdated();
}
