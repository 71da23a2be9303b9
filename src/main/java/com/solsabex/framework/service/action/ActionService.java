package com.solsabex.framework.service.action;

import android.os.Bundle;

import com.solsabex.framework.service.BaseService;

/**
 * Delivers named actions with a Bundle to registered interceptors, locally or through a broadcast.
 */
public interface ActionService extends BaseService {
    String SERVICE_NAME = "action_event_srv";

    /**
     * Send a message, either within this process or as a global broadcast.
     *
     * @param isGlobal
     * @param action
     * @param bundle
     */
    void sendMsg(boolean isGlobal, String action, Bundle bundle);

    /**
     * Send a message, not global by default.
     *
     * @param action
     * @param bundle
     */
    void sendMsg(String action, Bundle bundle);


    /**
     * Interceptors are asked in registration order; registering the same one twice has no effect.
     */
    void registerActionInterceptor(ActionInterceptor interceptor);

    void unRegisterActionInterceptor(ActionInterceptor interceptor);
}
