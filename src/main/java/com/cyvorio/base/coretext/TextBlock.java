package com.cyvorio.base.coretext;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYTextBlock;

/**
 * The text block the default block maker makes for text between blocks.
 */
public class TextBlock extends CYTextBlock {

    /**
     * Adds nothing to CYTextBlock; the text is passed on unchanged.
     */
    public TextBlock(TextEnv env, String text) {
        super(env, text);
    }
}
