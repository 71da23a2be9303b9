/*
 * Draws an image clipped to a circle with a circular progress ring around it. The picture comes
 * from a bitmap loaded by URL, which takes priority, or otherwise from the view's own
 * BitmapDrawable; any other drawable falls back to normal ImageView drawing. onMeasure makes the
 * view square and adds progressWidth on each side for the ring. onDraw paints the image and then
 * the ring: a white full circle under a blue arc whose sweep is currentValue out of maxValue.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.R;

/**
 * 圆形的处理图片的控件
 *
 */
public class CircleImageView extends AppCompatImageView{
	private Paint mPaint;
	/**
	 * view宽高中较小值的一半
	 */
	private int mRadius;
	/**
	 * 缩放的比例
	 *
	 */
	private float mScale;
	/**
	 * 图片bitmap
	 */
	private Bitmap bitmap;
	/**
	 * 进度条
	 */
	private Paint progressPaint;
	private float angle;
	private int maxValue;
	private int currentValue;
	private int center;
	private int progressWidth = 10;
	private Context context;
	private String url;

	public CircleImageView(Context context) {
		this(context, null);

	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Worked example: a measured size of 100x80 gives mRadius 40 and center 50, so the view
		// becomes 100x100, leaving a 10px band around the image for the ring.
		mRadius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
		center = mRadius + progressWidth;
		// 设置该控件的宽高
		setMeasuredDimension(center * 2, center * 2);
	}

	/**
	 * 拿到图片的url
	 *
	 * @param url
	 */
	public void setImageUrl(String url) {
		this.url = url;
		ImageFetcher.getImageFetcher().loadImage(url ,null ,new ImageLoaderListener() {
			@Override
			public void onLoadComplete(String imageUrl, Bitmap _bitmap, Object successInfo) {
				// A result for any URL other than the one most recently passed in is dropped, so a
				// slow earlier load cannot replace a newer image.
				if (!TextUtils.equals(url, CircleImageView.this.url)) {
					return;
				}
				// The previous bitmap is recycled before it is replaced. postInvalidate is used
				// because this callback may run off the UI thread.
				if (bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
					bitmap = null;
				}
				bitmap = _bitmap;
				postInvalidate();
			}

			@Override
			public void onProgressUpdate(String imageUrl, View view, int progress, int max) {

			}
		});

	}

	/**
	 * 画圆形进度条
	 *
	 * @param currentValue
	 */
	public void setprogress(int currentValue) {

		// Only triggers a redraw. The ring's sweep is worked out in onDraw from this value and
		// maxValue.
		this.currentValue = currentValue;
		invalidate();

	}

	/**
	 * 设置最大值
	 *
	 * @param maxValue
	 */
	public void setMaxValue(int maxValue) {
		// No redraw happens here, so a new maximum appears on the next invalidate.
		this.maxValue = maxValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint = new Paint();
		progressPaint = new Paint();
		mPaint.setAntiAlias(true);
		progressPaint.setAntiAlias(true);
		// 获得图片
		Drawable drawable = getDrawable();
		// The scale maps the bitmap's shorter side onto the circle's diameter. For example, a
		// 200x300 bitmap with mRadius 40 gives 80/200 = 0.4, so the shader draws it at 80x120, and
		// CLAMP extends edge pixels beyond that.
		if (bitmap != null) {
			BitmapShader bitmapShader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// 算缩放比例
			mScale = (mRadius * 2.0f)
					/ Math.min(bitmap.getHeight(), bitmap.getWidth());
			// shader的变换矩阵，我们这里主要用于放大或者缩小
			Matrix matrix = new Matrix();
			matrix.setScale(mScale, mScale);
			bitmapShader.setLocalMatrix(matrix);
			// 设置变换矩阵
			mPaint.setShader(bitmapShader);
			// 画圆形，指定好中心点坐标与半径，然后选择画笔
			canvas.drawCircle(center, center, mRadius, mPaint);
		} else if (drawable instanceof BitmapDrawable) {
			// Only a BitmapDrawable is drawn as a circle; other drawable types are drawn by the superclass.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			BitmapShader bitmapShader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// 算缩放比例
			mScale = (mRadius * 2.0f)
					/ Math.min(bitmap.getHeight(), bitmap.getWidth());
			// shader的变换矩阵，我们这里主要用于放大或者缩小
			Matrix matrix = new Matrix();
			matrix.setScale(mScale, mScale);
			bitmapShader.setLocalMatrix(matrix);
			// 设置变换矩阵
			mPaint.setShader(bitmapShader);
			// 画圆形，指定好中心点坐标与半径，然后选择画笔
			canvas.drawCircle(center, center, mRadius, mPaint);
		} else {
			super.onDraw(canvas);
		}
		// The ring is drawn after every branch, so it always sits on top of the image.
		drawProgressBar(canvas);
	}

	/**
	 * 画圆形进度条
	 *
	 * @param canvas
	 */
	private void drawProgressBar(Canvas canvas) {
		progressPaint.setShader(null);

		progressPaint
				.setColor(this.getResources().getColor(R.color.white));
		progressPaint.setStrokeWidth(progressWidth);
		progressPaint.setStyle(Paint.Style.STROKE);
		// This white full circle is the ring's track. The blue progress arc is drawn over it.
		canvas.drawCircle(center, center, mRadius, progressPaint);


		// 最外层弧形的范围是一个外切矩形，矩形中心是圆形控件中心
		RectF oval = new RectF(progressWidth, progressWidth, progressWidth
				+ mRadius * 2, progressWidth + mRadius * 2);
		progressPaint.setShader(null);
		progressPaint
				.setColor(this.getResources().getColor(R.color.blue));
		progressPaint.setStrokeWidth(progressWidth);
		// A round cap is used only once there is progress; at zero the cap is square.
		if (currentValue == 0) {
			progressPaint.setStrokeCap(Paint.Cap.SQUARE);
		} else {
			progressPaint.setStrokeCap(Paint.Cap.ROUND);
		}
		// The sweep starts at -90 degrees, the top, and runs clockwise. For example, currentValue
		// 25 with maxValue 100 gives 90 degrees, a quarter ring ending at the right side.
		angle = currentValue * 360.0f / maxValue;
		canvas.drawArc(oval, -90, angle, false, progressPaint);

	}


}
