/*
 * Download-result callback; UpdateServiceObserver passes each listener itself as the third
 * argument.
 */
package com.cyvorio.rc.commons.services.update;

public interface UpdateListener {
    public static final int mFrom = -1;
    public void updateFinish(int result, int from, UpdateListener listener);
}
