/*
 * Keeps the equation steps as one flat list of blocks that the block maker hands back on every
 * build, so an edit reaches the screen by changing that list and calling rebuild. The list starts
 * with a blank, and each fraction or line break is followed by a blank; insertLatexBlock,
 * breakLine, removeBlock and setAnswer all keep that shape. After each build, rebuild lays one "="
 * text view beside the first block of every line in the separate equals layout. initDeliveryQtv
 * must run first, because the builder and block maker are set up there. getProcessingAnswer writes
 * the same "step=step" text that setAnswer reads.
 */
package com.cyvorio.base.coretext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The step-by-step equation editor: each line is one step, written into blanks; a fraction is a
 * block of two blanks. The "=" before each line goes into the equals layout beside it. Steps are
 * read as "step=step" with fractions as {"type":"latex","content":"\frac{n}{d}"} blocks.
 */
public class DeliveryQuestionTextView extends QuestionTextView {
    /**
     * Marks the end of a step; in the block list each one sits between two steps and becomes "="
     * in the answer.
     */
    private static final String BREAK = "{\"type\":\"para_end\"}";

    /**
     * Tab id of the blank being edited; it stays -1 until initDeliveryQtv runs.
     */
    public int currentFocusId = -1;
    /**
     * The blocks of all steps in order; the block maker returns this list itself, so the page lays
     * out whatever it holds at build time.
     */
    public List<CYBlock> mDeliveryBlocks = new ArrayList<>();
    private RelativeLayout mEqualsView;
    private Builder mBuilder;
    /**
     * Next markup id for a blank; it only grows, even across setAnswer, so ids are not reused
     * within one view.
     */
    private int mNextId = 1;

    public DeliveryQuestionTextView(Context context) {
        super(context);
    }

    public DeliveryQuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts an empty first step; the "=" signs go into equalsView. */
    public void initDeliveryQtv(RelativeLayout equalsView) {
        mEqualsView = equalsView;
        mBuilder = getBuilder("");
        // The markup string is ignored, because every build takes its blocks from mDeliveryBlocks.
        mBuilder.setBlockMaker(new DefaultBlockBuilder() {
            @Override
            public List<CYBlock> buildBlocks(TextEnv textEnv, String markup) {
                return mDeliveryBlocks;
            }
        });
        // Drops the blocks from any earlier use, so the editor starts with one empty step.
        mDeliveryBlocks.clear();
        BlankBlock first = newBlank("");
        mDeliveryBlocks.add(first);
        currentFocusId = first.getTabId();
        rebuild(currentFocusId);
    }

    private BlankBlock newBlank(String text) {
        // Each blank takes the next number from mNextId as its markup id.
        BlankBlock blank = new BlankBlock(mBuilder, "{\"type\":\"blank\",\"id\":" + mNextId++ + "}") {
            @Override
            protected int getMinWidth() {
                // An empty blank is one text size wide so it can still be tapped; with text in it,
                // it needs only half that width.
                return TextUtils.isEmpty(getText()) ? getTextSize() : getTextSize() / 2;
            }
        };
        // The text is stored as the builder's editable value under the blank's tab id, not on the
        // block.
        mBuilder.setEditableValue(blank.getTabId(), text);
        return blank;
    }

