/*
 * Shows a general confirm/cancel dialog with an optional title, message and icon. onCreateView
 * inflates the layout and initView caches the child views, so bindView, setTitle and setContentTxt
 * work only after that. bindView fills the views and reports button taps through one shared
 * listener. setCancelable ties touch-outside dismissal, root-view touch dismissal and the back key
 * to a single flag.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class NewCommonDialog extends FrameDialog{
    protected TextView confirmBtn;
    protected TextView cancelBtn;
    private TextView contentTxt;
    private TextView titleTxt;
    private ImageView iconImage;
    /**
     * Starts false, so the back key is swallowed until setCancelable(true) is called, even though
     * touches dismiss by default.
     */
    private boolean mCancelable;
    /**
     * Read by the root-view touch listener; only setCancelable changes it.
     */
    private boolean mTouchDismiss = true;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_exit_in_homework, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Protected so subclasses can cache extra views; the fields it sets are dereferenced without
     * null checks by bindView, setTitle and setContentTxt.
     */
    protected void initView(View view){
        titleTxt = (TextView) view.findViewById(R.id.dialog_common_title);
        contentTxt = (TextView) view.findViewById(R.id.dialog_common_content);
        iconImage = (ImageView) view.findViewById(R.id.dialog_common_icon);
        // Default is dismiss on outside touch; setCancelable(false) turns this off.
        setCanceledOnTouchOutside(true);
        if (null != getRootView()) {
            // Any touch reaching the root view dismisses the dialog unless setCancelable(false)
            // was called; returning false lets the event keep propagating.
            getRootView().setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent ev) {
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
        confirmBtn = (TextView) view.findViewById(R.id.dialog_common_confirm);
        cancelBtn = (TextView) view.findViewById(R.id.dialog_common_cancel);
    }
    /**
     * Empty title, description or button text hides the matching view, and a hidden button gets no
     * listener. The callback only reports the tap and does not dismiss, so the caller must dismiss
     * inside onItemClick.
     */
    public void bindView(String description, String title, String sureBtnText, String cancelBtnText, final int iconRes, final CommonDialogUtils.OnDialogButtonClickListener onDialogButtonClickListener) {
        if (TextUtils.isEmpty(title)){
            titleTxt.setVisibility(View.GONE);
        }else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
            titleTxt.setGravity(Gravity.CENTER);
        }
        if (TextUtils.isEmpty(description)){
            contentTxt.setVisibility(View.GONE);
        }else {
            contentTxt.setVisibility(View.VISIBLE);
            contentTxt.setText(description);
            contentTxt.setGravity(Gravity.CENTER);
        }
        // With iconRes 0 the icon's visibility is left as it was, not hidden.
        if (iconRes != 0) {
            iconImage.setImageResource(iconRes);
            iconImage.setVisibility(View.VISIBLE);
        }
        // One listener serves both buttons and tells them apart by view id; exceptions thrown by
        // the callback are printed and swallowed.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDialogButtonClickListener != null && view != null){
                    try {
                        // Confirm is reported as index 0 and cancel as index 1.
                        if (view.getId() == R.id.dialog_common_confirm){
                            onDialogButtonClickListener.onItemClick(NewCommonDialog.this, 0);
                        }else if (view.getId() == R.id.dialog_common_cancel){
                            onDialogButtonClickListener.onItemClick(NewCommonDialog.this, 1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };

        if (!TextUtils.isEmpty(sureBtnText)){
            confirmBtn.setText(sureBtnText);
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(onClickListener);
        }else {
            confirmBtn.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelBtnText)){
            cancelBtn.setText(cancelBtnText);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(onClickListener);
        }else {
            cancelBtn.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = null;
    /**
     * A single flag sets touch-outside cancel, root-view touch dismissal and back-key handling
     * together.
     */
    public void setCancelable(boolean flag) {
        setCanceledOnTouchOutside(flag);
        mTouchDismiss = flag;
        mCancelable = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
            if (!mCancelable) { // 不允许点击空白区域取消,也不允许点击手机返回键取消
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }

    /**
     * Unlike bindView, this leaves the gravity unchanged.
     */
    public void setContentTxt(String content) {
        if (TextUtils.isEmpty(content)){
            contentTxt.setVisibility(View.GONE);
        }else {
            contentTxt.setVisibility(View.VISIBLE);
            contentTxt.setText(content);
        }
    }

    @Override
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)){
            titleTxt.setVisibility(View.GONE);
        }else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }
    }
}
