/*
 * Lays out text strings as rounded, bordered cells in rows, and wraps to a new row when a cell
 * will not fit the width. init reads the style values once, and setTags turns each non-empty
 * string into a Cell that shares the view's paints. onMeasure and onSizeChanged call measure,
 * which walks the cells left to right, gives each one its RectF and returns the content height.
 * onDraw then paints each cell clipped to that rect. onDraw reads the rect of each cell, and only
 * measure sets it, so a layout pass has to run after setTags and before cells are drawn.
 */
package com.cyvorio.rc.commons.widgets;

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

/**
 * 按行排列、自动换行的文字格子组
 */
public class DictationGroupView extends View {

    /**
     * setTags replaces this list; null or empty input leaves the current cells in place.
     */
    private ArrayList<Cell> cells = new ArrayList<>();
    /**
     * 当前格子左上角坐标与尺寸
     */
    private float mCellX;
    private float mCellY;
    private float mCellWidth;
    private float mCellHeight;
    /**
     * The previous cell's position and width, used by measure to decide whether the next cell fits
     * on the same row.
     */
    private float mLastCellX;
    private float mLastCellY;
    private float mLastCellWidth;

    private RectF mRectF;
    /**
     * 格子与格子之间的水平距离
     */
    private float mHorizontalSpacing;
    /**
     * 格子与格子之间的垂直距离
     */
    private float mVerticalSpacing;
    /**
     * 格子文字与左边界之间的距离
     */
    private float mCellPaddingLeft;
    /**
     * 格子文字与右边界之间的距离
     */
    private float mCellPaddingright;
    /**
     * 格子文字与上边界之间的距离
     */
    private float mCellPaddingTop;
    /**
     * 格子文字与下边界之间的距离
     */
    private float mCellPaddingBottom;
    private int mCellTextColor;
    private float mCellTextSize;
    private TextPaint mCellTextPaint;
    private Paint.FontMetrics mFontMetrics;
    private int mCellBackgroundColor;
    private Paint mCellBgPaint;
    private int mCellBorderColor;
    private float mCellBorderWidth;
    private Paint mCellBorderPaint;
    /**
     * 边框圆角
     */
    private float mCellRadius;
    private float mCellMinWidth;
    private float mCellMinHeight;
    private int mTotalHeight;
    /**
     * The width that rows wrap against. onMeasure sets it before it calls measure, and
     * onSizeChanged reuses the value from the last onMeasure.
     */
    private int mMeasuredWidth;

    public DictationGroupView(Context context) {
        super(context, null);
        init(null);
    }

