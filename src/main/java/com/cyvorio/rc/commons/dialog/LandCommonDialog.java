/*
 * Shows the parent dialog with its own layout, reusing the parent's view setup and binding. After
 * binding, it clears the horizontal margins of any button whose label is empty.
 */
package com.cyvorio.rc.commons.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;

public class LandCommonDialog extends NewCommonDialog {
    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_exit_in_homework_l, null);
        initView(view);

        return view;
    }

    @Override
    public void bindView(String title, String subTitle, String cancel, String confirm,
            int icon, CommonDialogUtils.OnDialogButtonClickListener onDialogButtonClickListener) {
        super.bindView(title, subTitle, cancel, confirm, icon, onDialogButtonClickListener);
        // Margins are changed on the button's existing LinearLayout params, so the button's parent
        // must be a LinearLayout. For example, cancel "" with confirm "OK" zeroes only cancelBtn's
        // left and right margins.
        if (TextUtils.isEmpty(cancel)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
        }

        if (TextUtils.isEmpty(confirm)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
        }
    }

}
