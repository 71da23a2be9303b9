/*
 * Drives screen recording from an activity. init binds to ScreenCapService and keeps the
 * MediaProjectionManager. requestRecord checks storage and then audio permission, and then opens
 * the system capture-consent screen. The activity must pass its result to onActivityResult, which
 * turns the grant into a MediaProjection and starts recording at the display's size and density.
 * The service reference arrives asynchronously and is null before connection and after
 * disconnection; releaseAll stops recording and then unbinds.
 */
package com.solsabex.framework.service.video;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solsabex.framework.clientlog.LogUtil;

import java.io.File;
import java.io.IOException;

public class ScreenCapManagerImpl implements ScreenCapManager {

    /**
     * RECORD_REQUEST_CODE is matched in onActivityResult; the other two tag the permission
     * requests made in checkPermission.
     */
    private static final int RECORD_REQUEST_CODE = 10001;
    private static final int STORAGE_REQUEST_CODE = 10002;
    private static final int AUDIO_REQUEST_CODE = 10003;

    private Context mContext;

    private MediaProjectionManager mMediaProjectionManager;
    private ScreenCapService mScreenCapService;

    /**
     * Sets and clears mScreenCapService; every other method relies on this field for the service.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.v("jdoe", "-->onServiceConnected");
            // The cast holds because ScreenCapService.onBind returns a ScreenCapBinder, which
            // hands back the service object itself.
            ScreenCapService.ScreenCapBinder binder = (ScreenCapService.ScreenCapBinder) service;
            mScreenCapService = binder.getScreenCapService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mScreenCapService = null;
            LogUtil.v("jdoe", "-->onServiceDisconnected");
        }
    };

    @Override
    public void init(Context context) {
        // A null context leaves the manager uninitialized, and unBindService then does nothing.
        if (context == null) {
            return;
        }

        mContext = context;
        mMediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // BIND_AUTO_CREATE starts the service if needed, but the connection callback comes later,
        // so mScreenCapService is still null right after init.
        context.bindService(new Intent(context, ScreenCapService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unBindService() {
        if (mContext == null) {
            return;
        }

        mContext.unbindService(mServiceConnection);
    }

    @Override
    public boolean checkPermission(Activity activity, boolean requestIfDenied) {
        // Stops at the first missing permission and requests only that one, so with both missing
        // the user is asked for storage now and for audio on a later call.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (requestIfDenied) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            }

            return false;
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (requestIfDenied) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.RECORD_AUDIO}, AUDIO_REQUEST_CODE);
            }

            return false;
        }

        return true;
    }

    @Override
    public boolean onActivityResult(Context context, File savePath, int requestCode, int resultCode, Intent data) {
        boolean ret = false;

        // A cancelled consent or any other request code returns false without touching the
        // service.
        if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
            mScreenCapService.setMediaProjection(mediaProjection);
            try {
                // The recording matches the screen exactly; e.g. a 1080 x 2340 display at 440 dpi
                // gives a 1080 x 2340 video and virtual display.
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                int density = metrics.densityDpi;
                mScreenCapService.startRecord(savePath, width, height, density);
                ret = true;
            } catch (IOException e) {
                // An IOException from the recorder's prepare is logged and the method returns
                // false.
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public boolean isRecording() {
        if (mScreenCapService != null) {
            return mScreenCapService.isRecording();
        }

        return false;
    }

    @Override
    public void requestRecord(Activity activity) {
        // When a permission is missing the request is sent and nothing else happens; requestRecord
        // must be called again after the grant.
        if (!checkPermission(activity, true)) {
            return;
        }

        activity.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), RECORD_REQUEST_CODE);
    }

    @Override
    public void stopRecord() {
        if (mScreenCapService == null) {
            return;
        }

        mScreenCapService.stopRecord();
    }

    @Override
    public void releaseAll() {
        // Recording is stopped while the service is still bound, and only then is the binding
        // dropped.
        stopRecord();
        unBindService();
    }
}
