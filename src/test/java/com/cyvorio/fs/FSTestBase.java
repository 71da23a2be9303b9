/*
 * Builds the host that every fs test runs in. A MockWebServer is started on the local machine, and
 * the API settings are pointed at it over plain HTTP. A NavigateActivity is then created, with an
 * FSDefaultFragment added as the home page. Subclasses open pages with open (module scene ids) or
 * show (fragment classes), queue replies with respond, read what was sent with request, and drive
 * the main looper with idle or waitFor. The order in setUpHost matters: the server must be started
 * before its host and port are stored, and the activity is built only after the env settings are
 * in place.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.navigate.NavigateService;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 家校页面测试的宿主: NavigateActivity 中先放 fs 模块的默认页, 其余页面经 FSModule 以场景打开;
 * 接口地址走自定义环境(user_http_location_shark), 由本机 MockWebServer 应答
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FSTestBase {

    protected MockWebServer mServer;
    protected NavigateActivity mActivity;
    protected BaseUIFragment mHome;

    @Before
    public void setUpHost() throws Exception {
        // 前一个测试留下的动画不再跑完, 以免其弹框在本测试中关闭
        ValueAnimator.clearAllAnimations();
        mServer = new MockWebServer();
        mServer.start();
        CommonOnlineServices.HTTPS = false;
        // The stored value leaves out the scheme. With HTTPS set false just above, request URLs
        // are expected to be plain http to this host and port.
        AppPreferences.setStringValue("user_http_location_shark", "://" + mServer.getHostName() + ":" + mServer.getPort());
        CommonOnlineServices.setApiEnvMode(CommonOnlineServices.OnlineApiEnv.mode_custom);
        // setup() takes the activity through create, start and resume, so its system services can
        // be looked up right away.
        mActivity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        mHome = new FSDefaultFragment();
        ((NavigateService) mActivity.getSystemService("navigate_svs")).addSubFragment(mHome);
        // Lets the fragment transaction complete before any test code runs.
        idle();
    }

    @After
    public void tearDownHost() throws Exception {
        // Only the server is stopped; HTTPS and the env mode stay as set, and the next setUpHost
        // writes them again.
        mServer.shutdown();
    }

    /** 经 ModuleManager 打开 fs 模块的场景 */
    protected <T extends BaseUIFragment> T open(String sceneId, Bundle args) {
        ModuleManager manager = (ModuleManager) mActivity.getSystemService(ModuleManager.SERVICE_NAME);
        // The result is cast unchecked to the caller's T, so a wrong type only fails where the
        // caller assigns it.
        T fragment = (T) manager.showModuleForResult(mHome, "fs", sceneId, args);
        idle();
        return fragment;
    }

    /** 从模块默认页打开没有场景id的页面 */
    protected <T extends BaseUIFragment> T show(Class<T> clz, Bundle args) {
        T fragment = BaseUIFragment.newFragment(mActivity, clz);
        fragment.setArguments(args);
        mHome.showFragment(fragment);
        idle();
        return fragment;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 rounds with 50 ms sleeps, so about 5 seconds of waiting; the test fails if the
        // condition never holds.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met");
    }

    /** 取下一个请求, 最多等10秒 */
    protected RecordedRequest request() throws InterruptedException {
        // takeRequest returns null on timeout, and the assertion turns that into a test failure.
        RecordedRequest request = mServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no request", request);
        return request;
    }

    protected void respond(String json) {
        // Replies are served in queue order, so each one must be queued before the request it
        // answers is sent.
        mServer.enqueue(new MockResponse().setBody(json));
    }

    protected <V extends View> V find(BaseUIFragment fragment, int id) {
        // The fragment's view must already exist, so call this only after the fragment has been
        // shown and idled.
        return (V) fragment.getView().findViewById(id);
    }
}
