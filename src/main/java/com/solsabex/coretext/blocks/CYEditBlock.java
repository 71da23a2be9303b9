/*
 * Treats a block as one input blank. Its tab id comes from the id in its data, and its text and
 * colour are read from and written to the TextEnv's EditableValue under that id, so the values
 * outlive the block and a page rebuilt from the same TextEnv shows them. Width follows the
 * measured text but is at least three text sizes; height is one and a half text sizes. Drawing
 * goes through a CYEditFace made on first draw by createEditFace, which subclasses can override.
 */
package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

/**
 * An input box whose text lives in the TextEnv as the EditableValue of its tab id. It grows with
 * its text and is drawn by its CYEditFace.
 */
public class CYEditBlock extends CYPlaceHolderBlock implements ICYEditable {
    private int mTabId;
    private boolean mFocus;
    private boolean mFocusable = true;
    private boolean mEditable = true;
    private CYEditFace mEditFace;
    /**
     * Used only for measuring; its size is set from getTextSize on each measure.
     */
    private final Paint mMeasurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CYEditBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
        mTabId = mData.optInt("id");
    }

    protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable editable) {
        return new CYEditFace(textEnv, editable);
    }

    public void setTabId(int tabId) {
        mTabId = tabId;
    }

    @Override
    public int getTabId() {
        return mTabId;
    }

    @Override
    public String getText() {
        EditableValue value = mTextEnv.getEditableValue(mTabId);
        // A missing value or null text reads as empty, so getContentWidth never sees null.
        return value == null || value.getValue() == null ? "" : value.getValue();
    }

    @Override
    public void setText(String text) {
        // Updates the stored value in place or adds one, and the TextEnv then lays the page out
        // again, since the box width depends on the text.
        mTextEnv.setEditableValue(mTabId, text);
    }

    @Override
    public void setTextColor(int color) {
        EditableValue value = mTextEnv.getEditableValue(mTabId);
        // A colour set before any text makes a value whose text is empty; storing it again also
        // triggers the relayout.
        if (value == null) {
            value = new EditableValue(getText());
        }
        value.setColor(color);
        mTextEnv.setEditableValue(mTabId, value);
    }

    @Override
    public boolean hasFocus() {
        return mFocus;
    }

    @Override
    public void setFocus(boolean focus) {
        mFocus = focus;
        // Only gaining focus writes the static id; losing focus leaves it unchanged.
        if (focus) {
            // 键盘写入 FOCUS_TAB_ID 所指的空
            CYPageView.FOCUS_TAB_ID = mTabId;
        }
        postInvalidate();
    }

    @Override
    public boolean isFocusable() {
        return mFocusable;
    }

    @Override
    public void setFocusable(boolean focusable) {
        mFocusable = focusable;
    }

    @Override
    public boolean isEditable() {
        // Editable only when both this blank and the whole page allow it.
        return mEditable && mTextEnv.isEditable();
    }

    @Override
    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    /** The text size: the paragraph's, else the page's. */
    protected int getTextSize() {
        CYStyle style = getParagraphStyle();
        return style != null ? style.getTextSize() : mTextEnv.getFontSize();
    }

    /** The narrowest the box gets, empty. */
    protected int getMinWidth() {
        return getTextSize() * 3;
    }

    @Override
    public int getContentWidth() {
        String text = getText();
        mMeasurePaint.setTextSize(getTextSize());
        // For example, at text size 48 px an empty blank is 144 px wide and 72 px high, and text
        // measuring 200.3 px gives 201 px plus 4 dp.
        int textWidth = text.isEmpty() ? 0 : (int) Math.ceil(mMeasurePaint.measureText(text)) + 4 * Const.DP_1;
        return Math.max(getMinWidth(), textWidth);
    }

    @Override
    public int getContentHeight() {
        return getTextSize() * 3 / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mEditFace == null) {
            mEditFace = createEditFace(mTextEnv, this);
        }
        Rect before = getBlockRect();
        Rect after = new Rect(before);
        // Inset by 2 dp on each side, which accounts for the 4 dp added to the text width.
        after.inset(2 * Const.DP_1, 0);
        EditableValue value = mTextEnv.getEditableValue(mTabId);
        // Colour precedence is a non-zero colour stored for this blank, then the paragraph style's
        // colour, then the page's.
        int color = value != null && value.getColor() != 0 ? value.getColor()
                : getParagraphStyle() != null ? getParagraphStyle().getTextColor() : mTextEnv.getTextColor();
        mEditFace.onDraw(canvas, before, after, getTextSize(), color);
    }
}
