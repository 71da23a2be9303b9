package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/***
 * 无限制添加EditView
 */
public class DetachableLayout extends LinearLayout {

    public static final String DELETE = "delete";
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    private Context mContext;
    private List<EditText> mList = new ArrayList<EditText>();
    private List<Integer> mIdList = new ArrayList<Integer>();
    private List<Integer> mColors = new ArrayList<Integer>();

    public void setTextColor(List<Integer> colors) {
    }

    public DetachableLayout(Context context) {
        super(context);
        mContext = context;
    }


    public DetachableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        addView();
    }

    public void addView() {
        EditText view;
        view = new EditText(mContext);
        int selectID = -1;
        // On API levels above 17 the id comes from the platform View.generateViewId;
        // an id is only set and recorded when it is positive.
        if (Build.VERSION.SDK_INT > 17) {
            selectID = View.generateViewId();
        } else {
            selectID = generateViewId();
        }
        if (selectID > 0) {
            view.setId(selectID);
            mIdList.add(selectID);
            view.setText("=");
            view.setSelection(1);
        }

        // The first field is appended; later fields go directly after the focused one, or after
        // index 0 when none has focus.
        if (mList.size() <= 0) {
            addView(view);
            mList.add(view);
        } else {
            int position = getFocusEditPosition();
            position = position + 1;
            addView(view, position);
            mList.add(position, view);
        }

        postInvalidate();
    }

    public void deleteView(EditText view) {
        mList.remove(view);
        removeView(view);
        postInvalidate();
    }

    /**
     * DELETE removes the last character, and removes the whole field when at most one character is
     * left; any other text is appended. With no focused field getFocusEdit returns null, so this
     * method needs focus.
     */
    public void setText(String text) {
        EditText curEdit = getFocusEdit();
        if (DELETE.equals(text)) {
            if (curEdit.getText().length() <= 1) {
                deleteView(curEdit);
            } else {
                curEdit.setText(curEdit.getText().subSequence(0, curEdit.getText().length() - 1));
            }
        } else {
            curEdit.setText(curEdit.getText() + text);
        }
    }

    public EditText getEditByPosition(int position) {
        return mList.get(position);
    }

    public int getFocusEditPosition() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isFocused()) {
                return i;
            }
        }
        // Falls back to 0 when nothing has focus, so new fields are then inserted at position 1.
        return 0;
    }

    public EditText getFocusEdit() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isFocused()) {
                return mList.get(i);
            }
        }
        return null;
    }

    public int getFocusEditId() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isFocused()) {
                return mList.get(i).getId();
            }
        }
        return -1;
    }

    /**
     * Generate a value suitable for use in {@link android.view.View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */

    public static int generateViewId() {
        // Compare-and-set loop, so concurrent callers never receive the same value; values stay in
        // 1..0x00FFFFFF, for example 0x00FFFFFF is returned and the next value becomes 1.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
