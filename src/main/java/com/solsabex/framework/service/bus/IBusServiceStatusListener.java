/*
 * Callback for an action on the bus, told whether the bus is running.
 */
package com.solsabex.framework.service.bus;

/**
 * 总线上的动作, 在总线启停时收到通知.
 */
public interface IBusServiceStatusListener {
    void onBusStatusChange(boolean running);
}
