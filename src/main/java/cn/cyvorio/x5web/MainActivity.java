/*
 * Hosts a full-screen web page and serves as a native bridge for it, choosing the page host from a
 * persisted environment setting and checking a remote update manifest when created. The page calls
 * native code by navigating to URLs that start with the bridge prefix; the web client intercepts
 * those, handleUrlLoading parses them into a method name and decoded parameters, and onCallMethod
 * dispatches them to recording, permission, clipboard, token and browser actions. Results return
 * to the page through runJs, which evaluates a JavaScript call in the web view. The questionInfo
 * record is shared by the check-permission, start-record and stop-record calls, so the page must
 * call them in that order. Shaking the device opens a dialog for switching environment.
 */
package cn.cyvorio.x5web;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import cn.cyvorio.x5web.bean.RecordInfo;
import cn.cyvorio.x5web.chivox.AIEngineHelper;
import cn.cyvorio.x5web.dialog.UpdateVersionDialog;
import cn.cyvorio.x5web.feature.BaseWebViewActivity;
import cn.cyvorio.x5web.utils.FileUtils;
import cn.cyvorio.x5web.utils.audio.AudioFileFunc;
import cn.cyvorio.x5web.utils.audio.AudioRecordFunc;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.services.permission.PermissionDialogClickListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.update.OnlineVersion;
import com.cyvorio.rc.commons.xutils.CommonDirContext;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens to the accelerometer so that a hard shake opens the environment switcher while the
 * activity is in the foreground.
 */
public class MainActivity extends BaseWebViewActivity implements SensorEventListener {

    /**
     * Any navigation whose URL starts with this prefix is treated as a native call rather than a
     * page load; the text after it is the method name plus an optional query string.
     */
    public static final String ACTION_PREX = "hybird://method/";

    /**
     * Host prefixes for the debug, online and preview environments; getHomeUrl appends BASE_HOME
     * to one of them based on apiEnv.
     */
    private static final String DEBUG_PREX = "https://qa-app.example";
    private static final String ONLINE_PREX = "https://app.example";
    private static final String PREVIEW_PREX = "https://pre-app.example";

    /**
     * The timestamp is taken once when the class loads, so every load of the home page in one
     * process uses the same t value.
     */
    private static final String BASE_HOME = "/sls/index/entry-for-app?t=" + System.currentTimeMillis() + "&debug=true";
    /**
     * Manifest fetched by UploadTaskCustom; like BASE_HOME, its timestamp is fixed for the life of
     * the process.
     */
    private static final String UPDATE_JSON_URL = "https://static.example/fe/xh-sls/update.json?t=" + System.currentTimeMillis();
    private SensorManager mSensorMgr;
    private Vibrator mVibrator;
    /**
     * Set by the backControl bridge call; while true, onKeyDown swallows the back key so the page
     * owns back navigation.
     */
    private boolean mJsHandleBack = false;
    /**
     * Kept so a second shake does not stack another environment dialog while this one is still
     * showing.
     */
    AlertDialog dialog;
    private ClipboardManager mClipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first, since the rest of onCreate uses mWebView, mEmptyBt,
        // mEmptyHint and mContainer, which it sets up.
        super.onCreate(savedInstanceState);
        hideNavigationBar();

        mSensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // initEnv must run before checkUpdate and getHomeUrl, because both read apiEnv to pick the
        // host and the manifest section.
        initEnv();

        checkUpdate();

