package com.solsabex.framework.watchdog

import android.os.Handler
import android.os.SystemClock

class HandlerChecker(private val mHandler: Handler, private val waitMaxMillis: Long) : Runnable {

    private var mCompleted: Boolean = true
    private var mStartTime: Long = 0

    private val mMonitors = ArrayList<Monitor>()

    /**
     * Runs on the handler's thread. The completed flag is set only after every monitor returns, so
     * one monitor that blocks keeps the check from completing.
     */
    override fun run() {
        for (monitor in mMonitors) {
            monitor.monitor(mHandler)
        }

        synchronized(HandlerChecker::class.java) {
            mCompleted = true
        }
    }

    fun scheduleCheckLock() {
        if (!mCompleted) {
            // A check is already pending; keep its start time so overdue state stays visible.
            return
        }
        mCompleted = false
        mStartTime = SystemClock.uptimeMillis()
        // Posting at the front of the queue makes the check run before any messages already
        // waiting, so the delay measured reflects the handler's thread being busy rather than its
        // backlog.
        mHandler.postAtFrontOfQueue(this)
    }

    /**
     * Uses a strict comparison, so a check becomes overdue only after more than waitMaxMillis have
     * passed since scheduling.
     */
    fun isOverdueLocked(): Boolean {
        return !mCompleted
            && SystemClock.uptimeMillis() > mStartTime + waitMaxMillis
    }

    fun getCompletionStateLocked(): Int {
        if (mCompleted) {
            return COMPLETED
        }
        // With waitMaxMillis 10000, a latency of 4000 gives WAITING, 7000 gives WAITED_HALF, and
        // 10000 or more gives OVERDUE.
        val latencyTime = SystemClock.uptimeMillis() - mStartTime
        if (latencyTime < waitMaxMillis / 2) {
            return WAITING
        }
        return if (latencyTime < waitMaxMillis) {
            WAITED_HALF
        } else OVERDUE
    }

    companion object {

        /**
         * Result code from [HandlerChecker.getCompletionStateLocked]: the
         * checker has completed its check, no problems were found.
         */
        const val COMPLETED = 0

        /**
         * Result code from [HandlerChecker.getCompletionStateLocked]: the
         * checker is currently waiting...  it has not yet reached the half-way
         * mark in waiting for the result.
         */
        const val WAITING = 1

        /**
         * Result code from [HandlerChecker.getCompletionStateLocked]: the
         * checker is currently waiting...  it has reached the half-way mark
         * (but still less than the full timeout) in waiting for the result.
         */
        const val WAITED_HALF = 2

        /**
         * Result code from [HandlerChecker.getCompletionStateLocked]: the
         * checker has failed (and presumably timed out).
         */
        const val OVERDUE = 3
    }

}
