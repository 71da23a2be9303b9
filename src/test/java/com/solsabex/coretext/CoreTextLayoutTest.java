/*
 * Lays out markup with a styled paragraph that holds pinyin and a blank, followed by plain text
 * with a second blank. It checks the layout against values computed from font metrics. The page
 * height is checked right after build, before any measure or draw. A narrow rebuild then shows
 * wrapping, and a wide rebuild is measured, laid out and drawn into a bitmap in native graphics
 * mode so pixels can be read. The helpers compute a text height for a font size and count lines by
 * distinct block bottoms.
 */
package com.solsabex.coretext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.cyvorio.base.coretext.QuestionTextView;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.TreeSet;

/** C1: markup with a styled paragraph, pinyin and two blanks lays out into lines, measured before it draws. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreTextLayoutTest {
    /**
     * The paragraph sets its own style, size and margin, and the (!yǒu!) after 有 attaches that
     * pinyin to it.
     */
    static final String MARKUP = "#{\"type\":\"para_begin\",\"style\":\"math_text\",\"size\":40,\"margin\":20}#"
            + "小明有(!yǒu!)#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#个苹果#{\"type\":\"para_end\"}#"
            + "一共#{\"type\":\"blank\",\"id\":2,\"class\":\"fillin\"}#个";

    /**
     * The text height for a size is descent minus ascent, rounded up to whole pixels.
     */
    private static int height(float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * Blocks on the same line share a bottom edge, so each distinct bottom among blocks with a
     * height counts as one line.
     */
    private static int lineCount(CYSinglePageView.Builder builder) {
        TreeSet<Integer> bottoms = new TreeSet<>();
        for (CYBlock block : builder.getPage().getBlocks()) {
            if (block.getHeight() > 0) {
                bottoms.add(block.getY() + block.getHeight());
            }
        }
        return bottoms.size();
    }

    @Test
    public void c1_markupBuildsIntoLinesAndDraws() {
        QuestionTextView view = new QuestionTextView(RuntimeEnvironment.getApplication());
        CYSinglePageView.Builder builder = view.getBuilder(MARKUP);
        builder.setSuggestedPageWidth(2000).build();

        // sizes are known before anything is measured or drawn
        int big = 20 * Const.DP_1, small = 16 * Const.DP_1;
        // The first line is the larger of text height plus pinyin height (the pinyin is three
        // fifths of the size) and one and a half times the size. The second line has no pinyin.
        int line1 = Math.max(height(big) + height(big * 3 / 5), big * 3 / 2);
        int line2 = Math.max(height(small), small * 3 / 2);
        assertEquals(2, lineCount(builder));
        // The expected page height is each line plus a third of its font size, plus 10 dp between
        // them, and it is known before measure or draw.
        assertEquals(line1 + big / 3 + 10 * Const.DP_1 + line2 + small / 3, builder.getPage().getHeight());

        CYTextBlock you = null;
        for (CYBlock block : builder.getPage().getBlocks()) {
            // The scan keeps the last text block whose word is 有; its pinyin must be the one given
            // in the markup.
            if (block instanceof CYTextBlock && "有".equals(((CYTextBlock) block).getWord().word)) {
                you = (CYTextBlock) block;
            }
        }
        assertEquals("yǒu", you.getWord().pinyin);
        assertEquals(2, view.getEditableList().size());

        // a narrow page wraps the same text into more lines
        builder.setSuggestedPageWidth(big * 4).build();
        assertTrue(lineCount(builder) > 2);

        // Rebuilding at 2000 restores the two-line layout, and the view is then measured at
        // exactly that width.
        builder.setSuggestedPageWidth(2000).build();
        view.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(builder.getPage().getHeight(), view.getMeasuredHeight());
        view.layout(0, 0, 2000, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(2000, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Rect blank = view.findEditableByTabId(1).getBlockRect();
        // The pixel at the center of the first blank must equal the expected fill color.
        assertEquals(0xffe1e9f2, bitmap.getPixel(blank.centerX(), blank.centerY()));
        int inked = 0;
        // This counts the pixels left of the blank, within its top-to-bottom span, whose alpha is
        // nonzero. min(1, alpha) adds one for each such pixel.
        for (int x = 0; x < blank.left; x++) {
            for (int y = blank.top; y < blank.bottom; y++) {
                inked += Math.min(1, bitmap.getPixel(x, y) >>> 24);
            }
        }
        assertTrue("text drawn before the blank", inked > 0);
    }
}
