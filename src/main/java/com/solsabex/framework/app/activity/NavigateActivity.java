/*
 * Hosts a stack of sub-fragments in one container and serves itself as the navigation service.
 * addSubFragment pushes a fragment and removeSubFragment pops one, and the list keeps their order,
 * so its last entry is the top. The previous top is marked hidden when another fragment is pushed
 * and shown again when it returns to the top. Back presses go to the top fragment first, and
 * removing the last fragment in the stack finishes the activity. After recreation the list is
 * rebuilt from the fragment manager, and a scene named in the launch intent is opened only on a
 * fresh start.
 */
package com.solsabex.framework.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.navigate.NavigateService;
import com.solsabex.framework.service.navigate.SceneManager;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.service.navigate.impl.SceneManageImpl;

import java.util.ArrayList;
import java.util.List;

import cn.cyvorio.x5web.R;

/**
 * 页面栈宿主: 以"navigate_svs"提供NavigateService, 子页面叠放在main_subpage_container中;
 * 返回键先交给栈顶页面, 未处理则关闭栈顶页面, 栈空时关闭Activity.
 * 以SceneManageImpl.SCENE_ID/ARGS启动时直接打开该场景.
 */
public class NavigateActivity extends BaseActivity implements NavigateService {

    /**
     * Stack of sub-fragments, bottom first, kept in step with what this class adds to and removes
     * from the fragment manager.
     */
    private final List<BaseSubFragment> mSubFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.main_subpage_container);
        setContentView(container);
        // With no fragment the activity closes. Otherwise the top fragment receives a back
        // key-down, and if it returns false its finish() is called.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                BaseSubFragment top = getTopFragment();
                if (top == null) {
                    finish();
                } else if (!top.onKeyDown(KeyEvent.KEYCODE_BACK,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                    top.finish();
                }
            }
        });
        // After recreation the fragment manager has already restored its fragments, so the list is
        // refilled from those in the container, in the order getFragments() gives.
        if (savedInstanceState != null) {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof BaseSubFragment && f.getId() == R.id.main_subpage_container) {
                    mSubFragments.add((BaseSubFragment) f);
                }
            }
        }
        String sceneId = getIntent().getStringExtra(SceneManageImpl.SCENE_ID);
        // Runs only on first creation, so a recreated activity does not open the scene again; an
        // unknown scene is logged and the activity closes.
        if (sceneId != null && savedInstanceState == null) {
            try {
                ((SceneManager) getSystemService("srv_scene_manager")).showScene(this, null, sceneId,
                        getIntent().getBundleExtra(SceneManageImpl.ARGS));
            } catch (SceneNotFoundException e) {
                LogUtil.e("NavigateActivity", e.getMessage());
                finish();
            }
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Lets fragments find this activity as the navigation service by name.
        if ("navigate_svs".equals(name)) {
            return this;
        }
        return super.getSystemService(name);
    }

    @Override
    public void addSubFragment(BaseSubFragment fragment) {
        // The current top is hidden before the new one is pushed; commitAllowingStateLoss lets
        // this run even after the state has been saved.
        setVisibleToUser(getTopFragment(), false);
        mSubFragments.add(fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.main_subpage_container, fragment)
                .commitAllowingStateLoss();
    }

    public void removeSubFragment(BaseSubFragment fragment) {
        // A fragment not in the stack is still removed from the manager, but it does not change
        // the stack or finish the activity.
        boolean inStack = mSubFragments.remove(fragment);
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        if (inStack && mSubFragments.isEmpty()) {
            finish();
        } else if (inStack) {
            setVisibleToUser(getTopFragment(), true);
        }
    }

    public BaseSubFragment getTopFragment() {
        // Null when the stack is empty.
        return mSubFragments.isEmpty() ? null : mSubFragments.get(mSubFragments.size() - 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseSubFragment top = getTopFragment();
        if (top != null) {
            // Only the top fragment receives the new intent.
            top.onNewIntent(intent);
        }
    }

    private void setVisibleToUser(BaseSubFragment fragment, boolean visible) {
        // Only UI fragments that are added get visibility updates; null or plain sub-fragments are
        // skipped.
        if (fragment instanceof BaseUIFragment && fragment.isAdded()) {
            ((BaseUIFragment<?>) fragment).getUIFragmentHelper().setVisibleToUser(visible);
        }
    }
}
