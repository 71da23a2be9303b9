/*
 * Base for small dialogs shown over an activity. Subclasses supply their content through
 * onCreateView. The static factories build the fragment, configure position, animation and margin,
 * then call onCreateView and install the result. The lifecycle overrides log each step and swallow
 * exceptions, so a broken subclass shows an empty view instead of crashing. isShow is set only
 * after view setup succeeds, and dismiss depends on it.
 */
package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.UmengService;
import com.nineoldandroids.animation.Animator;

import java.util.HashMap;

public abstract class FrameDialog extends DialogFragment<CommonUIFragmentHelper> {

    /**
     * Horizontal window margin in dp, reported to the base class through
     * getWinsHorizontalMarginDp. It stays 0 until a factory sets it.
     */
    private int mMargin = 0;

    /**
     * True only between a successful onViewCreatedImpl and the next dismiss. It makes a repeated
     * dismiss a no-op.
     */
    private boolean isShow;

    public abstract View onCreateView();

    /**
     * Shortcut for a top-aligned drop-style dialog whose margin is UIUtils.dip2px(50.0F).
     */
    public static <T extends FrameDialog> T create(Activity activity,
                                     Class<? extends FrameDialog> clazz, int horizontalMargin) {
        return create(activity, clazz, horizontalMargin,
                UIUtils.dip2px(50.0F), AnimStyle.STYLE_DROP);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstnaceState) {
        LogUtil.e("FrameDialog", "onCreateViewImpl start className: " + this.getClass().getSimpleName()
                + " mContentPanel: " + mContentPanel + " getActivityIn(): " + getActivityIn());
        try {
            // If the base view build throws, the error is reported through doUmengError, and a
            // blank View on the application context is returned, so the fragment still has a view.
            return super.onCreateViewImpl(savedInstnaceState);
        } catch (Exception e) {
            e.printStackTrace();
            doUmengError();
            LogUtil.e("FrameDialog", "onCreateViewImpl error className: " + this.getClass().getSimpleName() + e.getMessage());

        }
        return new View(BaseApp.getAppContext());
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        LogUtil.e("FrameDialog", "onViewCreatedImpl start className: " + this.getClass().getSimpleName()
                + " mContentPanel: " + mContentPanel + " getActivityIn(): " + getActivityIn());
        try {
            // isShow is set only if this call and the background tint both finish without
            // throwing. After a failed setup, dismiss therefore never reaches super.dismiss.
            super.onViewCreatedImpl(view, savedInstanceState);
            if (getRootView() != null) {
                getRootView().setBackgroundColor(
                        getResources().getColor(R.color.color_black_20));
            }
            isShow = true;
        } catch (Exception e) {
            LogUtil.e("FrameDialog", "onViewCreatedImpl error className: " + this.getClass().getSimpleName() + e.getMessage());
            e.printStackTrace();
        }
        LogUtil.e("FrameDialog", "onViewCreatedImpl end className: " + this.getClass().getSimpleName()
                + " mContentPanel: " + mContentPanel + " getActivityIn(): " + getActivityIn());
    }

    @Override
    public Animator getInAnimator() {
        LogUtil.e("FrameDialog", "getInAnimator start mContentPanel: " + mContentPanel);
        // With no content panel there is nothing to animate, so a null animator is returned
        // instead of calling the base version.
        if (mContentPanel == null) {
            return null;
        }
        LogUtil.e("FrameDialog", "getInAnimator invoke super.getInAnimator() : ");
        return super.getInAnimator();
    }

    @Override
    public Animator getOutAnimator() {
        LogUtil.e("FrameDialog", "getOutAnimator start mContentPanel: " + mContentPanel);
        if (mContentPanel == null) {
            return null;
        }
        LogUtil.e("FrameDialog", "getOutAnimator invoke super.getOutAnimator() : ");
        return super.getOutAnimator();
    }


