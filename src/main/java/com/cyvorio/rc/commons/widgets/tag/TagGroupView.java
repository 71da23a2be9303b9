/*
 * Draws a wrapping group of text tags straight onto one canvas instead of using child views.
 * setTags turns each non-empty string into a Cell that shares the group's paints and padding. A
 * flow pass in measure then places each cell's rectangle left to right, wrapping when the next
 * cell would overflow the measured width, and shifts rows for center or right gravity. The pass
 * works in scratch fields that reset must zero afterwards, and it reads getMeasuredWidth, so
 * onMeasure records the new width before running it. onDraw paints each cell clipped to its own
 * rectangle.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;

import java.util.ArrayList;

/***
 * 创建标签容器的View
 */
public class TagGroupView extends View {

    /**
     * Sizes and spacing in pixels, read from attributes in init and copied into each Cell when
     * setTags builds it.
     */
    private float mCellMinWidth;
    private float mCellMinHeight;
    private float mCellPaddingTop;
    private float mCellPaddingBottom;
    private float mCellPaddingLeft;
    private float mCellPaddingright;
    //标签与标签之间的横向间距
    private float mHorizontalSpacing;
    //标签与标签之间的纵向间距
    private float mVerticalSpacing;

    private int mCellTextColor;
    private float mCellTextSize;
    private int mCellBackgroundColor;
    private int mCellBorderColor;
    private float mCellBorderWidth;
    private float mCellRadius;

    /**
     * Every cell keeps references to these three paints rather than copies of them.
     */
    private TextPaint mCellTextPaint;
    private Paint mCellBgPaint;
    private Paint mCellBorderPaint;

    private RectF mRectF;
    /**
     * Scratch state of one flow pass: the current cell's position and size, and the previous
     * cell's. measure expects them all at zero on entry.
     */
    private float mCellX, mCellY;
    private float mCellWidth, mCellHeight;
    private float mLastCellX, mLastCellY;
    private float mLastCellWidth;
    private Paint.FontMetrics mFontMetrics;
    private ArrayList<Cell> cells = new ArrayList<>();
    //最后一行第一个标签的下标
    private int mLastLineIndex = 0;
    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;
    //设置View的对其方式
    private int mCellGravity = LEFT;

