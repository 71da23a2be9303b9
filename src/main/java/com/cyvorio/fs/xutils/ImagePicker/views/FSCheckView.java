/*
 * Checkable image view that copies its checked flag into the view's selected state, so a selector
 * drawable can show the checked look; touches never flip it, and callers use setChecked or toggle.
 */
package com.cyvorio.fs.xutils.ImagePicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 勾选框: 状态由调用方切换, 选中时显示 selected 状态的图
 */
public class FSCheckView extends AppCompatImageView implements Checkable {

    private boolean mChecked;

    public FSCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
