package com.solsabex.coretext.utils;

/**
 * The value of one editable id in a TextEnv: text, colour (0 = the page's) and, when not editable,
 * whether a line is drawn under it.
 */
public class EditableValue {
    private String mValue;
    /**
     * Stays 0, the page's colour, until set.
     */
    private int mColor;
    /**
     * The line is on by default and read only when the env is not editable.
     */
    private boolean mHasBottomLine = true;

    public EditableValue() {
    }

    public EditableValue(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean hasBottomLine() {
        return mHasBottomLine;
    }

    public void setHasBottomLine(boolean hasBottomLine) {
        mHasBottomLine = hasBottomLine;
    }
}
