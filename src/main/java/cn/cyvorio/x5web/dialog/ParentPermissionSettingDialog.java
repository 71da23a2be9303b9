/*
 * A permission-settings dialog built on PermissionDialog that only returns its own layout,
 * dialog_permission_setting_p, from getLayoutId; both constructors hand their arguments unchanged
 * to the base class.
 */
package cn.cyvorio.x5web.dialog;

import android.content.Context;

import cn.cyvorio.x5web.R;

import com.cyvorio.rc.commons.dialog.PermissionDialog;

public class ParentPermissionSettingDialog extends PermissionDialog {

    public ParentPermissionSettingDialog(Context context) {
        super(context);
    }

    public ParentPermissionSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_setting_p;
    }

}
