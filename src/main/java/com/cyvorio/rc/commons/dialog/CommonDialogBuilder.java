/*
 * Declares a fluent builder for CommonDialog. build creates the dialog from a Context, and each
 * other build method applies one setting and returns the builder so calls can be chained.
 * buildDialog returns the configured Android Dialog for the caller to show.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用的Dialog Builder接口
 */

public interface CommonDialogBuilder {
    CommonDialogBuilder build(Context context);
    CommonDialogBuilder buildIcon(int resId);
    CommonDialogBuilder buildTitle(String title);
    CommonDialogBuilder buildContent(String content);
    CommonDialogBuilder buildTwoBtn(String confirb, String cancle, CommonDialog.TwoButtonClickListener twoButtonClickListener);
    CommonDialogBuilder buildOnlyOneBtn(String title, CommonDialog.OneButtonClickListener oneButtonClickListener);
    CommonDialogBuilder buildContentGravity(int gravity);
    CommonDialogBuilder buildDismissListener(CommonDialog.OnDismissListener onDismissListener);
    CommonDialogBuilder buildCanceledOnTouch(boolean cannelTouchOut);
    Dialog buildDialog();
}
