/*
 * Turns a string into per-word child blocks, then measures and draws each word. split builds
 * paints from the paragraph style. On its first call it parses the content into Words and clones
 * this block once per word; later calls reuse the same children with new paints. A child's size
 * comes from its word and optional pinyin, with the pinyin stacked on top, and draw centres both
 * within the content width. CYPageBlock sets the style before calling split, which reads it.
 */
package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.solsabex.coretext.TextEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of text. Laid out, it splits into one child block per word: a Chinese character, a run of
 * letters and digits, or any other character; "字(!zì!)" gives the character before it pinyin,
 * drawn above it.
 */
public class CYTextBlock extends CYBlock {

    /**
     * One unit of layout: its text and, when present, the pinyin drawn above it.
     */
    public static class Word {
        public String word;
        public String pinyin;

        public Word(String word) {
            this.word = word;
        }
    }

    protected Word word;
    private Typeface mTypeface;
    private Paint mWordPaint, mPinyinPaint;
    /**
     * Word blocks made by the first split; null until then.
     */
    private List<CYTextBlock> mChildren;

    public CYTextBlock(TextEnv textEnv, String text) {
        super(textEnv, text);
    }

    public void setTypeFace(Typeface typeface) {
        mTypeface = typeface;
    }

    public Word getWord() {
        return word;
    }

    /** The child blocks of this run, made once, with paints of its paragraph style. */
    public List<CYTextBlock> split() {
        CYStyle style = getParagraphStyle();
        Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wordPaint.setTextSize(style.getTextSize());
        wordPaint.setColor(style.getTextColor());
        if (mTypeface != null) {
            wordPaint.setTypeface(mTypeface);
        }
        // The pinyin paint starts as a copy of the word paint, sharing its typeface, colour and
        // flags.
        Paint pinyinPaint = new Paint(wordPaint);
        // Pinyin is drawn at three fifths of the word size; a size of 30 gives 18.
        pinyinPaint.setTextSize(style.getTextSize() * 3 / 5);
        if (mChildren != null) {
            // laid out again: the same word blocks (colours kept) take the current style and paints
            for (CYTextBlock child : mChildren) {
                child.setStyle(style);
                child.mWordPaint = wordPaint;
                child.mPinyinPaint = pinyinPaint;
            }
            return mChildren;
        }
        List<CYTextBlock> children = new ArrayList<>();
        for (Word w : parseWords(getContent())) {
            children.add(buildChildBlock(mTextEnv, wordPaint, pinyinPaint, w));
        }
        mChildren = children;
        return children;
    }

    protected CYTextBlock buildChildBlock(TextEnv env, Paint wordPaint, Paint pinyinPaint, Word word) {
        // Each child comes from clone() of this run, then gets its own word and the paints shared
        // by the whole run.
        CYTextBlock child = (CYTextBlock) clone();
        child.word = word;
        child.mWordPaint = wordPaint;
        child.mPinyinPaint = pinyinPaint;
        return child;
    }

    private static List<Word> parseWords(String text) {
        List<Word> words = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        int i = 0;
        while (text != null && i < text.length()) {
            // A "(!...!)" marker sets its text as the pinyin of the last word, and any pending run
            // is first added as that word. "ab(!x!)" gives the word "ab" with pinyin "x". An empty
            // marker, or one with no word before it, is dropped, and an opening "(!" with no
            // closing "!)" is read as plain characters.
            if (text.startsWith("(!", i) && text.indexOf("!)", i + 2) > 0) {
                int end = text.indexOf("!)", i + 2);
                flush(run, words);
                if (!words.isEmpty() && end > i + 2) {
                    words.get(words.size() - 1).pinyin = text.substring(i + 2, end);
                }
                i = end + 2;
                continue;
            }
            char c = text.charAt(i++);
            // Below U+2E80, where the CJK blocks begin, letters and digits collect into one run,
            // taking an apostrophe only inside a run. Anything else becomes a word of its own, so
            // "don't 你" gives "don't", " " and "你".
            if (c < 0x2E80 && (Character.isLetterOrDigit(c) || (c == '\'' && run.length() > 0))) {
                run.append(c);
            } else {
                flush(run, words);
                words.add(new Word(String.valueOf(c)));
            }
        }
        flush(run, words);
        return words;
    }

    private static void flush(StringBuilder run, List<Word> words) {
        if (run.length() > 0) {
            words.add(new Word(run.toString()));
            run.setLength(0);
        }
    }

    private boolean hasPinyin() {
        return word != null && word.pinyin != null && word.pinyin.length() > 0;
    }

    /**
     * The height from ascent to descent, rounded up.
     */
    private static int lineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public int getContentWidth() {
        // Newlines and the unsplit parent run, which has no word or paint, take no width.
        if (word == null || mWordPaint == null || "\n".equals(word.word)) {
            return 0;
        }
        float width = mWordPaint.measureText(word.word);
        if (hasPinyin()) {
            // Pinyin adds a third of its size as padding: 18px pinyin measuring 40 gives a width
            // of at least 46.
            width = Math.max(width, mPinyinPaint.measureText(word.pinyin) + mPinyinPaint.getTextSize() / 3);
        }
        return (int) Math.ceil(width);
    }

    @Override
    public int getContentHeight() {
        if (word == null || mWordPaint == null) {
            return 0;
        }
        // Pinyin sits above the word, so the two heights add.
        return lineHeight(mWordPaint) + (hasPinyin() ? lineHeight(mPinyinPaint) : 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (word == null || mWordPaint == null || "\n".equals(word.word)) {
            return;
        }
        float left = getX() + getMarginLeft();
        int width = getContentWidth();
        int color = getParagraphStyle().getTextColor();
        if (hasPinyin()) {
            mPinyinPaint.setColor(color);
            // The pinyin baseline sits one ascent below the top and the word baseline one descent
            // above the bottom, both centred horizontally. The colour is set at each draw because
            // all word blocks of a run share these paints.
            drawPinyin(canvas, word.pinyin, left + (width - mPinyinPaint.measureText(word.pinyin)) / 2,
                    getY() - mPinyinPaint.getFontMetrics().ascent, mPinyinPaint);
        }
        mWordPaint.setColor(color);
        drawText(canvas, word.word, left + (width - mWordPaint.measureText(word.word)) / 2,
                getY() + getContentHeight() - mWordPaint.getFontMetrics().descent, mWordPaint);
    }

    /**
     * Hook for subclasses to change how pinyin is drawn.
     */
    protected void drawPinyin(Canvas canvas, String pinyin, float x, float y, Paint pinyinPaint) {
        canvas.drawText(pinyin, x, y, pinyinPaint);
    }

    /**
     * Hook for subclasses to change how the word is drawn.
     */
    protected void drawText(Canvas canvas, String word, float x, float y, Paint wordPaint) {
        canvas.drawText(word, x, y, wordPaint);
    }
}
