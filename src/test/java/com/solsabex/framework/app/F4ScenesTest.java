/*
 * Runs scenes and dialogs inside a Robolectric NavigateActivity, with MockWebServer answering the
 * request each scene makes. Each test gets a new activity and server from setUp, which also
 * registers the demo scene by id. Tests then drive scenes through the scene manager. Because the
 * scene's load completes off the main thread, waitFor alternates idling the main looper with short
 * sleeps until a view reaches the expected state. Timed one-second idles let opening and closing
 * animations finish before the assertions on attachment and close listeners.
 */
package com.solsabex.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.navigate.SceneManager;
import com.solsabex.framework.service.navigate.impl.SceneManageImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * F4 场景: 注册的场景在 NavigateActivity 中打开, 显示标题, 先加载页后内容(失败为空页面),
 * finish 关闭并通知关闭监听; 对话框显示, 点外部或返回键关闭
 */
@RunWith(RobolectricTestRunner.class)
public class F4ScenesTest {

    /**
     * The server, activity and scene manager are created again in setUp for every test, and the
     * server is shut down in tearDown.
     */
    private MockWebServer mServer;
    private NavigateActivity mActivity;
    private SceneManager mSceneManager;

    /** 测试场景: 标题取参数"title", 进入即按参数"url"加载 */
    public static class DemoFragment extends BaseUIFragment {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            TextView content = new TextView(getActivity());
            content.setText("内容");
            return content;
        }

        @Override
        public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
            super.onViewCreatedImpl(view, savedInstanceState);
            getTitleBar().setTitle(getArguments().getString("title"));
            // loadDefaultData starts the load with page number 1, and the result it brings back
            // decides whether the content view or the empty view ends up shown.
            loadDefaultData(1);
        }

        @Override
        public BaseObject onProcess(int action, int pageNo, Object... params) {
            // Fetches the URL argument through DataAcquirer. The tests' responses differ only in
            // their code field, and that alone is expected to switch the page between content and
            // the empty view.
            return new DataAcquirer<BaseObject>().get(getArguments().getString("url"), new BaseObject());
        }
    }

    @Before
    public void setUp() throws Exception {
        // 前面测试未播完的 nineoldandroids 动画(其帧消息已随 Looper 重置丢弃)会使新动画不再排帧
        ValueAnimator.clearAllAnimations();
        mServer = new MockWebServer();
        mServer.start();
        // setup() takes the activity through create, start and resume, so it can host fragments
        // straight away.
        mActivity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        mSceneManager = (SceneManager) mActivity.getSystemService("srv_scene_manager");
        // Maps the scene id to the fragment class name, so the showScene calls below can create
        // DemoFragment from the id alone.
        mSceneManager.registerScene("f4_demo", DemoFragment.class.getName());
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void sceneShowsTitleLoadingContentAndFinishes() throws Exception {
        // The 500 ms body delay keeps the request in flight past the first idle, which is why the
        // loading view can still be asserted as visible.
        mServer.enqueue(new MockResponse().setBody("{\"code\":0}").setBodyDelay(500, TimeUnit.MILLISECONDS));
        final String[] closed = new String[1];
        final BaseUIFragment page = (BaseUIFragment) mSceneManager.showSceneForResult(mActivity, null, "f4_demo",
                args("F4标题", "/ok"), 0, AnimType.RIGHT_TO_LEFT, new SceneManager.SceneCloseListener() {
                    @Override
                    public void onSceneClosed(String sceneId, BaseUIFragment fragment) {
                        closed[0] = sceneId;
                    }
                });
        idle();
        assertSame(page, mActivity.getTopFragment());
        assertTrue(hasText(page.getTitleBar(), "F4标题"));
        assertEquals(View.VISIBLE, page.getLoadingView().getVisibility());

        // Polls instead of idling once, because the response arrives on another thread only after
        // the delay.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getLoadingView().getVisibility() != View.VISIBLE;
            }
        });
        assertTrue(page.getContentView().isShown());
        assertNotEquals(View.VISIBLE, page.getEmptyView().getVisibility());

        page.finish();
        // One second of looper time lets the close animation run out, after which the listener
        // must have received the scene id and the fragment must be detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("f4_demo", closed[0]);
        assertNull(mActivity.getTopFragment());
        assertFalse(page.isAdded());
    }

    @Test
    public void failedLoadShowsEmptyView() throws Exception {
        // A body with code 1 is expected to end the load in the empty view, with the loading view
        // hidden.
        mServer.enqueue(new MockResponse().setBody("{\"code\":1}"));
        final BaseUIFragment page = (BaseUIFragment) mSceneManager.showScene(mActivity, null, "f4_demo",
                args("F4失败", "/fail"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getEmptyView().getVisibility() == View.VISIBLE;
            }
        });
        assertNotEquals(View.VISIBLE, page.getLoadingView().getVisibility());
    }

    @Test
    public void recreatedActivityKeepsOneTrackedScene() {
        // Two responses are queued so that a load from the first launch and a second load after
        // recreation both get an answer.
        mServer.enqueue(new MockResponse().setBody("{\"code\":0}"));
        mServer.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // Putting the scene id and args in the launch intent makes the activity open the scene
        // itself, with no showScene call.
        Intent intent = new Intent().putExtra(SceneManageImpl.SCENE_ID, "f4_demo")
                .putExtra(SceneManageImpl.ARGS, args("F4重建", "/ok"));
        ActivityController<NavigateActivity> controller = Robolectric.buildActivity(NavigateActivity.class, intent).setup();
        idle();
        controller.recreate();
        idle();
        NavigateActivity activity = controller.get();
        // After recreation exactly one fragment may exist, and it must be the tracked top
        // fragment, so restored state and the launch intent cannot produce two copies of the
        // scene.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertSame(activity.getSupportFragmentManager().getFragments().get(0), activity.getTopFragment());
    }

    @Test
    public void dialogShowsAndDismisses() {
        DialogFragment dialog = DialogFragment.create(mActivity, DialogFragment.class, "提示", "对话框内容", "确定", "取消");
        dialog.show(null);
        idle();
        assertTrue(dialog.isShown());
        assertTrue(hasText(dialog.getView(), "对话框内容"));
        // Clicking the dialog's root view counts as a tap outside, which must dismiss it; the
        // one-second idle covers the exit animation.
        dialog.getRootView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShown());
        assertFalse(dialog.isAdded());

        // This dialog passes null for the second button text.
        DialogFragment second = DialogFragment.create(mActivity, DialogFragment.class, "提示", "返回键关闭", "确定", null);
        second.show(null);
        idle();
        // The back press must close the dialog rather than the activity, so the dialog is removed
        // while the activity keeps running.
        mActivity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(second.isAdded());
        assertFalse(mActivity.isFinishing());
    }

    private Bundle args(String title, String path) {
        Bundle args = new Bundle();
        args.putString("title", title);
        // mServer.url turns the path into an absolute URL on the port the server picked when it
        // started.
        args.putString("url", mServer.url(path).toString());
        return args;
    }

    /**
     * Searches the view tree depth first for a TextView whose text exactly equals the string,
     * returning false once every branch is exhausted.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 100 attempts with 50 ms sleeps give roughly five seconds before failing. Each
        // attempt idles the main looper first so that results posted from background threads are
        // delivered before the condition is checked.
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met");
    }
}
