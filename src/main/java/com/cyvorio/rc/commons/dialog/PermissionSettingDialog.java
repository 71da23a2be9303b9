/*
 * Shows a permission-settings dialog with the same layout resource as PermissionDialog. Unlike
 * that class, the content is set and the views are looked up in onCreate, so they are null until
 * the dialog is first created.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class PermissionSettingDialog extends Dialog implements View.OnClickListener {

    private PermissionDialog.OnPermissionDialogListener onDialogButtonClickListener;

    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * No theme is passed, so the platform's default dialog theme applies rather than the
     * PermissionDialog style.
     */
    public PermissionSettingDialog(Context context) {
        super(context);
    }

    public PermissionSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is the override point for a different layout; a missing button id simply
        // leaves that view null, which the checks below tolerate.
        setContentView(getLayoutId());
        contentView = findViewById(R.id.dialog_common_content);
        confirmView = findViewById(R.id.dialog_common_confirm);
        cancelView = findViewById(R.id.dialog_common_cancel);
        if (confirmView != null)
            confirmView.setOnClickListener(this);
        if (cancelView != null)
            cancelView.setOnClickListener(this);
    }

    public int getLayoutId() {
        return R.layout.dialog_permission;
    }

    @Override
    public void onClick(View v) {

    }

    public void setOnDialogButtonClickListener(PermissionDialog.OnPermissionDialogListener onDialogButtonClickListener) {
        this.onDialogButtonClickListener = onDialogButtonClickListener;
    }

}
