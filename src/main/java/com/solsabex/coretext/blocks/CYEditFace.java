package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

/**
 * How an editable is drawn: background, border, then its text. before is the block's box, after
 * the box its text goes in. Subclasses change one hook or another.
 */
public class CYEditFace {
    protected TextEnv mTextEnv;
    protected ICYEditable mEditable;
    protected Paint mBackGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CYEditFace(TextEnv textEnv, ICYEditable editable) {
        mTextEnv = textEnv;
        mEditable = editable;
    }

    protected Paint getTextPaint() {
        return mTextPaint;
    }

    /** Draws the editable in before; the text paint is set to textSize and textColor first. */
    public void onDraw(Canvas canvas, Rect before, Rect after, int textSize, int textColor) {
        // The paint is set before the hooks run, so the border's unfocused colour and the text
        // both use this call's textColor.
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
        drawBackGround(canvas, before, after);
        drawBorder(canvas, before, after);
        drawText(canvas, mEditable.getText(), before, after, mEditable.hasFocus() && mEditable.isEditable());
    }

    protected void drawBackGround(Canvas canvas, Rect before, Rect after) {
    }

    /** A line under the box; blue while focused. Values may turn it off in review. */
    protected void drawBorder(Canvas canvas, Rect before, Rect after) {
        EditableValue value = mTextEnv.getEditableValue(mEditable.getTabId());
        // A value can hide the line only outside edit mode; while editable, or with no value for
        // the id, the line is always drawn.
        if (!mTextEnv.isEditable() && value != null && !value.hasBottomLine()) {
            return;
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(Const.DP_1);
        mBorderPaint.setColor(mEditable.hasFocus() && mTextEnv.isEditable() ? 0xff44cdfc : mTextPaint.getColor());
        // Drawn one dp above before.bottom so the one-dp stroke stays inside the box.
        canvas.drawLine(before.left, before.bottom - Const.DP_1, before.right, before.bottom - Const.DP_1, mBorderPaint);
    }

    /** Centres mask in after; while updating, a caret follows it. */
    protected void drawText(Canvas canvas, String mask, Rect before, Rect after, boolean isUpdating) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float width = mTextPaint.measureText(mask);
        float x = after.centerX() - width / 2;
        // ascent is negative, so this centres the glyph box: with centerY 100, ascent -40 and
        // descent 10, the baseline is 115 and the text spans 75 to 125.
        float baseline = after.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mask, x, baseline, mTextPaint);
        if (isUpdating) {
            // The caret sits one dp right of the text and spans ascent to descent, in the text
            // colour.
            canvas.drawLine(x + width + Const.DP_1, baseline + fm.ascent, x + width + Const.DP_1, baseline + fm.descent, mTextPaint);
        }
    }
}
