/*
 * Holds the formatting a paragraph lays out with: its name, text size, colour, bottom margin, and
 * horizontal alignment, which starts as LEFT while the margin starts at 0.
 */
package com.solsabex.coretext.blocks;

/**
 * A paragraph style: its name and the size, colour, alignment and bottom margin it lays out with.
 */
public class CYStyle {
    private String mStyle;
    private int mTextSize;
    private int mTextColor;
    private int mMarginBottom;
    private CYHorizontalAlign mHorizontalAlign = CYHorizontalAlign.LEFT;

    public CYStyle(String style, int textSize, int textColor) {
        mStyle = style;
        mTextSize = textSize;
        mTextColor = textColor;
    }

    /**
     * Returns a new CYStyle with every field equal to this one, so setters on the copy leave this
     * style unchanged.
     */
    public CYStyle copy() {
        CYStyle style = new CYStyle(mStyle, mTextSize, mTextColor);
        style.mMarginBottom = mMarginBottom;
        style.mHorizontalAlign = mHorizontalAlign;
        return style;
    }

    public String getStyle() {
        return mStyle;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }

    public CYHorizontalAlign getHorizontalAlign() {
        return mHorizontalAlign;
    }

    public void setHorizontalAlign(CYHorizontalAlign align) {
        mHorizontalAlign = align;
    }
}
