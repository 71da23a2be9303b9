/*
 * Holds ManualListener registrations and passes each change of the current and maximum manual
 * value to every one of them.
 */
package com.cyvorio.rc.commons.services.Manual;

import java.util.ArrayList;
import java.util.List;

public class ManualObserver {
    private List<ManualListener> mManualChangeListeners = new ArrayList<ManualListener>();

    public void addManualListener(ManualListener mChangeListener) {
        // Duplicates by equals are skipped, but one null can be stored; the null check below
        // guards against it.
        if (!mManualChangeListeners.contains(mChangeListener)) {
            mManualChangeListeners.add(mChangeListener);
        }
    }

    public void removeManualListener(ManualListener manualListener) {
        mManualChangeListeners.remove(manualListener);
    }

    public void notifyManualChange(int currentManual, int totalManual) {
        // The index loop reads size on each pass, so a listener added during notification is
        // called in the same pass instead of causing an exception.
        for (int lp = 0; lp < mManualChangeListeners.size(); lp++) {
            ManualListener mChangeListener = mManualChangeListeners.get(lp);
            if (mChangeListener != null) {
                mChangeListener.onManualChange(currentManual, totalManual);
            }
        }
    }
}
