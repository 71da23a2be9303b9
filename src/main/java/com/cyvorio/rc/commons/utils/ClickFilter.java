/*
 * Throttles repeated actions: isClickable accepts a click only when more than interval
 * milliseconds have passed since the last accepted one, and the accepted time becomes the new
 * baseline.
 */
package com.cyvorio.rc.commons.utils;

public class ClickFilter {
    private long lastClickTime = 0;
    private long interval = 1000;

    private ClickFilter() {

    }

    public ClickFilter(long interval) {
        this.interval = interval;
    }

    /**
     * Pushes the baseline into the future, so clicks stay rejected until the delay plus the
     * filter's interval have passed.
     */
    public void setDelayClickTime(long interval) {
        this.lastClickTime = System.currentTimeMillis() + interval;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isClickable() {
        long now = System.currentTimeMillis();
        // With interval 1000 and the last click at 5000, a click at 6000 is rejected because 1000
        // is not greater, and one at 6001 is accepted.
        if (now - lastClickTime > interval) {
            lastClickTime = now;
            return true;
        } else {
            return false;
        }
    }
}
