package com.solsabex.coretext.blocks;

import android.graphics.Rect;

/**
 * A block that takes input, found by its tab id.
 */
public interface ICYEditable {
    /**
     * The id a TextEnv looks up its EditableValue by.
     */
    int getTabId();

    /**
     * The text CYEditFace centres and draws.
     */
    String getText();

    void setText(String text);

    void setTextColor(int color);

    boolean hasFocus();

    void setFocus(boolean focus);

    boolean isFocusable();

    void setFocusable(boolean focusable);

    boolean isEditable();

    void setEditable(boolean editable);

    /** The block's rect in page coordinates. */
    Rect getBlockRect();
}
