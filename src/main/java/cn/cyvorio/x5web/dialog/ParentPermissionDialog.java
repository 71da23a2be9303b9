/*
 * A permission dialog that keeps the PermissionDialog base behavior but returns the
 * dialog_permission_p layout from getLayoutId; both constructors pass their arguments straight to
 * the base class.
 */
package cn.cyvorio.x5web.dialog;

import android.content.Context;

import cn.cyvorio.x5web.R;

import com.cyvorio.rc.commons.dialog.PermissionDialog;

public class ParentPermissionDialog extends PermissionDialog {

    public ParentPermissionDialog(Context context) {
        super(context);
    }

    public ParentPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_p;
    }

}
