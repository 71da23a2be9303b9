/*
 * Registers a connectivity broadcast receiver when constructed and unregisters it in releaseAll.
 * Each broadcast re-checks the active network and passes true or false to the Observable's
 * notifyDataChange. Call releaseAll once: Android rejects unregistering a receiver that is not
 * registered with IllegalArgumentException.
 */
package com.solsabex.framework.service.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.service.Observable;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.NetworkHelpers;

/**
 * 监听系统连接变化, 把"网络是否可用"通知给观察者.
 */
public class NetworkObserverImpl extends Observable<Boolean> implements BaseService {

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's extras are not read; availability is recomputed from the current
            // active network each time.
            notifyDataChange(NetworkHelpers.isNetworkAvailable(context));
        }
    };

    @SuppressWarnings("deprecation")
    public NetworkObserverImpl() {
        MsgCenter.registerGlobalReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void releaseAll() {
        MsgCenter.unRegisterGlobalReceiver(mReceiver);
    }
}
