/*
 * Turns block type names and paragraph style names from parsed content into concrete rendering
 * blocks with fixed alignment, text size, color and spacing. newBlock is the factory hook
 * inherited from DefaultBlockBuilder. It builds audio blocks with an icon set chosen from the
 * block's JSON data, builds list paragraphs for paragraph starts, and hands every other type to
 * the base builder. The public get*Block methods let callers choose an editing paragraph variant
 * through ParagraphStyle. Each paragraph subclass overrides getStyle the same way: it takes the
 * CYStyle from its superclass, reads the style name, and overwrites settings for the names it
 * knows, so subclasses of BoxEditParagraphBlock apply their values after the parent's.
 */
package com.cyvorio.rc.commons.coretext;

import android.graphics.Bitmap;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYHorizontalAlign;
import com.solsabex.coretext.blocks.CYStyle;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.DefaultBlockBuilder;
import com.cyvorio.base.coretext.ParagraphBlock;
import com.cyvorio.rc.commons.R;

import org.json.JSONObject;

/**
 * Every block class here is a non-static inner class, so it can only be created through a builder
 * instance. That is why the factory methods are instance methods, and each block keeps a reference
 * to the builder that made it.
 */
public class CoreTextBlockBuilder extends DefaultBlockBuilder {
    /**
     * Icon-set selectors passed to the BoxAudioBlock constructor. Its switch has cases for 2, 3
     * and 4 only, so AUDIO_PLAY_RECT_BLUE (1), and any other value, falls to the default branch
     * with its four-frame playing animation.
     */
    public static final int AUDIO_PLAY_RECT_BLUE = 1;
    public static final int AUDIO_PLAY_CIRCLE_BLUE = 2;
    public static final int AUDIO_PLAY_CIRCLE_YELLOW = 3;
    public static final int AUDIO_PLAY_WORD_HERO_CIRCLE_BLUE = 4;

    /**
     * Creates the block for one parsed entry from its type and raw data string. The (T) casts are
     * unchecked, so the caller's expected T must be a supertype of the class actually built for
     * that type, or a ClassCastException appears only where the result is used as T.
     */
    @Override
    protected <T extends CYBlock> T newBlock(TextEnv textEnv, String type,
                                             String data) {
        // Null stands for "no special audio block built yet" and decides below whether the default
        // audio block is used.
        T block = null;
        // String literal first, so a null type simply fails the comparison and reaches
        // super.newBlock instead of throwing.
        if ("audio".equals(type)) {
            try {
                // Audio data is expected to be a JSON object; malformed text throws JSONException
                // here, and the catch below absorbs it.
                JSONObject jsonObject = new JSONObject(data);
                // optString never returns null, so the equals call on the next line cannot throw
                // even when the "style" key is absent.
                String style = jsonObject.optString("style");
                if (style.equals("math_reading")) {
                    // Only the "math_reading" style gets the blue circle icon set, and it is
                    // initialised with false as the second init argument, unlike the default audio
                    // block.
                    block = (T) new BoxAudioBlock(textEnv, data,
                            AUDIO_PLAY_CIRCLE_BLUE);
                    ((BoxAudioBlock) block).init(data, false);
                }
            } catch (Exception e) {
                // falls back to the default audio block below
            }
            // Reached with block still null when the data is not valid JSON, when the style is
            // anything other than "math_reading", or when an exception is thrown before the
            // assignment above. For example, data {"style":"math_reading"} keeps the circle block,
            // while {} or plain text ends up here.
            if (block == null) {
                // This construction and its init call sit outside the try, so an exception thrown
                // here reaches the caller instead of being swallowed.
                block = (T) new BoxAudioBlock(textEnv, data, AUDIO_PLAY_RECT_BLUE);
                ((BoxAudioBlock) block).init(data, true);
            }
        } else if ("para_begin".equals(type)) {
            // Paragraph starts are built here as BoxListParagraphBlock and never reach the base
            // builder, so its list-oriented spacing applies to every "para_begin" entry this
            // builder produces.
            block = (T) new BoxListParagraphBlock(textEnv, data);
        } else {
            // Every type not handled above, null included, keeps the base builder's behaviour.
            block = super.newBlock(textEnv, type, data);
        }
        return block;
    }


    /**
     * Selects which editing paragraph variant the get*Block methods return; null is also accepted
     * and means each method's own default.
     */
    public static enum ParagraphStyle {
        EDIT_DEFAULT, EDIT_LIVING;
    }

