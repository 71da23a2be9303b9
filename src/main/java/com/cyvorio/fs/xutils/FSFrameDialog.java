/*
 * Base for the app's dialogs, built on the framework DialogFragment. The static factories create
 * the subclass by reflection through newFragment, apply one fixed set of options such as no
 * fragment animation, no sliding, cancel on outside touch and a horizontal margin in dp, and only
 * then call the subclass's onCreateView to install its content. finish notifies an optional
 * dismiss listener before closing, and the content panel is made transparent so that the subclass
 * view draws its own background.
 */
package com.cyvorio.fs.xutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;

public abstract class FSFrameDialog extends DialogFragment {

    /**
     * Uses a default horizontal margin of 20 dp and also stores argument as the bundle; the other
     * factories pass argument to onCreateView but do not store it.
     */
    public static FSFrameDialog create(Activity activity, Class<? extends
            FSFrameDialog> c, Bundle argument) {
        FSFrameDialog dialog = create(activity, c, 20, argument);
        dialog.setBundle(argument);
        return dialog;
    }

    public static FSFrameDialog create(Activity activity, Class<? extends
            FSFrameDialog> c, int margin,
                                       Bundle argument) {
        return FSFrameDialog.createCenterDialog(activity, c, margin, argument);
    }

    /**
     * Unlike createCenterDialog, the caller picks the animation style, the align is set to 10, and
     * the slideable argument is passed to setMargin.
     */
    public static FSFrameDialog create(Activity activity, Class<? extends
            FSFrameDialog> c, int
            margin, int slideable, AnimStyle animStyle, Bundle argument) {
        FSFrameDialog frameDialog = (FSFrameDialog) newFragment(activity, c);
        frameDialog.setAnimationType(AnimType.ANIM_NONE);
        frameDialog.setSlideable(false);
        frameDialog.setAnimStyle(animStyle);
        frameDialog.setTitleStyle(1);
        frameDialog.setHorizontalMarginDp(margin);
        frameDialog.setCanceledOnTouchOutside(true);
        frameDialog.setAlign(10);
        frameDialog.setMargin(slideable);
        frameDialog.setActivityIn(activity);
        frameDialog.setActivity(activity);
        frameDialog.setContent(frameDialog.onCreateView(argument));
        return frameDialog;
    }

    /**
     * onCreateView runs last, after every option and the activity have been set, and its result
     * becomes the dialog content.
     */
    public static FSFrameDialog createCenterDialog(Activity activity, Class<?
            extends FSFrameDialog> c, int margin,
                                                   Bundle argument) {
        FSFrameDialog frameDialog = (FSFrameDialog) FSFrameDialog.newFragment
                (activity, c);
        frameDialog.setAnimationType(AnimType.ANIM_NONE);
        frameDialog.setSlideable(false);
        frameDialog.setAnimStyle(AnimStyle.STYLE_SCALE);
        frameDialog.setTitleStyle(1);
        frameDialog.setHorizontalMarginDp(margin);
        frameDialog.setCanceledOnTouchOutside(true);
        frameDialog.setActivityIn(activity);
        frameDialog.setActivity(activity);
        frameDialog.setContent(frameDialog.onCreateView(argument));
        return frameDialog;
    }

    /**
     * Matches createCenterDialog except that it uses the bottom animation style and sets the align
     * to 12.
     */
    public static FSFrameDialog createBottomDialog(Activity activity, Class<?
            extends FSFrameDialog> c, int margin,
                                                   Bundle argument) {
        FSFrameDialog frameDialog = (FSFrameDialog) FSFrameDialog.newFragment
                (activity, c);
        frameDialog.setAnimationType(AnimType.ANIM_NONE);
        frameDialog.setSlideable(false);
        frameDialog.setAnimStyle(AnimStyle.STYLE_BOTTOM);
        frameDialog.setTitleStyle(1);
        frameDialog.setHorizontalMarginDp(margin);
        frameDialog.setCanceledOnTouchOutside(true);
        frameDialog.setActivityIn(activity);
        frameDialog.setActivity(activity);
        frameDialog.setAlign(12);
        frameDialog.setContent(frameDialog.onCreateView(argument));
        return frameDialog;
    }

    /**
     * Called once by each factory with that factory's argument bundle, which may be null, and must
     * return the view used as the dialog content.
     */
    public abstract View onCreateView(Bundle savedInstanceState);

    private Activity mActivityIn;
    private Bundle mBundle;

    public void setActivityIn(Activity activityIn) {
        this.mActivityIn = activityIn;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public interface OnDialogDismissListener {
        void onDialogDismiss();
    }

    public OnDialogDismissListener mOnDialogDismissListener;

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        mOnDialogDismissListener = listener;
    }

    /**
     * The dismiss listener runs before super.finish, so it is called while the dialog is still
     * open.
     */
    @Override
    public void finish() {
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss();
        }
        super.finish();
    }

    private int mMargin = 0;

    public void setHorizontalMarginDp(int margin) {
        mMargin = margin;
    }

    /**
     * The base class reads this margin from mMargin, which stays 0 unless a factory or a caller
     * sets it.
     */
    @Override
    protected int getWinsHorizontalMarginDp() {
        return mMargin;
    }

    /**
     * Color 0 is fully transparent, so the subclass's content view supplies any visible dialog
     * background.
     */
    @Override
    protected void initAllViews() {
        super.initAllViews();
        mContentPanel.setBackgroundColor(0);
    }
}
