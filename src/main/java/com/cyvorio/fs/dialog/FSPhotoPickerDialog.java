/*
 * Shows a two-choice dialog whose top and bottom rows report 0 and 1 to an OnBtnClickListener and
 * then close it. onCreateView inflates the layout and keeps references to its views, so the
 * setters for title, texts and image act on those views and only work once the view has been
 * created.
 */
package com.cyvorio.fs.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.FSFrameDialog;

public class FSPhotoPickerDialog extends FSFrameDialog {

    private TextView mTvTitle;

    private TextView mTvCamera, mTvAlbum;

    private LinearLayout mCameraLayout, mAlbumLayout;

    private ImageView mIvCamera, mIvAlbum;

    private OnBtnClickListener mOnBtnClickListener;

    /**
     * The dialog dismisses after either row is tapped, even when no listener is set.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_camera) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onBtnClick(0);
                }
                dismiss();
            } else if (v.getId() == R.id.ll_album) {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onBtnClick(1);
                }
                dismiss();
            }
        }
    };

    @Override
    public View onCreateView(Bundle bundle) {
        View body = View.inflate(getActivityIn(), R.layout.fs_dialog_photo_picker, null);
        mCameraLayout = (LinearLayout) body.findViewById(R.id.ll_camera);
        mAlbumLayout = (LinearLayout) body.findViewById(R.id.ll_album);
        mIvCamera = (ImageView) body.findViewById(R.id.iv_camera);
        mIvAlbum = (ImageView) body.findViewById(R.id.iv_album);
        mTvCamera = (TextView) body.findViewById(R.id.tv_camera);
        mTvAlbum = (TextView) body.findViewById(R.id.tv_album);
        mTvTitle = (TextView) body.findViewById(R.id.tv_title);
        mCameraLayout.setOnClickListener(mClickListener);
        mAlbumLayout.setOnClickListener(mClickListener);
        return body;
    }

    /**
     * GONE removes the title from the layout rather than only hiding it.
     */
    public void setTitleVisible(boolean visible) {
        mTvTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopBtnText(String text) {
        mTvCamera.setText(text);
    }

    /**
     * A resource id of zero or below leaves the layout's image unchanged.
     */
    public void setTopBtnImg(int resId) {
        if (resId > 0) {
            mIvCamera.setBackgroundResource(resId);
        }
    }

    public void setBottomBtnText(String text) {
        mTvAlbum.setText(text);
    }

    public void setOnBtnClickListener(OnBtnClickListener clickListener) {
        this.mOnBtnClickListener = clickListener;
    }

    public interface OnBtnClickListener {
        // type: 0 for the top (camera) button, 1 for the bottom (album) button
        void onBtnClick(int type);
    }
}
