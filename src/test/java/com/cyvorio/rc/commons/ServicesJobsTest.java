/*
 * Exercises the commons services as the inherited service(name) helper returns them from the
 * service table, and checks what each one does. Network cases queue canned replies on the shared
 * mock server mServer and start the call. They then block in waitFor or idle until a callback or
 * state change appears, and last inspect the recorded request. Tests share global state: the API
 * environment mode set by setApiEnvMode, AppPreferences values, and the logged-in token T1 that
 * the URL builders append. Each environment switch stays in force for later calls, so the order of
 * steps inside a test matters.
 */
package com.cyvorio.rc.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import cn.cyvorio.x5web.base.AIClassOnlineServices;

import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.FloatingPlayerService;
import com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.services.SecurityService;
import com.cyvorio.rc.commons.services.audio.AudioServiceGradedImpl;
import com.cyvorio.rc.commons.services.card.CardInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;
import com.cyvorio.rc.commons.services.config.OnlineConfigServiceImpl;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.update.CheckVersionListener;
import com.cyvorio.rc.commons.services.update.OnlineVersion;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.AESUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.StringUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** S1-S3, S8-S13, S17, S25, S27: commons services as the service manager registers them */
public class ServicesJobsTest extends CommonsTestBase {

    /** S1 地址按环境拼接: 各环境的 host 数组, develop 不走 https, 自定义环境读设置 */
    @Test
    public void s1_urlsPerEnvironment() {
        // In online mode both prefixes come back as https hosts for their own API kind.
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_online);
        assertEquals("https://shark.app.example", CommonOnlineServices.getSharkPrefix(true));
        assertEquals("https://pay.app.example", CommonOnlineServices.getPayPrefix(true));
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_preview);
        assertEquals("https://pre-web-host.example", CommonOnlineServices.getVersion284WebPrefix(true));
        // The same true argument as above still gives a plain http prefix in develop mode.
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_develop);
        assertEquals("http://dev-shark.app.example", CommonOnlineServices.getSharkPrefix(true));
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_online);
        // The member protocol page uses an http host with a hash route, separate from the https
        // prefixes above.
        assertTrue(CommonOnlineServices.getMemberServiceProtocolUrl().startsWith("http://parents-host.example#/member/"));
        // Custom mode ignores the built-in host arrays and returns the mock server base from
        // host(), both through the named getter and through getPrefix with an explicit type and
        // mode.
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_custom);
        assertEquals(host(), CommonOnlineServices.getSharkPrefix(false));
        assertEquals(host(), CommonOnlineServices.getPrefix(false, CommonOnlineServices.OnlineApiType.ai_web, CommonOnlineServices.OnlineApiEnv.mode_custom));
        // The & on both sides of the token show it sits between other common parameters, not at
        // either end.
        assertTrue(CommonOnlineServices.getUrlCommonParams().contains("&token=T1&"));
        // With no query in the path, getWebUrl joins the common parameters with ?, so token comes
        // first.
        assertTrue(CommonOnlineServices.getWebUrl("/page").startsWith(host() + "/page?token=T1&source="));
        // With a query already present, the common parameters follow it after &, so hideTitleBar
        // stays first.
        assertTrue(CommonOnlineServices.getWebUrl("/page?hideTitleBar=false").startsWith(host() + "/page?hideTitleBar=false&token=T1&source="));
        // The upload setting address keeps its own fixed base even while custom mode is active.
        assertTrue(AIClassOnlineServices.getAilyunUploadSetting().startsWith("https://upload.example/common/alioss/setting?source="));
        ((BaseApp) RuntimeEnvironment.getApplication()).onLogout(null);
        // After logout the token parameter is gone, so source becomes the first parameter after ?.
        assertTrue(CommonOnlineServices.getWebUrl("/app/lesson").startsWith(host() + "/app/lesson?source="));
    }

    /** S2 检查更新: 服务端版本 99.9.9 高于本机, 回调新版本; 自动检查以 force=1 发出 */
    @Test
    public void s2_checkUpdateFindsNewerVersion() throws Exception {
        // A single reply whose version sits far above the installed build, so it compares as
        // newer; type 2 must pass through unchanged.
        mServer.enqueue(json("{\"code\":0,\"data\":{\"version\":\"99.9.9\",\"type\":2,\"url\":\"http://d/app.apk\",\"description\":\"修复问题\"}}"));
        UpdateService update = service(UpdateService.SERVICE_NAME);
        // Slot 0 gets the version and slot 1 the finish reason; an array lets the anonymous
        // listener store results, and a non-null slot 1 marks completion.
        final Object[] result = new Object[2];
        // true marks an automatic check, which the request must carry as force=1 inside its data
        // JSON.
        update.checkVersion(true, new CheckVersionListener() {
            public void onVersionChange(boolean isAutoCheck, OnlineVersion version) {
                result[0] = version;
            }

            public void onCheckFinish(boolean isAutoCheck, int reason) {
                result[1] = reason;
            }
        });
        // The listener is called later, so the test polls until onCheckFinish has stored a reason
        // before asserting.
        waitFor(() -> result[1] != null);
        assertEquals(CheckVersionListener.REASON_UPGRADE, result[1]);
        assertEquals("99.9.9", ((OnlineVersion) result[0]).version);
        assertEquals(2, ((OnlineVersion) result[0]).type);
        // takeRequest returns the one request the check sent; its data query parameter is a JSON
        // string that holds force.
        RecordedRequest request = mServer.takeRequest();
        assertTrue(request.getPath().startsWith("/common/version/check-update"));
        assertEquals(1, new JSONObject(request.getRequestUrl().queryParameter("data")).getInt("force"));
        // The newer version stays readable through getLastVersion after the callback.
        assertEquals("99.9.9", update.getLastVersion().version);
    }

    /** S2 版本比较: 服务端版本不高于本机时无升级, 清除记下的版本 */
    @Test
    public void s2_olderVersionIsNoUpgrade() throws Exception {
        // 0.0.1 compares as not newer than the installed build.
        mServer.enqueue(json("{\"code\":0,\"data\":{\"version\":\"0.0.1\",\"type\":1}}"));
        UpdateService update = service(UpdateService.SERVICE_NAME);
        // Starts at 0 so that any stored reason ends the wait; this works because REASON_NORMAL is
        // asserted below and so is nonzero.
        final int[] reason = {0};
        // false makes this a manual check.
        update.checkVersion(false, new CheckVersionListener() {
            public void onVersionChange(boolean isAutoCheck, OnlineVersion version) {
            }

            public void onCheckFinish(boolean isAutoCheck, int r) {
                reason[0] = r;
            }
        });
        waitFor(() -> reason[0] != 0);
        assertEquals(CheckVersionListener.REASON_NORMAL, reason[0]);
        // With no upgrade, getLastVersion must now return null.
        assertNull(update.getLastVersion());
    }

    /** S3 下载并校验模板文件: md5 相符才替换, 同版本不再下载, md5 不符失败 */
    @Test
    public void s3_downloadAndVerifyFile() throws Exception {
        byte[] body = "template-v3".getBytes("UTF-8");
        // The expected hash is computed from the same bytes the server will send; %032x pads with
        // leading zeros so a digest that starts with zero bytes still gives 32 hex characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        // Only one body is queued because the second call below must not reach the server.
        mServer.enqueue(new MockResponse().setBody("template-v3"));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template");
        String target = new File(dir, "question.kbt").getAbsolutePath();
        // The arguments are the directory, target file, source URL, expected md5, the local and
        // remote version keys, and version 3 to install.
        assertEquals(UpdateService.UPDATE_SUCCESS, FileUtils.downloadAndCheckFile(dir.getAbsolutePath(), target,
                host() + "/tpl", md5, "tpl_local", "tpl_remote", "3", null));
        assertEquals("template-v3", FileUtils.readFile2String(new File(target), "utf-8"));
        // On success version 3 is recorded under the local key, which is what lets the next call
        // skip the download.
        assertEquals("3", AppPreferences.getStringValue("tpl_local"));
        // Same version 3 again returns UPDATE_NO_NEED without a request, so no reply was queued
        // for it.
        assertEquals(UpdateService.UPDATE_NO_NEED, FileUtils.downloadAndCheckFile(dir.getAbsolutePath(), target,
                host() + "/tpl", md5, "tpl_local", "tpl_remote", "3", null));
        // Version 4 forces a new download, but the body "broken" does not match the md5, so the
        // call fails.
        mServer.enqueue(new MockResponse().setBody("broken"));
        assertEquals(UpdateService.UPDATE_FAIL, FileUtils.downloadAndCheckFile(dir.getAbsolutePath(), target,
                host() + "/tpl", md5, "tpl_local", "tpl_remote", "4", null));
        // The failed download leaves the earlier file content in place; the target is replaced
        // only after the hash matches.
        assertEquals("template-v3", FileUtils.readFile2String(new File(target), "utf-8"));
    }

    /** S8 学习卡计数: 赠送与购买各读各的字段; 刷新失败时保留原数 */
    @Test
    public void s8_cardCounts() throws Exception {
        // The counts come from parsed JSON: total 5, given 2 from cardGiveNum and bought 3 from
        // cardBuyNum.
        CardInfo info = new CardInfo();
        info.parse(new JSONObject("{\"code\":0,\"data\":{\"studyCards\":5,\"cardGiveNum\":2,\"cardBuyNum\":3}}"));
        CardService cards = service(CardService.SERVICE_NAME);
        cards.setStudyCardInfo(info);
        // The refresh gets an HTTP 500 to exercise the failure path.
        mServer.enqueue(new MockResponse().setResponseCode(500));
        cards.refreshStudyCardCount();
        // Waits until the request has gone out, then sleeps and drains the looper so failure
        // handling has finished before the counts are read.
        waitFor(() -> mServer.getRequestCount() > 0);
        Thread.sleep(500);
        idle();
        // All three counts still match the parsed info, so the failed refresh did not reset them.
        assertEquals(5, cards.getStudyCardCount());
        assertEquals(2, cards.getStudyCardGivenCount());
        assertEquals(3, cards.getStudyCardBuyCount());
        // The coin count reads back exactly as set.
        cards.setCoinCount(12);
        assertEquals(12, cards.getCoinCount());
    }

    /** S9 体力: 配置后的当前值, 与服务端同步; 学习卡门槛按会员类型 */
    @Test
    public void s9_staminaSyncAndGate() throws Exception {
        // ManualService is looked up by its literal registration name rather than a constant.
        final ManualService manual = service("com.cyvorio.wb_manual");
        manual.setDiffManual(0);
        // With a diff of 0, this call leaves current at 3 and max at 10, the third and fourth
        // arguments.
        manual.setConfig(1, 5, 3, 10);
        assertEquals(3, manual.getCurrentManual());
        assertEquals(10, manual.getMaxManual());
        // The reply carries manualValue and maxManualValue at the top level, not under data.
        mServer.enqueue(json("{\"code\":0,\"manualValue\":7,\"maxManualValue\":12}"));
        manual.syncManual();
        // syncManual works in the background; the wait ends once the server value 7 has been
        // applied.
        waitFor(() -> manual.getCurrentManual() == 7);
        assertEquals(7, manual.getCurrentManual());
        assertEquals(12, manual.getMaxManual());
        assertTrue(mServer.takeRequest().getPath().startsWith("/user/profile/power-update"));
        // Same counts in both calls; only the last flag differs, and false gives not enough while
        // true gives enough.
        assertFalse(Utils.isStudyCardEnough(1, "2", "1", "0", false, false));
        assertTrue(Utils.isStudyCardEnough(1, "2", "1", "0", false, true));
    }

    /** S10 在线配置: 取回后存入设置, 灰度与纯净模式按用户存, 监听者收到变化 */
    @Test
    public void s10_onlineConfig() throws Exception {
        // Three settings: taskGray and isPure are switches, and templateVersion is a plain value.
        mServer.enqueue(json("{\"code\":0,\"setting\":[{\"key\":\"taskGray\",\"value\":\"1\"},{\"key\":\"isPure\",\"value\":\"1\"},{\"key\":\"templateVersion\",\"value\":\"8\"}]}"));
        final String url = host() + "/config";
        // The anonymous subclass replaces loadConfig with a fetch from the mock server on the
        // calling thread and feeds the parsed result to onConfigChange, so no waiting is needed;
        // markMsgNotified does nothing.
        OnlineConfigServiceImpl config = new OnlineConfigServiceImpl() {
            public void loadConfig() {
                onConfigChange(new DataAcquirer<OnlineConfigInfo>().get(url, new OnlineConfigInfo()));
            }

            public void markMsgNotified(String msgId) {
            }
        };
        final boolean[] changed = {false};
        // Registered before loadConfig so the change notification is caught.
        config.getObserver().addOnlineConfigChangeListener(() -> changed[0] = true);
        config.loadConfig();
        // onConfigChange ran on this thread, so the flag is already set.
        assertTrue(changed[0]);
        // getAttributeInt turns the stored string "8" into 8; 0 would be the fallback for a
        // missing key.
        assertEquals(8, config.getAttributeInt("templateVersion", 0));
        assertEquals("8", AppPreferences.getStringValue("templateVersion"));
        assertTrue(Utils.isPure());
        // The gray switch is stored under the key name followed by the current token, which ties
        // it to the user.
        assertEquals("1", AppPreferences.getStringValue("taskGray" + Utils.getToken()));
        // isUseMainGray is expected false even though taskGray is 1.
        assertFalse(GrayUtil.isUseMainGray());
    }

    /** S12 运行时权限: 同一页面问两次(第一次还没回答), 系统授予后经注册的权限服务回调 grant */
    @Test
    public void s12_permissionGranted() {
        // A FragmentActivity taken through its lifecycle serves as the host for the request.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionService permission = service(PermissionService.SERVICE_NAME);
        final String[] granted = {null};
        permission.getObserver().addListener(new PermissionRequestListener() {
            public void onPermissionDenied(String p) {
            }

            public void onPermissionGrant(String p) {
                granted[0] = p;
            }

            public void onForeverDenied(String p) {
            }
        });
        // Robolectric starts with the permission not granted.
        assertFalse(permission.checkPermission(activity, Manifest.permission.RECORD_AUDIO));
        // Asked twice before any answer; a single system answer must still reach the listener.
        permission.requestPermission(activity, "需要麦克风", false, Manifest.permission.RECORD_AUDIO);
        permission.requestPermission(activity, "需要麦克风", false, Manifest.permission.RECORD_AUDIO);
        // 系统的回答: 授予
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The last recorded request supplies the request code and permission names that the answer
        // must echo.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // Delivers the result through the activity-result path used for permission requests, so
        // the activity's permission result handling runs.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, 0, answer);
        // Drains the looper so the listener receives the grant before the assertion.
        idle();
        assertEquals(Manifest.permission.RECORD_AUDIO, granted[0]);
    }

    /** S11, S13, S17 与题型: 服务表中有模块、音效、浮动播放器与题型服务 */
    @Test
    public void s11_s13_s17_servicesRegistered() {
        // The module manager only has to be present; it is looked up by literal name.
        assertTrue(service("com.cyvorio.module_manager") != null);
        AudioServiceGradedImpl audio = service(AudioServiceGraded.SERVICE_NAME);
        // checkBeforePlay is expected to return false for this remote address here.
        assertFalse(audio.checkBeforePlay("http://a/b.mp3"));
        assertTrue(service(FloatingPlayerService.SERVICE_NAME) instanceof FloatingPlayerServiceImpl);
        // The registered question service reports judge type 5.
        assertEquals(5, ((QuestionService) service(QuestionService.SERVICE_NAME)).getJudgeType());
    }

    /** S25 渠道与统计: 统计没有友盟也不出错 */
    @Test
    public void s25_channelAndAnalytics() {
        SecurityService security = service("com.cyvorio.security");
        // The test has no assertions; it passes when the channel lookup and the analytics events
        // all run without throwing.
        security.getChannel(RuntimeEnvironment.getApplication());
        HashMap<String, String> params = new HashMap<>();
        params.put("valid", "true");
        // Events are sent both with a parameter map and without one.
        UMengUtils.onEvent("event_valid", params);
        UMengUtils.onEvent("event_downloadfailure");
    }

    /** S27 加解密与带签名的音频地址 */
    @Test
    public void s27_cryptoAndSignedUrl() throws Exception {
        // Key and IV both come from getRank(16); the round trip must return the original Chinese
        // text, so the characters survive encrypt and decrypt.
        byte[] key = AESUtils.getRank(16);
        byte[] iv = AESUtils.getRank(16);
        assertEquals("支付结果", AESUtils.decrypt(key, iv, AESUtils.encrypt(key, iv, "支付结果")));
        // The signed address keeps the original one, adds timeStamp first, and ends with the token
        // and the section id given as the first argument.
        String url = StringUtils.getAuthAudioUrl("S9", "http://a/b.mp3");
        assertTrue(url.startsWith("http://a/b.mp3?timeStamp="));
        assertTrue(url.endsWith("&token=T1&sectionId=S9"));
    }
}
