/*
 * Lays out a page's source blocks into positioned lines and draws them. layout walks the source
 * list once, keeping a stack of paragraph styles that opening ParagraphBlocks push and closing
 * ones pop. Every other block takes the top style, or a base style from the TextEnv when none is
 * open. Text runs are replaced by their word blocks, and parts gather into a line until the next
 * one would pass the width. flush then positions each line by its alignment and returns the next
 * y. mBlocks, mWidth and mHeight are filled only by layout, so draw, onTouchEvent and the size
 * getters reflect the last layout.
 */
package com.solsabex.coretext.blocks;

import android.graphics.Canvas;

import com.solsabex.coretext.TextEnv;
import com.cyvorio.base.coretext.ParagraphBlock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * One page: lays its blocks into lines under a stack of paragraph styles, wrapping at the page
 * width, and draws them. Text runs are replaced by their word blocks.
 */
public class CYPageBlock extends CYBlock {
    /**
     * The blocks as given; mBlocks is cleared and rebuilt from this list on each layout.
     */
    private final List<CYBlock> mSource;
    private final List<CYBlock> mBlocks = new ArrayList<>();
    private int mWidth, mHeight;

    public CYPageBlock(TextEnv textEnv, List<CYBlock> blocks) {
        super(textEnv, null);
        mSource = blocks;
    }

    /** The laid-out blocks in order. */
    public List<CYBlock> getBlocks() {
        return mBlocks;
    }

    public void layout(int width) {
        mWidth = width;
        mBlocks.clear();
        // Open paragraphs, innermost on top; an end block pops one and adds its bottom margin to
        // y.
        Deque<CYStyle> styles = new ArrayDeque<>();
        // Used when no paragraph is open, for example for blocks before the first ParagraphBlock.
        CYStyle base = new CYStyle(null, mTextEnv.getFontSize(), mTextEnv.getTextColor());
        List<CYBlock> line = new ArrayList<>();
        int x = 0, y = 0;
        for (CYBlock block : mSource) {
            CYStyle style = styles.isEmpty() ? base : styles.peek();
            if (block instanceof ParagraphBlock) {
                y = flush(line, y, width);
                x = 0;
                mBlocks.add(block);
                if (((ParagraphBlock) block).isEnd()) {
                    if (!styles.isEmpty()) {
                        y += styles.pop().getMarginBottom();
                    }
                } else {
                    CYStyle paragraph = ((ParagraphBlock) block).getStyle();
                    // A font size or colour set on the TextEnv overrides the paragraph's own
                    // values before the style is pushed.
                    if (mTextEnv.isFontSizeSet()) {
                        paragraph.setTextSize(mTextEnv.getFontSize());
                    }
                    if (mTextEnv.isTextColorSet()) {
                        paragraph.setTextColor(mTextEnv.getTextColor());
                    }
                    block.setStyle(paragraph);
                    styles.push(paragraph);
                }
                continue;
            }
            List<? extends CYBlock> parts;
            if (block instanceof CYTextBlock) {
                // Each text run gets its own copy, so setters on it leave the paragraph style
                // unchanged; other blocks share the style object itself.
                block.setStyle(style.copy());
                parts = ((CYTextBlock) block).split();
            } else {
                block.setStyle(style);
                parts = Collections.singletonList(block);
            }
            for (CYBlock part : parts) {
                mBlocks.add(part);
                if (part instanceof CYPlaceHolderBlock) {
                    // Children are listed after their placeholder for drawing and touch, but they
                    // never enter a line, so flush does not position them.
                    for (CYBlock child : ((CYPlaceHolderBlock) part).getChildren()) {
                        child.setStyle(style);
                        mBlocks.add(child);
                    }
                }
                // Only word blocks carry a word; other blocks get null, which fails both the
                // newline and the space checks.
                String word = part instanceof CYTextBlock ? ((CYTextBlock) part).getWord().word : null;
                if ("\n".equals(word)) {
                    // A newline on an empty line still moves y down by one text size (30 with a
                    // size of 30), so blank lines keep their height; otherwise it just ends the
                    // current line.
                    y = line.isEmpty() ? y + style.getTextSize() : flush(line, y, width);
                    x = 0;
                    continue;
                }
                boolean monopoly = part instanceof CYPlaceHolderBlock
                        && ((CYPlaceHolderBlock) part).getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY;
                // A part that would overflow starts a new line unless the line is empty, so a part
                // wider than the page still sits alone and overhangs.
                if (monopoly || (!line.isEmpty() && x + part.getWidth() > width)) {
                    y = flush(line, y, width);
                    x = 0;
                }
                // A space at the start of a line is placed at x 0 but left out of the line, so it
                // adds no width and the line does not start indented.
                if (line.isEmpty() && " ".equals(word)) {
                    part.setX(0);
                    part.setY(y);
                    continue;
                }
                line.add(part);
                x += part.getWidth();
                // A MONOPOLY block also ends its own line, so nothing shares a line with it.
                if (monopoly) {
                    y = flush(line, y, width);
                    x = 0;
                }
            }
        }
        // The y after the final line becomes the page height.
        mHeight = flush(line, y, width);
    }

    /** Places one line at y by its paragraph's alignment, blocks sitting on its bottom; returns the next y. */
    private int flush(List<CYBlock> line, int y, int width) {
        if (line.isEmpty()) {
            return y;
        }
        int lineWidth = 0, lineHeight = 0;
        for (CYBlock block : line) {
            lineWidth += block.getWidth();
            lineHeight = Math.max(lineHeight, block.getHeight());
        }
        // The first block's paragraph style decides alignment and line spacing for the whole line.
        CYStyle style = line.get(0).getParagraphStyle();
        int x = 0;
        if (style.getHorizontalAlign() == CYHorizontalAlign.CENTER) {
            // With a width of 300 and a line width of 200, CENTER gives x 50 and RIGHT gives x
            // 100; lines wider than the page clamp to 0.
            x = Math.max(0, (width - lineWidth) / 2);
        } else if (style.getHorizontalAlign() == CYHorizontalAlign.RIGHT) {
            x = Math.max(0, width - lineWidth);
        }
        for (CYBlock block : line) {
            block.setX(x);
            // Bottom-aligns every block with the tallest one in the line.
            block.setY(y + lineHeight - block.getHeight());
            x += block.getWidth();
        }
        line.clear();
        // The gap between lines is a third of the text size: a line height of 40 with a size of 30
        // returns y + 50.
        return y + lineHeight + style.getTextSize() / 3;
    }

    @Override
    public int getContentWidth() {
        return mWidth;
    }

    @Override
    public int getContentHeight() {
        return mHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        for (CYBlock block : mBlocks) {
            block.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(int action, float x, float y) {
        for (CYBlock block : mBlocks) {
            // Blocks are tried in layout order, and the first one that contains the point and
            // handles the event wins; the coordinates are truncated to ints.
            if (block.getBlockRect().contains((int) x, (int) y) && block.onTouchEvent(action, x, y)) {
                return true;
            }
        }
        return false;
    }
}