    /**
     * Chooses the paragraph class used for voice content. With a null style it returns
     * VoiceParagraphBlock, which adds centered poem styling on top of BoxEditParagraphBlock.
     * EDIT_DEFAULT drops the poem styling, and EDIT_LIVING uses the separate colour table of
     * LivingEditParagraphBlock.
     */
    public ParagraphBlock getVoiceParagraphBlock(ParagraphStyle style, TextEnv textEnv, String data) {
        // Checked before the switch because switching on a null enum reference throws
        // NullPointerException in Java.
        if (style == null) {
            return new VoiceParagraphBlock(textEnv, data);
        } else {
            switch (style) {
                case EDIT_DEFAULT:
                    return new BoxEditParagraphBlock(textEnv, data);
                case EDIT_LIVING:
                    return new LivingEditParagraphBlock(textEnv, data);
                // With only two constants this branch is not reached today; it covers any constant
                // added to ParagraphStyle later, matching the null case.
                default:
                    return new VoiceParagraphBlock(textEnv, data);
            }
        }
    }

    /**
     * Returns a BoxEditParagraphBlock variant that forces left alignment for every style name.
     */
    public VerticalCalculationBlock getVerticalCalculationBlock(ParagraphStyle style, TextEnv textEnv, String data) {
        return new VerticalCalculationBlock(textEnv, data);
    }

    /**
     * Returns the paragraph variant with its own text sizes, colors and margins for the English
     * guide, text, tip text and blank styles.
     */
    public EnMatchBlock getEnMatchBlock(ParagraphStyle style,TextEnv textEnv,String data) {
        return new EnMatchBlock(textEnv,data);
    }

    /**
     * Returns the paragraph variant with its own left-aligned sizes, colors and margins for the
     * English guide and text styles.
     */
    public EnWordHeroBlock getEnWordHeroBlock(ParagraphStyle style,TextEnv textEnv,String data) {
        return new EnWordHeroBlock(textEnv,data);
    }
    /**
     * Same mapping as getVoiceParagraphBlock except that null and unknown styles give plain
     * BoxEditParagraphBlock, so no poem centering is applied.
     */
    public ParagraphBlock getParagraphBlock(ParagraphStyle style, TextEnv textEnv, String data) {
        if (style == null) {
            return new BoxEditParagraphBlock(textEnv, data);
        } else {
            switch (style) {
                case EDIT_DEFAULT:
                    return new BoxEditParagraphBlock(textEnv, data);
                case EDIT_LIVING:
                    return new LivingEditParagraphBlock(textEnv, data);
                default:
                    return new BoxEditParagraphBlock(textEnv, data);
            }
        }
    }

    /**
     * Paragraph block whose English guide and text styles use their own size, color and margin,
     * applied after BoxEditParagraphBlock has styled the same names.
     */
    public class EnWordHeroBlock extends BoxEditParagraphBlock {

        public EnWordHeroBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
        }

        /**
         * Starts from the parent's result, so for "english_guide" BoxEditParagraphBlock first sets
         * size 17 and margin 20 units of Const.DP_1, and the branch below replaces them with 16
         * and 25. Names without a branch here keep the parent's values unchanged.
         */
        @Override
        public CYStyle getStyle() {

            CYStyle style = super.getStyle();
            String curStyle = style.getStyle();
            if ("english_guide".equals(curStyle)) {// 英语引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                // Sizes and margins are counts multiplied by Const.DP_1, so they scale with that
                // factor instead of being raw pixels.
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xffb6c6d4);
                style.setMarginBottom(25 * Const.DP_1);
            } else if ("english_text".equals(curStyle)) {// 英语普通文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xff899fb3);
                style.setMarginBottom(75 * Const.DP_1);
            }

