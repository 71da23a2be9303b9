/*
 * Shows a member-activity dialog whose text and button label come from a MemberActInfoBean passed
 * to setMemberActInfo. The complete button hands the bean's jumpUrl to WebUtils and then
 * dismisses; the close icon only dismisses. setMemberActInfo fills the views only if onCreateView
 * has already run, so call it after the view exists or the text stays unset.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.MemberActInfoBean;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;

public class MemberActBottomDialog extends FrameDialog {

    private ImageView mIvCloseBtn;
    private TextView mTvContent;
    private TextView mTvComplete;
    private MemberActInfoBean mMemberActInfo;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_member_act_info, null);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvComplete = view.findViewById(R.id.tv_complete);
        mIvCloseBtn = view.findViewById(R.id.iv_close);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // Both the view from getRootView() and the mRootView field get a transparent background;
        // each is null-checked on its own.
        if (getRootView()!= null){
            getRootView().setBackgroundResource(R.color.transparent);
        }
        if (mRootView != null){
            mRootView.setBackgroundResource(R.color.transparent);
        }
        mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jumpUrl is followed only when a bean was supplied, but the dialog is
                // dismissed either way.
                if (mMemberActInfo != null) {
                    WebUtils.handleUrl(MemberActBottomDialog.this, mMemberActInfo.jumpUrl);
                }
                dismiss();
            }
        });
    }

    public void setMemberActInfo(MemberActInfoBean memberActInfo){
        this.mMemberActInfo = memberActInfo;
        // Both the view and the bean are checked, so a call before inflation, or with null, stores
        // the bean and leaves the text untouched.
        if (mTvContent != null && mMemberActInfo != null) {
            mTvContent.setText(mMemberActInfo.content);
        }
        if (mTvComplete != null && mMemberActInfo != null){
            mTvComplete.setText(mMemberActInfo.buttonName);
        }
    }
}
