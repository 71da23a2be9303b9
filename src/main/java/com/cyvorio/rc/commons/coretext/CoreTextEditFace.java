/*
 * Customizes how an editable core text block is painted. drawText picks either the focused or the
 * normal text color, drawBackGround fills a rounded rectangle or a circle, and drawBorder strokes
 * the same shape only while the block has focus. The setters store the colors, corner radius,
 * border width and shape, and each draw reads them. Both shape-drawing methods reuse one RectF.
 * Background and border are skipped entirely when the text environment is not editable.
 */
package com.cyvorio.rc.commons.coretext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.cyvorio.base.coretext.EditFace;

public class CoreTextEditFace extends EditFace {
    private ICYEditable editable;

    public enum Style {
        RECT, CIRCLE
    }

    private int mRoundCorner = 5 * Const.DP_1;
    private Style mStyle = Style.RECT;
    /**
     * Integer.MAX_VALUE means no color was set, so the text paint keeps the color the base class
     * gave it.
     */
    private int mTextColor = Integer.MAX_VALUE;
    private int mFocusTextColor = Integer.MAX_VALUE;
    private int mBackgroundColor = 0xffe1e9f2;
    private int mBorderColor = 0xff44cdfc;
    private int mBorderWidth = Const.DP_1;
    /**
     * Shared scratch rectangle that each draw call overwrites, so no rectangle is allocated while
     * drawing.
     */
    private RectF mRectF = new RectF();

    public CoreTextEditFace(TextEnv textEnv, ICYEditable editable) {
        super(textEnv, editable);
        this.editable = editable;
    }

    public CoreTextEditFace(TextEnv textEnv, ICYEditable editable, Style style) {
        super(textEnv, editable);
        this.editable = editable;
        mStyle = style;
    }

    public void setEditStyle(Style style) {
        mStyle = style;
    }

    // 文本背景色
    public void setBackgroundColor(int iBackgroundColor) {
        mBackgroundColor = iBackgroundColor;
    }

    // 文本边框色
    public void setBorderColor(int iBorderColor) {
        mBorderColor = iBorderColor;
    }

    // 文本边框色宽度
    public void setBorderWidth(int iBorderWidth) {
        mBorderWidth = iBorderWidth;
    }

    //圆角尺寸
    public void setRoundCorner(int iRoundCorner) {
        mRoundCorner = iRoundCorner;
    }


    //文本普通状态颜色
    public void setTextColor(int colorValue) {
        mTextColor = colorValue;
    }

    //文本选中状态颜色
    public void setFoucsTextColor(int colorValue) {
        mFocusTextColor = colorValue;
    }

    @Override
    protected void drawText(Canvas canvas, String mask, Rect before, Rect after, boolean isUpdating) {
        int color = editable.hasFocus() ? mFocusTextColor : mTextColor;
        if (color != Integer.MAX_VALUE) {
            getTextPaint().setColor(color);
        }
        super.drawText(canvas, mask, before, after, isUpdating);
    }

    @Override
    protected void drawBackGround(Canvas canvas, Rect before, Rect after) {
        if (!mTextEnv.isEditable()) {
            return;
        }
        mBackGroundPaint.setStyle(Paint.Style.FILL);
        mRectF.set(before);

        if (editable.hasFocus()) {
            // A focused block always gets a white fill and ignores mBackgroundColor.
            mBackGroundPaint.setColor(Color.WHITE);
        } else {
            mBackGroundPaint.setColor(mBackgroundColor);
        }
        if (mStyle == Style.RECT) {
            canvas.drawRoundRect(mRectF, mRoundCorner, mRoundCorner, mBackGroundPaint);
        } else {
            // The circle fits the shorter side. For a 40 by 30 box the radius is (30 - DP_1) / 2,
            // just under half of that side.
            float minSize = mRectF.width() > mRectF.height() ? mRectF.height() : mRectF.width();
            canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), (minSize - Const.DP_1) / 2F, mBackGroundPaint);
        }
    }

    @Override
    protected void drawBorder(Canvas canvas, Rect before, Rect after) {
        if (!mTextEnv.isEditable()) {
            return;
        }
        if (editable.hasFocus()) {
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // The box is shifted by half the stroke width on the left and bottom only. For
            // example, a 2px stroke over the box (10,10,50,40) gives (9,10,50,39).
            mRectF.set(before.left - mBorderPaint.getStrokeWidth() / 2F, before.top,
                    before.right, before.bottom - mBorderPaint.getStrokeWidth() / 2F);
            if (mStyle == Style.RECT) {
                canvas.drawRoundRect(mRectF, mRoundCorner, mRoundCorner, mBorderPaint);
            } else {
                float minSize = mRectF.width() > mRectF.height() ? mRectF.height() : mRectF.width();

                canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), (minSize - Const.DP_1) / 2F, mBorderPaint);
            }
        }
    }
}
