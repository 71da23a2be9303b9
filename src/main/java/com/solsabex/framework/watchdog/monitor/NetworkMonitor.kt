/*
 * Implements Monitor with an empty monitor method, so each call does nothing.
 */
package com.solsabex.framework.watchdog.monitor

import android.os.Handler

import com.solsabex.framework.watchdog.Monitor

class NetworkMonitor : Monitor {

    override fun monitor(handler: Handler) {
    }
}