    public TagGroupView(Context context) {
        this(context, null);
    }

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(attrs);
    }

    public TagGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attributeSet) {
        TypedArray typedArray=getContext().obtainStyledAttributes(attributeSet,R.styleable.TagGroupView);
        mHorizontalSpacing = typedArray.getDimension(R.styleable.TagGroupView_groupHorizontalSpacing, UIUtils.dip2px(8));
        mVerticalSpacing= typedArray.getDimension(R.styleable.TagGroupView_groupVerticalSpacing,UIUtils.dip2px(14));
        mCellPaddingLeft = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingLeft, UIUtils.dip2px(6));
        mCellPaddingright = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingright, UIUtils.dip2px(6));
        mCellPaddingTop=typedArray.getDimension(R.styleable.TagGroupView_cellPaddingTop,UIUtils.dip2px(5));
        mCellPaddingBottom=typedArray.getDimension(R.styleable.TagGroupView_cellPaddingBottom,UIUtils.dip2px(5));
        mCellTextColor=typedArray.getColor(R.styleable.TagGroupView_cellTextColor,0xff333333);
        mCellTextSize = typedArray.getDimension(R.styleable.TagGroupView_cellTextSize, UIUtils.dip2px(16));
        mCellBackgroundColor = typedArray.getColor(R.styleable.TagGroupView_cellBackgroundColor, 0xffffffff);
        mCellBorderColor = typedArray.getColor(R.styleable.TagGroupView_cellBorderColor, 0xffdfe3e6);
        // The default here is 2 raw pixels, while the other size defaults are converted from dp.
        mCellBorderWidth = typedArray.getDimension(R.styleable.TagGroupView_cellBorderWidth,2);
        mCellRadius = typedArray.getDimension(R.styleable.TagGroupView_cellRadius, UIUtils.dip2px(5));
        mCellMinWidth = typedArray.getDimension(R.styleable.TagGroupView_cellMinWidth, UIUtils.dip2px(25.6f));
        mCellMinHeight = typedArray.getDimension(R.styleable.TagGroupView_cellMinHeight, UIUtils.dip2px(32));
        mCellGravity = typedArray.getInt(R.styleable.TagGroupView_cellGravity, LEFT);
        typedArray.recycle();

        mCellTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mCellTextPaint.setTextSize(mCellTextSize);
        mCellTextPaint.setColor(mCellTextColor);
        // The metrics are taken once here and handed to each Cell for placing the text baseline.
        mFontMetrics = mCellTextPaint.getFontMetrics();

        mCellBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCellBgPaint.setColor(mCellBackgroundColor);

        mCellBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCellBorderPaint.setColor(mCellBorderColor);
        mCellBorderPaint.setStyle(Paint.Style.STROKE);
        mCellBorderPaint.setStrokeWidth(mCellBorderWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever its mode, so the group takes the full width it is
        // offered.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(parentWidth, getMeasuredHeight()); // 按本次宽度排, 而非上次测得的宽度
        //测试测量值
        int h = measure();
        //需要重置参数
        reset();
        // An empty cell list yields zero, and then the default View measuring decides the size.
        if (h > 0) {
            setMeasuredDimension(parentWidth, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Zeroes the scratch fields after each pass. Without this, the next pass would start from the
     * previous last cell and push every tag too far right or down.
     */
    private void reset() {
        mCellX = 0;
        mCellY = 0;
        mCellWidth = 0;
        mCellHeight = 0;
        mLastCellX = 0;
        mLastCellY = 0;
        mLastCellWidth = 0;
    }

    /**
     * Only re-runs layout or a redraw for the cells already held; a null or empty array returns
     * early.
     */
    public void setBuildTags(String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }
        if (needRelayout()) {
            requestLayout();
        } else {
            postInvalidate();
        }
    }

    public void setTags(String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }
        // A fresh list replaces the old tags. A null or empty array has already returned above and
        // left the current tags in place.
        cells = new ArrayList<>();
        for (String tag : tags) {
            // Null or empty strings are skipped, so the cell count can be smaller than the array
            // length.
            if (!TextUtils.isEmpty(tag)) {
                Cell cell = new Cell(tag);
                cell.mMinWidth = mCellMinWidth;
                cell.mMinHeight = mCellMinHeight;
                cell.mPaddingLeft = mCellPaddingLeft;
                cell.mPaddingRight = mCellPaddingright;
                cell.mPaddingTop = mCellPaddingTop;
                cell.mPaddingBottom = mCellPaddingBottom;
                cell.mRadius = mCellRadius;
                cell.mBorderWidth = mCellBorderWidth;
                cell.build(mCellTextPaint, mCellBgPaint, mCellBorderPaint, mFontMetrics);
                cells.add(cell);
            }
        }
        // measure has already stored the new rectangles in the cells, so a redraw is enough when
        // the height is unchanged. Otherwise requestLayout lets the parent assign the new height.
        if (needRelayout()) {
            requestLayout();
        } else {
            postInvalidate();
        }
    }

    /**
     * 判断是否需要重新布局，重新布局的话会触发onMeasure
     */
    private boolean needRelayout() {
        // Runs a full flow pass at the current measured width, which also moves every cell's
        // rectangle as a side effect.
        int h = measure();
        reset();
        //判断测量值与当前测量高度是否一致
        boolean b = getMeasuredHeight() != h;
        return b;
    }

    /**
     * 按流式布局计算每个标签的位置，返回所需高度
     */
    private int measure() {
        if (null == cells) {
            return 0;
        }
        // Index of the first cell in the current row, which tells center and right gravity which
        // cells to shift. It is only updated on a wrap when gravity is center or right.
        mLastLineIndex = 0;
        for (int i = 0; i < cells.size(); i++) {
            Cell cell = cells.get(i);

            // All cells share one paint and the same padding, so they all have the same height,
            // and the wrap step can use the current cell's height.
            mCellWidth = cell.getMeasureWidth();
            mCellHeight = cell.getMeasureHeight();
            // Example with width 300 and spacing 8: cell widths 100, 120 and 90 give x 0, then x
            // 108 (0+100+120+8=228 fits). For the third cell, 108+120+90+8=326 exceeds 300, so it
            // wraps to x 0.
            if (mLastCellX + mLastCellWidth + mCellWidth + mHorizontalSpacing > getMeasuredWidth()) {
                //换行时将X设置为0
                mCellX = 0;
                //换行时Y坐标需要增加
                mCellY += cell.getMeasureHeight() + mVerticalSpacing;
                //换行还需要根据最后一行标签的起始坐标调整最后一行的展示位置
                if (mCellGravity == CENTER || mCellGravity == RIGHT) {
                    //如果是居中对齐和靠右对齐的情况，在换行时需要将原本的标签移动位置
                    float dx;
                    if (mCellGravity == CENTER) {
                        // Half the space left after the row's last cell; a row ending at 228 in a
                        // width of 300 shifts by 36.
                        dx = (getMeasuredWidth() - mLastCellX - mLastCellWidth) / 2.0f;
                    } else {
                        // All of the remaining space, 72 in the same example, so the row's last
                        // cell ends at the right edge.
                        dx = getMeasuredWidth() - mLastCellX - mLastCellWidth;
                    }
                    //将最后一行的标签向右边移动距离，从最后一行第一个标签的位置
                    for (int j = mLastLineIndex; j < i; j++) {
                        // Cells in the finished row get new rectangles, so setRect also rebuilds
                        // each cell's inner border rectangle.
                        Cell preCell = cells.get(j);
                        RectF oldRect = preCell.getRect();
                        //这行就实现了对开头的标签重新对齐
                        RectF newRect = new RectF();
                        newRect.set(oldRect.left + dx, oldRect.top, oldRect.right + dx, oldRect.bottom);
                        cells.get(j).setRect(newRect);
                    }
                    //标记一下最后一行的开头坐标
                    mLastLineIndex = i;
                }
            } else if (i == 0) {
                // The first cell gets no leading spacing, and because the scratch fields start at
                // zero it lands at x 0.
                mCellX = mLastCellX + mLastCellWidth;
            } else {
                mCellX = mLastCellX + mLastCellWidth + mHorizontalSpacing;
            }
            cell.mWidth = mCellWidth;
            cell.mHeight = mCellHeight;
            mRectF = new RectF();
            mRectF.set(mCellX, mCellY, mCellX + mCellWidth, mCellY + mCellHeight);
            cell.setRect(mRectF);

            mLastCellWidth = mCellWidth;
            mLastCellX = mCellX;
            mLastCellY = mCellY;

        }

        // The final row never meets a wrap, so it is aligned here. With a single row, this shifts
        // every cell.
        if (mCellGravity == CENTER || mCellGravity == RIGHT) {
            //如果是居中对齐和靠右对齐的情况，需要将最后一行的标签移动位置
            float dx;
            if (mCellGravity == CENTER) {
                dx = (getMeasuredWidth() - mLastCellX - mLastCellWidth) / 2.0f;
            } else {
                dx = getMeasuredWidth() - mLastCellX - mLastCellWidth;
            }
            //将最后一行的标签向右边移动距离，从最后一行第一个标签的位置
            for (int j = mLastLineIndex; j < cells.size(); j++) {
                Cell preCell = cells.get(j);
                RectF oldRect = preCell.getRect();
                //这行就实现了对开头的标签重新对齐
                RectF newRect = new RectF();
                newRect.set(oldRect.left + dx, oldRect.top, oldRect.right + dx, oldRect.bottom);
                cells.get(j).setRect(newRect);
            }
        }

        // Bottom of the last row, taken from the y and height left by the last loop step; this
        // gives 0 when there are no cells.
        return (int) (mLastCellY + mCellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cells == null) return;
        for (Cell cell : cells) {
            // Save and restore around the clip so that one cell's clip does not limit the cells
            // drawn after it.
            canvas.save();
            canvas.clipRect(cell.mRect);
            cell.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * One tag: its text, the sizes copied from the group, the shared paints, and the outer and
     * inner rectangles. draw relies on setRect having been called by a flow pass.
     */
    private static class Cell {
        private String mText;
        private RectF mRect;
        private RectF mInnerRect;
        private float mWidth, mHeight;
        private float mRadius;
        private float mMinWidth;
        private float mMinHeight;
        private float mPaddingLeft;
        private float mPaddingRight;
        private float mPaddingTop;
        private float mPaddingBottom;
        private float mBorderWidth;
        //属性
        private TextPaint mTextPaint;
        private Paint.FontMetrics mFontMetrics;
        private Paint mBgPaint;
        private Paint mBorderPaint;

        private Cell(String text) {
            mText = text;
        }

        /**
         * Stores the group's paints and metrics by reference. It must run before measuring,
         * because the size methods read the text paint.
         */
        public void build(TextPaint textPaint, Paint bgPaint, Paint borderPaint, Paint.FontMetrics fontMetrics) {
            mTextPaint = textPaint;
            mBgPaint = bgPaint;
            mBorderPaint = borderPaint;
            mFontMetrics = fontMetrics;
        }

        public void setRect(RectF rectF) {
            mRect = rectF;
            mInnerRect = new RectF();
            // Insets by half the border width on each side because a stroke is centred on its
            // path. With a 2 px border, the outline sits 1 px inside the outer rectangle and stays
            // within it.
            mInnerRect.set(mRect.left + mBorderWidth / 2, mRect.top + mBorderWidth / 2, mRect.right - mBorderWidth / 2, mRect.bottom - mBorderWidth / 2);
        }

        public float getMeasureWidth() {
            // Example: text 40 px wide with 12 px padding on each side gives 64, which is kept
            // unless the minimum width is larger.
            float w = StaticLayout.getDesiredWidth(mText, mTextPaint);
            w = w + mPaddingLeft + mPaddingRight;
            w = Math.max(w, mMinWidth);
            return w;
        }

        public float getMeasureHeight() {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float h = (float) Math.ceil(metrics.descent - metrics.ascent);
            h = h + mPaddingTop + mPaddingBottom;
            h = Math.max(h, mMinHeight);
            return h;
        }

        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBgPaint);
            canvas.drawRoundRect(mInnerRect, mRadius, mRadius, mBorderPaint);

            //文字基线，使文字在标签内垂直居中
            int y = (int) ((mRect.bottom + mRect.top) - mFontMetrics.bottom - mFontMetrics.top) >> 1;
            // The baseline above centres the span between the font's top and bottom on the
            // rectangle. For rect top 0 and bottom 40 with font top -20 and bottom 5, it gives
            // (40-5+20)>>1=27. Centre alignment on the shared paint makes x the rectangle's
            // middle.
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mText, mRect.centerX(), y, mTextPaint);
        }

        public RectF getRect() {
            return mRect;
        }

    }
}
