/*
 * Implements BaseService with an empty releaseAll, so releasing it has no effect.
 */
package com.solsabex.framework.service.event;

import com.solsabex.framework.service.BaseService;

/**
 * 注册为 "svs_event_chain"; 当前代码中没有调用方, 不持有任何资源.
 */
public class EventChainServiceImpl implements BaseService {

    @Override
    public void releaseAll() {
    }
}
