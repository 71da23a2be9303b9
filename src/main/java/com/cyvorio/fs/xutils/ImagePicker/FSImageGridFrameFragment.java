/*
 * Hosts an image grid with back and confirm buttons, driven by the shared FSImagePicker singleton.
 * On view creation it clears the previous selection, sets the confirm button from the picker's
 * select mode and the "select_from" argument, embeds the grid as a child fragment, and registers a
 * selection listener that is removed when the view is destroyed. In select mode 0 without crop, a
 * tap makes that image the only selection and reports completion at once. Otherwise the confirm
 * button reports completion, with the original-image flag that arrives through
 * onFriendsDataChange.
 */
package com.cyvorio.fs.xutils.ImagePicker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;

public class FSImageGridFrameFragment extends BaseUIFragment {

    @AttachViewStrId("btn_backpress")
    private ImageView mBtnBack;

    @AttachViewStrId("btn_ok")
    private TextView mBtnOk;

    private FSImagesGridFragment mFragment;
    private String imagePath;
    private FSImagePicker imagePicker;
    /**
     * A value of 1 labels the button for sending; 2, the default, labels it for completing.
     */
    private int mFrom=2;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments()!=null){
            imagePath = getArguments().getString("key_pic_path");
            // Bundle.getInt returns 0 when "select_from" is absent, so any arguments bundle
            // without that key replaces the default 2 with 0.
            mFrom=getArguments().getInt("select_from");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_layout_images_grid_frame,null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
         imagePicker = FSImagePicker.getInstance();
        // Clearing here makes each visit start with an empty selection, which is the count pushed
        // to the button further down.
        imagePicker.clearSelectedImages();
        mBtnOk.setOnClickListener(mOnClickListener);
        mBtnBack.setOnClickListener(mOnClickListener);
        // Mode 0 hides the confirm button because a tap in the grid completes the pick directly.
        if (imagePicker.getSelectMode()==0){
            mBtnOk.setVisibility(View.GONE);
        }else{
            mBtnOk.setVisibility(View.VISIBLE);
            if (mFrom==1){
                mBtnOk.setText("发送");
            }else{
                mBtnOk.setText("完成");
            }
        }
        // Read once, so the click listener uses the crop mode in effect when the view was created.
        final boolean isCrop = imagePicker.cropMode;
        mFragment = new FSImagesGridFragment();
        mFragment.setOnImageItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a camera cell first in the grid, adapter positions run one ahead of image
                // indices; for example, tapping position 3 selects image 2.
                if (imagePicker.isShouldShowCamera()){
                    //判断有没有相机功能
                    position--;
                }
                if(imagePicker.getSelectMode() == 1) {
                    go2Preview(position);
                }else if (imagePicker.getSelectMode() == 0 && !isCrop) {
                    // Clearing first leaves the tapped item as the only selection before
                    // completion is reported and the fragment closes.
                    imagePicker.clearSelectedImages();
                    imagePicker.addSelectedImageItem(position, imagePicker.getImageItemsOfCurrentImageSet().get(position));
                    imagePicker.notifyOnImagePickComplete(mIsOrigin);
                    finish();
                }
            }
        });
        // The grid gets this fragment's own arguments, including key_pic_path and select_from.
        mFragment.setArguments(getArguments());
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, mFragment);
        // Committing synchronously attaches the grid before the listener is registered below;
        // allowing state loss avoids an exception if state was already saved.
        fragmentTransaction.commitNowAllowingStateLoss();

        imagePicker.addOnImageSelectedChangeListener(mOnImageSelectedChangeListener);

        int selectedImageCount = imagePicker.getSelectImageCount();
        // Calls the listener directly with the current count, so the button's text and enabled
        // state are right before any change event fires.
        mOnImageSelectedChangeListener.onImageSelectChange(0, null, selectedImageCount, imagePicker.getSelectLimit());

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Unregisters from the singleton so later selection changes do not reach this fragment's
        // destroyed views.
        imagePicker.removeOnImageItemSelectedChangeListener(mOnImageSelectedChangeListener);
    }


    private void go2Preview(int index) {


    }

    /**
     * Set only by the origin-change action below and passed with every completion notice.
     */
    private boolean mIsOrigin; //是否原图

    @Override
    public void onFriendsDataChange(Intent args) {
        super.onFriendsDataChange(args);
        String action = args.getStringExtra("friend_action");
        switch (action) {
            case "action_notice_image_is_origin_change":
                mIsOrigin= args.getBooleanExtra("friend_params_image_is_origin",false);
                break;
            case "action_notice_image_frame_fragment_finish":
                finish();
                break;
            default:
                break;
        }
    }

    private FSImagePicker.OnImageSelectedChangeListener mOnImageSelectedChangeListener = new FSImagePicker.OnImageSelectedChangeListener() {
        @Override
        public void onImageSelectChange(int position, FSImageItem item, int selectedItemsCount, int maxSelectLimit) {
            // Ignores events once the host is finishing, so the button is not updated.
            if (isFinishing()){
                return;
            }
            // With selections, the text shows count and limit, e.g. 3 of 9 formats the string with
            // 3 and 9; with none, the plain label returns and the button is disabled.
            if (mFrom==2){
                if (selectedItemsCount > 0) {
                    mBtnOk.setEnabled(true);
                    mBtnOk.setText(getResources().getString(R.string.select_complete, selectedItemsCount, maxSelectLimit));
                } else {
                    mBtnOk.setText("完成");
                    mBtnOk.setEnabled(false);
                }
            }else{
                if (selectedItemsCount > 0) {
                    mBtnOk.setEnabled(true);
                    mBtnOk.setText(getResources().getString(R.string.select_complete_send, selectedItemsCount, maxSelectLimit));
                } else {
                    mBtnOk.setText("发送");
                    mBtnOk.setEnabled(false);
                }
            }
            Log.i("devlog","=====EVENT:onImageSelectChange");

        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_backpress) {
                finish();
            } else if (v.getId() == R.id.btn_ok) {
                //点击确定，通知选图完成
                finish();
                // Completion is reported after finish() has been called, carrying the current
                // original-image flag.
                imagePicker.notifyOnImagePickComplete(mIsOrigin);

            }
        }
    };

}
