/*
 * Tracks a current manual value and its maximum, and raises it over time on a dedicated handler
 * thread. Two message kinds drive the thread. A forced sync fetches the values from the server,
 * and a recurring auto tick adds the recovery amount once per interval, capped at the maximum.
 * setConfig, setManual and syncManual run on the caller's thread, while the network request and
 * the recovery ticks run on the handler thread. Each change is pushed through ManualObserver, so
 * listeners are called on whichever thread made the change.
 */
package com.cyvorio.rc.commons.services.Manual;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ManualServiceImpl implements ManualService {

    private static final int MSG_FORCE_SYNC = 1;
    private static final int MSG_AUTO_SYNC = 2;

    private ManualObserver mManualObserver = new ManualObserver();

    private Handler mSyncHandler = null;

    private int mCurrentManual = 0;
    private int mMaxManual = 100;
    /**
     * Offset added to every current value that arrives from setConfig, setManual or the server.
     * While it is non-zero, a server sync leaves the maximum unchanged.
     */
    private int mDiffManual = 0;

    private int mRecoveryManualValue = 1;
    /**
     * Recovery amount added per tick, and the tick length in minutes.
     */
    private int mRecoveryInterval = 5;

    public ManualServiceImpl() {
        // The looper thread is started here, so the blocking post in the forced sync never runs on
        // the caller's thread.
        HandlerThread handlerThread = new HandlerThread("syncManualThread");
        handlerThread.start();
        mSyncHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                handleMessageImpl(message);
            }
        };
    }

    @Override
    public void setConfig(int recoveryValue, int recoveryInterval, int currentValue, int maxValue) {
        mRecoveryInterval = recoveryInterval;
        mRecoveryManualValue = recoveryValue;
        // Example: currentValue 40 with an offset of 5 stores 45.
        mCurrentManual = currentValue + mDiffManual;
        mMaxManual = maxValue;
        getObserver().notifyManualChange(getCurrentManual(), mMaxManual);


        // Removing first replaces any pending tick, so the first recovery comes one full interval
        // after configuration. An interval of 5 gives 5 * 60 * 1000 = 300000 ms.
        mSyncHandler.removeMessages(MSG_AUTO_SYNC);
        Message message = mSyncHandler.obtainMessage(MSG_AUTO_SYNC);
        mSyncHandler.sendMessageDelayed(message, mRecoveryInterval * 60 * 1000);
    }

    public void setManual(int currentManualValue) {
        // Unlike setConfig, this leaves the recovery schedule untouched.
        mCurrentManual = currentManualValue + mDiffManual;
        getObserver().notifyManualChange(getCurrentManual(), mMaxManual);
    }

    @Override
    public void syncManual() {
        if (mSyncHandler != null){
            // Clearing both kinds keeps at most one forced sync queued. It also drops the pending
            // tick, because a successful sync schedules a fresh one.
            mSyncHandler.removeMessages(MSG_AUTO_SYNC);
            mSyncHandler.removeMessages(MSG_FORCE_SYNC);
            mSyncHandler.sendEmptyMessage(MSG_FORCE_SYNC);
        }

    }

    @Override
    public int getCurrentManual() {
        // Only the reported value is clamped. A stored value below zero, such as -3 from a
        // negative offset, stays in place and reads as 0.
        return mCurrentManual <= -1 ? 0 : mCurrentManual;
    }

    @Override
    public int getMaxManual() {
        return mMaxManual;
    }

    @Override
    public void setDiffManual(int diff) {
        mDiffManual = diff;
    }

    @Override
    public ManualObserver getObserver() {
        return mManualObserver;
    }

    private void handleMessageImpl(Message message) {
        switch (message.what) {
            case MSG_FORCE_SYNC:
                // With no network, no request is made. Recovery ticks resume instead, and the
                // forced sync is not retried on this path.
                if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                    mSyncHandler.removeMessages(MSG_AUTO_SYNC);
                    mSyncHandler.sendMessageDelayed(mSyncHandler.obtainMessage(MSG_AUTO_SYNC), mRecoveryInterval * 60 * 1000);
                    break;
                }
                String url = CommonOnlineServices.getManualUrl();
                JSONObject jsonObject = null;
                // Errors while building the body are ignored. If the common object could not be
                // created, the data parameter is sent as an empty string.
                try {
                    jsonObject = CommonOnlineServices.createCommonJsonObj();
                    jsonObject.put("transaction", "updateManual");
                    jsonObject.put("token", BaseApp.getUserInfo().token);
                } catch (Exception e) {
                }
                String data = "";
                if (jsonObject != null) {
                    data = jsonObject.toString();
                }
                List<KeyValuePair> params = new ArrayList<KeyValuePair>();
                params.add(new KeyValuePair("data", data));
                DataAcquirer<OnlineManualInfo> dataAcquirer = new DataAcquirer<OnlineManualInfo>();
                // Blocking POST on the sync thread. The response is parsed into OnlineManualInfo.
                OnlineManualInfo manualInfo = dataAcquirer.post(url, null, params, new OnlineManualInfo());
                if (manualInfo.isAvailable()) {
                    mCurrentManual = manualInfo.mCurrentManual + mDiffManual;
                    // The server maximum is applied only when there is no offset. Otherwise the
                    // maximum last set by setConfig is kept.
                    if (mDiffManual == 0){
                        mMaxManual = manualInfo.mMaxManual;
                    }
                    getObserver().notifyManualChange(getCurrentManual(), mMaxManual);
                    mSyncHandler.removeMessages(MSG_AUTO_SYNC);
                    Message message1 = mSyncHandler.obtainMessage(MSG_AUTO_SYNC);
                    mSyncHandler.sendMessageDelayed(message1, mRecoveryInterval * 60 * 1000);

                } else {
                    // retry the forced sync later
                    Message message1 = mSyncHandler.obtainMessage(MSG_FORCE_SYNC);
                    // The retry repeats every 30 s until a response is available. syncManual
                    // already removed the pending tick, so local recovery pauses until a sync
                    // succeeds.
                    mSyncHandler.sendMessageDelayed(message1, 30 * 1000);
                }
                break;
            case MSG_AUTO_SYNC:
                // Example: current 98, max 100, recovery 5 gives 103, which is capped to 100. At
                // or above the maximum nothing is added, yet listeners are still notified and the
                // next tick is still scheduled.
                if (mCurrentManual < mMaxManual) {
                    mCurrentManual += mRecoveryManualValue;
                    if (mCurrentManual > mMaxManual){
                        mCurrentManual = mMaxManual;
                    }
                }
                getObserver().notifyManualChange(getCurrentManual(), mMaxManual);
                Message autoMessage = mSyncHandler.obtainMessage(MSG_AUTO_SYNC);
                mSyncHandler.sendMessageDelayed(autoMessage, mRecoveryInterval * 60 * 1000);
                break;
        }
    }

    @Override
    public void releaseAll() {

    }
}
