/*
 * Draws a blank's box: a filled rounded rectangle plus an optional border while the page takes
 * input, and the parent's border drawing otherwise. The constructor reads the style once from
 * editable value 600, and the draw methods then pick colours by focus.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import org.json.JSONObject;

/**
 * The blanks' face: a rounded box while the page takes input, white with a blue border when
 * focused; the value of id 600 ({"corner","color","width"}) sets its corner and border. In review
 * it is the underlined text of CYEditFace.
 */
public class EditFace extends CYEditFace {
    private int mCorner = 5 * Const.DP_1;
    /**
     * Stays 0 unless value 600 sets it; a 0 colour means no border on blanks without focus.
     */
    private int mBorderColor;
    private int mBorderWidth = Const.DP_1;

    public EditFace(TextEnv textEnv, ICYEditable editable) {
        super(textEnv, editable);
        EditableValue style = textEnv.getEditableValue(600);
        if (style != null) {
            try {
                JSONObject json = new JSONObject(style.getValue());
                // Each missing key keeps its default; bad JSON keeps all of them.
                mCorner = json.optInt("corner", mCorner);
                mBorderColor = json.optInt("color", mBorderColor);
                mBorderWidth = json.optInt("width", mBorderWidth);
            } catch (Exception e) {
                // keeps the default face
            }
        }
    }

    @Override
    protected void drawBackGround(Canvas canvas, Rect before, Rect after) {
        // Pages that take no input get no background here at all.
        if (!mTextEnv.isEditable()) {
            return;
        }
        mBackGroundPaint.setStyle(Paint.Style.FILL);
        mBackGroundPaint.setColor(mEditable.hasFocus() ? Color.WHITE : 0xffe1e9f2);
        canvas.drawRoundRect(new RectF(before), mCorner, mCorner, mBackGroundPaint);
    }

    @Override
    protected void drawBorder(Canvas canvas, Rect before, Rect after) {
        if (!mTextEnv.isEditable()) {
            super.drawBorder(canvas, before, after);
            return;
        }
        int color = mEditable.hasFocus() ? 0xff44cdfc : mBorderColor;
        // With focus the colour is never 0, so only an unfocused blank can be left without a
        // border.
        if (color == 0) {
            return;
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(color);
        RectF rect = new RectF(before);
        // The stroke is centred on the path, so insetting by half its width keeps it inside the
        // box; a 2px border is inset by 1px.
        rect.inset(mBorderWidth / 2f, mBorderWidth / 2f);
        canvas.drawRoundRect(rect, mCorner, mCorner, mBorderPaint);
    }
}
