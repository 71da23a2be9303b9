package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYEditBlock;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

/**
 * A "blank" block: {"type":"blank","id":1,"class":"fillin","size":...}. A blank whose JSON brings
 * its "content" shows it and takes no input; a numeric size is the count of characters it holds.
 * With id 500 set to "blank_pin_yin_size" blanks are wide enough for pinyin.
 */
public class BlankBlock extends CYEditBlock {
    private boolean mStroke;
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlankBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
        // A non-empty "content" makes the blank read-only.
        if (mData.optString("content").length() > 0) {
            setEditable(false);
        }
    }

    @Override
    protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable block) {
        return new EditFace(textEnv, block);
    }

    @Override
    public String getText() {
        // Until a value is stored for this blank's tab id, the "content" from data is shown. After
        // that, the stored text is shown.
        return mTextEnv.getEditableValue(getTabId()) == null && mData.has("content") ? mData.optString("content") : super.getText();
    }

    public String getSize() {
        return mData.optString("size");
    }

    /** The count of characters the blank holds, 0 when not given. */
    public int getTextLength() {
        try {
            // For example, "3" or " 3 " gives 3, while "" or "auto" gives 0.
            return Integer.parseInt(getSize().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isStroke() {
        return mStroke;
    }

    public void setStroke(boolean stroke) {
        mStroke = stroke;
        postInvalidate();
    }

    @Override
    protected int getMinWidth() {
        // If id 500 holds "blank_pin_yin_size", the size is ignored and every blank is four text
        // sizes wide.
        EditableValue pinyin = mTextEnv.getEditableValue(500);
        if (pinyin != null && "blank_pin_yin_size".equals(pinyin.getValue())) {
            return getTextSize() * 4;
        }
        int length = getTextLength();
        // Sizes 1 to 4 get one text size per character plus 6dp: text size 40 and size 3 give 120
        // + 6dp. Other sizes use the default minimum.
        return length > 0 && length < 5 ? getTextSize() * length + 6 * Const.DP_1 : super.getMinWidth();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super, so the red diagonal strike lies over the blank.
        if (mStroke) {
            Rect rect = getBlockRect();
            mStrokePaint.setStrokeWidth(2 * Const.DP_1);
            mStrokePaint.setColor(0xffff6666);
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.top, mStrokePaint);
        }
    }
}
