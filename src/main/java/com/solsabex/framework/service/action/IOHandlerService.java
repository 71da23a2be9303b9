/*
 * Contract for posting, delaying and cancelling Runnables on a background Handler; the two name
 * constants key separate instances for general and network work.
 */
package com.solsabex.framework.service.action;

import com.solsabex.framework.service.BaseService;

/**
 * IOHandler, a Handler instance for slow operations.
 *
 */
public interface IOHandlerService extends BaseService {
    String SERVICE_NAME_IO = "srv_io_handler";
    String SERVICE_NAME_NETWORK = "srv_io_handler_network";

    void post(Runnable runnable);

    void postDelay(Runnable runnable, long delayMillis);

    void removeRunnable(Runnable runnable);
}
