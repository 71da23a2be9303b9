package com.solsabex.framework.service.action;

import android.os.Bundle;

/**
 * A global action interceptor that can be used to do intercepting action
 * and peform some anthing.
 *
 */
public interface ActionInterceptor {
    /**
     * Return true to stop the action from reaching the interceptors registered after this one.
     */
    boolean handleAction(String action, Bundle extras);
}
