/*
 * Callback that receives the new current manual value together with its maximum.
 */
package com.cyvorio.rc.commons.services.Manual;

public interface ManualListener {
    void onManualChange(int currentManual, int totalManual);
}
