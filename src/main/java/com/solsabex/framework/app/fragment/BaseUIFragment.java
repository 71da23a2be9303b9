/*
 * Builds the standard page: a root layout with a title bar, the subclass's content, and hidden
 * empty and loading views placed below the title, all wrapped in the parent class's sliding panel.
 * loadData runs onPreAction on the calling thread and onProcess on the network IO service, then
 * onGet or onFail on the UI thread; a page number of 1 drives the loading and empty views. Pages
 * also pass data through MsgCenter broadcasts. Each page registers in onCreate for actions built
 * from its scene id and unregisters in onDestroy, and notifyFriendsDataChange sends a bundle to
 * the scene ids a page lists.
 */
package com.solsabex.framework.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.service.navigate.UIHelperService;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 带标题栏、加载页、空页面的页面基类.
 * 数据加载: loadData → onPreAction(主线程) → onProcess(后台) → onGet / onFail(主线程);
 * pageNo为1时加载中显示加载页, 失败显示空页面; 其他值静默加载, 失败只提示.
 * 友元消息: 页面按场景id(@Scene或类名, 以及打开时的scene_id)接收其他页面notifyFriendsDataChange发来的数据.
 */
public class BaseUIFragment<T extends BaseUIFragmentHelper> extends BaseSubFragment {

    /**
     * Prefix of every message action; the scene id is appended, so a scene "detail" listens on
     * this prefix followed by "detail".
     */
    private static final String MSG_PREFIX = "com.solsabex.framework.app.msg_";
    private static final int PAGE_FIRST = 1;
    /**
     * Title style value that hides the title bar.
     */
    private static final int TITLE_STYLE_NONE = 1;

    /**
     * Holds the title bar, the content, the empty view and the loading view; this root is what
     * gets wrapped in the sliding panel.
     */
    protected RelativeLayout mRootView;
    private View mContentView;
    private TitleBar mTitleBar;
    private EmptyView mEmptyView;
    private LoadingView mLoadingView;
    private T mUIFragmentHelper;
    private int mTitleStyle;
    /**
     * Stored so settings made before onCreateView take effect when the root is created.
     */
    private boolean mStatusTintBarEnable = true;
    private boolean mDisableTouch;
    private BroadcastReceiver mFriendReceiver;

    /**
     * 创建页面实例, 类型由调用处决定
     */
    @SuppressWarnings("unchecked")
    public static <F extends BaseUIFragment> F newFragment(Context context, Class<?> clz) {
        // Uses the class's no-argument constructor; any failure is logged and yields null. The
        // result is cast to whatever type the caller expects, so a mismatched class fails only
        // where the caller uses it.
        try {
            return (F) clz.newInstance();
        } catch (Exception e) {
            LogUtil.e("BaseUIFragment", "newFragment failed: " + clz, e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public T getUIFragmentHelper() {
        // Created on first use and then cached; the ui_helper_svs service may supply a custom
        // helper, otherwise a plain BaseUIFragmentHelper is used.
        if (mUIFragmentHelper == null) {
            UIHelperService helperService = (UIHelperService) getSystemService("ui_helper_svs");
            mUIFragmentHelper = helperService != null ? helperService.<T>getUIFragmentHelper(this)
                    : (T) new BaseUIFragmentHelper(this);
        }
        return mUIFragmentHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards every matching broadcast to onFriendsDataChange.
        mFriendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFriendsDataChange(intent);
            }
        };
        // Always listens on its own scene id; a scene_id string argument adds a second action, so
        // instances opened for different scenes can be addressed separately.
        IntentFilter filter = new IntentFilter(MSG_PREFIX + getSceneId());
        if (getArguments() != null && getArguments().getString("scene_id") != null) {
            filter.addAction(MSG_PREFIX + getArguments().getString("scene_id"));
        }
        MsgCenter.registerGlobalReceiver(mFriendReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is rebuilt on each view creation and picks up the stored fits-system-windows
        // and clickable settings.
        mRootView = new RelativeLayout(getActivity());
        mRootView.setFitsSystemWindows(mStatusTintBarEnable);
        // A clickable root consumes touches, so they do not reach the pages beneath.
        mRootView.setClickable(mDisableTouch);
        // Order matters: the title bar comes first so belowTitle can refer to its id, then the
        // content, empty and loading views; later children draw on top, so loading covers empty,
        // which covers content.
        ViewBuilder builder = getUIFragmentHelper().getViewBuilder();
        mTitleBar = builder.buildTitleBar(this);
        // A generated id is needed for the BELOW rule the other children use.
        mTitleBar.setId(View.generateViewId());
        mRootView.addView(mTitleBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(48)));
        mContentView = onCreateViewImpl(savedInstanceState);
        if (mContentView != null) {
            mRootView.addView(mContentView, belowTitle());
        }
        mEmptyView = builder.buildEmptyView(this);
        mEmptyView.setVisibility(View.GONE);
        mRootView.addView(mEmptyView, belowTitle());
        mLoadingView = builder.buildLoadingView(this);
        mLoadingView.setVisibility(View.GONE);
        mRootView.addView(mLoadingView, belowTitle());
        // Reapplies the stored title style now that the bar exists.
        setTitleStyle(mTitleStyle);
        getUIFragmentHelper().onCreateView();
        // Returns the panel rather than the root, so the parent class can animate and swipe it.
        return wrapPanel(mRootView);
    }

    private RelativeLayout.LayoutParams belowTitle() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each call returns new params, so no layout params object is shared between children.
        params.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        return params;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getUIFragmentHelper().onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgCenter.unRegisterGlobalReceiver(mFriendReceiver);
    }