    public DictationGroupView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(attrs);
    }

    public DictationGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // With null attrs, every lookup below falls back to its default value.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TagGroupView);

        mHorizontalSpacing = typedArray.getDimension(R.styleable.TagGroupView_groupHorizontalSpacing, UIUtils.dip2px(8f));
        mVerticalSpacing = typedArray.getDimension(R.styleable.TagGroupView_groupVerticalSpacing, UIUtils.dip2px(14f));
        mCellPaddingLeft = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingLeft, UIUtils.dip2px(6f));
        mCellPaddingright = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingright, UIUtils.dip2px(6f));
        mCellPaddingTop = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingTop, UIUtils.dip2px(5f));
        mCellPaddingBottom = typedArray.getDimension(R.styleable.TagGroupView_cellPaddingBottom, UIUtils.dip2px(5f));
        mCellTextColor = typedArray.getColor(R.styleable.TagGroupView_cellTextColor, 0xff333333);
        mCellTextSize = typedArray.getDimension(R.styleable.TagGroupView_cellTextSize, UIUtils.dip2px(16f));
        mCellBackgroundColor = typedArray.getColor(R.styleable.TagGroupView_cellBackgroundColor, 0xffffffff);
        mCellBorderColor = typedArray.getColor(R.styleable.TagGroupView_cellBorderColor, 0xffdfdfdf);
        // Unlike the other defaults, this one is not passed through dip2px, so it is 2 raw pixels.
        mCellBorderWidth = typedArray.getDimension(R.styleable.TagGroupView_cellBorderWidth, 2);
        mCellRadius = typedArray.getDimension(R.styleable.TagGroupView_cellRadius, UIUtils.dip2px(5f));
        mCellMinWidth = typedArray.getDimension(R.styleable.TagGroupView_cellMinWidth, UIUtils.dip2px(25.6f));
        mCellMinHeight = typedArray.getDimension(R.styleable.TagGroupView_cellMinHeight, UIUtils.dip2px(32f));

        typedArray.recycle();


        mCellTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mCellTextPaint.setTextSize(mCellTextSize);
        mCellTextPaint.setColor(mCellTextColor);
        // Font metrics are taken once for the configured text size, and every cell uses them to
        // find its text baseline.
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
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        mMeasuredWidth = 0;
        /*
          设置宽度
         */
        if (widthMode == MeasureSpec.EXACTLY) {
            // When the width is not EXACTLY, whether AT_MOST or UNSPECIFIED, widthSize is ignored
            // and rows wrap at 400px.
            mMeasuredWidth = widthSize;
        } else {
            //如果没有指定宽度,就宽度默认400px
            mMeasuredWidth = 400;
        }

        /*
          设置高度
         */
        if (heightMode == MeasureSpec.EXACTLY) {
            // measure still runs when the height is fixed, because it is what gives every cell its
            // rect for drawing.
            measure();
            height = heightSize;
        } else {
            //高度 = 格子总高度 + 格子总垂直间距
            height = measure();
        }
        setMeasuredDimension(mMeasuredWidth, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions the cells again after a size change, still wrapping at mMeasuredWidth from the
        // last onMeasure.
        mTotalHeight = measure();
    }

    private void reset() {
        mCellX = 0;
        mCellY = 0;
        mCellWidth = 0;
        mCellHeight = 0;
        mLastCellX = 0;
        mLastCellY = 0;
        mLastCellWidth = 0;

    }

    public void setTags(String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }
        cells = new ArrayList<>();
        for (String tag : tags) {
            // Empty strings are skipped, so there can be fewer cells than tags.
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
                // All cells share the same three Paint objects, so a change to one paint changes
                // every cell.
                cell.build(mCellTextPaint, mCellBgPaint, mCellBorderPaint, mFontMetrics);
                cells.add(cell);
            }
        }
        requestLayout();
    }

    private int measure() {
        if (cells == null) {
            return 0;
        }
        // Each pass starts again at (0,0), so measure can be repeated without cells drifting.
        reset();
        for (int i = 0; i < cells.size(); i++) {
            // Worked example of the wrap test below, with width 400 and spacing 8. A previous cell
            // at x 300 with width 60, followed by a 50px cell, gives 300+60+50+8 = 418, which is
            // more than 400. The cell wraps to x 0, and y moves down by the cell height plus the
            // vertical spacing.
            Cell cell = cells.get(i);
            //获取格子的宽
            mCellWidth = cell.getMeasureWidth();
            //获取格子的高
            mCellHeight = cell.getMeasureHeight();
//判断是否需要换行
            if (mLastCellX + mLastCellWidth + mCellWidth + mHorizontalSpacing > mMeasuredWidth) {
                //格子左上角的x坐标
                mCellX = 0;
                //格子左上角的y坐标
                mCellY += cell.getMeasureHeight() + mVerticalSpacing;
            } else {
                //格子左上角的x坐标 第一个格子,直接放置
                if (i == 0) {
                    // For the first cell, mLastCellX and mLastCellWidth are 0 after reset, so it
                    // starts at x 0 with no spacing.
                    mCellX = mLastCellX + mLastCellWidth;
                } else {
                    // A cell that fits starts one horizontal spacing after the previous cell's
                    // right edge. For example, a previous cell at x 0 with width 60 and spacing 8
                    // puts this cell at x 68.
                    mCellX = mLastCellX + mLastCellWidth + mHorizontalSpacing;
                }
            }
            cell.mWidth = mCellWidth;
            cell.mHeight = mCellHeight;
            //获得格子的矩形
            mRectF = new RectF();
            // The rect is in the view's own coordinates, from the top-left corner. The view's
            // padding is not applied.
            mRectF.set(mCellX, mCellY, mCellX + mCellWidth, mCellY + mCellHeight);
            cell.setRect(mRectF);
            mLastCellWidth = mCellWidth;
            mLastCellX = mCellX;
            mLastCellY = mCellY;

        }
        // The content height is the top of the last row plus one cell height. Every cell has the
        // same height, because the height depends only on the shared paint, padding and minimum
        // height. With no cells the result is 0, because reset zeroed both values.
        return (int) (mLastCellY + mCellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cells == null) {
            return;
        }
        for (Cell cell : cells) {
            canvas.save();
            // Clipping keeps the anti-aliased border and any overlong text inside the cell's own
            // rect.
            canvas.clipRect(cell.mRect);
            cell.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * One tag's text, the style values copied from the view, and the rect that measure gave it.
     */
    private static class Cell {
        private String mText;
        private RectF mRect;
        private RectF mInnerRect;
        private float mPaddingLeft;
        private float mPaddingRight;
        private float mPaddingTop;
        private float mPaddingBottom;
        private Paint mBgPaint;
        private TextPaint mTextPaint;
        private Paint mBorderPaint;
        private Paint.FontMetrics mFontMetrics;
        private float mBorderWidth;
        private float mMinWidth;
        private float mMinHeight;
        private float mWidth;
        private float mHeight;
        private float mRadius;

        private Cell(String text) {
            mText = text;
        }


        /**
         * Must be called before getMeasureWidth or getMeasureHeight, because both of them read
         * mTextPaint.
         */
        public void build(TextPaint mTextPaint, Paint mBgPaint, Paint mBorderPaint, Paint.FontMetrics mFontMetrics) {
            this.mTextPaint = mTextPaint;
            this.mBgPaint = mBgPaint;
            this.mBorderPaint = mBorderPaint;
            this.mFontMetrics = mFontMetrics;
        }

        public void setRect(RectF rectF) {
            mRect = rectF;
            //边框矩形，向内收缩半个边框宽度
            mInnerRect = new RectF();
            // The border stroke is centred on its path, so the rect is inset by half the border
            // width to keep the stroke inside mRect. For example, a width of 2 gives an inset of
            // 1.
            mInnerRect.set(mRect.left + (mBorderWidth / 2), mRect.top + (mBorderWidth / 2),
                    mRect.right - (mBorderWidth / 2), mRect.bottom - (mBorderWidth / 2));
        }

        public float getMeasureWidth() {
            // Width is the text width plus the left and right padding, but never less than the
            // minimum width. For example, 30px of text with padding 6+6 gives 42.
            return Math.max(StaticLayout.getDesiredWidth(mText, mTextPaint) + mPaddingLeft + mPaddingRight,
                    mMinWidth);
        }

        public float getMeasureHeight() {
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // Height is the rounded-up font height, descent minus ascent, plus the top and bottom
            // padding, but never less than the minimum height.
            return Math.max((float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + mPaddingTop + mPaddingBottom),
                    mMinHeight);
        }

        public void draw(Canvas canvas) {
            canvas.drawRoundRect(mRect,mRadius,mRadius,mBgPaint);
            canvas.drawRoundRect(mInnerRect,mRadius,mRadius,mBorderPaint);
            // The cast applies before the shift. The result centres the font's top-to-bottom box
            // vertically: a rect from 0 to 40 with top -20 and bottom 5 gives (40-5+20)>>1 = 27.
            int baseLine = (int) (mRect.bottom + mRect.top - mFontMetrics.bottom - mFontMetrics.top) >> 1;
            // Centre alignment makes the x of centerX centre the text horizontally. It sets this
            // on the shared paint.
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mText,mRect.centerX(),baseLine,mTextPaint);
        }
    }
}
