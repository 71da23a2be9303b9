/*
 * Implements the update service by fetching version info over the network, comparing it with the
 * installed version code, and persisting any newer version in AppPreferences. init restores that
 * stored version into mLastVersion, which checks and setUpdateInfo later overwrite or clear.
 * Checks and asynchronous downloads run as Runnables on the "srv_io_handler_network" handler.
 * Their results go first to the caller's listener, if given, and then to every listener registered
 * on the single UpdateServiceObserver.
 */
package com.cyvorio.rc.commons.services.update;

import android.text.TextUtils;

import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateServiceImpl implements UpdateService {

    /**
     * Preference key holding OnlineVersion.toString(); an empty string means no pending newer
     * version.
     */
    public static final String PREF_VERSION_INFO = "versionInfo";

    private final static int CACHE_TIME = 24 * 60 * 60 * 1000;
    /**
     * Newer version from the last check; null when none is known or after a check finds nothing
     * newer.
     */
    private OnlineVersion mLastVersion;
    /**
     * Guards updateVersionSync so only one background download is posted at a time.
     */
    private AtomicBoolean mIsUpdating = new AtomicBoolean(false);
    private UpdateServiceObserver mUpdateServiceObserver = new UpdateServiceObserver();
    /**
     * True only while a posted check task runs; new checks arriving then return without posting.
     */
    private boolean mIsChecking = false;

    @Override
    public void releaseAll() {

    }

    @Override
    public void init() {
        String versionInfo = AppPreferences.getStringValue(PREF_VERSION_INFO);
        if (!TextUtils.isEmpty(versionInfo)) {
            mLastVersion = new OnlineVersion();
            mLastVersion.parse(versionInfo);
        }
    }

    @Override
    public OnlineVersion getLastVersion() {
        return mLastVersion;
    }

    @Override
    public void checkVersion(final boolean isAutoCheck, final CheckVersionListener listener) {
        if (mIsChecking) {
            return;
        }
        IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService(
                "srv_io_handler_network");
        service.post(new Runnable() {

            @Override
            public void run() {
                mIsChecking = true;
                // Any exception from the check or from a listener is swallowed, and later
                // notifications in that branch are skipped. The flag is still cleared because the
                // reset follows the catch.
                try {
                    checkVersionImpl(isAutoCheck, false, listener);
                } catch (Exception e) {

                }
                mIsChecking = false;
            }
        });
    }

    @Override
    public void checkVersion(final boolean isAutoCheck,final boolean isIncludeAbTest, final CheckVersionListener listener) {
        IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService(
                "srv_io_handler_network");
        if (mIsChecking || service==null) {
            return;
        }
        service.post(new Runnable() {

            @Override
            public void run() {
                mIsChecking = true;
                try {
                    checkVersionImpl(isAutoCheck, isIncludeAbTest, listener);
                } catch (Exception e) {

                }
                mIsChecking = false;
            }
        });
    }

    @Override
    public UpdateServiceObserver getObserver() {
        return mUpdateServiceObserver;
    }

    /**
     * Runs on the handler thread. Each path ends with exactly one onCheckFinish to the listener
     * and to the observer, unless something throws first.
     */
    private void checkVersionImpl(boolean isAutoCheck, boolean isIncludeAbTest, CheckVersionListener listener) {
        String url = CommonOnlineServices.getCheckVersionUrl(isAutoCheck);
        DataAcquirer<OnlineVersion> dataAcquirer = new DataAcquirer<OnlineVersion>();
        // A fresh OnlineVersion is filled from the URL's response; isAvailable reports whether
        // usable data came back.
        OnlineVersion versionInfo = dataAcquirer.get(url, new OnlineVersion());
        int currentCode = VersionUtils.getVersionCode(BaseApp.getAppContext());
        if (versionInfo.isAvailable()) {
            if (versionInfo.version != null) {
                int versionCode = -1;
                try {
                    // Dots are stripped and the digits read as one integer: "3.12.0" becomes
                    // "3120", then 3120. A non-numeric string throws and leaves -1.
                    versionCode = Integer.valueOf(versionInfo.version.replace(".", ""));
                } catch (Exception e) {
                }
                // An unparsable version is treated like "no update": the stored info is cleared
                // and REASON_NORMAL is reported.
                if (versionCode < 0) {
                    mLastVersion = null;
                    AppPreferences.setStringValue(PREF_VERSION_INFO, "");
                    if (listener != null) {
                        listener.onCheckFinish(isAutoCheck, CheckVersionListener.REASON_NORMAL);
                    }
                    getObserver().notifyCheckFinish(isAutoCheck, CheckVersionListener.REASON_NORMAL);
                    return;
                }
                // Example: an installed code of 3100 against a remote 3120 is an upgrade, so the
                // version is persisted and offered before the finish callback.
                if (currentCode < versionCode) {
                    AppPreferences.setStringValue(PREF_VERSION_INFO, versionInfo.toString());
                    mLastVersion = versionInfo;
                    if (listener != null) {
                        listener.onVersionChange(isAutoCheck, versionInfo);
                    }
                    getObserver().notifyVersionChange(isAutoCheck, versionInfo);
                    if (listener != null) {
                        listener.onCheckFinish(isAutoCheck, CheckVersionListener.REASON_UPGRADE);
                    }
                    getObserver().notifyCheckFinish(isAutoCheck, CheckVersionListener.REASON_UPGRADE);
                } else {
                    AppPreferences.setStringValue(PREF_VERSION_INFO, "");
                    mLastVersion = null;
                    if (listener != null) {
                        listener.onCheckFinish(isAutoCheck, CheckVersionListener.REASON_NORMAL);
                    }
                    getObserver().notifyCheckFinish(isAutoCheck, CheckVersionListener.REASON_NORMAL);
                }
            } else {
                // Response was available but had no version string: stored info is cleared and
                // REASON_ERROR is reported.
                AppPreferences.setStringValue(PREF_VERSION_INFO, "");
                mLastVersion = null;
                if (listener != null) {
                    listener.onCheckFinish(isAutoCheck, CheckVersionListener.REASON_ERROR);
                }
                getObserver().notifyCheckFinish(isAutoCheck, CheckVersionListener.REASON_ERROR);
            }
        } else {
            // Fetch failed: REASON_ERROR is reported and mLastVersion and the stored preference
            // stay as they were.
            if (listener != null) {
                listener.onCheckFinish(isAutoCheck, CheckVersionListener.REASON_ERROR);
            }
            getObserver().notifyCheckFinish(isAutoCheck, CheckVersionListener.REASON_ERROR);
        }
    }

    @Override
    public int updateVersion(String downloadUrl, String downloadDir, String fileName,
                             String packageName, String spKeyLocal, String spKeyRemote, String remoteVersion, int from) {
        int result = UPDATE_NO_NEED;
        try {
            result = FileUtils.downloadAndCheckFile(downloadUrl, downloadDir, fileName, packageName,
                    spKeyLocal, spKeyRemote, remoteVersion,null);
            mUpdateServiceObserver.notifyUpdateFinish(result, from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int updateVersion(String downloadUrl, String downloadDir, String fileName,
                             String packageName, String spKeyLocal, String spKeyRemote, String remoteVersion,
                             int from, HttpHelper.ProgressListener listener) {
        int result = UPDATE_NO_NEED;
        try {
            result = FileUtils.downloadAndCheckFile(downloadUrl, downloadDir, fileName, packageName,
                    spKeyLocal, spKeyRemote, remoteVersion, listener);
            mUpdateServiceObserver.notifyUpdateFinish(result, from);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void updateVersionSync(final String downloadUrl, final String downloadDir, final String fileName,
                                  final String packageName, final String spKeyLocal, final String spKeyRemote, final String remoteVersion,
                                  final int from) {
        // compareAndSet claims the flag atomically, so a call made while a download is pending is
        // dropped, not queued.
        if (mIsUpdating.compareAndSet(false, true)) {
            IOHandlerService service = (IOHandlerService) BaseApp.getAppContext().getSystemService(
                    "srv_io_handler_network");
            service.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        int result = FileUtils.downloadAndCheckFile(downloadUrl, downloadDir, fileName,
                                packageName, spKeyLocal, spKeyRemote, remoteVersion, null);
                        mUpdateServiceObserver.notifyUpdateFinish(result, from);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Released after the catch, so a failed download still allows the next call.
                    mIsUpdating.set(false);
                }
            });
        }
    }

    @Override
    public void setUpdateInfo(OnlineVersion onlineVersion) {
        // A null argument is ignored, leaving state and observers untouched.
        if (onlineVersion == null){
            return;
        }
        // Persisting toString() lets init re-parse the same version after restart.
        AppPreferences.setStringValue(UpdateServiceImpl.PREF_VERSION_INFO, onlineVersion.toString());
        mLastVersion = onlineVersion;
        // Observers are told with isAutoCheck false, and no onCheckFinish follows.
        getObserver().notifyVersionChange(false, onlineVersion);
    }
}
