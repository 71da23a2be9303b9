/*
 * Draws a horizontally centred 140dp rounded progress track with its filled part. Once the
 * percentage is above zero, it also draws an indicator image and the percentage text above the
 * fill's end. setProcess stores the percentage, turns it into a fill length in dp and asks for a
 * redraw. onDraw then converts every dp size into pixels through UIUtils.dip2px.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;

public class ReadingDownLoadBar extends View {

    public ReadingDownLoadBar(Context context) {
        this(context, null);
    }

    public ReadingDownLoadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All sizes below are in dp and are converted with UIUtils.dip2px at draw time.
     */
    private static final int PROGRESSBAR_CORNER_SIZE = 5; // 进度条圆角
    private static final int PROGRESSBAR_WIDTH = 140; // 进度条宽度
    private static final int PROGRESSBAR_HEIGHT = 12; // 进度条高度
    private static final int PROGRESSBAR_MARGIN_TOP = 31; // 进度条距离顶部的距离

    private static final int INDEX_IMAGR_WIDTH = 47; // 指示图标的宽度

    private static final int TEXT_MARGIN_TOP = 17; // 文本距离顶部的边距
    private static final int TEXT_OFFSET = 12; // 百分比和指示图标的距离
    /**
     * Text offset used when the percentage has a single digit.
     */
    private static final int TEXT_OFFSET_SAMLL = 10;
    private static final int TEXT_OFFSET_BIG = 16; // 百分比大于99时的文字偏移


    private RectF mRect = new RectF(); // View绘制的矩形区域

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔

    /**
     * Fill length in dp, derived from the percentage in setProcess.
     */
    private int mCurrentIndex = 0; // 当前进度

    private int mPercent = 0; // 百分比

    private int width;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        // This left edge centres the track; e.g. a 500px view with a 280px track puts it at 110px.
        int mLeftMargin = (width - UIUtils.dip2px(PROGRESSBAR_WIDTH)) / 2;
        int mRightEndMargin = UIUtils.dip2px(PROGRESSBAR_WIDTH) + mLeftMargin;
        int mProcessEndMargin = UIUtils.dip2px(mCurrentIndex) + mLeftMargin;

        // The indicator image starts half of 47dp to the left of the fill end.
        int mProcessImgMargin = mLeftMargin - UIUtils.dip2px(INDEX_IMAGR_WIDTH) / 2;
        int mBackgroundVerticalClip = UIUtils.dip2px(PROGRESSBAR_MARGIN_TOP);

        if (mPercent > 0) {
            Bitmap scaledIndex = BitmapFactory.decodeResource(getContext()
                    .getResources(),
                    R.drawable.download_progress_index);
            canvas.drawBitmap(scaledIndex, mProcessImgMargin + UIUtils.dip2px(mCurrentIndex), 0, mPaint);
            // 计算文字显示的距离，需要考虑位数的影响
            mPaint.setColor(Color.parseColor("#5ebaff"));
            mPaint.setTextSize(UIUtils.dip2px(15));
            int mTextOffset = 0;
            // Longer strings shift further left: one digit moves 10dp, three digits move 16dp, and
            // otherwise the shift is 12dp.
            if (mPercent < 10) {
                mTextOffset = mProcessEndMargin - UIUtils.dip2px(TEXT_OFFSET_SAMLL);
            } else if (mPercent > 99) {
                mTextOffset = mProcessEndMargin - UIUtils.dip2px(TEXT_OFFSET_BIG);
            } else {
                mTextOffset = mProcessEndMargin - UIUtils.dip2px(TEXT_OFFSET);
            }
            canvas.drawText(mPercent + "%", mTextOffset, UIUtils.dip2px(TEXT_MARGIN_TOP), mPaint);
        }
        // The track is drawn first and the fill on top, both from 31dp to 43dp down; at 0% the
        // fill has zero width.
        mPaint.setColor(Color.parseColor("#e6eef6"));
        mRect.set(mLeftMargin, mBackgroundVerticalClip, mRightEndMargin, UIUtils.dip2px(PROGRESSBAR_MARGIN_TOP + PROGRESSBAR_HEIGHT));
        canvas.drawRoundRect(mRect, UIUtils.dip2px(PROGRESSBAR_CORNER_SIZE), UIUtils.dip2px(PROGRESSBAR_CORNER_SIZE),
                mPaint);
        mPaint.setColor(Color.parseColor("#5ebaff"));
        mRect.set(mLeftMargin, mBackgroundVerticalClip, mProcessEndMargin, UIUtils
                .dip2px(PROGRESSBAR_MARGIN_TOP + PROGRESSBAR_HEIGHT));
        canvas.drawRoundRect(mRect, UIUtils.dip2px(PROGRESSBAR_CORNER_SIZE), UIUtils.dip2px(PROGRESSBAR_CORNER_SIZE),
                mPaint);
    }


    /**
     * percent * 140 / 100 uses integer division: 50 gives 70dp, and 33 gives 46dp.
     */
    public void setProcess(int percent) {
        mPercent = percent;
        mCurrentIndex = percent * PROGRESSBAR_WIDTH / 100;
        invalidate();
    }
}
