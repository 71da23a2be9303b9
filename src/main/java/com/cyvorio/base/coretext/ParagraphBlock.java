package com.cyvorio.base.coretext;

import android.graphics.Color;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYHorizontalAlign;
import com.solsabex.coretext.blocks.CYStyle;
import com.solsabex.coretext.utils.Const;

import org.json.JSONObject;

/**
 * para_begin opens a paragraph with the style its JSON gives (style, size, color, margin, align;
 * sizes in half dp); para_end closes it.
 */
public class ParagraphBlock extends CYBlock {
    private JSONObject mData;

    public ParagraphBlock(TextEnv textEnv, String data) {
        super(textEnv, data);
        try {
            // Bad data reads as an empty object, so isEnd is false and every style value is the
            // default.
            mData = new JSONObject(data);
        } catch (Exception e) {
            mData = new JSONObject();
        }
    }

    public boolean isEnd() {
        return "para_end".equals(mData.optString("type"));
    }

    /** A new style each call, so subclasses may change what they get from here. */
    public CYStyle getStyle() {
        CYStyle style = new CYStyle(mData.has("style") ? mData.optString("style") : null,
                mTextEnv.getFontSize(), mTextEnv.getTextColor());
        if (mData.optInt("size") > 0) {
            // The size is in half dp and is multiplied before the division. Size 33 with DP_1 of 3
            // gives 49px.
            style.setTextSize(mData.optInt("size") * Const.DP_1 / 2);
        }
        if (mData.has("color")) {
            try {
                // An unparsable colour keeps the page colour.
                style.setTextColor(Color.parseColor(mData.optString("color")));
            } catch (IllegalArgumentException e) {
                // keeps the page colour
            }
        }
        // A missing margin gives 0.
        style.setMarginBottom(mData.optInt("margin") * Const.DP_1 / 2);
        // Any value other than center or right keeps the default alignment.
        String align = mData.optString("align").trim();
        if ("center".equals(align)) {
            style.setHorizontalAlign(CYHorizontalAlign.CENTER);
        } else if ("right".equals(align)) {
            style.setHorizontalAlign(CYHorizontalAlign.RIGHT);
        }
        return style;
    }
}
