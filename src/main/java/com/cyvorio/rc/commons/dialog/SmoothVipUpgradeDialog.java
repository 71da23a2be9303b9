/*
 * A dialog on a dark backdrop with two controls. A close icon dismisses it, and a text button
 * reports a buy action to the registered listener.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class SmoothVipUpgradeDialog extends FrameDialog {
    private ImageView btnClose;
    private TextView tvGotoSmoothVip;
    VipUpgradeDialogBtnListener vipUpgradeDialogBtnListener;

    public interface VipUpgradeDialogBtnListener {
        void onVipBuyBtn();
    }

    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_smooth_vip_upgrade, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRootView().setBackgroundColor(getResources().getColor(R.color.color_black_60));
        btnClose = (ImageView) view.findViewById(R.id.btn_close);
        tvGotoSmoothVip = (TextView) view.findViewById(R.id.tv_goto_smooth_vip);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener is read at click time, so setVipUpgradeDialogBtnListener must be called
        // before the tap; this click does not dismiss the dialog.
        tvGotoSmoothVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipUpgradeDialogBtnListener.onVipBuyBtn();
            }
        });
    }

    public void setVipUpgradeDialogBtnListener(VipUpgradeDialogBtnListener listener) {
        vipUpgradeDialogBtnListener = listener;
    }
}