        if (mWebView != null) {
            Log.d("homeUrl", "url: " + getHomeUrl());
            // The home page starts loading before the custom client is attached below.
            mWebView.loadUrl(getHomeUrl());
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Returning true stops the web view from navigating to the bridge URL; every
                    // other URL falls through to the default handling.
                    if (url.startsWith(ACTION_PREX)) {
                        Log.d("hybrid", "url: " + url);
                        handleUrlLoading(url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(mWebView, url);
                }

                @Override
                public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    LogUtil.d("onReceivedError");
                    // Only this callback shows the retry button and network hint; the legacy
                    // overload below only logs.
                    mEmptyBt.setVisibility(View.VISIBLE);
                    mEmptyHint.setText("当前网络异常，请重试");
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                    LogUtil.d("onReceivedError:", s);
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    LogUtil.d("onPageStarted");
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // The content container is revealed only once a page finishes loading.
                    mContainer.setVisibility(View.VISIBLE);
                    LogUtil.d("onPageFinished");
                }
            });

        }
        // Clears recordings left from an earlier run before the page can start a new one.
        deleteTempFiles();

        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    private void initEnv() {
        // Reads the persisted environment code written by the shake dialog, with 1 as the default
        // when nothing was stored.
        apiEnv = CommonOnlineServices.OnlineApiEnv.valueOf(AppPreferences.getInt("debug_env_mode", 1));
    }

    /**
     * Maps apiEnv to a host and appends BASE_HOME; any environment other than online, debug or
     * preview falls back to the online host.
     */
    protected String getHomeUrl() {
        if (apiEnv == CommonOnlineServices.OnlineApiEnv.mode_online) {
            return ONLINE_PREX + BASE_HOME;
        }
        if (apiEnv == CommonOnlineServices.OnlineApiEnv.mode_debug) {
            return DEBUG_PREX + BASE_HOME;
        }
        if (apiEnv == CommonOnlineServices.OnlineApiEnv.mode_preview) {
            return PREVIEW_PREX + BASE_HOME;
        }
        return ONLINE_PREX + BASE_HOME;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private void hideNavigationBar() {
        // The sticky immersive flag lets a swipe show the navigation bar briefly, after which it
        // hides again on its own.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits shake detection to the time the
        // activity is visible.
        mSensorMgr.registerListener(this, mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorMgr.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        int sensorType = sensorEvent.sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            float[] values = sensorEvent.values;
            // A reading above 15 on any axis counts as a shake; gravity alone gives about 9.8, so
            // holding the phone still never triggers it.
            if (Math.abs(values[0]) > 15 || Math.abs(values[1]) > 15 || Math.abs(values[2]) > 15) {
                // Opens the dialog only when none exists or the previous one has closed.
                if (dialog == null || !dialog.isShowing()) {
                    mVibrator.vibrate(500);
                    dialog = new AlertDialog.Builder(this).create();
                    if (dialog.isShowing()) {
                        return;
                    }
                    dialog.setTitle("选择环境");
                    View view = View.inflate(getBaseContext(), R.layout.dialog_debug, null);
                    final RadioButton onlineBtn = view.findViewById(R.id.debug_radio_group_online);
                    final RadioButton preivewBtn = view.findViewById(R.id.debug_radio_group_preview);
                    final RadioButton debugBtn = view.findViewById(R.id.debug_radio_group_debug);
                    final RadioButton devBtn = view.findViewById(R.id.debug_radio_group_develop);
                    final EditText editText = view.findViewById(R.id.editText);

                    dialog.setView(view);

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The develop option loads the typed URL directly and does not change
                            // the stored environment, so the next launch still uses the saved one.
                            if (devBtn.isChecked()) {
                                String url = editText.getText().toString();
                                if (TextUtils.isEmpty(url)) {
                                    Toast.makeText(MainActivity.this, "url不能为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    mWebView.loadUrl(url);

                                }
                            } else {
                                // Each option writes its code to the same preference; initEnv then
                                // re-reads it and the home page of that environment is reloaded.
                                if (onlineBtn.isChecked()) {
                                    AppPreferences.setInt("debug_env_mode", CommonOnlineServices.OnlineApiEnv.mode_online.getValue());
                                }

                                if (preivewBtn.isChecked()) {
                                    AppPreferences.setInt("debug_env_mode", CommonOnlineServices.OnlineApiEnv.mode_preview.getValue());
                                }

                                if (debugBtn.isChecked()) {
                                    AppPreferences.setInt("debug_env_mode", CommonOnlineServices.OnlineApiEnv.mode_debug.getValue());
                                }

                                initEnv();
                                mWebView.loadUrl(getHomeUrl());
                            }
                        }
                    });
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has taken over back handling the key is consumed here; otherwise the base
        // class handles it as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mJsHandleBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleUrlLoading(String url) {
        try {
            String callUrl = url.replace(ACTION_PREX, "");
            if (callUrl.indexOf("?") != -1) {
                String method = callUrl.substring(0, callUrl.indexOf("?"));
                String queryParams = callUrl.replace(method + "?", "");
                // Pairs are split on the ampersand, then each on the equals sign.
                String[] params = queryParams.split("&");
                Hashtable<String, String> ht = new Hashtable<>();
                for (int i = 0; i < params.length; i++) {
                    String[] keyValue = params[i].split("=");
                    // Only pieces with exactly one key and one value are kept: a=b=c splits into
                    // three parts, and a= splits into one because split drops trailing empty
                    // strings, so both are skipped.
                    if (keyValue.length == 2) {
                        String key = TextUtils.isEmpty(keyValue[0]) ? "" : keyValue[0];
                        String value = TextUtils.isEmpty(keyValue[1]) ? "" : keyValue[1];
                        // Keys and values are URL-decoded once here, after splitting, so encoded
                        // ampersands or equals signs inside a value survive.
                        ht.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                    }
                }
                onCallMethod(method, ht);
            } else {
                onCallMethod(url.replace(ACTION_PREX, ""), new Hashtable<String, String>());
            }
        } catch (Exception e) {

        }

    }

    /**
     * Unknown method names fall through every branch and are ignored.
     */
    private void onCallMethod(String method, Hashtable<String, String> params) {
        if ("backControl".equals(method)) {
            // Only canBack equal to 0 enables page-side back handling; any other value, or a
            // missing one, gives the back key back to the activity.
            mJsHandleBack = "0".equals(params.get("canBack"));
        } else if ("startRecord".equals(method)) {
            // times is combined with the questionId stored by checkCanRecord to name the recording
            // file, so checkCanRecord must come first.
            questionInfo.times = params.get("times");
            startRecordNative();
        } else if ("stopRecord".equals(method)) {
            stopRecordNative(params.get("onlyStop"));
        } else if ("setToken".equals(method)) {
            AppPreferences.setStringValue("token", params.get("token"));
        } else if ("checkCanRecord".equals(method)) {
            try {
                questionInfo.questionId = params.get("questionId");
                try {
                    // The text value was already decoded once in handleUrlLoading and is decoded
                    // again here, so a missing text makes decode throw and the catch below reports
                    // failure.
                    questionInfo.questionText = URLDecoder.decode(params.get("text"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                questionInfo.questionType = params.get("questionType");

                // The outcome reaches the page later through checkCanRecordCallback rather than as
                // a return value.
                checkPermission();
            } catch (Exception e) {
                canRecordCallBack(0, "初始化异常失败");
            }

        } else if ("submitQuestion".equals(method)) {
            // Submitting an answer clears the recording folder, the same one cleared at startup.
            deleteTempFiles();
        } else if ("copy2Clipboard".equals(method)) {
            String content = params.get("content");
            // Empty or missing content is ignored without any message to the page.
            if(!TextUtils.isEmpty(content)){
                mClipboardManager.setText(content);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(MainActivity.this, "成功复制到粘贴板");
                    }
                });
            }
        } else if ("openBrowser".equals(method)) {
            try {
                openBrowser(params);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Hands the url parameter to whatever app handles ACTION_VIEW for it; an empty or missing url
     * does nothing.
     */
    private void openBrowser(Hashtable<String, String> params) throws UnsupportedEncodingException {
        String url = params.get("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Deletes a fixed folder under the external storage root, which holds the recordings made for
     * answers.
     */
    private void deleteTempFiles() {
        String hbFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyvorio_match/";
        FileUtils.delDirectory(hbFolderPath);
    }

    /**
     * Builds javascript:name('a','b') and evaluates it in the web view. Example: runJs("cb",
     * "{\"x\":1}") runs javascript:cb('{"x":1}'). Arguments are inserted verbatim between single
     * quotes with no escaping, so each one must be free of single quotes; the JSON strings used
     * here contain only double quotes. Loading is posted with runOnUiThread, so callers need not
     * be on the main thread.
     */
    public void runJs(String functionName, String... data) {
        final StringBuffer jsBuffer = new StringBuffer();
        jsBuffer.append("javascript:");
        jsBuffer.append(functionName);
        jsBuffer.append("(");
        if (data != null && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                if (i == 0) {
                    jsBuffer.append("'" + data[i] + "'");
                } else {
                    jsBuffer.append(",'" + data[i] + "'");
                }
            }
        }
        jsBuffer.append(")");
        LogUtil.d("jsBuffer", jsBuffer.toString());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(jsBuffer.toString());
            }
        });
    }

    /**
     * Reports the permission result to the page as JSON with status 1 when granted and 0
     * otherwise, tagged with the current questionId.
     */
    private void canRecordCallBack(int status, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("msg", msg);
            object.put("questionId", questionInfo.questionId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        runJs("checkCanRecordCallback", object.toString());
    }

    /**
     * Every path other than a grant, including either button of the explanation dialog, reports
     * status 0.
     */
    private void checkPermission() {
        AIEngineHelper.getInstance(this).checkOralEvalPermission(this, new PermissionRequestListener() {
            @Override
            public void onPermissionDenied(String permission) {
                canRecordCallBack(0, "无权限");
            }

            @Override
            public void onPermissionGrant(String permission) {
                Log.d("permission", "grant");
                canRecordCallBack(1, "有权限");
            }

            @Override
            public void onForeverDenied(String permission) {
                canRecordCallBack(0, "无权限");
            }
        }, new PermissionDialogClickListener() {
            @Override
            public void onConfirm(String... data) {
                canRecordCallBack(0, "无权限");
            }

            @Override
            public void onCancel(String... data) {
                canRecordCallBack(0, "无权限");
            }
        });
    }

    /**
     * The file key is questionId followed by times, e.g. q12 and 2 give q122; stopRecordNative
     * rebuilds the same key to find the WAV file.
     */
    private void startRecordNative() {
        AudioRecordFunc audioRecordFunc = AudioRecordFunc.getInstance();

        audioRecordFunc.startRecordAndFile(questionInfo.questionId + questionInfo.times);
    }

    @Override
    protected String readFileConent(String filepath) {
        try {
            return FileUtils.encodeBase64File(filepath);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shared across bridge calls: checkCanRecord fills the question fields, startRecord sets
     * times, and stopRecord reads both to locate the file.
     */
    RecordInfo questionInfo = new RecordInfo();

    /**
     * With onlyStop equal to 1 recording stops and no callback is sent. Otherwise the page
     * receives the WAV path, and if anything throws it still receives stopRecordCallback with an
     * empty filePath so it is not left waiting.
     */
    private void stopRecordNative(String onlyStop) {
        try {
            AudioRecordFunc audioRecordFunc = AudioRecordFunc.getInstance();
            audioRecordFunc.stopRecordAndFile();
            if (TextUtils.equals(onlyStop, "1")) {

                return;
            }
            String wavPath = AudioFileFunc.getWavFilePath(questionInfo.questionId + questionInfo.times);

            // A fresh record is filled for the callback so the shared questionInfo is only read
            // here.
            RecordInfo info = new RecordInfo();
            info.path = wavPath;
            info.questionId = questionInfo.questionId;
            info.times = questionInfo.times;

            stopRecordCallBackAudio(info);
        } catch (Exception e) {
            JSONObject object = new JSONObject();
            try {
                object.put("questionId", questionInfo.questionId);
                object.put("filePath", "");
                object.put("times", questionInfo.times);
            } catch (JSONException e1) {
                throw new RuntimeException(e1);
            }

            runJs("stopRecordCallback", object.toString());
        }
    }

    /**
     * Sends questionId, filePath and times as one JSON argument to stopRecordCallback.
     */
    private void stopRecordCallBackAudio(RecordInfo info) {
        JSONObject object = new JSONObject();
        try {
            object.put("questionId", info.questionId);
            object.put("filePath", info.path);
            object.put("times", info.times);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        runJs("stopRecordCallback", object.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * ====================================================检查更新==============================================
     */
    private OnlineVersion onlineVersion = new OnlineVersion();
    /**
     * Created by showDialog when a download starts and updated from the download progress
     * callbacks.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Defaults to online until initEnv replaces it with the stored value in onCreate.
     */
    CommonOnlineServices.OnlineApiEnv apiEnv = CommonOnlineServices.OnlineApiEnv.mode_online;

    /**
     * Runs the manifest fetch off the main thread; the result arrives in onPostExecute, which may
     * open the update dialog.
     */
    private void checkUpdate() {
        // 执行检查版本更新方法
        LogUtil.d("MainActivity", "checkUpdate");
        UploadTaskCustom taskcustom = new UploadTaskCustom();
        taskcustom.execute();
    }

    /**
     * Compares the installed version code with the manifest version after removing its dots.
     * Example: version 1.2.3 becomes 123, so an installed code of 120 shows the dialog and 123 or
     * more does not. If the version cannot be parsed remoteCode stays -1 and no dialog appears.
     */
    private void showUpdateVersionDialog(final OnlineVersion info) {
        if (info == null) {
            return;
        }
        LogUtil.d("MainActivity", "showUpdateVersionDialog" + info);

        int currentVersion = VersionUtils.getVersionCode(BaseApp.getAppContext());
        int remoteCode = -1;
        try {
            remoteCode = Integer.valueOf(info.version.replace(".", ""));
        } catch (Exception e) {

        }
        LogUtil.d("MainActivity", "showUpdateVersionDialog currentVersion" + currentVersion);
        LogUtil.d("MainActivity", "showUpdateVersionDialog remoteCode" + remoteCode);
        if (currentVersion < remoteCode) {
            final UpdateVersionDialog message = new UpdateVersionDialog(this);
            message.setOnlineUpdateVersionInfo(info);
            message.setOnFinishListener(new UpdateVersionDialog.OnFinishListener() {
                @Override
                public void onConfirm() {
                    ToastUtils.showShortToast(MainActivity.this, "正在下载,请稍后");
                    // Confirming starts the download, or installs at once if the file is already
                    // there.
                    showUpdateProgressDialog(info);
                }
            });

            Log.d("show dialog", "");
            message.show();
        }
    }

    /**
     * 下载apk
     */
    private void showUpdateProgressDialog(final OnlineVersion version) {
        // Skips everything if the activity is already finishing, since toasts and dialogs would
        // attach to a closing window.
        if (!isFinishing()) {
            final File downloadDir = new File(CommonDirContext.getApkCacheDir(), "download");
            // The file is named after the remote version, so a version already downloaded is
            // installed again without another download.
            final File target = new File(CommonDirContext.getApkCacheDir(), "/download/" + version.version + ".apk");
            LogUtil.d("showUpdateProgressDialog", target.getAbsolutePath());
            try {
                // Compares canonical paths so a version string containing segments such as ..
                // cannot place the file outside the download folder; in that case the download is
                // refused.
                if (!isInsideDir(downloadDir, target)) {
                    Toast.makeText(this, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (target.exists()) {
                    installApp(target.getAbsolutePath());
                } else {
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {

                            // The download runs on the task's background thread; each listener
                            // callback posts its UI work through UiThreadHandler.
                            HttpHelper.storeFile(version.downloadUrl, target.getAbsolutePath(), new HttpHelper.ProgressListener() {

                                @Override
                                public void onStart(long total) {
                                    UiThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The progress dialog appears only once the download
                                            // reports its start, not when the task is queued.
                                            showDialog();
                                        }
                                    });

                                }

                                @Override
                                public void onAdvance(final long current, final long total) {
                                    // Progress is a percentage to match the dialog maximum of 100;
                                    // e.g. 512 of 2048 bytes gives 25.
                                    final int progress = (int) (current * 100 / total);
                                    UiThreadHandler.post(new Runnable() {
                                        public void run() {
                                            if (mProgressDialog != null) {
                                                mProgressDialog.setProgress((int) progress);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onComplete(boolean success) {

                                    if (success) {
                                        UiThreadHandler.post(new Runnable() {
                                            public void run() {
                                                // The installer is launched before the progress
                                                // dialog is dismissed.
                                                installApp(target.getAbsolutePath());
                                                if (mProgressDialog != null && mProgressDialog.isShowing())
                                                    mProgressDialog.dismiss();
                                            }
                                        });
                                    } else {
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(BaseApp.getAppContext(), "下载失败", Toast.LENGTH_LONG).show();
                                                if (mProgressDialog != null && mProgressDialog.isShowing())
                                                    mProgressDialog.dismiss();
                                            }
                                        });

                                    }
                                }

                            });
                            return null;
                        }

                    };
                    task.execute();

                    // Shown right after queueing, while the download is still running in the
                    // background.
                    Toast.makeText(this, "正在下载新版本，请稍候！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isForce(OnlineVersion version) {
        // A type of 2 in the manifest marks a forced update.
        return 2 == version.type;
    }

    /**
     * The separator is appended so a sibling such as download2 does not pass as inside download.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    public void installApp(String filePath) {
        try {
            Intent install = new Intent(Intent.ACTION_VIEW);
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                contentUri = FileProvider.getUriForFile(BaseApp.getAppContext().getApplicationContext(), BaseApp.getAppContext().getPackageName() + ".fileprovider", new File(filePath));
            } else {
                contentUri = Uri.parse("file://" + filePath);
            }
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApp.getAppContext().startActivity(install);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any progress dialog already showing with a new non-cancelable one whose range is 0
     * to 100, matching the percentages from onAdvance.
     */
    private void showDialog() {
        if (!isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("下载更新");
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.bg_update_progressdialog));
            mProgressDialog.show();
        }
    }

    /**
     * Downloads the update manifest in the background and returns its body, or null on a network
     * error or unsuccessful response.
     */
    private class UploadTaskCustom extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            LogUtil.d("update_json_url", UPDATE_JSON_URL);
            Request request = new Request.Builder().url(UPDATE_JSON_URL).build();
            OkHttpClient client = new OkHttpClient();
            try {
                Response response = client.newCall(request).execute();

                LogUtil.d("MainActivity", "response:" + response.toString());
                if (response != null && response.isSuccessful()) {
                    return response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // An empty or null body means no check result, so nothing is shown.
            if (!TextUtils.isEmpty(s)) {
                LogUtil.d("MainActivity", "result:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject rst_json = null;
                    // The manifest section is chosen by apiEnv: release, preview or debug. For any
                    // other environment no section is read.
                    if (apiEnv == CommonOnlineServices.OnlineApiEnv.mode_online) {
                        rst_json = jsonObject.optJSONObject("release");
                    } else if (apiEnv == CommonOnlineServices.OnlineApiEnv.mode_preview) {
                        rst_json = jsonObject.optJSONObject("preview");
                    } else if (apiEnv == CommonOnlineServices.OnlineApiEnv.mode_debug) {
                        rst_json = jsonObject.optJSONObject("debug");
                    }


                    // When the section is absent onlineVersion keeps its earlier values, and the
                    // dialog check below still runs on them.
                    if (rst_json != null) {
                        onlineVersion.version = rst_json.optString("version");
                        onlineVersion.type = rst_json.optInt("type");
                        onlineVersion.downloadUrl = rst_json.optString("url");
                        onlineVersion.description = rst_json.optString("description");
                    }

                    showUpdateVersionDialog(onlineVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }
}
