/*
 * Draws a radar-like pulse: a filled core circle with an optional centred bitmap, and rings that
 * grow outward from it and fade. mAlphas and mWidths are parallel lists, where index i holds one
 * ring's alpha and its radius beyond the core. mRunnable, posted on a main-thread Handler, grows
 * and fades each ring per tick, adds and drops rings, and invalidates, and onDraw reads the same
 * lists. The loop starts in the constructor, is re-posted on attach unless stop() was called, and
 * is removed on detach.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.List;

public class DiffuseView extends View {

	private Bitmap mBitmap;
	private Paint mPaint;
	private Paint mStrokePaint;
	/**
	 * These field initialisers run after the View super constructor, so getResources is available
	 * here.
	 */
	private int mColor = getResources().getColor(R.color.colorAccent);
	private int mCoreColor = getResources().getColor(R.color.colorPrimary);
	private float mCoreRadius = 150F;
	private int mDiffuseWidth = 3;
	/**
	 * Half of this value is the outer radius limit where a ring becomes invisible. The constructor
	 * replaces it with the screen width plus 300.
	 */
	private Integer mMaxWidth = 255;
	private boolean mIsDiffuse = false;
	/**
	 * Once stop() sets this, onAttachedToWindow no longer restarts the loop, and nothing shown
	 * clears it again.
	 */
	private boolean mStopped = false;
	/**
	 * init seeds one ring, so the runnable's get(size - 1) always has an element.
	 */
	private List<Integer> mAlphas = new ArrayList<>();
	private List<Float> mWidths = new ArrayList<>();
	private int mStrokeColor = getResources().getColor(R.color.color_radar_stroke);
	private int mWidth;
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			for (int i = 0; i < mAlphas.size(); i++) {
				Integer alpha = mAlphas.get(i);
				float width = mWidths.get(i);
				// Alpha falls linearly with distance. With mMaxWidth 1380, the half is 690; with a
				// core of 150 and a width of 270, alpha = (1 - 270/540) * 255 = 127, and the ring
				// grows by 3px.
				if (mCoreRadius + width < mMaxWidth/2) {
					// 圆环越往外扩散越透明
					alpha = (int) ((1.0 - width * 1.0 / ((mMaxWidth/2) - mCoreRadius)) * 255);
					mAlphas.set(i, alpha);
					mWidths.set(i, width + 3F);
				} else {
					// A ring that has reached the limit is made fully transparent and stops
					// growing.
					mAlphas.set(i, 0);
				}
			}

			// A new ring starts when the newest ring reaches mMaxWidth / mDiffuseWidth in integer
			// division. For example, 1380/3 = 460.
			if (mWidths.get(mWidths.size() - 1) >= mMaxWidth/mDiffuseWidth) {
				mAlphas.add(255);
				mWidths.add(0F);
			}
			// Removes the oldest ring from both lists at once, which keeps them aligned and stops
			// the list from growing past ten rings.
			if (mWidths.size() >= 10) {
				mWidths.remove(0);
				mAlphas.remove(0);
			}
			invalidate();
			// Re-posts itself about once per millisecond for as long as it runs; only stop()
			// or detaching from the window removes it.
			mHandler.postDelayed(mRunnable, 1);
		}
	};

	public DiffuseView(Context context) {
		this(context, null);
	}

	public DiffuseView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DiffuseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();

		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.DiffuseView, defStyleAttr, 0);

		mColor = a.getColor(R.styleable.DiffuseView_diffuse_color, mColor);
		mCoreColor = a.getColor(R.styleable.DiffuseView_diffuse_coreColor, mCoreColor);
		// The core radius is read in pixels, with a default of 100dp.
		mCoreRadius = a.getDimensionPixelSize(R.styleable.DiffuseView_diffuse_coreRadius, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
								getResources().getDisplayMetrics()));
		mDiffuseWidth = a.getInt(R.styleable.DiffuseView_diffuse_width, mDiffuseWidth);
		// Replaces the field default, so the fade limit follows the screen width.
		mMaxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels+300);
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		int coreResId = a.getResourceId(R.styleable.DiffuseView_diffuse_coreImage, -1) ;
		if (coreResId != -1) {
			mBitmap = BitmapFactory.decodeResource(getResources(),coreResId);
		}
		a.recycle();
		// The animation begins at construction. onAttachedToWindow removes and re-posts it, so
		// only one copy is ever pending.
		mHandler.post(mRunnable);

	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mStrokePaint = new Paint();
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(8);
		mAlphas.add(255);
		mWidths.add(0F);
	}

	@Override
	public void invalidate() {
		// Redraws are skipped while the window lacks focus. onWindowFocusChanged redraws once
		// focus returns.
		if (hasWindowFocus()) {
			super.invalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mStopped) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.post(mRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		mPaint.setColor(mColor);
		mStrokePaint.setColor(mStrokeColor);
		for (int i = 0; i < mAlphas.size(); i++) {
			Integer alpha = mAlphas.get(i);
			mPaint.setAlpha(alpha);
			mStrokePaint.setAlpha(alpha);
			double w = mWidths.get(i);
			// Each ring is drawn twice, filled and then stroked, at the same alpha. The rings are
			// drawn before the core, so the core covers their inner part.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (mCoreRadius + w), mPaint);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (mCoreRadius + w), mStrokePaint);
		}
		// 绘制中心圆及图片
		mPaint.setColor(mCoreColor);
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, mCoreRadius, mPaint);
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, getWidth() / 2 - mBitmap.getWidth() / 2, getHeight() / 2 - mBitmap.getHeight() / 2, mPaint);
		}
	}

	/**
	 * Sets the flag and invalidates, but does not post the runnable.
	 */
	public void start() {
		mIsDiffuse = true;
		invalidate();
	}
	
	public void stop() {
		mHandler.removeCallbacks(mRunnable);
		mIsDiffuse = false;
		mStopped = true;
	}

	public boolean isDiffuse() {
		return mIsDiffuse;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setCoreColor(int color) {
		mCoreColor = color;
	}

	public void setCoreImage(int id) {
		mBitmap = BitmapFactory.decodeResource(getResources(),id);
	}

	/**
	 * This setter and the others take effect on the next tick or draw, since none of them calls
	 * invalidate.
	 */
	public void setCoreRadius(float coreRadius) {
		mCoreRadius = coreRadius;
	}

	public float getCoreRadius(){
		return mCoreRadius;
	}

	public void setDiffuseWidth(int diffuseWidth) {
		this.mDiffuseWidth = diffuseWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.mMaxWidth = maxWidth;
	}
}