    /**
     * @param titleStyle 1不显示标题栏, 其他显示
     */
    public void setTitleStyle(int titleStyle) {
        mTitleStyle = titleStyle;
        if (mTitleBar != null) {
            // Hidden with GONE, so the views placed below it move up to the top.
            mTitleBar.setVisibility(titleStyle == TITLE_STYLE_NONE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 关闭后页面内容可延伸到状态栏下(全屏页面、对话框)
     */
    public void setStatusTintBarEnable(boolean enable) {
        mStatusTintBarEnable = enable;
        if (mRootView != null) {
            mRootView.setFitsSystemWindows(enable);
        }
    }

    /**
     * 页面拦截全部触摸, 不再传给下层页面
     */
    public void setDisableTouch() {
        mDisableTouch = true;
        if (mRootView != null) {
            mRootView.setClickable(true);
        }
    }

    /**
     * 页面视图已创建且未销毁
     */
    public boolean isInited() {
        // getView is non-null only between view creation and view destruction.
        return getView() != null;
    }

    /**
     * 隐藏加载页和空页面, 显示内容
     */
    public void showContent() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void showFragment(Class<?> clz, Bundle args) {
        // Builds the page from its class, attaches the arguments and pushes it onto the page stack
        // through showFragment.
        BaseUIFragment<?> fragment = newFragment(getActivity(), clz);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    public RelativeLayout getRootView() {
        return mRootView;
    }

    public View getContentView() {
        return mContentView;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public EmptyView getEmptyView() {
        return mEmptyView;
    }

    public LoadingView getLoadingView() {
        return mLoadingView;
    }

    public void loadDefaultData(int pageNo, Object... params) {
        // Action 0 is the default action.
        loadData(0, pageNo, params);
    }

    /**
     * 在后台线程执行onProcess, 结果可用时回调onGet, 否则onFail
     */
    public void loadData(final int action, final int pageNo, final Object... params) {
        onPreAction(action, pageNo);
        final IOHandlerService ioHandler = (IOHandlerService) getSystemService(IOHandlerService.SERVICE_NAME_NETWORK);
        // onProcess runs off the UI thread, so it must not touch views.
        ioHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseObject result = null;
                // An exception in onProcess is logged and treated like a null result, which leads
                // to onFail.
                try {
                    result = onProcess(action, pageNo, params);
                } catch (Exception e) {
                    LogUtil.e(getClass().getSimpleName(), "onProcess failed", e);
                }
                final BaseObject finalResult = result;
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is dropped if the page has left its activity by the time it
                        // arrives.
                        if (getActivity() == null) {
                            return;
                        }
                        // Success needs a non-null result whose isAvailable is true; anything else
                        // goes to onFail with the result, which may be null.
                        if (finalResult != null && finalResult.isAvailable()) {
                            onGet(action, pageNo, finalResult, params);
                        } else {
                            onFail(action, pageNo, finalResult, params);
                        }
                    }
                });
            }
        });
    }

    public void onPreAction(int action, int pageNo) {
        // Only a first-page load shows the full loading view; later pages load silently.
        if (pageNo == PAGE_FIRST && mLoadingView != null) {
            mLoadingView.showLoading();
        }
    }

    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return null;
    }

    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        // The variant with params forwards to the shorter one, so a subclass may override either.
        onGet(action, pageNo, result);
    }

    public void onGet(int action, int pageNo, BaseObject result) {
        showContent();
    }

    public void onFail(int action, int pageNo, BaseObject result, Object... params) {
        onFail(action, pageNo, result);
    }

    public void onFail(int action, int pageNo, BaseObject result) {
        // A null result gives a null code, and the error manager chooses the hint for it.
        String code = result == null ? null : String.valueOf(result.getFailCode());
        String hint = ErrorManager.getErrorManager().getErrorHint(code, null);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        // A failed first page shows the empty view with the code and hint; a failed later page
        // only shows a toast, so content already loaded stays visible.
        if (pageNo == PAGE_FIRST && mEmptyView != null) {
            mEmptyView.showEmpty(code, hint);
        } else {
            ToastUtils.showShortToast(getActivity(), hint);
        }
    }

    /**
     * 场景id: @Scene的值, 没有时为类名
     */
    private String getSceneId() {
        // Must give the same id that notifyFriendsDataChange computes for class tags, or messages
        // will not arrive.
        Scene scene = getClass().getAnnotation(Scene.class);
        return scene != null ? scene.value() : getClass().getName();
    }

    /**
     * 把数据发给getFriendIds和getFriendsTags列出的页面
     */
    public void notifyFriendsDataChange(Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        // Marks the sender so receivers can tell where the data came from; a null bundle was
        // replaced above so this always works.
        data.putString("args_from", MSG_PREFIX + getSceneId());
        List<String> friends = new ArrayList<>();
        // Ids and class tags are both requested with the data, so the targets may depend on its
        // content.
        String[] ids = getFriendIds(data);
        if (ids != null) {
            friends.addAll(Arrays.asList(ids));
        }
        Class<? extends BaseUIFragment<?>>[] tags = getFriendsTags(data);
        if (tags != null) {
            for (Class<?> tag : tags) {
                // A tag class maps to the id its own instances register under: its @Scene value,
                // or its class name when there is none.
                Scene scene = tag.getAnnotation(Scene.class);
                friends.add(scene != null ? scene.value() : tag.getName());
            }
        }
        // One broadcast goes to each target; a target listed twice receives the data twice.
        for (String friend : friends) {
            Intent intent = new Intent(MSG_PREFIX + friend);
            intent.putExtras(data);
            MsgCenter.sendLocalBroadcast(intent);
        }
    }

    public String[] getFriendIds(Bundle data) {
        return null;
    }

    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle data) {
        return null;
    }

    public void onFriendsDataChange(Intent intent) {
    }
}
