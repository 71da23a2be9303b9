package com.solsabex.framework.service;

/**
 * Define basic service rules.
 *
 */
public interface BaseService {
    /**
     * Release resources not is using.
     */
    void releaseAll();
}
