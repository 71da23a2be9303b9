/*
 * Routes named actions with a Bundle to a chain of registered ActionInterceptors, either directly
 * on the caller's thread or by packing them into an ordered broadcast sent through MsgCenter. When
 * built as a looper process the instance registers a receiver for that broadcast, unpacks the
 * action and Bundle, and feeds them into the same chain, so it must be released with releaseAll to
 * unregister the receiver. Interceptors are asked in registration order until one returns true.
 */
package com.solsabex.framework.service.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.utils.MsgCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A global message transfer tool, you can use it to send message in a process
 * or in the entire app.
 *
 */
public class ActionServiceImpl implements ActionService {
    /**
     * Single intent action shared by every instance; the real action name and its Bundle travel as
     * the two extras below.
     */
    private final static String ACTION_GLOBAL_MESSAGE = "com.solsabex.framework.process_srv";
    private final static String ARGS_ACTION = "args_action";
    private final static String ARGS_BUNDLE = "args_bundle";

    /**
     * Indicate that current process is interested or not.
     */
    private boolean mIsLooperProcess = true;
    private List<ActionInterceptor> mActionInterceptors;

    public ActionServiceImpl(Context context, boolean isLooperProcess) {
        mIsLooperProcess = isLooperProcess;

        // Only a looper process listens; an instance built with false never receives global
        // messages and sends even local ones by broadcast.
        if (isLooperProcess) {
            MsgCenter.registerGlobalReceiver(mReceiver, new IntentFilter(ACTION_GLOBAL_MESSAGE));
        }
    }

    public ActionServiceImpl(Context context) {
        this(context, true);
    }

    @Override
    public void sendMsg(String action, Bundle bundle) {
        sendMsg(false, action, bundle);
    }

    @Override
    public void sendMsg(boolean isGlobal, String action, Bundle bundle) {
        // Deliver directly unless the message is global or this process
        // does not listen; otherwise use an ordered broadcast.
        if (!isGlobal && mIsLooperProcess) {
            // Local delivery runs the interceptors synchronously on the calling thread and never
            // leaves this instance.
            onReceiveAction(action, bundle);
        } else {
            Intent intent = new Intent(ACTION_GLOBAL_MESSAGE);
            intent.putExtra(ARGS_ACTION, action);
            intent.putExtra(ARGS_BUNDLE, bundle);
            MsgCenter.sendGlobalOrderedBroadcast(intent);
        }
    }

    @Override
    public void releaseAll() {
        if (mIsLooperProcess) {
            MsgCenter.unRegisterGlobalReceiver(mReceiver);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(ACTION_GLOBAL_MESSAGE, intent.getAction())) {
                final String action = intent.getStringExtra(ARGS_ACTION);
                final Bundle bundle = intent.getBundleExtra(ARGS_BUNDLE);

                onReceiveAction(action, bundle);
            }
        }
    };

    private void onReceiveAction(final String action, final Bundle bundle) {
        if (mActionInterceptors == null) {
            return;
        }

        for (int i = 0; i < mActionInterceptors.size(); i++) {
            // Returning true consumes the action: with interceptors A, B and C, if B returns true,
            // C is never asked.
            if (mActionInterceptors.get(i).handleAction(action, bundle)) {
                break;
            }
        }
    }

    @Override
    public void registerActionInterceptor(ActionInterceptor interceptor) {
        if (mActionInterceptors == null) {
            mActionInterceptors = new ArrayList<>();
        }

        if (!mActionInterceptors.contains(interceptor)) {
            mActionInterceptors.add(interceptor);
        }
    }

    @Override
    public void unRegisterActionInterceptor(ActionInterceptor interceptor) {
        if (mActionInterceptors != null) {
            mActionInterceptors.remove(interceptor);
        }
    }
}
