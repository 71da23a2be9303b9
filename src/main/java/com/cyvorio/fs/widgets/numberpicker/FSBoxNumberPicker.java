/*
 * A NumberPicker whose value-change and scroll listeners receive the FSBoxNumberPicker itself
 * instead of the base NumberPicker type. Each setter wraps the caller's listener in a framework
 * listener that forwards the same arguments, with this picker in place of the framework's view
 * argument. Passing null clears the listener.
 */
package com.cyvorio.fs.widgets.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器, 回调里带上自身
 */
public class FSBoxNumberPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(FSBoxNumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        void onScrollStateChange(FSBoxNumberPicker view, int scrollState);
    }

    public FSBoxNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps focus away from the picker's inner text field, so tapping the wheel doesn't start
        // typing into it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(FSBoxNumberPicker.this, oldVal, newVal);
            }
        });
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(listener == null ? null : new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                listener.onScrollStateChange(FSBoxNumberPicker.this, scrollState);
            }
        });
    }
}
