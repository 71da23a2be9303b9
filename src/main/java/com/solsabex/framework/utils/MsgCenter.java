/*
 * Static wrappers that send broadcasts and register receivers through BaseApp's application
 * context.
 */
package com.solsabex.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播收发: 本地广播只发给本应用, 全局广播发给所有应用.
 */
public class MsgCenter {

    public static void sendLocalBroadcast(Intent intent) {
        Context context = BaseApp.getAppContext();
        // Sets the package on the caller's own Intent, which limits delivery to receivers in this
        // app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendGlobalBroadcast(Intent intent) {
        BaseApp.getAppContext().sendBroadcast(intent);
    }

    public static void sendGlobalOrderedBroadcast(Intent intent) {
        // A null permission means any receiver may get the ordered broadcast.
        BaseApp.getAppContext().sendOrderedBroadcast(intent, null);
    }

    public static void registerGlobalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context context = BaseApp.getAppContext();
        // The registerReceiver overload that takes a flag exists from API 33; RECEIVER_EXPORTED
        // lets broadcasts from other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unRegisterGlobalReceiver(BroadcastReceiver receiver) {
        BaseApp.getAppContext().unregisterReceiver(receiver);
    }
}
