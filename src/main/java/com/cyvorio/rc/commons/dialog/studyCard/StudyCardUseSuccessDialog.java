/*
 * A dialog that tells the user the study-card redemption succeeded and shows product text, which
 * can be a plain string or a styled SpannableStringBuilder. setData fills the views at once, so
 * onCreateView must already have run. Unlike the confirmation dialog, a confirm tap only calls the
 * listener and never dismisses, so closing is left to the listener.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 学习卡使用成功确认界面
 */
public class StudyCardUseSuccessDialog extends FrameDialog {
    private OnViewClickListener mOnViewClickListener;
    private SpannableStringBuilder mProducInfo;
    private TextView mBuyPordectInfoTv;
    private View mConfirmView;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.study_card_use_success_dialog, null);
        mBuyPordectInfoTv = view.findViewById(R.id.tv_buy_prodect_info);
        mConfirmView = view.findViewById(R.id.rl_confirm_use);
        return view;
    }

    private void initView() {
        mBuyPordectInfoTv.setText(mProducInfo);
        if (mOnViewClickListener != null) {
            mConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnViewClickListener.OnConfirmClick();
                }
            });
        }

    }

    public void setData(String productInfo, OnViewClickListener listener) {
        // Wraps the plain string so both overloads share one field and one initView path.
        mProducInfo = new SpannableStringBuilder(productInfo);
        mOnViewClickListener = listener;
        initView();
    }

    public void setData(SpannableStringBuilder productInfo, OnViewClickListener listener) {
        mProducInfo = productInfo;
        mOnViewClickListener = listener;
        initView();
    }

    public interface OnViewClickListener {
        void OnConfirmClick();
    }

}
