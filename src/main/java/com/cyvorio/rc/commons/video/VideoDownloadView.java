/*
 * Draws a download icon bitmap and fills a rectangular slot inside it with the main colour,
 * clipped to the icon's drawn pixels. The fill depth comes from setProgress or, after start, from
 * elapsed time that repeats every second while onDraw keeps invalidating itself. stop ends that
 * loop and empties the fill. The bitmap is loaded in onFinishInflate, so the view must be inflated
 * from XML before it is measured or drawn.
 */
package com.cyvorio.rc.commons.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.R;

public class VideoDownloadView extends View {
	private static final int TIME_ONCE = 1000;
	private Resources mResources;
	private Bitmap mBgBitmap;
	private Paint mPaint;
	private PorterDuffXfermode mPorterDuffXfermode;
	/**
	 * Slot position and width as fractions of the view size, turned into pixels in onSizeChanged.
	 */
	private float mCoverScaleX = 0.3571f;
	private float mCoverScaleY = 0.6071f;
	private float mCoverScaleWidth = 0.25f;
	private int mCoverX;
	private int mCoverY;
	private int mCoverWidth;
	private int mCoverHeight;
	
	private boolean mIsAuto = false;
	private long mStartTime;
	private int mProgress = 0;
	private int mWidth, mHeight;
	
	public VideoDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mResources = getResources();
		Drawable mArrowDrawable = mResources.getDrawable(R.drawable.video_explain_video_download);
		mBgBitmap = ((BitmapDrawable) mArrowDrawable).getBitmap();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mResources.getColor(R.color.color_main));
		mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The natural size is the bitmap plus padding, kept unless the spec is EXACTLY or an
			// AT_MOST limit is smaller.
			int width = mBgBitmap.getWidth() + getPaddingLeft() + getPaddingRight();
			int height = mBgBitmap.getHeight() + getPaddingTop() + getPaddingBottom();
			
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);

	        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

	        if (widthMode == MeasureSpec.EXACTLY) {
	            width = widthSize;
	        } else if (widthMode == MeasureSpec.AT_MOST) {
	        	width = Math.min(width, widthSize);
	        }

	        // An EXACTLY width also forces the height to heightSize, even when the height spec is
	        // AT_MOST or UNSPECIFIED.
	        if (heightMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.EXACTLY) {
	            height = heightSize;
	        } else if (heightMode == MeasureSpec.AT_MOST) {
	        	height = Math.min(height,heightSize);
	        }
	        setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// For a 56x56 view: mCoverX = (int)(56*0.3571) = 19, mCoverY = 33, mCoverWidth = 14,
		// mCoverHeight = 56-33 = 23, so the slot runs from y 33 to the bottom.
		mCoverX = (int) (w * mCoverScaleX);
		mCoverY = (int) (h * mCoverScaleY);
		mCoverWidth = (int) (w * mCoverScaleWidth);
		mCoverHeight = h - mCoverY;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawArrow(canvas,mProgress);
		// Each frame recomputes progress and invalidates again, so the animation runs until stop
		// clears mIsAuto.
		if (mIsAuto) {
			computeProgress();
			invalidate();
		}
	}
	
	private void drawArrow(Canvas canvas, int progress){
		// The offscreen layer makes SRC_IN keep the rectangle only where the bitmap has pixels,
		// not blend it with whatever lies under the view.
		int mSc = canvas.saveLayer(0, 0, mWidth, mHeight, mPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mBgBitmap, 0, 0, mPaint);
		mPaint.setXfermode(mPorterDuffXfermode);
		// The rectangle grows down from mCoverY by progress pixels; progress 0 draws nothing.
		canvas.drawRect(mCoverX, mCoverY, mCoverX + mCoverWidth, mCoverY + progress, mPaint);
		// Reset so the next bitmap draw uses normal compositing.
		mPaint.setXfermode(null);
		canvas.restoreToCount(mSc);
	}
	
	public void start() {
		// The guard stops repeated start calls from resetting the start time in the middle of a
		// cycle.
		if (mIsAuto == false) {
			mIsAuto = true;
			mStartTime = System.currentTimeMillis();
			postInvalidate();
		}
	}
	
	public void stop() {
		mIsAuto = false;
		mProgress = 0;
		postInvalidate();
	}
	
	private void computeProgress() {
		// Elapsed ms modulo 1000, scaled to the slot height: with mCoverHeight 23, 500 ms gives
		// 0.5*23 = 11.5, truncated to 11, and 1000 ms wraps back to 0.
		mProgress = (int) (((System.currentTimeMillis() - mStartTime) % TIME_ONCE) / 1000.0f * mCoverHeight);
	}
	
	/**
	 * Fill depth in pixels; while start is active, the next frame's computed progress replaces it.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}
}
