package com.solsabex.coretext;

import android.content.Context;

import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.DefaultBlockBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * What a page is built with: markup, font size and colour, whether blanks take input, the page
 * width, the block maker and the values of the editable ids.
 */
public abstract class TextEnv {
    protected Context mContext;
    /**
     * 16 dp in pixels.
     */
    private int mFontSize = 16 * Const.DP_1;
    private int mTextColor = 0xff333333;
    /**
     * Mark an explicit setter call, so defaults never override paragraph styles.
     */
    private boolean mFontSizeSet, mTextColorSet;
    /**
     * Page-wide switch; each editable block also needs its own flag.
     */
    private boolean mEditable = true;
    /**
     * 0 means follow the view's width.
     */
    private int mSuggestedPageWidth;
    private Object mTag;
    private DefaultBlockBuilder mBlockMaker = new DefaultBlockBuilder();
    /**
     * Keyed by tab id and kept across page rebuilds.
     */
    private final Map<Integer, EditableValue> mEditableValues = new HashMap<>();

    public TextEnv(Context context) {
        mContext = context;
    }

    public TextEnv setFontSize(int fontSize) {
        mFontSize = fontSize;
        mFontSizeSet = true;
        return this;
    }

    public int getFontSize() {
        return mFontSize;
    }

    /** True once a caller set the size: it then wins over paragraph styles. */
    public boolean isFontSizeSet() {
        return mFontSizeSet;
    }

    public TextEnv setTextColor(int textColor) {
        mTextColor = textColor;
        mTextColorSet = true;
        return this;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public boolean isTextColorSet() {
        return mTextColorSet;
    }

    public TextEnv setEditable(boolean editable) {
        mEditable = editable;
        return this;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public TextEnv setSuggestedPageWidth(int width) {
        mSuggestedPageWidth = width;
        return this;
    }

    public int getSuggestedPageWidth() {
        return mSuggestedPageWidth;
    }

    public TextEnv setTag(Object tag) {
        mTag = tag;
        return this;
    }


    public TextEnv setBlockMaker(DefaultBlockBuilder blockMaker) {
        // Null restores a default builder.
        mBlockMaker = blockMaker != null ? blockMaker : new DefaultBlockBuilder();
        return this;
    }

    public DefaultBlockBuilder getBlockMaker() {
        return mBlockMaker;
    }

    /**
     * An existing value is updated in place, so its colour survives; then the page is laid out
     * again.
     */
    public TextEnv setEditableValue(int id, String value) {
        EditableValue editableValue = mEditableValues.get(id);
        if (editableValue == null) {
            mEditableValues.put(id, new EditableValue(value));
        } else {
            editableValue.setValue(value);
        }
        postInvalidate();
        return this;
    }

    /**
     * Replaces the whole value, colour included.
     */
    public TextEnv setEditableValue(int id, EditableValue value) {
        mEditableValues.put(id, value);
        postInvalidate();
        return this;
    }

    public EditableValue getEditableValue(int id) {
        return mEditableValues.get(id);
    }

    /**
     * Does not relay out or redraw; the caller must.
     */
    public TextEnv clearEditableValues() {
        mEditableValues.clear();
        return this;
    }

    /** Lays the page out and draws it. */
    public abstract TextEnv build();

    /** Lays the built page out again and redraws it after a value changed. */
    public void postInvalidate() {
    }
}
