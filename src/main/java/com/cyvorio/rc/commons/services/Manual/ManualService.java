/*
 * Service contract for a manual value that recovers over time: recovery settings, direct or offset
 * updates, a server sync, reads of the current and maximum values, and change observation.
 */
package com.cyvorio.rc.commons.services.Manual;

import com.solsabex.framework.service.BaseService;

public interface ManualService extends BaseService {
    String SERVICE_NAME = "com.cyvorio.wb_manual";

    void setConfig(int value, int interval, int current, int total);

    void setManual(int current);

    void setDiffManual(int diff);

    void syncManual();

    int getCurrentManual();

    int getMaxManual();

    ManualObserver getObserver();
}
