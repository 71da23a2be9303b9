/*
 * Names where a delivered bitmap came from: the network, disc cache or memory cache.
 */
package com.solsabex.framework.imageloader.base;

public enum LoadedFrom {
    NETWORK,
    DISC_CACHE,
    MEMORY_CACHE
}
