/*
 * A centered dialog that asks the user to confirm spending a given number of study cards on a
 * product. setData stores the count, product text and listener, then fills the views immediately,
 * so it needs the views from onCreateView to exist already. Confirming calls the listener and then
 * dismisses; the close icon only dismisses.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 学习卡使用确认界面
 */
public class StudyCardUseConfirmDialog extends FrameDialog {
    private OnViewClickListener mOnViewClickListener;
    private int mUseStudyCardNum;
    private String mProducInfo;
    private TextView mBuyPordectInfoTv;
    private TextView mUseStudyCardNumTv;
    private View mConfirmView;
    private View mCloseBtn;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.study_card_use_confrim_dialog, null);
        mBuyPordectInfoTv = view.findViewById(R.id.tv_buy_prodect_info);
        mUseStudyCardNumTv = view.findViewById(R.id.tv_study_card_num);
        mConfirmView = view.findViewById(R.id.rl_confirm_use);
        mCloseBtn = view.findViewById(R.id.img_close);


        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    private void initView() {
        mBuyPordectInfoTv.setText(mProducInfo);
        // Zero or negative counts are shown as "0张", so a count of 3 reads "3张" and -1 reads "0张".
        mUseStudyCardNumTv.setText((mUseStudyCardNum > 0 ? String.valueOf(mUseStudyCardNum) : "0") + "张");
        // Without a listener the confirm area gets no click handler, so tapping it does nothing.
        if (mOnViewClickListener != null) {
            mConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnViewClickListener.OnConfirmClick();
                    dismiss();
                }
            });
        }

    }


    public void setData(int useStudyCardNum, String productInfo, OnViewClickListener listener) {
        mUseStudyCardNum = useStudyCardNum;
        mProducInfo = productInfo;
        mOnViewClickListener = listener;
        initView();
    }


    public interface OnViewClickListener {
        void OnConfirmClick();
    }

}
