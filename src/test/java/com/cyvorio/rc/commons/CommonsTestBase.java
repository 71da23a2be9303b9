/*
 * Prepares the environment for commons service tests. It starts a MockWebServer and points four
 * location preferences at it. It switches to plain HTTP and the custom env, then logs in a user
 * with token T1 and id U1 through the application. Teardown clears leftover animations, stops the
 * server and puts the HTTPS flag and the online mode back. Helpers return system services, the
 * server's base URL and JSON replies, and pump the main looper.
 */
package com.cyvorio.rc.commons;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cyvorio.x5web.X5WebApplication;

import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.nineoldandroids.animation.ValueAnimator;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * commons 服务测试的宿主: 程序自己的 Application 与服务表; 接口走自定义环境(mode_custom 与
 * user_http_location_* 设置), 由本机 MockWebServer 应答; 以 token T1 登录
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = X5WebApplication.class)
public abstract class CommonsTestBase {
    protected MockWebServer mServer;

    @Before
    public void setUpServer() throws Exception {
        mServer = new MockWebServer();
        mServer.start();
        String host = "://" + mServer.getHostName() + ":" + mServer.getPort();
        // All four keys get the same host, so every API family listed here is answered by the one
        // mock server.
        for (String key : new String[]{"user_http_location_shark", "user_http_location_server_new",
                "user_http_location_pay", "user_http_location_fe"}) {
            AppPreferences.setStringValue(key, host);
        }
        CommonOnlineServices.HTTPS = false;
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_custom);
        // A fresh user object for each test; only token and userId are set before onLogin is
        // called with a null first argument.
        BasicUserInfo user = new BasicUserInfo();
        user.token = "T1";
        user.userId = "U1";
        ((BaseApp) RuntimeEnvironment.getApplication()).onLogin(null, user);
    }

    @After
    public void tearDownServer() throws Exception {
        // 本测试中弹框留下的动画不带到后面的测试
        ValueAnimator.clearAllAnimations();
        mServer.shutdown();
        // Restores HTTPS and the online mode so later tests start from the production settings,
        // not the mock env.
        CommonOnlineServices.HTTPS = true;
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_online);
    }

    @SuppressWarnings("unchecked")
    protected <T> T service(String name) {
        return (T) BaseApp.getAppContext().getSystemService(name);
    }

    protected String host() {
        // Same host and port as the stored preference, with the http scheme written out, for
        // building full URLs.
        return "http://" + mServer.getHostName() + ":" + mServer.getPort();
    }

    protected static MockResponse json(String body) {
        // Sets the JSON content type together with the body.
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等后台线程的结果, 最多 5 秒 */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so a true condition returns at once. Unlike
        // FSTestBase.waitFor, this returns quietly after 100 rounds even if the condition is still
        // false, so a missed condition only shows up in later asserts.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
    }
}
