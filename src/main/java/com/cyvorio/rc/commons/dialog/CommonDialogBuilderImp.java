/*
 * Implements the dialog builder by holding one CommonDialog and forwarding each call to its
 * matching package-private setter. build creates that CommonDialog and must come first; until then
 * mCommonDialog is null, and every other method would throw a NullPointerException.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用的Dialog Builder对象
 */

public class CommonDialogBuilderImp implements CommonDialogBuilder {
    private CommonDialog mCommonDialog;

    @Override
    public CommonDialogBuilderImp build(Context context) {
        mCommonDialog = new CommonDialog(context);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildIcon(int resId) {
        mCommonDialog.setIcon(resId);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildTitle(String title) {
        mCommonDialog.setTitle(title);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildContent(String content) {
        mCommonDialog.setContent(content);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildTwoBtn(String confirb, String cancle, CommonDialog.TwoButtonClickListener twoButtonClickListener) {
        mCommonDialog.setTwoBtn(confirb,cancle,twoButtonClickListener);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildOnlyOneBtn(String title, CommonDialog.OneButtonClickListener oneButtonClickListener) {
        mCommonDialog.setBtnOnlyOne(title,oneButtonClickListener);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildContentGravity(int gravity) {
        mCommonDialog.setTvContentGravity(gravity);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildDismissListener(CommonDialog.OnDismissListener onDismissListener) {
        mCommonDialog.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public CommonDialogBuilderImp buildCanceledOnTouch(boolean cannelTouchOut) {
        mCommonDialog.setCanceledOnTouch(cannelTouchOut);
        return this;
    }

    @Override
    public Dialog buildDialog() {
        // Returns the Dialog without showing it; the caller still has to call show.
        return mCommonDialog.getDialog();
    }

    /**
     * Gives access to the underlying CommonDialog, for example for settings the builder does not
     * expose.
     */
    public CommonDialog getmGymCommonDialog() {
        return mCommonDialog;
    }
}
