package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.solsabex.coretext.TextEnv;

/**
 * A laid-out piece of a page. The page places it with setX/setY; its box is margin left, content
 * and margin right wide, content high. content holds the JSON data it was made from.
 */
public class CYBlock implements Cloneable {
    /**
     * May be null; postInvalidate checks for it.
     */
    protected TextEnv mTextEnv;
    private String mContent;
    private int mX, mY;
    private CYStyle mParagraphStyle;

    public CYBlock(TextEnv textEnv, String content) {
        mTextEnv = textEnv;
        mContent = content;
    }

    public TextEnv getTextEnv() {
        return mTextEnv;
    }

    public String getContent() {
        return mContent;
    }

    public int getX() {
        return mX;
    }

    public void setX(int x) {
        mX = x;
    }

    public int getY() {
        return mY;
    }

    public void setY(int y) {
        mY = y;
    }

    public int getMarginLeft() {
        return 0;
    }

    public int getMarginRight() {
        return 0;
    }

    public int getContentWidth() {
        return 0;
    }

    public int getContentHeight() {
        return 0;
    }

    public int getWidth() {
        // Margins count in the width but not in the block rect.
        return getMarginLeft() + getContentWidth() + getMarginRight();
    }

    public int getHeight() {
        return getContentHeight();
    }

    /** The paragraph style the block was laid out in. */
    public CYStyle getParagraphStyle() {
        return mParagraphStyle;
    }

    public void setStyle(CYStyle style) {
        mParagraphStyle = style;
    }

    /** The content box in page coordinates. */
    public Rect getBlockRect() {
        // Content box only: x 10, margin left 4, width 50, y 20, height 24 give Rect(14, 20, 64,
        // 44); CYPageView hit tests use it.
        int left = mX + getMarginLeft();
        return new Rect(left, mY, left + getContentWidth(), mY + getContentHeight());
    }

    public void draw(Canvas canvas) {
    }

    /** A touch in page coordinates; true when the block used it. */
    public boolean onTouchEvent(int action, float x, float y) {
        return false;
    }

    public void postInvalidate() {
        if (mTextEnv != null) {
            mTextEnv.postInvalidate();
        }
    }

    @Override
    protected CYBlock clone() {
        try {
            // Shallow: the copy shares the env and paragraph style.
            return (CYBlock) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
