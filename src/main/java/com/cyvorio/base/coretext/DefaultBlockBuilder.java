/*
 * Splits markup into blocks. Text between spans becomes text blocks through buildTextBlock. Each
 * "#{...}#" span has its "type" read by a regex and is built by newBlock. findEnd walks the JSON,
 * counting braces outside strings, so nested objects and braces inside strings do not end a span
 * early. FillImgBlock builds its blanks through the same maker's newBlock, so a subclass that
 * overrides newBlock changes those blanks too.
 */
package com.cyvorio.base.coretext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The block maker: turns markup, text with "#{json}#" blocks, into blocks. The JSON's "type"
 * picks the block through newBlock; the text between blocks goes through buildTextBlock. A page
 * uses this one unless a caller sets its own.
 */
public class DefaultBlockBuilder {
    private static final String TAG = "DefaultBlockBuilder";
    /**
     * Captures the first "type" string value in the JSON text, wherever it sits;
     * {"type":"img","src":"a"} gives img.
     */
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"");

    /** The blocks of markup, in order; blocks of unknown type are left out. */
    public List<CYBlock> buildBlocks(TextEnv textEnv, String markup) {
        List<CYBlock> blocks = new ArrayList<>();
        int from = 0;
        // Null markup returns an empty list.
        while (markup != null && from < markup.length()) {
            int start = markup.indexOf("#{", from);
            // findEnd starts at the "{". With no "#{", or no closing brace found, the rest becomes
            // plain text, including the unmatched "#{".
            int end = start < 0 ? -1 : findEnd(markup, start + 1);
            if (end < 0) {
                addText(blocks, textEnv, markup.substring(from));
                break;
            }
            addText(blocks, textEnv, markup.substring(from, start));
            // data runs from "{" to "}" without the # signs. For a#{"type":"blank"}#b, start is 1
            // and end is 17, so data is {"type":"blank"}, and scanning resumes at 19 for the b.
            String data = markup.substring(start + 1, end + 1);
            Matcher matcher = TYPE.matcher(data);
            CYBlock block = matcher.find() ? newBlock(textEnv, matcher.group(1), data) : null;
            if (block != null) {
                blocks.add(block);
            } else {
                LogUtil.d(TAG, "block left out: " + data);
            }
            // end + 1 is the closing "#", so scanning resumes at end + 2.
            from = end + 2;
        }
        return blocks;
    }

    /** The index of the "}" that closes the JSON at open and is followed by "#". */
    private static int findEnd(String markup, int open) {
        // Inside a string, a backslash skips the next character, so an escaped quote does not end
        // the string.
        int depth = 0;
        boolean inString = false;
        for (int i = open; i < markup.length(); i++) {
            char c = markup.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                // If the outer brace closes but no "#" follows, -1 is returned and buildBlocks
                // treats the rest of the markup as text.
                return i + 1 < markup.length() && markup.charAt(i + 1) == '#' ? i : -1;
            }
        }
        // unbalanced quotes: the first "}#" ends it
        return markup.indexOf("}#", open);
    }

    private void addText(List<CYBlock> blocks, TextEnv textEnv, String text) {
        // Empty runs, such as the gap between two adjacent spans, add nothing, and a null from
        // buildTextBlock is dropped.
        if (!TextUtils.isEmpty(text)) {
            CYTextBlock block = buildTextBlock(textEnv, text);
            if (block != null) {
                blocks.add(block);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends CYBlock> T newBlock(TextEnv textEnv, String type, String data) {
        if ("blank".equals(type)) {
            return (T) new BlankBlock(textEnv, data);
        } else if ("para_begin".equals(type) || "para_end".equals(type)) {
            return (T) new ParagraphBlock(textEnv, data);
        } else if ("audio".equals(type)) {
            return (T) new AudioBlock(textEnv, data);
        } else if ("img".equals(type)) {
            return (T) new ImgBlock(textEnv, data);
        } else if ("fill_img".equals(type)) {
            // The maker is passed in so the image's blanks are built by this same newBlock.
            return (T) new FillImgBlock(this, textEnv, data);
        } else if ("delivery_equation".equals(type)) {
            return (T) new EquationBlock(textEnv, data);
        } else if ("match".equals(type)) {
            return (T) new MatchBlock(textEnv, data);
        }
        return null;
    }

    public CYTextBlock buildTextBlock(TextEnv textEnv, String text) {
        return new TextBlock(textEnv, text);
    }

    /**
     * An "img" block: src drawn at width/height ("680px", half-dp units) within the page width,
     * loaded off the UI thread.
     */
    static class ImgBlock extends CYPlaceHolderBlock {
        private Bitmap mBitmap;
        private int mWidth, mHeight;

        ImgBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
            // The number is read with px removed, defaulting to 200, then multiplied by DP_1 and
            // halved: "680px" with DP_1 of 3 gives 680 × 3 / 2 = 1020.
            mWidth = parsePx(mData.optString("width"), 200) * Const.DP_1 / 2;
            mHeight = parsePx(mData.optString("height"), 200) * Const.DP_1 / 2;
            final String src = mData.optString("src");
            if (!TextUtils.isEmpty(src)) {
                // The image loads on a new thread; the result is applied in a posted runnable, so
                // fields change and redraw on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = ImageFetcher.getImageFetcher().loadImageSync(src);
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBitmap = bitmap;
                                    // Without a JSON width, the bitmap's own pixel size replaces
                                    // the default. When width is given, the JSON size stays even
                                    // after loading.
                                    if (bitmap != null && !mData.has("width")) {
                                        mWidth = bitmap.getWidth();
                                        mHeight = bitmap.getHeight();
                                    }
                                    postInvalidate();
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.e(TAG, "image not loaded: " + src);
                        }
                    }
                }).start();
            }
        }

        private static int parsePx(String value, int def) {
            try {
                // The text is parsed as a float and truncated, so "12.7px" gives 12; text that is
                // not a number returns def.
                return (int) Float.parseFloat(value.replace("px", "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        @Override
        public int getContentWidth() {
            int page = mTextEnv.getSuggestedPageWidth();
            // The width is clamped to the page width when that is known: a 1020-wide image on a
            // 900 page is 900 wide.
            return page > 0 ? Math.min(mWidth, page) : mWidth;
        }

        @Override
        public int getContentHeight() {
            // Height scales with the clamped width to keep the aspect ratio, so 1020 × 600 on a
            // 900 page gives 600 × 900 / 1020 = 529. A width of 0 returns the raw height instead
            // of dividing by it.
            return mWidth == 0 ? mHeight : mHeight * getContentWidth() / mWidth;
        }

        @Override
        public void draw(Canvas canvas) {
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, null, getBlockRect(), null);
            }
        }
    }

    /**
     * A "fill_img" block: an image with the blanks of its "blanklist" over it, each at x_pos/y_pos
     * percent of the image.
     */
    static class FillImgBlock extends ImgBlock {
        /**
         * Holds one {x, y} percent pair per child blank, at the same index as in mChildren. A pair
         * is added only when its blank was built, so the two lists stay aligned.
         */
        private final List<float[]> mPositions = new ArrayList<>();

        FillImgBlock(DefaultBlockBuilder maker, TextEnv textEnv, String data) {
            super(textEnv, data);
            org.json.JSONArray blanks = mData.optJSONArray("blanklist");
            for (int i = 0; blanks != null && i < blanks.length(); i++) {
                JSONObject json = blanks.optJSONObject(i);
                CYBlock blank = json == null ? null : maker.newBlock(textEnv, "blank", json.toString());
                if (blank != null) {
                    mChildren.add(blank);
                    mPositions.add(new float[]{(float) json.optDouble("x_pos", 0), (float) json.optDouble("y_pos", 0)});
                }
            }
        }

        @Override
        public void setX(int x) {
            super.setX(x);
            for (int i = 0; i < mChildren.size(); i++) {
                // Each blank sits at its x_pos percent of the content width, measured from x plus
                // the left margin; width 900 and x_pos 25 put it 225 to the right.
                mChildren.get(i).setX(x + getMarginLeft() + (int) (getContentWidth() * mPositions.get(i)[0] / 100));
            }
        }

        @Override
        public void setY(int y) {
            super.setY(y);
            for (int i = 0; i < mChildren.size(); i++) {
                // Each blank is offset from y by its y_pos percent of the content height; height
                // 529 and y_pos 50 give 264.
                mChildren.get(i).setY(y + (int) (getContentHeight() * mPositions.get(i)[1] / 100));
            }
        }
    }

    /**
     * A "delivery_equation" block: its content, then one "=" line per step held in id 200
     * ("=step=step"), each in the colour id 201 gives it ("=#44cdfc=#ff6666").
     */
    static class EquationBlock extends CYPlaceHolderBlock {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EquationBlock(TextEnv textEnv, String data) {
            super(textEnv, data);
            setAlignStyle(AlignStyle.Style_MONOPOLY);
        }

        /**
         * Splits on "=" and drops the part before the first one: "=a=b" gives [a, b] and "x=a"
         * gives [a]. Limit -1 keeps trailing empties, so "=a=" gives [a, ""]. A missing value
         * gives an empty list.
         */
        private List<String> values(int id) {
            List<String> list = new ArrayList<>();
            EditableValue value = mTextEnv.getEditableValue(id);
            if (value != null && value.getValue() != null) {
                String[] parts = value.getValue().split("=", -1);
                for (int i = 1; i < parts.length; i++) {
                    list.add(parts[i]);
                }
            }
            return list;
        }

        /** Fraction blocks in a step read as n/d. */
        private static String plain(String step) {
            // The first adjacent {n}{d} pair in a #{...}# span becomes n/d: "3+#{f{1}{2}}#" reads
            // 3+1/2.
            return step.replaceAll("#\\{[^#]*?\\{([^{}]*)\\}\\{([^{}]*)\\}[^#]*\\}#", "$1/$2");
        }

        private int lineHeight() {
            mPaint.setTextSize(getParagraphStyle() != null ? getParagraphStyle().getTextSize() : mTextEnv.getFontSize());
            // Besides returning 1.4 × the font spacing, truncated, this sets the paint's text size
            // from the paragraph style, or from the page font size when there is none.
            return (int) (mPaint.getFontSpacing() * 1.4f);
        }

        @Override
        public int getContentWidth() {
            // Called for its side effect of setting the text size before measureText.
            lineHeight();
            float width = mPaint.measureText(mData.optString("content"));
            for (String step : values(200)) {
                // The width is that of the widest line: the content, or any "= step" line after
                // its fraction spans are flattened.
                width = Math.max(width, mPaint.measureText("= " + plain(step)));
            }
            return (int) Math.ceil(width);
        }

        @Override
        public int getContentHeight() {
            // One line for the content plus one per step, so two steps give 3 × lineHeight.
            return lineHeight() * (1 + values(200).size());
        }

        @Override
        public void draw(Canvas canvas) {
            int lineHeight = lineHeight();
            int color = getParagraphStyle() != null ? getParagraphStyle().getTextColor() : mTextEnv.getTextColor();
            // y is the first baseline: the bottom of the first line minus the descent. Each step
            // line moves it down by one lineHeight.
            float x = getX() + getMarginLeft(), y = getY() + lineHeight - mPaint.descent();
            mPaint.setColor(color);
            canvas.drawText(mData.optString("content"), x, y, mPaint);
            List<String> steps = values(200), colors = values(201);
            for (int i = 0; i < steps.size(); i++) {
                y += lineHeight;
                try {
                    // A step with no colour of its own, or one that Color.parseColor rejects, uses
                    // the text colour; with "=#44cdfc" and two steps, only the first step is
                    // coloured.
                    mPaint.setColor(i < colors.size() ? Color.parseColor(colors.get(i)) : color);
                } catch (IllegalArgumentException e) {
                    mPaint.setColor(color);
                }
                canvas.drawText("= " + plain(steps.get(i)), x, y, mPaint);
            }
        }
    }
}
