/*
 * Declares the check that HandlerChecker invokes with its Handler on each run.
 */
package com.solsabex.framework.watchdog

import android.os.Handler

interface Monitor {

    fun monitor(handler: Handler)

}
