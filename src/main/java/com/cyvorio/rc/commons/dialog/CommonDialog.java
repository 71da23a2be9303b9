/*
 * Builds an Android Dialog around one inflated layout and routes button taps and outside touches
 * to caller callbacks. The icon, title, content and buttons are made visible only when their
 * setters are called. The constructor inflates the views first and then hands them to the Dialog.
 * The package-private setters are then called in any order before the caller shows the result of
 * getDialog. Every button tap goes through one shared click handler, which calls the matching
 * callback and then dismissDialog; dismissDialog is also where the custom dismiss callback fires.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

/**
 * 通用dialog的实现类
 */
public class CommonDialog {

    private View view;
    //控件
    private TextView tvTitle;
    private ImageView ivIcon;
    private Button btnConfirm;
    private Button btnCancel;
    private Button btnOnlyOne;
    private TextView tvContent;
    //回调
    private TwoButtonClickListener twoButtonClickListener;
    private OneButtonClickListener oneButtonClickListener;
    private OnDismissListener onDismissListener;
    //常量
    private boolean canceledOnTouch = true;//true 点击dialog外部可以关闭Dialog
    /**
     * Created once in the constructor; getDialog returns this same instance on every call.
     */
    private Dialog dialog;

    /***
     *
     * @param context 上下文
     */
    CommonDialog(Context context) {
        // initView must run first because it creates the view that setContentView attaches below.
        initView(context);
        dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        dialog.setContentView(view);
    }

    /***
     * 初始化控件
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        view = View.inflate(context, R.layout.dialog_selected_reading_common, null);
        ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnOnlyOne = (Button) view.findViewById(R.id.btnOnlyOne);
        //点击dialog关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The clickable content container takes touches inside it, so in practice this
                // runs for touches outside the content area. It acts on the first such event it
                // receives, such as the down event, not only on release.
                if (canceledOnTouch) {
                    dismissDialog();
                }
                // Returning false leaves the event to the root view's own handling.
                return false;
            }
        });

        //内容区域消费点击，避免触发关闭
        view.findViewById(R.id.flContentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /***
     * 显示icon
     *
     * @param iconResId
     */
    void setIcon(int iconResId) {
        ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setImageResource(iconResId);
    }

    /**
     * 显示标题
     *
     * @param title
     */
    void setTitle(String title) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    /**
     * 显示内容
     *
     * @param content
     */
    void setContent(String content) {
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setText(content);
    }

    /**
     * 显示两个按钮
     *
     * @param confirb
     * @param cancel
     * @param twoButtonClickListener
     */
    void setTwoBtn(String confirb, String cancel, TwoButtonClickListener twoButtonClickListener) {
        // Each button gets its own MyOnClickListener, which tells the buttons apart by view id.
        // Calling this again replaces the stored callback, and with a null callback a tap still
        // dismisses.
        btnConfirm.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnConfirm.setText(confirb);
        btnCancel.setText(cancel);
        btnConfirm.setOnClickListener(new MyOnClickListener());
        btnCancel.setOnClickListener(new MyOnClickListener());
        this.twoButtonClickListener = twoButtonClickListener;
    }

    /***
     * 只显示一个按钮
     *
     * @param title                  文字
     * @param oneButtonClickListener 点击接口
     */
    void setBtnOnlyOne(String title, OneButtonClickListener oneButtonClickListener) {
        btnOnlyOne.setVisibility(View.VISIBLE);
        btnOnlyOne.setText(title);
        btnOnlyOne.setOnClickListener(new MyOnClickListener());
        this.oneButtonClickListener = oneButtonClickListener;
    }

    /***
     * 设置dialog 消失监听
     *
     * @param onDismissListener dialog 监听
     */
    void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /***
     * 设置字体位置
     */
    void setTvContentGravity(int gravity) {
        // Only the exact LEFT, RIGHT or CENTER values are applied. Anything else, e.g.
        // Gravity.LEFT | Gravity.CENTER_VERTICAL, matches no case and leaves the current gravity
        // unchanged.
        switch (gravity) {
            case Gravity.LEFT:
            case Gravity.RIGHT:
            case Gravity.CENTER:
                tvContent.setGravity(gravity);
                break;
        }
    }

    /***
     * 获取实现的dialog
     *
     * @return dialog
     */
    public Dialog getDialog() {
        return dialog;
    }


    /**
     * 隐藏dialog
     */
    private void dismissDialog() {
        // The isShowing check turns a second call into a no-op, so the dismiss callback fires at
        // most once per showing. Dismissing the Dialog from getDialog directly bypasses this
        // method and its callback.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }
    }

    /**
     * 点击dialog外部可以消失
     *
     * @param cancel
     */
    void setCanceledOnTouch(boolean cancel) {
        this.canceledOnTouch = cancel;
    }

    //事件
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnConfirm) {//确定
                if (twoButtonClickListener != null) {
                    twoButtonClickListener.onConfirm();
                }
            } else if (v.getId() == R.id.btnCancel) {//取消
                if (twoButtonClickListener != null) {
                    twoButtonClickListener.onCancel();
                }
            } else if (v.getId() == R.id.btnOnlyOne) {
                if (oneButtonClickListener != null) {
                    oneButtonClickListener.onConfirm();
                }
            }
            // Dismiss runs after the callback, so the callback sees the dialog still showing; a
            // view with any other id still dismisses.
            dismissDialog();
        }
    }

    //消失监听器
    public interface OnDismissListener {
        /**
         * Called only from dismissDialog; it is not registered with the Android Dialog itself.
         */
        void onDismiss();
    }

    //两个按钮的接口
    public interface TwoButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    //单独按钮的接口
    public interface OneButtonClickListener {
        void onConfirm();
    }
}
