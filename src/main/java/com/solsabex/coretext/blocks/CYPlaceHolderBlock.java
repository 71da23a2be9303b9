package com.solsabex.coretext.blocks;

import com.solsabex.coretext.TextEnv;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of its own size made from a JSON block (blank, audio, image). A "big" size takes a line
 * of its own (MONOPOLY).
 */
public class CYPlaceHolderBlock extends CYBlock {
    public enum AlignStyle {
        Style_Normal, Style_MONOPOLY
    }

    protected JSONObject mData;
    /** Blocks drawn over this one, placed by it; the page lists them after it. */
    protected final List<CYBlock> mChildren = new ArrayList<>();
    private AlignStyle mAlignStyle = AlignStyle.Style_Normal;

    public CYPlaceHolderBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
        try {
            // Content that is not JSON gives an empty object, so the block stays Normal.
            mData = new JSONObject(content);
        } catch (Exception e) {
            mData = new JSONObject();
        }
        // Substring match: any size value containing "big" makes the block take its own line.
        if (mData.optString("size").contains("big")) {
            mAlignStyle = AlignStyle.Style_MONOPOLY;
        }
    }

    public List<CYBlock> getChildren() {
        return mChildren;
    }

    public AlignStyle getAlignStyle() {
        return mAlignStyle;
    }

    /**
     * Lets a subclass replace the size-based choice after construction.
     */
    protected void setAlignStyle(AlignStyle alignStyle) {
        mAlignStyle = alignStyle;
    }
}
