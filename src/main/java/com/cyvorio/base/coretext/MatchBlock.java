package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYStyle;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A "match" block (the type name is this engine's; no markup in the code names it):
 * {"type":"match","id":300,"left":[{"id":1,"content":"1+2"}],"right":[{"id":3,"content":"3"}]}.
 * The two columns are joined by lines: tap an item, then one of the other column, to draw or take
 * back a line. The lines are the value of its id, each left id to the array of its right ids
 * ({"1":[3]}). A value {"rightAnswer":{...},"userAnswer":{...}} shows the user's lines, each in
 * the colour of id 301 when the right answer has it, else of id 302; a page that takes input keeps
 * only the user's lines as its value.
 */
public class MatchBlock extends CYPlaceHolderBlock {
    private static final int LINE_COLOR = 0xff44cdfc;
    private static final int WRONG_COLOR = 0xffff6666;

    private final JSONArray mLeft, mRight;
    private final int mId;
    private int mColumnWidth;
    private JSONObject mRightAnswer;
    private Object mSelected;
    private boolean mSelectedLeft;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MatchBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
        setAlignStyle(AlignStyle.Style_MONOPOLY);
        // The id defaults to 300 when the markup gives none.
        mId = mData.optInt("id", 300);
        // A missing column is empty, so its rows add no height.
        mLeft = mData.optJSONArray("left") != null ? mData.optJSONArray("left") : new JSONArray();
        mRight = mData.optJSONArray("right") != null ? mData.optJSONArray("right") : new JSONArray();
    }

    private int textSize() {
        return getParagraphStyle() != null ? getParagraphStyle().getTextSize() : mTextEnv.getFontSize();
    }

    private int rowHeight() {
        // The row height is 2.5 text sizes: text 40px gives 100px rows.
        return textSize() * 5 / 2;
    }

    /** The columns are measured once the page gives the block its paragraph style. */
    @Override
    public void setStyle(CYStyle style) {
        super.setStyle(style);
        // The width depends on the paragraph text size, so it is 0 until a style is set.
        mColumnWidth = columnWidth();
    }

    private int columnWidth() {
        mPaint.setTextSize(textSize());
        // Each column is at least 2 text sizes wide, or its widest item plus one text size. When
        // the page width is known, the column is capped at 2/5 of it: page 1000 caps it at 400.
        float width = textSize() * 2;
        for (JSONArray column : new JSONArray[]{mLeft, mRight}) {
            for (int i = 0; i < column.length(); i++) {
                width = Math.max(width, mPaint.measureText(column.optJSONObject(i).optString("content")) + textSize());
            }
        }
        int page = mTextEnv.getSuggestedPageWidth();
        return page > 0 ? Math.min((int) width, page * 2 / 5) : (int) width;
    }

    @Override
    public int getContentWidth() {
        // The middle column, where lines run, is at least 60dp.
        return mColumnWidth * 2 + Math.max(mColumnWidth, 60 * Const.DP_1);
    }

    /** The page lays out again on each change of a value: the block takes its value here. */
    @Override
    public int getContentHeight() {
        // links() is called for its effect. It splits off the right answer and, on a page that
        // takes input, rewrites the value.
        links();
        return rowHeight() * Math.max(mLeft.length(), mRight.length());
    }

    /** The box of the item with id in the left or right column, in page coordinates; null if none. */
    public Rect getItemRect(Object id, boolean left) {
        JSONArray column = left ? mLeft : mRight;
        for (int i = 0; i < column.length(); i++) {
            // Ids are compared as strings, so 1 and "1" match, as JSON keys are strings.
            if (String.valueOf(column.optJSONObject(i).opt("id")).equals(String.valueOf(id))) {
                Rect block = getBlockRect();
                int x = left ? block.left : block.right - mColumnWidth;
                // Each item box sits a quarter text size inside its row. A 100px row with 40px
                // text gives a box 10px down and 80px tall.
                int y = block.top + rowHeight() * i + textSize() / 4;
                return new Rect(x, y, x + mColumnWidth, y + rowHeight() - textSize() / 2);
            }
        }
        return null;
    }

    /** The user's lines; a value that brings the right answer too keeps it for the colours. */
    private JSONObject links() {
        EditableValue value = mTextEnv.getEditableValue(mId);
        JSONObject json;
        try {
            // A missing or unreadable value reads as no lines.
            json = new JSONObject(value.getValue());
        } catch (Exception e) {
            return new JSONObject();
        }
        if (json.has("rightAnswer")) {
            // mRightAnswer stays from an earlier value until a tap clears it. This matters because
            // the value rewritten below no longer carries it.
            mRightAnswer = json.optJSONObject("rightAnswer");
            json = json.optJSONObject("userAnswer") != null ? json.optJSONObject("userAnswer") : new JSONObject();
            if (mTextEnv.isEditable()) {
                value.setValue(json.toString());
            }
        }
        return json;
    }

    /** The right ids of a left id, from an array or a single value. */
    private static JSONArray rightIds(JSONObject links, String leftId) {
        // Both {"1":[3,4]} and {"1":3} are read. The array form returns the array inside links, so
        // changing it changes links.
        JSONArray ids = links.optJSONArray(leftId);
        if (ids == null) {
            ids = new JSONArray();
            if (links.has(leftId)) {
                ids.put(links.opt(leftId));
            }
        }
        return ids;
    }

    private static int indexOf(JSONArray ids, Object id) {
        for (int i = 0; i < ids.length(); i++) {
            if (String.valueOf(ids.opt(i)).equals(String.valueOf(id))) {
                return i;
            }
        }
        return -1;
    }

    private Object itemAt(JSONArray column, boolean left, float x, float y) {
        for (int i = 0; i < column.length(); i++) {
            Object id = column.optJSONObject(i).opt("id");
            if (getItemRect(id, left).contains((int) x, (int) y)) {
                return id;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(int action, float x, float y) {
        if (!mTextEnv.isEditable()) {
            return false;
        }
        Object left = itemAt(mLeft, true, x, y), right = itemAt(mRight, false, x, y);
        // Down and move events on an item are taken so the UP arrives. Touches outside the items
        // are not taken.
        if (action != MotionEvent.ACTION_UP || (left == null && right == null)) {
            return left != null || right != null;
        }
        boolean tappedLeft = left != null;
        // The first tap, or a tap in the same column, only moves the selection. A tap in the other
        // column toggles the line.
        if (mSelected == null || mSelectedLeft == tappedLeft) {
            mSelected = tappedLeft ? left : right;
            mSelectedLeft = tappedLeft;
            postInvalidate();
            return true;
        }
        String leftId = String.valueOf(tappedLeft ? left : mSelected);
        Object rightId = tappedLeft ? mSelected : right;
        JSONObject links = links();
        JSONArray ids = rightIds(links, leftId);
        int index = indexOf(ids, rightId);
        // An existing line is removed, otherwise it is added. A left id with no lines left is
        // dropped from the value.
        if (index >= 0) {
            ids.remove(index);
        } else {
            ids.put(rightId);
        }
        try {
            if (ids.length() > 0) {
                links.put(leftId, ids);
            } else {
                links.remove(leftId);
            }
        } catch (Exception e) {
            // a String key is never refused
        }
        mSelected = null;
        // After any change, every line draws in LINE_COLOR.
        mRightAnswer = null;
        mTextEnv.setEditableValue(mId, links.toString());
        return true;
    }

    private int color(int id, int def) {
        EditableValue value = mTextEnv.getEditableValue(id);
        try {
            // Colour ids hold a decimal int. A missing or unreadable value gives def.
            return Integer.parseInt(value.getValue());
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        mPaint.setTextSize(textSize());
        for (JSONArray column : new JSONArray[]{mLeft, mRight}) {
            for (int i = 0; i < column.length(); i++) {
                JSONObject item = column.optJSONObject(i);
                boolean left = column == mLeft;
                Rect rect = getItemRect(item.opt("id"), left);
                // The column is checked too, because a left and a right id can be equal.
                boolean selected = mSelected != null && mSelectedLeft == left
                        && String.valueOf(mSelected).equals(String.valueOf(item.opt("id")));
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(selected ? LINE_COLOR : 0xffe1e9f2);
                canvas.drawRoundRect(new RectF(rect), 5 * Const.DP_1, 5 * Const.DP_1, mPaint);
                mPaint.setColor(selected ? 0xffffffff : mTextEnv.getTextColor());
                String text = item.optString("content");
                canvas.drawText(text, rect.centerX() - mPaint.measureText(text) / 2,
                        rect.centerY() + textSize() / 3f, mPaint);
            }
        }
        JSONObject links = links();
        mPaint.setStrokeWidth(2 * Const.DP_1);
        for (int i = 0; i < mLeft.length(); i++) {
            Object leftId = mLeft.optJSONObject(i).opt("id");
            JSONArray ids = rightIds(links, String.valueOf(leftId));
            for (int j = 0; j < ids.length(); j++) {
                Rect from = getItemRect(leftId, true), to = getItemRect(ids.opt(j), false);
                // A right id that is not in the right column draws no line.
                if (to == null) {
                    continue;
                }
                // Without a right answer all lines are plain. Otherwise a line the right answer
                // has takes id 301's colour, and any other takes id 302's.
                boolean right = mRightAnswer == null
                        || indexOf(rightIds(mRightAnswer, String.valueOf(leftId)), ids.opt(j)) >= 0;
                mPaint.setColor(mRightAnswer == null ? LINE_COLOR : right ? color(301, LINE_COLOR) : color(302, WRONG_COLOR));
                canvas.drawLine(from.right, from.centerY(), to.left, to.centerY(), mPaint);
            }
        }
    }
}
