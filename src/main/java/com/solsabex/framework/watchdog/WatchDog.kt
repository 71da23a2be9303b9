/*
 * Lazily creates one WatchDog on the first read of instance and returns that same object
 * afterwards; run has an empty body.
 */
package com.solsabex.framework.watchdog

class WatchDog private constructor() : Runnable {

    override fun run() {

    }

    companion object {

        private var watchDog: WatchDog? = null

        val instance: WatchDog
            get() {
                if (watchDog == null) {
                    watchDog = WatchDog()
                }

                return watchDog!!
            }
    }

}
