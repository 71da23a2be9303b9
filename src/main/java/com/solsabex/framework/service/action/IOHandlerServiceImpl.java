/*
 * Runs posted Runnables one at a time on a dedicated HandlerThread started in the constructor, so
 * each instance owns its own thread named after the argument.
 */
package com.solsabex.framework.service.action;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class IOHandlerServiceImpl implements IOHandlerService {
    private Handler mIOHandler;

    public IOHandlerServiceImpl(String name) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        mIOHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Runnables given to post run through Handler's callback path and never reach
                // handleMessage, so only sent Messages arrive here.
                handleMessageImpl(msg);
            }
        };
    }

    @Override
    public void post(Runnable runnable) {
        if (mIOHandler != null) {
            mIOHandler.post(runnable);
        }
    }

    @Override
    public void postDelay(Runnable runnable, long delayMillis) {
        if (mIOHandler != null) {
            mIOHandler.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public void removeRunnable(Runnable runnable) {
        if (mIOHandler != null) {
            mIOHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void releaseAll() {
        if (mIOHandler != null) {
            // Quitting the looper ends the thread and drops pending work; later posts are not run.
            mIOHandler.getLooper().quit();
        }
    }

    private void handleMessageImpl(Message msg) {
        // Handle it if there are some message need to do IO job.
    }
}
