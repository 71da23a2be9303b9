/*
 * Text block that draws its words in a fixed light blue, setting that colour on the passed paint
 * before each draw.
 */
package com.cyvorio.rc.commons.player.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYTextBlock;

public  class TwentyFourPointTextBlock extends CYTextBlock {

    public TwentyFourPointTextBlock(TextEnv env, String html) {
                super(env, html);
            }

        @Override
    protected void drawText(Canvas canvas, String word, float x, float y, Paint wordPaint) {
                wordPaint.setColor(0xff5eabff);
                super.drawText(canvas, word, x, y, wordPaint);
            }


        }
