/*
 * Shows a payment-result dialog with a finish button and a problem button, both reporting clicks
 * to one caller-supplied listener. The back key is swallowed, so the dialog cannot be left that
 * way.
 */
package com.cyvorio.rc.commons.payment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 支付结果Dialog
 *
 */
public class MemberPaymentAfterPayQuestionDialog extends FrameDialog {

    private Button mConfirm;
    private Button mPayQuestion;
    private View.OnClickListener mListener;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.parent_dialog_payment_after, null);
        mConfirm = (Button) view.findViewById(R.id.btn_payment_finish);
        mPayQuestion = (Button) view.findViewById(R.id.btn_payment_problem);
        return view;
    }

    /**
     * Call this only after onCreateView has bound the buttons, because before that they are null.
     * Both buttons share one listener, which must tell them apart by the clicked view. A null
     * listener leaves the buttons unchanged.
     */
    public void setSelectPayResultListener(View.OnClickListener mListener) {
        this.mListener = mListener;
        if (this.mListener != null) {
            mConfirm.setOnClickListener(mListener);
            mPayQuestion.setOnClickListener(this.mListener);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back presses, so the user has to choose one of the two
            // buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
