/*
 * Callback invoked on each registered listener by CardServiceObserver.notifyCardInfoChanged.
 */
package com.cyvorio.rc.commons.services.card;

public interface CardInfoUpdateListener {

    public void OnStudyCardCountUpdated ();

}
