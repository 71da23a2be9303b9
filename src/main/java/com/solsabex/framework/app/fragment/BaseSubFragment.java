/*
 * Wraps a page fragment in a horizontal sliding pane so it can sit on an activity's page stack,
 * slide in and out, and be closed by swiping or by finish. wrapPanel builds the panel that
 * onViewCreated animates; without a panel onViewCreated does nothing more. Swiping shut, finish
 * and finishWithOutAnim all end in onClosed, which tells the listener and removes the page. The
 * mFinishing flag is reset whenever a new panel is built, so closing happens at most once per
 * view.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.service.navigate.NavigateService;
import com.solsabex.framework.utils.UiThreadHandler;

/**
 * 可压入NavigateActivity页面栈的Fragment: 进出动画, 滑动关闭, finish
 */
public class BaseSubFragment extends BaseFragment {

    /**
     * Length in milliseconds of both slide animations.
     */
    private static final long ANIM_DURATION = 250;

    private BaseSubFragment mParent;
    /**
     * Defaults to sliding in from the right; any other type gets no in or out animation, so pages
     * open and close at once.
     */
    private AnimType mAnimType = AnimType.RIGHT_TO_LEFT;
    /**
     * Stored so the value can be applied when wrapPanel creates the panel later.
     */
    private boolean mSlideable = true;
    /**
     * Set once closing starts or the panel was swiped shut; close checks it so removal runs only
     * once, and wrapPanel clears it.
     */
    private boolean mFinishing;
    private HSlidingPaneLayout mPanel;
    private HSlidingPaneLayout.PanelSlideListener mPanelSlideListener;

    public void setParent(Activity activity, BaseSubFragment parent) {
        setActivity(activity);
        mParent = parent;
    }

    public BaseSubFragment getParent() {
        return mParent;
    }

    public void setAnimationType(AnimType animType) {
        mAnimType = animType;
    }

    /**
     * Applies at once if the panel exists, otherwise it is kept for wrapPanel.
     */
    public void setSlideable(boolean slideable) {
        mSlideable = slideable;
        if (mPanel != null) {
            mPanel.setSlideable(slideable);
        }
    }

    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    /**
     * 按键事件, 返回true表示已处理(返回键不再关闭页面)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    protected Animation getAnimationIn() {
        // Moves from one full own width to the right (x offset 1) to offset 0, so the page enters
        // from the right edge.
        return mAnimType == AnimType.RIGHT_TO_LEFT ? newSlideAnimation(1, 0) : null;
    }

    protected Animation getAnimationOut() {
        return mAnimType == AnimType.RIGHT_TO_LEFT ? newSlideAnimation(0, 1) : null;
    }

    /**
     * 在所在Activity的页面栈中显示新页面
     */
    public void showFragment(BaseSubFragment fragment) {
        // Links the new page to this page and to the same activity before the navigate service
        // adds it; if the service is missing, the page is not shown.
        fragment.setParent(getActivity(), this);
        NavigateService navigateService = (NavigateService) getSystemService("navigate_svs");
        if (navigateService != null) {
            navigateService.addSubFragment(fragment);
        }
    }

    public void showPushFragment(BaseSubFragment fragment) {
        showFragment(fragment);
    }

    public void finish() {
        // Uses this page's out animation, so a page with a non-sliding type closes without
        // animation.
        close(getAnimationOut());
    }

    public boolean isFinishing() {
        return mFinishing;
    }

    public void finishWithOutAnim() {
        close(null);
    }

    /**
     * 把页面视图放入滑动容器
     */
    View wrapPanel(View content) {
        // A fresh panel starts a new open cycle, so a page whose earlier view was closed can close
        // again.
        mFinishing = false;
        mPanel = new HSlidingPaneLayout(getActivity());
        mPanel.setSlideable(mSlideable);
        mPanel.addView(content);
        // Slide and open events are forwarded, but a close is handled here: swiping the panel shut
        // counts as finishing and runs the same removal as finish.
        mPanel.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (mPanelSlideListener != null) {
                    mPanelSlideListener.onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
                if (mPanelSlideListener != null) {
                    mPanelSlideListener.onPanelOpened(panel);
                }
            }

            @Override
            public void onPanelClosed(View panel) {
                mFinishing = true;
                onClosed();
            }
        });
        return mPanel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPanel == null) {
            return;
        }
        Animation in = getAnimationIn();
        if (in == null) {
            // With no in animation the open notice is still posted to the UI thread rather than
            // sent directly, so it arrives later, as it does after an animation.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyOpened();
                }
            });
            return;
        }
        in.setAnimationListener(new AnimEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                notifyOpened();
            }
        });
        mPanel.startAnimation(in);
    }

    private void notifyOpened() {
        if (mPanelSlideListener != null && mPanel != null) {
            mPanelSlideListener.onPanelOpened(mPanel);
        }
    }

    private void close(Animation out) {
        // A second finish, or a finish after a swipe close, is ignored.
        if (mFinishing) {
            return;
        }
        mFinishing = true;
        // Closes at once when there is no animation, no panel, or the page is not resumed.
        if (out == null || mPanel == null || !isResumed()) {
            onClosed();
            return;
        }
        // Fill-after holds the panel at its final, off-screen frame until removal, so it does not
        // jump back in.
        out.setFillAfter(true);
        out.setAnimationListener(new AnimEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                onClosed();
            }
        });
        mPanel.startAnimation(out);
    }

    /**
     * 关闭完成: 通知监听并从页面栈移除
     */
    private void onClosed() {
        if (mPanelSlideListener != null) {
            mPanelSlideListener.onPanelClosed(mPanel);
        }
        Activity activity = getActivity();
        // Inside a NavigateActivity the activity's page stack removes the page; elsewhere a
        // fragment transaction removes it, only if still added, and allows state loss so removal
        // also works after the state was saved.
        if (activity instanceof NavigateActivity) {
            ((NavigateActivity) activity).removeSubFragment(this);
        } else if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private static Animation newSlideAnimation(float fromX, float toX) {
        // Translates only along X, in units of the view's own width; both Y values stay 0.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Lets the animation callers override only onAnimationEnd.
     */
    private abstract static class AnimEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
