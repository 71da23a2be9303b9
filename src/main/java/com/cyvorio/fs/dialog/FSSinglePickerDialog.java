/*
 * Bottom-anchored dialog that lets the user pick one string from an array with a number picker and
 * reports the choice. create builds and configures the instance, onCreateView wires the picker and
 * both buttons, and setContentData then loads the title and strings into those views, so it must
 * run after the view exists. The picker's value is mirrored into mSelectedIndex, which the done
 * button uses to index mContentList before handing both the index and the string to the listener
 * and dismissing.
 */
package com.cyvorio.fs.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.widgets.numberpicker.FSBoxNumberPicker;
import com.cyvorio.fs.xutils.FSFrameDialog;

public class FSSinglePickerDialog extends FSFrameDialog {

    private View mCancelButton,mDoneBtn;
    private FSBoxNumberPicker mPicker;
    private TextView mTitleTxt;

    /**
     * Index into mContentList of the current choice; it starts at 0 whenever new content is set.
     */
    private int mSelectedIndex;
    private String[] mContentList;
    private String mTitle;

    private SinglePickerListener mSinglePickerListener;

    /**
     * Creates the instance through FSFrameDialog.create, then applies the alignment, no enter
     * animation and the bottom animation style before returning it.
     */
    public static FSSinglePickerDialog create(Activity parent){
        FSSinglePickerDialog dialog = (FSSinglePickerDialog) FSFrameDialog.create(parent,FSSinglePickerDialog.class,0,null);
        dialog.setAlign(12);
        dialog.setAnimationType(AnimType.ANIM_NONE);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(Bundle bundle) {
        View contentView = View.inflate(getActivityIn(),R.layout.fs_dialog_single_select,null);
        mPicker = (FSBoxNumberPicker) contentView.findViewById(R.id.picker);
        mCancelButton = contentView.findViewById(R.id.tv_cancel);
        mDoneBtn = contentView.findViewById(R.id.tv_done);
        mTitleTxt = (TextView) contentView.findViewById(R.id.tv_title);
        mPicker.setOnValueChangedListener(mValueChangeListener);
        mCancelButton.setOnClickListener(mClickListener);
        mDoneBtn.setOnClickListener(mClickListener);
        return contentView;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.tv_cancel){
                FSSinglePickerDialog.this.dismiss();
            }else if(v.getId() == R.id.tv_done){
                if(mSinglePickerListener != null){
                    // Done reports the pair, e.g. index 2 with mContentList[2], and then
                    // dismisses; cancel dismisses without calling the listener.
                    mSinglePickerListener.onPicker(mSelectedIndex,mContentList[mSelectedIndex]);
                }
                FSSinglePickerDialog.this.dismiss();
            }
        }
    };

    private FSBoxNumberPicker.OnValueChangeListener mValueChangeListener = new FSBoxNumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(FSBoxNumberPicker picker, int oldVal, int newVal) {
            // Tracks the picker's value as the selected index; initDate resets it to 0 when new
            // content is set.
            mSelectedIndex = newVal;
        }
    };

    /**
     * Maps picker values 0..length-1 onto the strings, e.g. three entries give the range 0..2 with
     * the strings shown in place of the numbers; a null contentList throws a NullPointerException
     * at the length read.
     */
    private void initDate(){
        mTitleTxt.setText(mTitle==null ? "" : mTitle);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(mContentList.length-1);
        mPicker.setValue(0);
        mSelectedIndex = 0;
        mPicker.setDisplayedValues(mContentList);
    }

    public void setContentData(String title,String[] contentList){
        mTitle = title;
        mContentList = contentList;
        initDate();
    }

    public void setPickerListener(SinglePickerListener listener){
        mSinglePickerListener = listener;
    }

    public interface SinglePickerListener{
        public void onPicker(int index,String content);
    }

}
