/*
 * Colours a run of ColorTextBlocks on a question page from a scoring string. updateColor joins the
 * blocks' words into one string, finds the summary text in it, and maps that character offset back
 * to a block with getBlockByIndex. Each following non-punctuation block then takes the colour of
 * the matching digit in colorValue.
 */
package com.cyvorio.rc.commons.player.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPageBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

public class QuestionRenderHelper
{
    //完美
    public static final String PERFECT = "1";
    //较差
    public static final String POOR = "2";
    //一般
    public static final String NORMAL = "0";

    /**
     * A null input or an empty colorValue returns before anything is reset or redrawn.
     */
    public static void updateColor(QuestionTextView qtv, String summary, boolean isFinish, String colorValue) {
        if (qtv == null || qtv.getPageBlock() == null || summary == null || TextUtils.isEmpty(colorValue)) {
            return;
        }
        CYPageBlock pageBlock = qtv.getPageBlock();
        List<CYBlock> blockList = pageBlock.getBlocks();
        StringBuffer sb = new StringBuffer();
        List<ColorTextBlock> blockList2 = new ArrayList<ColorTextBlock>();
        if (blockList != null) {
            for (int i = 0; i < blockList.size(); i++) {
                CYBlock block = blockList.get(i);
                if (block instanceof ColorTextBlock) {
                    ColorTextBlock textBlock = (ColorTextBlock) block;
                    sb.append(textBlock.getWord().word);
                    // Every block is reset to the default colour before the search. If summary is
                    // not found, they stay reset but no redraw is posted.
                    textBlock.resetColor();
                    blockList2.add(textBlock);
                }
            }
		}
        // Line breaks are removed from summary before it is searched for, and the first occurrence
        // is used.
        int startPos = sb.toString().indexOf(summary.replaceAll("\n","").replaceAll("\r",""));
        if (startPos == -1) {
            return;
        }
        ColorTextBlock b = getBlockByIndex(startPos, blockList2);
        int startIndex = blockList2.indexOf(b);
		blockList2 = blockList2.subList(startIndex, blockList2.size());
		if (isFinish) {
            List<ColorTextBlock> blockList3 = new ArrayList<ColorTextBlock>();
            for (int i = 0; i < blockList2.size(); i++) {
                CYTextBlock.Word word = blockList2.get(i).getWord();
                // Blocks that are empty or only punctuation after trimming take no score digit.
                if (word != null && word.word != null
                        && !TextUtils.isEmpty(word.word.trim().replaceAll("\\p{P}", ""))) {
                    blockList3.add(blockList2.get(i));
                }
            }
            char[] values = colorValue.toCharArray();
            // Digit i colours the i-th kept block counted from the summary start. Digits beyond
            // the last block are ignored, and the run is not stopped at the end of the summary.
            for (int i = 0; i < values.length; i++) {
                int color = getColor(String.valueOf(values[i]));
                // Uses block index i in the list of non-punctuation blocks.
                ColorTextBlock block = i < blockList3.size() ? blockList3.get(i) : null;
					if (block != null) {
                    block.setColor(color);
                }
            }
        }
        pageBlock.postInvalidate();
    }

    /**
     * Subtracts each word's length from the offset until it goes negative. With words "ab", "c",
     * "de" and offset 3: 3-2=1, 1-1=0, 0-2=-2, so the third block is returned. Blocks without a
     * word are skipped, and an offset past the end gives null.
     */
    private static ColorTextBlock getBlockByIndex(int index, List<ColorTextBlock> blockList) {
        int pos = index;
        for (int top = 0; top < blockList.size(); top = top + 1) {
            ColorTextBlock block = blockList.get(top);
            if (block.getWord() != null && block.getWord().word != null) {
                pos -= block.getWord().word.length();
                if (pos < 0) {
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * '0' maps to dark grey, '1' to blue, and every other value, including "2", to red.
     */
    public static int getColor(String type) {
        if (TextUtils.equals(type, NORMAL)) {
            return Color.parseColor("#262626");
        } else if (TextUtils.equals(type, PERFECT)) {
            return Color.parseColor("#00b0ff");
        } else {
            return Color.parseColor("#fd5464");
        }
    }
}
