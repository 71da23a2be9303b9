/*
 * Draws a circular progress indicator made of three layers: a thin inner ring, a thick outer
 * background ring, and an arc on top of the outer ring whose sweep is progress / maxProgress of a
 * full turn. Stroke widths and colours start from the field defaults, XML attributes may replace
 * them in the constructor, and init() then fixes them into three Paints. onLayout works out the
 * centre and radius from the measured size, and onDraw uses them. setProgress stores the value and
 * schedules a redraw.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;

/**
 *
 * 环形进度条
 *
 */
public class AnnularProgressBar extends View {
	/**
	 * Widths are in pixels once resolved; each default stays in place unless the matching XML
	 * dimension attribute is present.
	 */
	private float outStorkWidth = UIUtils.dip2px(28);//外层进度条宽度
	private float innerStorkWidth = UIUtils.dip2px(4);//内层环形宽度
	private int outBgColor =0xFF20BCFF ;//外层背景进度颜色
	private int outProgressColor = 0XFFFF5F45;//外层进度条颜色
	private int innerAnnularColor = 0XFFE6F2FC;//内层环形颜色

	private int centerX;
	private int centerY;
	private int radius;
	private Paint innerPaint;
	private Paint outBgPaint;
	private Paint outProgressPaint;

	/**
	 * Read only by init(), so changing it after construction does not change the stroke cap.
	 */
	boolean isDrawRoundHeadLine = false;//是否需要两头圆形

	/**
	 * Divisor of progress in onDraw; a full circle is drawn when progress equals this value.
	 */
	private float maxProgress = 100;
	private float progress = 0;


	public AnnularProgressBar(Context context) {
		this(context, null);
	}

	public AnnularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AnnularProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// With the one-argument constructor attrs is null, so every getter below falls back to the
		// current field value.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AnnularProgressBar);
		outStorkWidth = array.getDimension(R.styleable.AnnularProgressBar_outStorkWidth, outStorkWidth);
		innerStorkWidth = array.getDimension(R.styleable.AnnularProgressBar_innerStorkWidth, innerStorkWidth);
		outBgColor = array.getColor(R.styleable.AnnularProgressBar_outBgColor, outBgColor);
		outProgressColor = array.getColor(R.styleable.AnnularProgressBar_outProgressColor, outProgressColor);
		innerAnnularColor = array.getColor(R.styleable.AnnularProgressBar_innerAnnularColor, innerAnnularColor);
		isDrawRoundHeadLine = array.getBoolean(R.styleable.AnnularProgressBar_isDrawRoundHeadLine, false);
		array.recycle();
		// Must run after the attributes are read, because each Paint copies its width and colour
		// at creation time.
		init();
	}

	private void init() {
		innerPaint = new Paint();
		innerPaint.setStrokeWidth(innerStorkWidth);
		innerPaint.setStyle(Paint.Style.STROKE);
		innerPaint.setAntiAlias(true);
		innerPaint.setColor(innerAnnularColor);

		outBgPaint = new Paint();
		outBgPaint.setStrokeWidth(outStorkWidth);
		outBgPaint.setStyle(Paint.Style.STROKE);
		outBgPaint.setAntiAlias(true);
		outBgPaint.setColor(outBgColor);

		outProgressPaint = new Paint();
		outProgressPaint.setStrokeWidth(outStorkWidth);
		outProgressPaint.setStyle(Paint.Style.STROKE);
		outProgressPaint.setAntiAlias(true);
		outProgressPaint.setColor(outProgressColor);
		// Round caps extend each end of the arc by half the stroke width, past the nominal sweep.
		if (isDrawRoundHeadLine) {
			//两头半圆
			outProgressPaint.setStrokeCap(Paint.Cap.ROUND);
		}
	}


	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		// The smaller half-dimension is used so the rings fit the view; for example 200x120 px
		// gives centre (100, 60) and radius 60.
		radius = centerX > centerY ? centerY : centerX;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float diffR = radius  ;
		// Strokes are centred on their path, so half the width is subtracted to keep each ring
		// inside the radius; for radius 60, outer width 28 and inner width 4, outDrawR is 46 and
		// innerDrawR is 60 - 28 - 2 = 30, which places the inner ring just inside the outer one.
		float outDrawR = diffR - outStorkWidth / 2;
		float innerDrawR = diffR - outStorkWidth - innerStorkWidth / 2;
		//内环
		canvas.drawCircle(centerX, centerY, innerDrawR, innerPaint);
		//外环
		canvas.drawCircle(centerX, centerY, outDrawR, outBgPaint);
		//进度条
		RectF rectF = new RectF(centerX - outDrawR, centerY - outDrawR, centerX + outDrawR, centerY + outDrawR);
		// 270 degrees is twelve o'clock and positive sweeps go clockwise; progress 25 of 100 gives
		// a 90 degree arc ending at three o'clock.
		canvas.drawArc(rectF, 270, progress * 360 / maxProgress, false, outProgressPaint);
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(float maxProgress) {
		// No redraw is requested here, so the new maximum appears only on the next invalidate, for
		// example the next setProgress.
		this.maxProgress = maxProgress;
	}

}
