/*
 * Callback that receives the new integral totals, monthly integral, rank, a message and
 * level-upgrade details.
 */
package com.cyvorio.rc.commons.services.integral;

import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;

public interface IntegralListener {
    void onIntegralChange(int totalIntegral, int monthIntegral, int rank, String message, LevelUpgradeInfo levelUpgradeInfo);
}
