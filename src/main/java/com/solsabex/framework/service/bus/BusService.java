/*
 * A service holding actions that are told when the bus starts or stops.
 */
package com.solsabex.framework.service.bus;

import com.solsabex.framework.service.BaseService;

/**
 * 常驻的后台动作(如播放器)挂在总线上, 随总线启停.
 */
public interface BusService extends BaseService {
    void addBusServiceAction(IBusServiceStatusListener action);
}
