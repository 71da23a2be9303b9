/*
 * Draws a horizontal progress strip of question markers joined by a thin bar. Answered questions
 * show a right or wrong bitmap, the current question a larger orange circle with its 1-based
 * number, and later questions smaller grey numbered circles. Callers set the count with
 * setQuestionCount, then call update with the current index and per-question results. update
 * stores the list and calls setCurrentIndex, which schedules a redraw. onDraw reads
 * mQuestionCount, mCurrentIndex and mIsRightList, and onMeasure sizes the view from the same count
 * and radii.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.List;

public class PlayIndicatorBar extends View {

    /**
     * Defaults used until the setters run; onDraw and onMeasure both read these values.
     */
    private int mQuestionCount = 7;
    private int mCurrentIndex = 2;

    //圆的半径
    private int mNormalRadius = UIUtils.dip2px(10);
    /**
     * Also fixes the view height (twice this) and the vertical centre line that every marker is
     * drawn on.
     */
    private int mLightRadius = UIUtils.dip2px(15);
    //连接线的长宽
    private int mLinkWidth = UIUtils.dip2px(7.5f);
    private int mLinkHeight = UIUtils.dip2px(3f);
    //描边宽度
    private int mStrokeWidth = UIUtils.dip2px(2.5f);

    private int mNormalBgColor = 0xffd6dee6;
    private int mLightBgColor = 0xfffd733d;
    private int mStrokeColor = 0xffffffff;

    private int mTextColor = 0xffffffff;
    private int mTextSize = UIUtils.dip2px(12);

    private Paint mNormalBgPaint;
    private Paint mLightBgPaint;
    private Paint mStrokePaint;
    private Paint mIndexNumPaint;
    
    /**
     * Loaded once in init and scaled into each marker's square at draw time.
     */
    private Bitmap mRightBitmap;
    private Bitmap mWrongBitmap;
    private Paint mBitmapPaint;

    /**
     * Result per question index, where true selects the right icon; update replaces it by
     * reference, so later changes the caller makes to that list show on the next draw.
     */
    private List<Boolean> mIsRightList;

    public PlayIndicatorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayIndicatorBar(Context context) {
        this(context, null);
    }

    public PlayIndicatorBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(){
        mIsRightList = new ArrayList<>();

        mNormalBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalBgPaint.setStyle(Paint.Style.FILL);
        mNormalBgPaint.setColor(mNormalBgColor);

        mLightBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLightBgPaint.setStyle(Paint.Style.FILL);
        mLightBgPaint.setColor(mLightBgColor);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        mIndexNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexNumPaint.setTextSize(mTextSize);
        mIndexNumPaint.setColor(mTextColor);
        mIndexNumPaint.setTextAlign(Paint.Align.CENTER);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The casts require both resources to be bitmap drawables, or construction throws
        // ClassCastException.
        mRightBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.exercise_pk_indicator_right_icon)).getBitmap();
        mWrongBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.exercise_pk_indicator_wrong_icon)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mCanvas = canvas;

        // The bar is centred on the line at mLightRadius, and right works out to the measured
        // width minus mNormalRadius, so it runs from the first marker's centre to the last one's.
        float top = mLightRadius - mLinkHeight * 1f / 2;
        float left = mNormalRadius;
        float right = mLightRadius * 2 + (mQuestionCount - 1) * mNormalRadius * 2 + (mQuestionCount - 1) * mLinkWidth - mNormalRadius;
        float bottom = top + mLinkHeight * 1f / 2;

        canvas.drawRect(left, top, right, bottom, mNormalBgPaint);

        float indexTopPos;
        float indexLeftPos;
        float indexWidth;
        float indexHeight;

        for(int i = 0; i < mQuestionCount; i++){
            // Centre for a normal-size marker: with a 10dp radius and 7.5dp link, i=0 gives 10dp
            // and i=1 gives 37.5dp.
            float cx = mNormalRadius + (mLinkWidth + mNormalRadius * 2) * i;
            float cy = mLightRadius;
            float radius = mNormalRadius;

            // srcRect is only used for an earlier question that has no entry in the result list.
            Rect srcRect = new Rect(0, 0, mNormalRadius * 2, mNormalRadius * 2);
            Rect rightDstRect = new Rect((int)(cx - radius), (int) (cy - radius), (int)(cx + radius), (int)(cy + radius));
            if(i == mCurrentIndex){
                //当前题目
                if(mCurrentIndex == mIsRightList.size() - 1){
                    //正在做最后一题
                    if(mIsRightList.get(i)){
                        canvas.drawBitmap(mRightBitmap, null, rightDstRect, mBitmapPaint);
                    } else{
                        canvas.drawBitmap(mWrongBitmap, null, rightDstRect, mBitmapPaint);
                    }
                } else {
                    // Shifted by mLightRadius because the current marker is larger: for i=2, cx =
                    // 15 + 2 × 27.5 = 70dp.
                    cx = mLightRadius + (mLinkWidth + mNormalRadius * 2) * i;
                    cy = mLightRadius;
                    radius = mLightRadius - mStrokeWidth;
                    // The stroke is drawn first, then the fill at the same radius covers the
                    // stroke's inner half, leaving a white ring. Subtracting the stroke width
                    // keeps that ring inside the view height.
                    canvas.drawCircle(cx, cy, radius, mStrokePaint);
                    canvas.drawCircle(cx, cy, radius, mLightBgPaint);

                    indexLeftPos = cx - radius;
                    indexTopPos = cy - radius;
                    indexWidth = radius * 2;
                    indexHeight = radius * 2;

                    drawIndexText(indexLeftPos, indexTopPos, indexWidth, indexHeight, mCurrentIndex + 1 + "");
                }
            } else if(i > mCurrentIndex){
                //未做过的题目
                cx = mLightRadius * 2 + mLinkWidth + (mLinkWidth + mNormalRadius * 2) * (i - 1) + mNormalRadius;
                cy = mLightRadius;
                radius = mNormalRadius;
                canvas.drawCircle(cx, cy, radius, mNormalBgPaint);

                indexLeftPos = cx - radius;
                indexTopPos = cy - radius;
                indexWidth = radius * 2;
                indexHeight = radius * 2;

                drawIndexText(indexLeftPos, indexTopPos, indexWidth, indexHeight, (i + 1) + "");
            } else {
                //已做过的题目
                if(i < mIsRightList.size()) {
                    if (mIsRightList.get(i)) {
                        canvas.drawBitmap(mRightBitmap, null, rightDstRect, mBitmapPaint);
                    } else {
                        canvas.drawBitmap(mWrongBitmap, null, rightDstRect, mBitmapPaint);
                    }
                } else{
                    canvas.drawBitmap(mWrongBitmap, srcRect, rightDstRect, mBitmapPaint);
                }
            }
        }

    }

    /**
     * Centres text in the box. The baseline is chosen so that the midpoint of the font's top and
     * bottom lands on the box centre. For a box from 0 to 20 with top -11 and bottom 3, baseline =
     * (20 + 0 - 3 + 11) / 2 = 14, so the glyphs span 3 to 17 around 10.
     */
    private void drawIndexText(float left, float top, float width, float height, String text){
        Rect lineRect = new Rect((int) left, (int) top, (int)(left + width), (int)(top + height));

        Paint.FontMetricsInt fontMetrics = mIndexNumPaint.getFontMetricsInt();
        float baseline = (lineRect.bottom + lineRect.top - fontMetrics.bottom - fontMetrics.top)
                * 1f / 2;
        mCanvas.drawText(text, lineRect.centerX(), baseline, mIndexNumPaint);
    }
    
    /**
     * Set at the start of onDraw so that drawIndexText can draw; it is only meaningful during a
     * draw pass.
     */
    private Canvas mCanvas;

    /**
     * Neither redraws nor remeasures, so it must be called before layout and before update for the
     * new count to take effect.
     */
    public void setQuestionCount(int count){
        mQuestionCount = count;
    }

    /**
     * postInvalidate schedules the redraw on the UI thread, so this may be called from any thread.
     */
    public void setCurrentIndex(int index){
        mCurrentIndex = index;
        postInvalidate();
    }

    /**
     * Sets the list before the index so that the redraw sees both new values.
     */
    public void update(int index, List<Boolean> isRightList){
        mIsRightList = isRightList;
        setCurrentIndex(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ignores the measure specs. With 7 questions, width = 20 × 6 + 30 + 6 × 7.5 = 195dp and
        // height = 30dp.
        int width = mNormalRadius * 2 * (mQuestionCount - 1) + mLightRadius * 2 + (mQuestionCount - 1) * mLinkWidth;
        int height = mLightRadius * 2;
        setMeasuredDimension(width, height);
    }
}
