/*
 * Builds a centered dialog around a caller-supplied content view, with an optional title, an
 * optional icon and up to two buttons. onCreateView inflates the shared layout, and initView
 * caches its parts. bindView reads those cached views, so onCreateView must have run before
 * bindView inserts the content and wires the buttons. Both buttons share one click listener, which
 * maps the clicked view id to BUTTON_CONFIRM or BUTTON_CANCEL. setCancelable controls three things
 * together: dismissal on an outside touch, dismissal on a root-view touch, and whether the back
 * key is swallowed.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends FrameDialog {
    private ViewGroup container;
    private View optContainer;
    private View devider;
    private TextView titleTxt;
    private View titlePanel;
    private ImageView iconImage;
    private View panelView;

    private TextView confirmBtn;
    private TextView cancelBtn;

    /**
     * Defaults to false, so onKeyDown swallows the back key until setCancelable(true) is called.
     */
    private boolean mCancelable;//是否可以点击外面取消Dialog
    /**
     * Starts true, so a fresh dialog closes on any root-view touch; only setCancelable changes it.
     */
    private boolean mTouchDismiss = true;

    /**
     * Collects the buttons that bindView makes visible, confirm first and then cancel.
     */
    private List<View> visableView;//可显示的控件集合
    private View.OnClickListener onClickListener;

    public CommonDialog() {

    }

    @Override
    public View onCreateView() {
        View contentView = View.inflate(getActivityIn(), R.layout.dialog_common, null);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void initView(View contentView) {
        container = (ViewGroup) contentView.findViewById(R.id.dialog_common_container);
        container.setVisibility(View.VISIBLE);
        titlePanel = contentView.findViewById(R.id.dialog_common_title_container);
        titleTxt = (TextView) contentView.findViewById(R.id.dialog_common_title);
        panelView = (View) contentView.findViewById(R.id.dialog_common_panel);
        iconImage = (ImageView) contentView.findViewById(R.id.dialog_common_icon);
        // Outside-touch cancelling is on by default; a later setCancelable call overrides it.
        setCanceledOnTouchOutside(true);
        devider = contentView.findViewById(R.id.dialog_common_devider);
        if (getRootView() != null) {
            // Any touch on the root view dismisses the dialog unless setCancelable(false) was
            // called; returning false lets the touch keep propagating, and dismiss failures are
            // only logged.
            getRootView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (mTouchDismiss) {
                            dismiss();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        visableView = new ArrayList();
        confirmBtn = (TextView) contentView.findViewById(R.id.dialog_common_confirm);
        cancelBtn = (TextView) contentView.findViewById(R.id.dialog_common_cancel);
        optContainer = contentView.findViewById(R.id.dialog_common_opt_container);
    }

    /**
     * A null or empty title hides the whole title panel. A null or empty button text hides that
     * button and the divider. Example: confirm "OK" with skip "" leaves only the confirm button,
     * hides the divider, and keeps the button bar. An iconId of 0 means no icon.
     */
    public void bindView(View contentView, String title, String confirmBtnText, String skipBtnText, int iconId, final CommonDialogUtils.OnDialogButtonClickListener listener) {
        container.addView(contentView);
        if (TextUtils.isEmpty(title)) {
            titlePanel.setVisibility(View.GONE);
        } else {
            titleTxt.setText(title);
            titleTxt.setGravity(Gravity.CENTER);
        }
        // The casts require the panel's parent to be a RelativeLayout and the container's parent
        // to be a LinearLayout; otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        // A non-zero iconId shows the icon and pushes both the panel and the content container
        // down by 28dp converted to pixels; an iconId of 0 leaves their margins untouched.
        if (iconId != 0) {
            lp.topMargin = UIUtils.dip2px(28);
            iconImage.setImageResource(iconId);
            iconImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams containerLp = (LinearLayout.LayoutParams) container.getLayoutParams();
            containerLp.topMargin = UIUtils.dip2px(28);
        }
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when no listener was given. Exceptions thrown by the listener
                // are caught and printed, so they do not propagate out of the click.
                if (listener != null && v != null) {
                    try {
                        int vId = v.getId();
                        if (vId == R.id.dialog_common_confirm) {
                            listener.onItemClick(CommonDialog.this, CommonDialogUtils.OnDialogButtonClickListener.BUTTON_CONFIRM);
                        } else if (vId == R.id.dialog_common_cancel) {
                            listener.onItemClick(CommonDialog.this, CommonDialogUtils.OnDialogButtonClickListener.BUTTON_CANCEL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        if (!TextUtils.isEmpty(confirmBtnText)) {
            confirmBtn.setText(confirmBtnText);
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(onClickListener);
            visableView.add(confirmBtn);
        } else {
            confirmBtn.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(skipBtnText)) {
            cancelBtn.setText(skipBtnText);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(onClickListener);
            visableView.add(cancelBtn);
        } else {
            cancelBtn.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
        }
        // No buttons at all: hide the button bar
        if (TextUtils.isEmpty(confirmBtnText)
                && TextUtils.isEmpty(skipBtnText)) {
            optContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the outside-touch flag, the root-touch flag and the back-key flag in step, all from
     * the one value.
     */
    public void setCancelable(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        mTouchDismiss = cancel;
        this.mCancelable = cancel;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the dialog is not cancelable, returning true consumes the back key and the dialog
        // stays open. Other keys, and back on a cancelable dialog, go to FrameDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mCancelable) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }
}
