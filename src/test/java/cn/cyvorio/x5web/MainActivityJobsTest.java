package cn.cyvorio.x5web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.cyvorio.x5web.utils.Utils;

import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** X0-X5: MainActivity started as the launcher starts it, driven through the WebViewClient it installs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X5WebApplication.class)
public class MainActivityJobsTest {
    /**
     * Set by start(); every test calls start() before touching these fields or the helpers that
     * use them.
     */
    private MainActivity mActivity;
    private WebView mSysWebView;

    private void start() {
        // Only create runs here, so the accelerometer is added to the shadow SensorManager before
        // start and resume. x5 later checks that the activity is a registered listener.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        mActivity = controller.get();
        SensorManager sm = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.start().resume().visible();
        ViewGroup container = mActivity.findViewById(R.id.web_container);
        // The container's first child is the X5 WebView. The cast to the platform WebView holds
        // only while getView() returns a system WebView, which is the kind ShadowWebView can
        // inspect.
        mSysWebView = (WebView) ((com.tencent.smtt.sdk.WebView) container.getChildAt(0)).getView();
        // Runs any messages queued during startup before the test asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowWebView web() {
        return shadowOf(mSysWebView);
    }

    private void call(String url) {
        // Asserting true checks that the URL was consumed as a bridge call rather than loaded as a
        // page. Idling then runs whatever the bridge posted to the main thread.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(mSysWebView, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** X0: the Application installs the registry; MainActivity opens full screen on the home URL. */
    @Test
    public void x0_startLoadsHomeUrl() {
        start();
        // A non-null service shows that X5WebApplication's setup ran, since Robolectric creates
        // the @Config application before the activity.
        assertNotNull(ServiceProvider.getServiceProvider().getServiceManager().getService("srv_evalute"));
        // Full screen is checked only through the HIDE_NAVIGATION bit of the decor view's system
        // UI flags; other bits may be set too.
        assertTrue((mActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Only the prefix is compared, which leaves the value of the t parameter unchecked.
        assertTrue(web().getLastLoadedUrl().startsWith("https://qa-app.example/sls/index/entry-for-app?t="));
        // 启动命令 (README) 打印屏幕内容
        System.out.println("MainActivity loaded: " + web().getLastLoadedUrl());
        printShown(mActivity.getWindow().getDecorView(), "");
    }

    private static void printShown(View view, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree, so the
        // dump shows only what is on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no name, because getResourceEntryName would throw for NO_ID.
        String name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            // Each level of nesting adds two spaces: a TextView inside a FrameLayout inside the
            // decor view prints with four.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /** X1: page finished shows the container; a load error shows the retry button and the hint. */
    @Test
    public void x1_pageStates() {
        start();
        View container = mActivity.findViewById(R.id.web_container);
        // The web container stays invisible until a page finishes loading.
        assertEquals(View.INVISIBLE, container.getVisibility());
        WebViewClient client = web().getWebViewClient();
        // The client's callback is called directly, with no real network load behind it.
        client.onPageFinished(mSysWebView, "https://qa-app.example/");
        assertEquals(View.VISIBLE, container.getVisibility());
        // The request reports itself as the main frame and the error as a host lookup failure.
        // With these values the activity shows its empty state with the retry button.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://qa-app.example/"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        client.onReceivedError(mSysWebView, request, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.web_empty_bt).getVisibility());
        assertEquals("当前网络异常，请重试", ((TextView) mActivity.findViewById(R.id.web_empty_hint)).getText().toString());
    }

    /** X4: backControl, setToken, copy2Clipboard, openBrowser. */
    @Test
    public void x4_pageBridges() {
        start();
        // canBack=0 gives the back key to the page. A full down/up pair is sent, and the activity
        // must not finish.
        call("hybird://method/backControl?canBack=0");
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(mActivity.isFinishing());

        call("hybird://method/setToken?token=T42");
        assertEquals("T42", Utils.getCurrentToken());

        // The content parameter is percent-encoded UTF-8 and must arrive decoded, so
        // %E4%BD%A0%E5%A5%BD becomes 你好 on the clipboard.
        call("hybird://method/copy2Clipboard?content=%E4%BD%A0%E5%A5%BD");
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("成功复制到粘贴板", ShadowToast.getTextOfLatestToast());

        // The url parameter is decoded the same way before it becomes the VIEW intent's data.
        call("hybird://method/openBrowser?url=https%3A%2F%2Fwww.example.com%2Fa");
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read once.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.com/a", intent.getDataString());

        // With canBack=1 the same key pair now finishes the activity.
        call("hybird://method/backControl?canBack=1");
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
    }

    /** X5: a shake opens the environment dialog; the choice is saved and picks the home URL. */
    @Test
    public void x5_shakeChoosesEnvironment() {
        start();
        SensorManager sm = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sm).hasListener(mActivity));
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // An x acceleration of 20 on top of 9.8 on z triggers the shake handling. The event is
        // delivered to every registered listener, including the activity.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{20f, 0f, 9.8f}).build());
        // getLatestDialog returns the last dialog shown in this test, because Robolectric resets
        // it between tests.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.widget.RadioButton) dialog.findViewById(R.id.debug_radio_group_preview)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the preview radio stores 2 under debug_env_mode. The default of 1 passed here
        // would come back only if nothing had been saved.
        assertEquals(2, AppPreferences.getInt("debug_env_mode", 1));
        // The saved mode selects the host used when the home URL is reloaded.
        assertTrue(web().getLastLoadedUrl().startsWith("https://pre-app.example/sls/index/entry-for-app?"));
    }

    /** X3: checkCanRecord, startRecord, stopRecord (a WAV), the page reads it as base64, submitQuestion cleans up. */
    @Test
    public void x3_voiceAnswer() throws Exception {
        // Permissions are granted before start, so they are already in place for the first check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        start();
        // The callback comes back as a javascript: URL loaded into the WebView. It echoes
        // questionId and reports status 1 while RECORD_AUDIO is granted.
        call("hybird://method/checkCanRecord?questionId=q1&text=hello%20world&questionType=91");
        String js = web().getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:checkCanRecordCallback(") && js.contains("\"status\":1") && js.contains("\"questionId\":\"q1\""));

        // Every read fills its buffer with byte 7 and sleeps 10 ms, so the recording holds known
        // data that is produced at a bounded rate.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(10);
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        call("hybird://method/startRecord?times=1");
        // 100 ms of real time lets the recording thread make up to about ten reads before the
        // stop.
        Thread.sleep(100);
        call("hybird://method/stopRecord");
        js = web().getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:stopRecordCallback(") && js.contains("\"times\":\"1\""));
        // The callback argument is JSON inside single quotes, and the text between the first and
        // last quote is parsed for filePath.
        File wav = new File(new org.json.JSONObject(js.substring(js.indexOf("'") + 1, js.lastIndexOf("'"))).getString("filePath"));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(bytes, 8, 4, "US-ASCII"));
        // A WAV header is 44 bytes: RIFF at offset 0, WAVE at offset 8, and the data length as a
        // little-endian int at offset 40. A 4,140-byte file must therefore store 4,096 there.
        assertEquals(bytes.length - 44, ByteBuffer.wrap(bytes, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        // The first sample byte, at offset 44, must be one the source wrote.
        assertTrue(bytes.length > 44 && bytes[44] == 7);

        // The bridge registered under the name Android is called by reflection, as the page would
        // call it. It must return the whole file, header included, as Base64 without line wraps.
        Object bridge = web().getJavascriptInterface("Android");
        Method read = bridge.getClass().getMethod("readFileConent", String.class);
        read.setAccessible(true);
        assertEquals(Base64.encodeToString(bytes, Base64.NO_WRAP), read.invoke(bridge, wav.getAbsolutePath()));

        // submitQuestion deletes the recording's whole folder, not only the file.
        call("hybird://method/submitQuestion?questionId=q1");
        assertFalse(wav.getParentFile().exists());
    }

    /** X2: a newer version in update.json shows the dialog; confirm downloads the APK and sends the install intent. */
    @Test
    public void x2_update() throws Exception {
        // The server answers the single APK download with 4096 zero bytes. It is shut down in
        // finally even when an assertion fails.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[4096])));
        server.start();
        try {
            start();
            // The update JSON sits under the debug key, with its download URL pointing at the
            // local server.
            String json = "{\"debug\":{\"version\":\"1.0.1\",\"type\":2,\"url\":\"" + server.url("/x5web.apk")
                    + "\",\"description\":\"修复已知问题\"}}";
            // The inner class's constructor takes the enclosing MainActivity. Calling
            // onPostExecute by reflection feeds the JSON to the task with no network fetch.
            Class<?> task = Class.forName("cn.cyvorio.x5web.MainActivity$UploadTaskCustom");
            Constructor<?> c = task.getDeclaredConstructor(MainActivity.class);
            c.setAccessible(true);
            Method post = task.getDeclaredMethod("onPostExecute", String.class);
            post.setAccessible(true);
            // the installed version (versionCode 100 = 1.0.0) is not offered again
            post.invoke(c.newInstance(mActivity), json.replace("1.0.1", "1.0.0"));
            assertNull(ShadowDialog.getLatestDialog());
            // 1.0.1 is newer than the installed version, so this call shows the update dialog.
            post.invoke(c.newInstance(mActivity), json);

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("v1.0.1", ((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
            // With type 2 the cancel button is GONE.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
            dialog.findViewById(R.id.tv_confirm).performClick();

            Intent install = null;
            // The download finishes off the test thread. This loop polls up to 100 times at 50 ms
            // intervals, about 5 s, idling the looper each time so the install intent can be
            // started.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is handed to the installer through the app's FileProvider authority.
            assertEquals("cn.cyvorio.x5web.fileprovider", install.getData().getAuthority());
            // The recorded request confirms that the download used the path from the JSON.
            assertEquals("/x5web.apk", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }
}
