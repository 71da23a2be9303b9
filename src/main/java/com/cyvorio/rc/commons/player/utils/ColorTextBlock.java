/*
 * Text block whose word and pinyin are painted in a settable colour that defaults to dark grey. It
 * also adds spacing around pinyin and uses a fixed width for poem paragraph styles.
 * QuestionRenderHelper resets and sets this colour to mark reading results.
 */
package com.cyvorio.rc.commons.player.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYStyle;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.base.coretext.TextBlock;

public class ColorTextBlock extends TextBlock {

    private int mColor = 0xff262626;

    public ColorTextBlock(TextEnv env, String html) {
        super(env, html);
    }

    @Override
    public int getMarginLeft() {
        // Only words with pinyin get extra room: 5 × Const.DP_1 when the inherited margin is zero,
        // otherwise the inherited margin plus 25 × Const.DP_1.
        if (null != word && !TextUtils.isEmpty(word.pinyin) && super.getMarginLeft() == 0) {
            return 5 * Const.DP_1;
        } else if (null != word && !TextUtils.isEmpty(word.pinyin) && super.getMarginLeft() != 0) {
            return super.getMarginLeft() + 5 * 5 * Const.DP_1;
        }
        return super.getMarginLeft();
    }

    @Override
    public int getMarginRight() {
        if (null != word && !TextUtils.isEmpty(word.pinyin)) {
            return 5 * Const.DP_1;
        }
        return super.getMarginRight();
    }

    @Override
    public int getContentWidth() {
        CYStyle style = getParagraphStyle();
        // For the four listed poem styles, each block takes UIUtils.dip2px(25) as its width,
        // whatever its text.
        if (null != style)
            if ("chinese_recite_pinyin_poem".equals(style.getStyle())
                    || "chinese_recite_poem".equals(style.getStyle())
                    || "chinese_read_pinyin_poem".equals(style.getStyle())
                    || "chinese_read_poem".equals(style.getStyle())) {
                return UIUtils.dip2px(25);
            }
        return super.getContentWidth();
    }

    /**
     * 设置字体颜色
     */
    public void setColor(int color){
        this.mColor = color;
    }

    /**
     * 重置字体颜色
     */
    public void resetColor(){
        this.mColor = 0xff262626;
    }

    @Override
    protected void drawPinyin(Canvas canvas, String pinyin, float x, float y, Paint pinyinPaint) {
        // The colour is set on the passed paint at every draw, before delegating to the
        // superclass.
        pinyinPaint.setColor(mColor);
        super.drawPinyin(canvas, pinyin, x, y, pinyinPaint);
    }

    @Override
    protected void drawText(Canvas canvas, String word, float x, float y, Paint wordPaint) {
        wordPaint.setColor(mColor);
        super.drawText(canvas, word, x, y, wordPaint);
    }

    @Override
    protected ColorTextBlock buildChildBlock(TextEnv env, Paint wordPaint, Paint pinyinPaint, CYTextBlock.Word word) {
        // The cast needs the superclass to build a ColorTextBlock. Each child starts in the
        // default colour.
        ColorTextBlock block = (ColorTextBlock) super.buildChildBlock(env, wordPaint, pinyinPaint, word);
        block.setColor(0xff262626);
        return block;
    }
}
