/*
 * Keeps an ordered list of IntegralListener callbacks and passes each integral change to them in
 * registration order. Adding skips a listener already present by equals, removal drops the first
 * equal entry, and notification hands the same five arguments unchanged to every non-null
 * listener.
 */
package com.cyvorio.rc.commons.services.integral;

import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

import java.util.ArrayList;
import java.util.List;

public class IntegralObserver {

    private List<IntegralListener> mIntegralChangeListeners = new ArrayList<>();

    public void addIntegralListener(IntegralListener listener) {
        if (!mIntegralChangeListeners.contains(listener)) {
            mIntegralChangeListeners.add(listener);
        }
    }

    public void removeIntegralListener(IntegralListener listener) {
        mIntegralChangeListeners.remove(listener);
    }

    public void notifyIntegralChange(int totalIntegral, int monthIntegral, int rank, String message, LevelUpgradeInfo levelUpgradeInfo) {
        for (int i = 0; i < mIntegralChangeListeners.size(); i++) {
            IntegralListener listener = mIntegralChangeListeners.get(i);
            if (listener != null) {
                listener.onIntegralChange(totalIntegral, monthIntegral, rank, message, levelUpgradeInfo);
            }
        }
    }
}