    /**
     * Lays the list out again, focuses focusId, then redraws the "=" column. The "=" views need
     * the page block, since they take their positions from this build.
     */
    private void rebuild(int focusId) {
        currentFocusId = focusId;
        mBuilder.build();
        setFocus(focusId);
        if (mEqualsView == null || getPageBlock() == null) {
            return;
        }
        mEqualsView.removeAllViews();
        // The first block, and each block right after a line break, starts a step line.
        boolean lineStart = true;
        for (CYBlock block : mDeliveryBlocks) {
            if (lineStart) {
                TextView equals = new TextView(getContext());
                equals.setText("=");
                equals.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mBuilder.getFontSize());
                equals.setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, block.getHeight());
                // Each "=" takes the height of its line's first block and that block's top,
                // shifted down by the view's top padding.
                params.topMargin = block.getY() + getPaddingTop();
                mEqualsView.addView(equals, params);
            }
            lineStart = block instanceof ParagraphBlock;
        }
    }

    /**
     * Returns null when no editable has this tab id.
     */
    public String getText(int tabId) {
        ICYEditable editable = findEditableByTabId(tabId);
        return editable == null ? null : editable.getText();
    }

    /**
     * The blank's new text is content with key appended, so content is expected to be its current
     * text.
     */
    public void insertText(int tabId, String key, String content) {
        setText(tabId, content + key);
        rebuild(tabId);
    }

    /**
     * Drops the last character of content; content must not be empty, or substring throws.
     */
    public void removeText(int tabId, String content) {
        setText(tabId, content.substring(0, content.length() - 1));
        rebuild(tabId);
    }

    /** Puts a fraction after the focused blank, with a blank after it, and focuses its top. */
    public void insertLatexBlock(int tabId) {
        // Only blanks in the top-level list are found, so a blank inside a fraction gets no
        // fraction.
        int index = indexOfBlank(tabId);
        if (index < 0) {
            return;
        }
        // Example: for [B1] with B1 focused, the numerator and denominator are made first, then
        // the blank after them, giving [B1, fraction(B2 over B3), B4] with focus on B2.
        FractionBlock fraction = new FractionBlock(newBlank(""), newBlank(""));
        mDeliveryBlocks.add(index + 1, fraction);
        mDeliveryBlocks.add(index + 2, newBlank(""));
        rebuild(fraction.mNumerator.getTabId());
    }

    /** Starts a new step line at the end. */
    public void breakLine() {
        // Always appends at the end, whichever blank has focus.
        mDeliveryBlocks.add(new ParagraphBlock(mBuilder, BREAK));
        BlankBlock blank = newBlank("");
        mDeliveryBlocks.add(blank);
        rebuild(blank.getTabId());
    }

    /** Removes the empty focused blank with the fraction or line break before it. */
    public void removeBlock(int tabId) {
        // Blanks inside a fraction are not in the list, so the loop below handles numerators and
        // denominators.
        int index = indexOfBlank(tabId);
        for (int i = 0; index < 0 && i < mDeliveryBlocks.size(); i++) {
            CYBlock block = mDeliveryBlocks.get(i);
            // Removing in a denominator only moves focus up to the numerator.
            if (block instanceof FractionBlock && ((FractionBlock) block).mDenominator.getTabId() == tabId) {
                rebuild(((FractionBlock) block).mNumerator.getTabId());
                return;
            } else if (block instanceof FractionBlock && ((FractionBlock) block).mNumerator.getTabId() == tabId
                    && TextUtils.isEmpty(((FractionBlock) block).mDenominator.getText())) {
                // With focus in the numerator and an empty denominator, the whole fraction goes:
                // index points at the blank that follows every fraction.
                index = i + 1;
            }
        }
        // The first blank sits at index 0 and is never removed; -1 means nothing matched.
        if (index < 2) {
            return;
        }
        // Text still in the removed blank is joined onto the blank before it. Example: [B1 "x",
        // fraction, B4 "y"] with B4 removed becomes [B1 "xy"], focused on B1.
        String rest = ((BlankBlock) mDeliveryBlocks.get(index)).getText();
        mDeliveryBlocks.remove(index);
        // Removes the fraction or line break just before the blank. The blank goes first, so index
        // - 1 still points at the right block.
        mDeliveryBlocks.remove(index - 1);
        int focus = tabId;
        // Searches back from the block before the removed pair for the blank to focus; given the
        // list's shape, that is the block at index - 2.
        for (int i = index - 2; i >= 0; i--) {
            if (mDeliveryBlocks.get(i) instanceof BlankBlock) {
                focus = ((BlankBlock) mDeliveryBlocks.get(i)).getTabId();
                if (!TextUtils.isEmpty(rest)) {
                    String before = ((BlankBlock) mDeliveryBlocks.get(i)).getText();
                    // A null text counts as empty, so the word null is not joined in.
                    setText(focus, (before == null ? "" : before) + rest);
                }
                break;
            }
        }
        rebuild(focus);
    }

    private int indexOfBlank(int tabId) {
        for (int i = 0; i < mDeliveryBlocks.size(); i++) {
            CYBlock block = mDeliveryBlocks.get(i);
            if (block instanceof BlankBlock && ((BlankBlock) block).getTabId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    /** The steps, "step=step". */
    public String getProcessingAnswer() {
        StringBuilder sb = new StringBuilder();
        for (CYBlock block : mDeliveryBlocks) {
            if (block instanceof ParagraphBlock) {
                sb.append('=');
            } else if (block instanceof BlankBlock) {
                sb.append(((BlankBlock) block).getText());
            } else if (block instanceof FractionBlock) {
                sb.append(((FractionBlock) block).toMarkup());
            }
        }
        return sb.toString();
    }

    /** The steps each after "=", as the calculation reads them. */
    public String getAnswer() {
        // The leading "=" stands for the first step, so every step has one "=" before it.
        return "=" + getProcessingAnswer();
    }

    /** Shows the steps of a processing answer. */
    public void setAnswer(String answer) {
        // Does nothing before initDeliveryQtv, since the blanks need the builder.
        if (mBuilder == null || answer == null) {
            return;
        }
        mDeliveryBlocks.clear();
        // Takes the processing form, without a leading "=". The -1 limit keeps empty steps, so
        // "a=" gives a second, empty step.
        String[] lines = answer.split("=", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                mDeliveryBlocks.add(new ParagraphBlock(mBuilder, BREAK));
            }
            String line = lines[l];
            int start;
            // Each #{...}# with a closing "}#" becomes a blank for the text before it plus a
            // fraction; an unclosed "#{" stays in the line's last blank as text.
            while ((start = line.indexOf("#{")) >= 0 && line.indexOf("}#", start) > 0) {
                int end = line.indexOf("}#", start);
                mDeliveryBlocks.add(newBlank(line.substring(0, start)));
                // The range drops the '#' on each side, passing just the JSON object.
                mDeliveryBlocks.add(FractionBlock.parse(this, line.substring(start + 1, end + 1)));
                line = line.substring(end + 2);
            }
            mDeliveryBlocks.add(newBlank(line));
        }
        // The last block is always a blank, the end of the last step, and it takes the focus.
        currentFocusId = ((BlankBlock) mDeliveryBlocks.get(mDeliveryBlocks.size() - 1)).getTabId();
        rebuild(currentFocusId);
    }

    /** A fraction: two blanks over each other with a bar between. */
    static class FractionBlock extends CYPlaceHolderBlock {
        final BlankBlock mNumerator, mDenominator;
        private final Paint mBarPaint = new Paint();

        FractionBlock(BlankBlock numerator, BlankBlock denominator) {
            // The block's own markup is a fixed latex type; its numbers are kept only in the two
            // blanks.
            super(numerator.getTextEnv(), "{\"type\":\"latex\"}");
            mNumerator = numerator;
            mDenominator = denominator;
            mChildren.add(numerator);
            mChildren.add(denominator);
        }

        /**
         * Reads the first two brace groups of the content; for example, \frac{3}{4} gives
         * numerator 3 and denominator 4. Bad JSON, or fewer than two groups, gives two empty
         * blanks.
         */
        static FractionBlock parse(DeliveryQuestionTextView view, String data) {
            String content = "";
            try {
                content = new JSONObject(data).optString("content");
            } catch (Exception e) {
                // an empty fraction
            }
            int a = content.indexOf('{'), b = content.indexOf('}', a + 1);
            int c = content.indexOf('{', b + 1), d = content.indexOf('}', c + 1);
            boolean ok = a >= 0 && b > a && c > b && d > c;
            return new FractionBlock(view.newBlank(ok ? content.substring(a + 1, b) : ""),
                    view.newBlank(ok ? content.substring(c + 1, d) : ""));
        }

        String toMarkup() {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "latex");
                json.put("content", "\\frac{" + mNumerator.getText() + "}{" + mDenominator.getText() + "}");
            } catch (Exception e) {
                // put on a new object does not fail
            }
            // Wrapped in '#' so the result reads as #{...}#, the form setAnswer looks for.
            return "#" + json + "#";
        }

        @Override
        public int getContentWidth() {
            // Leaves 2dp of room on each side of the wider blank.
            return Math.max(mNumerator.getWidth(), mDenominator.getWidth()) + 4 * Const.DP_1;
        }

        @Override
        public int getContentHeight() {
            // The extra 4dp is the gap that holds the fraction bar.
            return mNumerator.getHeight() + mDenominator.getHeight() + 4 * Const.DP_1;
        }

        @Override
        public void setX(int x) {
            super.setX(x);
            // Each blank is centred in the fraction's width. Example: blanks 40 and 20 px wide,
            // with DP_1 = 3, give a width of 52, so the numerator starts at x + 6 and the
            // denominator at x + 16.
            mNumerator.setX(x + (getContentWidth() - mNumerator.getWidth()) / 2);
            mDenominator.setX(x + (getContentWidth() - mDenominator.getWidth()) / 2);
        }

        @Override
        public void setY(int y) {
            super.setY(y);
            mNumerator.setY(y);
            // The denominator starts below the numerator and the 4dp gap.
            mDenominator.setY(y + mNumerator.getHeight() + 4 * Const.DP_1);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBlockRect();
            mBarPaint.setStrokeWidth(Const.DP_1);
            mBarPaint.setColor(0xff333333);
            // The bar runs through the middle of the 4dp gap and across the whole block; only the
            // bar is drawn here.
            float y = mNumerator.getY() + mNumerator.getHeight() + 2 * Const.DP_1;
            canvas.drawLine(rect.left, y, rect.right, y, mBarPaint);
        }
    }
}