    /**
     * Returns null when the activity is null or finishing, so callers must check the result. The
     * cast to T is unchecked: if clazz does not match the caller's T, a ClassCastException appears
     * where the result is assigned.
     */
    public static <T extends FrameDialog> T create(Activity activity,
                                     Class<? extends FrameDialog> clazz, int horizontalMargin,
                                     int margin, AnimStyle style) {

        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // Every setter runs before onCreateView, so a subclass building its view can already rely
        // on the activity and margin being set.
        FrameDialog dialog = DialogFragment.newFragment(activity, clazz);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(style);
        dialog.setTitleStyle(1);
        dialog.setHorizontalMarginDp(horizontalMargin);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_TOP);
        dialog.setMargin(margin);
        dialog.setActivityIn(activity);
        // onCreateView runs on the new instance here, before the fragment is shown, and its view
        // becomes the dialog content.
        View view = dialog.onCreateView();
        dialog.setContent(view);
        return (T) dialog;
    }

    /**
     * Same setup as create with STYLE_DROP, but it sets no alignment or vertical margin, and it
     * also calls setActivity.
     */
    public static <T extends FrameDialog> T createCenterDialog(Activity activity,
                                                 Class<? extends FrameDialog> clazz, int horizontalMargin) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FrameDialog dialog = DialogFragment.newFragment(activity, clazz);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(AnimStyle.STYLE_DROP);
        dialog.setTitleStyle(1);
        dialog.setHorizontalMarginDp(horizontalMargin);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setActivityIn(activity);
        dialog.setActivity(activity);
        View view = dialog.onCreateView();
        dialog.setContent(view);
        return (T) dialog;
    }

    /**
     * Bottom-aligned variant that uses STYLE_BOTTOM and, like createCenterDialog, also calls
     * setActivity.
     */
    public static <T extends FrameDialog> T createBottomDialog(Activity activity,
                                                 Class<? extends FrameDialog> clazz, int horizontalMargin) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FrameDialog dialog = DialogFragment.newFragment(activity, clazz);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(AnimStyle.STYLE_BOTTOM);
        dialog.setTitleStyle(1);
        dialog.setHorizontalMarginDp(horizontalMargin);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setActivityIn(activity);
        dialog.setActivity(activity);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View view = dialog.onCreateView();
        dialog.setContent(view);
        return (T) dialog;
    }

    /**
     * The activity passed to a factory, and getActivityIn returns it. dismiss checks it is still
     * alive before dismissing.
     */
    private Activity mActivity;

    public void setActivityIn(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public Activity getActivityIn() {
        return mActivity;
    }

    public void setHorizontalMarginDp(int horizontalMarginDp) {
        mMargin = horizontalMarginDp;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return mMargin;
    }

    /**
     * The panel is made transparent after the base builds the views, so only the semi-transparent
     * root tint set in onViewCreatedImpl shows behind the content.
     */
    @Override
    protected void initAllViews() {
        super.initAllViews();
        mContentPanel.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Left empty so the base control panel setup does not run.
     */
    @Override
    public void initCtrlPanel() {
    }

    /**
     * Left empty so no title bar is set up.
     */
    @Override
    protected void initTitleBar() {
    }

    @Override
    public void initContent(View contentView) {
        super.initContent(contentView);
    }

    @Override
    public void dismiss() {
        // Dismisses only while the owning activity is alive and the dialog is shown; isShow is
        // then cleared so a second call does nothing.
        if (mActivity != null && !mActivity.isFinishing() && isShow) {
            super.dismiss();
            isShow = false;
        }
    }

    /**
     * Sends a dialogFragment_error event carrying the failing subclass name. Throwable is caught
     * so that a missing or wrong service cannot throw out of the catch block in onCreateViewImpl.
     */
    private void doUmengError() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("error", this.getClass().getSimpleName());
            UmengService umengService = (UmengService) getSystemService("service_umeng");
            umengService.onEvent("dialogFragment_error", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