            return style;
        }
    }

    /**
     * Paragraph block that gives English guide, text, tip text and blank styles one shared text
     * color, applied after BoxEditParagraphBlock's own settings for those names.
     */
    public class EnMatchBlock extends BoxEditParagraphBlock {

        public EnMatchBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
        }

        /**
         * Traced for "english_tiptext": the parent sets CENTER, size 20 and margin 20, then this
         * override sets LEFT, size 16 and margin 15. For "english_blank" only size and color
         * change, so the parent's LEFT alignment and zero margin remain.
         */
        @Override
        public CYStyle getStyle() {

            CYStyle style = super.getStyle();
            String curStyle = style.getStyle();
            if ("english_guide".equals(curStyle)) {// 英语引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xffffffff);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_text".equals(curStyle)) {// 英语普通文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xffffffff);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_tiptext".equals(curStyle)) {// 英语普通文本图片贴士样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xffffffff);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_blank".equals(curStyle)) {// 英语填空文本样式
                // The blank style gets the largest text here, 25 units against 16 for the other
                // three names.
                style.setTextSize(25 * Const.DP_1);
                style.setTextColor(0xffffffff);
            }

            return style;
        }
    }

    /**
     * Paragraph block that keeps every BoxEditParagraphBlock setting except alignment.
     */
    public class VerticalCalculationBlock extends BoxEditParagraphBlock {

        public VerticalCalculationBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
        }

        /**
         * Forces LEFT after the parent runs, for every style name, so names the parent centers,
         * such as "math_shushi" or "math_tiptext", end up left-aligned here.
         */
        @Override
        public CYStyle getStyle() {

            CYStyle style = super.getStyle();
            style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            return style;
        }
    }

    /**
     * Base editing paragraph: maps Chinese, English and math style names to fixed alignment, size,
     * color and bottom margin. EnWordHeroBlock, EnMatchBlock, VerticalCalculationBlock and
     * VoiceParagraphBlock extend it and adjust its output.
     */
    public class BoxEditParagraphBlock extends ParagraphBlock {

        public BoxEditParagraphBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
        }

        /**
         * Mutates the CYStyle returned by ParagraphBlock and returns that same object. Comparisons
         * put the literal first, so a null style name matches no branch and the style comes back
         * as the parent built it.
         */
        @Override
        public CYStyle getStyle() {

            CYStyle style = super.getStyle();
            String curStyle = style.getStyle();
            if ("chinese_guide".equals(curStyle)) {// 语文引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                // Guide styles for all three subjects share size 17, the same gray color and
                // margin 20; only the math guide sets alignment after the other fields, which
                // makes no difference to the result.
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("chinese_text".equals(curStyle)) {// 语文普通文本图片编辑样式
                // The Chinese text branch sets no alignment, unlike the English and math text
                // branches, so it keeps whatever alignment ParagraphBlock gave it.
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("chinese_picture".equals(curStyle)) {// 语文图片样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                // Picture and audio branches set only alignment and margin, leaving text size and
                // color as ParagraphBlock provides them.
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("chinese_audio".equals(curStyle)) {// 语文音频样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(34 * Const.DP_1);
            } else if ("chinese_tiptext".equals(curStyle)) {// 语文普通文本图片贴士样式
                // Tip text is the one text style centered here, for Chinese, English and math
                // alike.
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("chinese_read_pinyin".equals(curStyle)) {
                // Only this class and its subclasses give "chinese_read_pinyin" these settings;
                // LivingEditParagraphBlock and BoxListParagraphBlock have no branch for it, so it
                // keeps the ParagraphBlock style there.
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(18 * Const.DP_1);
                style.setTextColor(0xff3e4e5e);
                style.setMarginBottom(14 * Const.DP_1);
            } else if ("english_guide".equals(curStyle)) {// 英语引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("english_text".equals(curStyle)) {// 英语普通文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("english_picture".equals(curStyle)) {// 英语图片样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("english_audio".equals(curStyle)) {// 音频样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(34 * Const.DP_1);
            } else if ("english_tiptext".equals(curStyle)) {// 英语普通文本图片贴士样式
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("english_blank".equals(curStyle)) {// 英语填空文本样式
                // The English blank, spell, sentence, read and recite styles all share these four
                // values, with a zero bottom margin, so spacing after them comes only from what
                // follows.
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(0);
            } else if ("english_spell".equals(curStyle)) {// 英语拼写（听字母选字母）文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(0);
            } else if ("english_sentence".equals(curStyle)) {// 听音写句子文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(0);
            } else if ("english_read".equals(curStyle)) {// 朗读段落文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(0);
            } else if ("english_recite".equals(curStyle)) {// 背诵段落文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(0);
            } else if ("math_guide".equals(curStyle)) {// 数学引导文本样式
                // The math branches repeat the Chinese and English values for guide, text,
                // picture, audio and tip text, in a different call order.
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(20 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_text".equals(curStyle)) {// 数学普通文本样式
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(18 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_picture".equals(curStyle)) {
                style.setMarginBottom(18 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_audio".equals(curStyle)) {
                style.setMarginBottom(34 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_tiptext".equals(curStyle)) {
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(20 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
            } else if ("math_shushi_hengshi".equals(curStyle)) {
                // Unlike plain math text, this style is centered.
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(18 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
            } else if ("math_fill_image".equals(curStyle)) {
                // keeps the default style
            } else if ("math_shushi".equals(curStyle)) {
                // "math_shushi" changes alignment only; size, color and margin stay as
                // ParagraphBlock provides them.
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
            }
            // Names that match no branch fall through here unchanged, so adding a style name means
            // adding a branch in each paragraph class that should handle it.
            return style;
        }
    }

    /**
     * Default paragraph for voice content: all BoxEditParagraphBlock styling plus a centered
     * layout for five poem and pinyin style names.
     */
    public class VoiceParagraphBlock extends BoxEditParagraphBlock {

        public VoiceParagraphBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
        }

        @Override
        public CYStyle getStyle() {
            // The five names below have no branch in BoxEditParagraphBlock, so the parent returns
            // them untouched and this override is the only styling they get. Any other name, such
            // as "chinese_read_pinyin", keeps the parent's left-aligned settings.
            CYStyle style = super.getStyle();
            String curStyle = style.getStyle();

            if ("chinese_read_pinyin_poem".equals(curStyle)
                    || "chinese_read_poem".equals(curStyle)
                    || "chinese_recite_pinyin_poem".equals(curStyle)
                    || "chinese_recite_poem".equals(curStyle)
                    || "chinese_read_pure_pinyin_center".equals(curStyle)) {
                // Same size, color and margin as the parent's "chinese_read_pinyin" branch,
                // differing only in centered alignment.
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
                style.setTextSize(18 * Const.DP_1);
                style.setTextColor(0xff3e4e5e);
                style.setMarginBottom(14 * Const.DP_1);
            }
            return style;
        }
    }

    /**
     * Editing paragraph for the EDIT_LIVING variant. It extends ParagraphBlock directly and
     * repeats the BoxEditParagraphBlock table with a different body text color.
     */
    public class LivingEditParagraphBlock extends ParagraphBlock {

        public LivingEditParagraphBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
        }

        @Override
        public CYStyle getStyle() {
            // Differs from BoxEditParagraphBlock in the body color of text, tip text, blank,
            // spell, sentence, read and recite styles, and in having no "chinese_read_pinyin"
            // branch. Guide styles keep the same gray as there.
            CYStyle style = super.getStyle();
            String curStyle = style.getStyle();

            if ("chinese_guide".equals(curStyle)) {// 语文引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("chinese_text".equals(curStyle)) {// 语文普通文本图片编辑样式
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("chinese_picture".equals(curStyle)) {// 语文图片样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("chinese_audio".equals(curStyle)) {// 语文音频样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(34 * Const.DP_1);
            } else if ("chinese_tiptext".equals(curStyle)) {// 语文普通文本图片贴士样式
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("english_guide".equals(curStyle)) {// 英语引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("english_text".equals(curStyle)) {// 英语普通文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("english_picture".equals(curStyle)) {// 英语图片样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(18 * Const.DP_1);
            } else if ("english_audio".equals(curStyle)) {// 音频样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(34 * Const.DP_1);
            } else if ("english_tiptext".equals(curStyle)) {// 英语普通文本图片贴士样式
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(20 * Const.DP_1);
            } else if ("english_blank".equals(curStyle)) {// 英语填空文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(0);
            } else if ("english_spell".equals(curStyle)) {// 英语拼写（听字母选字母）文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(0);
            } else if ("english_sentence".equals(curStyle)) {// 听音写句子文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(0);
            } else if ("english_read".equals(curStyle)) {// 朗读段落文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(0);
            } else if ("english_recite".equals(curStyle)) {// 背诵段落文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(0);
            } else if ("math_guide".equals(curStyle)) {// 数学引导文本样式
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(20 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_text".equals(curStyle)) {// 数学普通文本样式
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(18 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_picture".equals(curStyle)) {
                style.setMarginBottom(18 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_audio".equals(curStyle)) {
                style.setMarginBottom(34 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_tiptext".equals(curStyle)) {
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff8c98d6);
                style.setMarginBottom(20 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
            } else if ("math_shushi_hengshi".equals(curStyle)) {
                style.setTextSize(19 * Const.DP_1);
                // Unlike the other text-bearing math styles in this class, this one keeps the
                // BoxEditParagraphBlock body color rather than the class's own.
                style.setTextColor(0xff333333);
                style.setMarginBottom(18 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
            } else if ("math_fill_image".equals(curStyle)) {
                // keeps the default style
            } else if ("math_shushi".equals(curStyle)) {
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
            }

            // Unmatched and null style names fall through and return the ParagraphBlock style
            // unchanged.
            return style;
        }
    }

    /**
     * Audio block whose start, playing and download images come from a fixed drawable set chosen
     * by the audioStyle constant.
     */
    public class BoxAudioBlock extends AudioBlock {
        /**
         * Image shown before playback; in every branch it is the last frame of the playing
         * sequence.
         */
        private Bitmap mStartBitmap;
        /**
         * Frames handed to the AudioBlock base by getPlayingBitmaps; the array has three entries
         * for the circle styles and four for the default style.
         */
        private Bitmap[] mPlayingBitmaps;
        /**
         * Three download frames in every branch; the default style uses its own loading images.
         */
        private Bitmap[] mDownloadBitmaps;

        /**
         * Loads all images synchronously while constructing, so each block decodes seven bitmaps
         * for the circle styles and eight for the default, on the calling thread. These fields are
         * assigned only after super(textEnv, data) returns, so they are still null while the
         * AudioBlock constructor runs.
         */
        public BoxAudioBlock(TextEnv textEnv, String data, int audioStyle) {
            super(textEnv, data);
            switch (audioStyle) {
                case AUDIO_PLAY_CIRCLE_BLUE:
                    mStartBitmap = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_math_play_3);
                    // Array size must match the number of frames assigned below, otherwise the
                    // base block would receive null entries.
                    mPlayingBitmaps = new Bitmap[3];
                    mPlayingBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_math_play_1);
                    mPlayingBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_math_play_2);
                    mPlayingBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_math_play_3);
                    mDownloadBitmaps = new Bitmap[3];
                    mDownloadBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_math_loading_1);
                    mDownloadBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_math_loading_2);
                    mDownloadBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_math_loading_3);
                    break;
                case AUDIO_PLAY_CIRCLE_YELLOW:
                    mStartBitmap = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_match_play_3);
                    mPlayingBitmaps = new Bitmap[3];
                    mPlayingBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_match_play_1);
                    mPlayingBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_match_play_2);
                    mPlayingBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_match_play_3);
                    mDownloadBitmaps = new Bitmap[3];
                    mDownloadBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_match_loading_1);
                    mDownloadBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_match_loading_2);
                    mDownloadBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_match_loading_3);
                    break;
                case AUDIO_PLAY_WORD_HERO_CIRCLE_BLUE:
                    mStartBitmap = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_word_hero_play_3);
                    mPlayingBitmaps = new Bitmap[3];
                    mPlayingBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_word_hero_play_1);
                    mPlayingBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_word_hero_play_2);
                    mPlayingBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_word_hero_play_3);
                    mDownloadBitmaps = new Bitmap[3];
                    mDownloadBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_word_hero_loading_1);
                    mDownloadBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_word_hero_loading_2);
                    mDownloadBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_english_word_hero_loading_3);
                    break;
                // Any audioStyle without a case lands here, including AUDIO_PLAY_RECT_BLUE, which
                // newBlock passes for every audio block other than "math_reading".
                default:
                    mStartBitmap = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_play_4);
                    // Four playing frames here, against three for the circle styles; the start
                    // image reuses the fourth.
                    mPlayingBitmaps = new Bitmap[4];
                    mPlayingBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_play_1);
                    mPlayingBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_play_2);
                    mPlayingBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_play_3);
                    mPlayingBitmaps[3] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_play_4);
                    mDownloadBitmaps = new Bitmap[3];
                    mDownloadBitmaps[0] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_loading_1);
                    mDownloadBitmaps[1] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_loading_2);
                    mDownloadBitmaps[2] = ImageFetcher
                            .getImageFetcher()
                            .loadImageSync(
                                    "drawable://"
                                            + R.drawable.block_audio_loading_3);
            }
        }

        /**
         * The three overrides return the arrays loaded in the constructor, not copies, so changes
         * made through them are shared with this block.
         */
        @Override
        protected Bitmap getStartPlayBitmap() {
            return mStartBitmap;
        }

        @Override
        protected Bitmap[] getPlayingBitmaps() {
            return mPlayingBitmaps;
        }

        @Override
        protected Bitmap[] getDownloadBitmaps() {
            return mDownloadBitmaps;
        }

    }

    /**
     * Audio block whose touch handling can be switched off without changing its images.
     */
    public class EnableBoxAudioBlock extends BoxAudioBlock {
        /**
         * Starts enabled, so the block behaves like BoxAudioBlock until setEnabled(false) is
         * called.
         */
        private boolean isEnable = true;

        public EnableBoxAudioBlock(TextEnv textEnv, String data, int audioStyle) {
            super(textEnv, data, audioStyle);
        }

        /**
         * Takes effect on the next touch event; nothing is redrawn by this call.
         */
        public void setEnabled(boolean isEnable) {
            this.isEnable = isEnable;
        }

        @Override
        public boolean onTouchEvent(int action, float x, float y) {
            // While disabled every touch returns false before reaching AudioBlock, so the event is
            // reported as not handled and no playback logic runs.
            if (!isEnable) {
                return false;
            }
            return super.onTouchEvent(action, x, y);
        }
    }

    /**
     * Paragraph block built by newBlock for "para_begin" entries; it repeats the editing style
     * table with tighter spacing and left-aligned tip text.
     */
    public class BoxListParagraphBlock extends ParagraphBlock {
        public BoxListParagraphBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
        }

        /**
         * Compared with BoxEditParagraphBlock, margins here are mostly 12 to 16 units instead of
         * 18 to 34, and text styles use 16 instead of 19. Blank, spell, sentence, read and recite
         * get a margin of 15 instead of 0.
         */
        @Override
        public CYStyle getStyle() {
            CYStyle style = super.getStyle();
            String curStyle = style.getStyle();
            // Style names are compared with the literal first, so null or unknown names skip every
            // branch and return the ParagraphBlock style unchanged.
            if ("chinese_guide".equals(curStyle)) {// 语文引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(12 * Const.DP_1);
            } else if ("chinese_text".equals(curStyle)) {// 语文普通文本图片编辑样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("chinese_picture".equals(curStyle)) {// 语文图片样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("chinese_audio".equals(curStyle)) {// 语文音频样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("chinese_tiptext".equals(curStyle)) {// 语文普通文本图片贴士样式
                // Tip text is left-aligned here, where the editing classes center it.
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(12 * Const.DP_1);
            } else if ("english_guide".equals(curStyle)) {// 英语引导文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(12 * Const.DP_1);
            } else if ("english_text".equals(curStyle)) {// 英语普通文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_picture".equals(curStyle)) {// 英语图片样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_audio".equals(curStyle)) {// 音频样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_tiptext".equals(curStyle)) {// 英语普通文本图片贴士样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(12 * Const.DP_1);
            } else if ("english_blank".equals(curStyle)) {// 英语填空文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_spell".equals(curStyle)) {// 英语拼写（听字母选字母）文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_sentence".equals(curStyle)) {// 听音写句子文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_read".equals(curStyle)) {// 朗读段落文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("english_recite".equals(curStyle)) {// 背诵段落文本样式
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
            } else if ("math_guide".equals(curStyle)) {// 数学引导文本样式
                style.setTextSize(17 * Const.DP_1);
                style.setTextColor(0xffadadad);
                style.setMarginBottom(12 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_text".equals(curStyle)) {// 数学普通文本样式
                style.setTextSize(16 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(15 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_picture".equals(curStyle)) {
                // The math picture margin is 16 units, one more than the Chinese and English
                // picture margins in this class.
                style.setMarginBottom(16 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_audio".equals(curStyle)) {
                style.setMarginBottom(15 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_tiptext".equals(curStyle)) {
                style.setTextSize(20 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(12 * Const.DP_1);
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_shushi_hengshi".equals(curStyle)) {
                style.setTextSize(19 * Const.DP_1);
                style.setTextColor(0xff333333);
                style.setMarginBottom(18 * Const.DP_1);
                // Left-aligned here, although the editing classes center this style; size, color
                // and margin match theirs.
                style.setHorizontalAlign(CYHorizontalAlign.LEFT);
            } else if ("math_fill_image".equals(curStyle)) {
                // keeps the default style
            } else if ("math_shushi".equals(curStyle)) {
                // "math_shushi" is the only style this class centers.
                style.setHorizontalAlign(CYHorizontalAlign.CENTER);
            }
            // Returns the same CYStyle object obtained from ParagraphBlock, after the matching
            // branch, if any, has changed it.
            return style;
        }
    }
}
