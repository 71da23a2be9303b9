/*
 * Tests screen recording with real service binding turned on. The manager is set up against an
 * activity and asks for capture permission by starting an activity for result. It is then given a
 * made-up result that carries a projection binder. The test expects recording to start from that
 * result and to stop on stopRecord. The property that turns on real services is cleared after each
 * test, so later tests run with the Robolectric default.
 */
package com.solsabex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.service.video.ScreenCapManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * F7 录屏: 注册的 ScreenCapManager 绑定清单中的 ScreenCapService, 请求录屏授权,
 * 授权结果把投屏交给服务开始录制, 再停止
 */
@RunWith(RobolectricTestRunner.class)
public class F7ScreenCapTest {

    @After
    public void tearDown() {
        // The system property applies to the whole JVM, and @After clears it even when the test
        // fails.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void f7_bindRequestRecordStop() throws Exception {
        // Robolectric 按清单创建并绑定真实的服务
        System.setProperty("robolectric.bindRealServices", "true");
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ScreenCapManager manager = (ScreenCapManager) activity.getSystemService(ScreenCapManager.SERVICE_NAME);
        manager.init(activity);
        // Binding callbacks run through the main looper, so it is drained after init and before
        // recording is requested.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        manager.requestRecord(activity);
        // The shadow records the started intent without running it, so its request code is passed
        // back into onActivityResult by hand.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, request.requestCode);

        // 系统授权框的结果: 带上投屏令牌
        final Binder token = new Binder();
        // A dynamic proxy implements IMediaProjection and answers only asBinder, with the token;
        // every other call returns null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, args) -> m.getName().equals("asBinder") ? token : null);
        // With the proxy attached as the token's local interface, code in the same process that
        // turns the binder back into IMediaProjection gets the proxy.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        File file = new File(activity.getCacheDir(), "screen.3gp");
        assertTrue(manager.onActivityResult(activity, file, request.requestCode, Activity.RESULT_OK, new Intent().putExtras(extras)));
        assertTrue(manager.isRecording());
        manager.stopRecord();
        assertFalse(manager.isRecording());
    }
}
