/*
 * Shows a permission prompt using a theme-styled dialog. The layout is inflated in the
 * constructor, so setContent works before the dialog is shown. Window flags are applied in
 * onCreate. The close icon dismisses the dialog. Cancel and confirm only forward to the registered
 * listener, which decides whether to dismiss.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private OnPermissionDialogListener onDialogButtonClickListener;

    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    private ImageView closeView;

    /**
     * Uses the PermissionDialog style as the default theme.
     */
    public PermissionDialog(Context context){
        this(context, R.style.PermissionDialog);
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getLayoutId is called during construction, so a subclass override runs before that
        // subclass's own field initializers.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void initView() {
        View view = View.inflate(getContext(), getLayoutId(), null);
        contentView = view.findViewById(R.id.dialog_common_content);
        confirmView = view.findViewById(R.id.dialog_common_confirm);
        cancelView = view.findViewById(R.id.dialog_common_cancel);
        closeView = view.findViewById(R.id.dialog_common_close);
        // Each view is null-checked, so a layout from getLayoutId may leave out any of the
        // buttons.
        if (confirmView != null)
            confirmView.setOnClickListener(this);
        if (cancelView != null)
            cancelView.setOnClickListener(this);
        if (closeView != null)
            closeView.setOnClickListener(this);
        setContentView(view);
    }

    public int getLayoutId() {
        return R.layout.dialog_permission;
    }

    public void setContent(String content) {
        if (contentView != null)
            contentView.setText(content);
    }

    private void init() {
        // Below API 19 the window goes fullscreen; from API 19 on, the translucent status and
        // navigation flags are used instead.
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // translucent status and navigation bars
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow()
                    .setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only close dismisses here; cancel and confirm leave dismissal to the listener.
        if (id == R.id.dialog_common_close){
            dismiss();
        }else if (id == R.id.dialog_common_cancel){
            if (onDialogButtonClickListener != null)
                onDialogButtonClickListener.onCancel(this);
        }else if (id == R.id.dialog_common_confirm){
            if (onDialogButtonClickListener != null)
                onDialogButtonClickListener.onConfirm(this);
        }
    }

    public void setOnDialogButtonClickListener(OnPermissionDialogListener onDialogButtonClickListener) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

    public interface OnPermissionDialogListener {

        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);

    }

}
