/*
 * Holds actions in insertion order under the instance lock. Adding an action calls its
 * onBusStatusChange(true) at once, and releaseAll calls onBusStatusChange(false) on each, then
 * empties the list.
 */
package com.solsabex.framework.service.bus;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入的动作立即收到"运行中", releaseAll 时收到"停止".
 */
public class BusServiceImpl implements BusService {
    private final List<IBusServiceStatusListener> mActions = new ArrayList<>();

    public BusServiceImpl(Context context) {
    }

    @Override
    public synchronized void addBusServiceAction(IBusServiceStatusListener action) {
        // An action already present is not told again. After releaseAll, the same action can be
        // added again and gets true once more.
        if (!mActions.contains(action)) {
            mActions.add(action);
            action.onBusStatusChange(true);
        }
    }

    @Override
    public synchronized void releaseAll() {
        for (IBusServiceStatusListener action : mActions) {
            action.onBusStatusChange(false);
        }
        mActions.clear();
    }
}
