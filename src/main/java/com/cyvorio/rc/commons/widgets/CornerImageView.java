/*
 * An ImageView whose content is clipped to a rounded rectangle with separate radii for each corner
 * and outlined with a stroke. Its only constructor reads the border width, border colour and
 * corner radii from the roundImageView attributes. A positive single corner value overrides all
 * four corners, and the radii are packed into an eight-value array. draw then clips the canvas to
 * that shape, lets the ImageView draw inside it and strokes the bounds on top.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.coretext.utils.Const;
import com.cyvorio.rc.commons.R;

public class CornerImageView extends ImageView {
    // 圆角矩形的路径
    private Path mPath;

    // 圆角矩形
    private RectF mRectF;

    // 圆角矩形边框画笔
    private Paint mPaint;

    // 圆角矩形的边框宽度
    private int mPadding;

    // 圆角矩形的边框颜色
    private int mRoundColor;

    /**
     * Holds an x and a y radius for each corner, eight values in the order built at the end of the
     * constructor.
     */
    protected float[] mCornerValue;

    protected int mLeftTopCorner;

    protected int mRightTopCorner;

    protected int mLeftBottomCorner;

    protected int mRightBottomCorner;

    private final int TYPE_ROUND_CORNER_SIDE = 0;

    private final int TYPE_CIRCLE_CORNER_SIDE = 1;

    /**
     * This starting value is always replaced in the constructor by the corner attribute, which
     * defaults to 0.
     */
    private int mCorner = Const.DP_1 * 1;

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundImageView);

        mPadding = a.getDimensionPixelSize(R.styleable.roundImageView_side_width,
                Const.DP_1);
        mRoundColor = a.getColor(R.styleable.roundImageView_side_color,
                0xe6eef6);
        mLeftTopCorner = a.getDimensionPixelSize(R.styleable.roundImageView_left_top_corner,
                0);
        mRightTopCorner = a.getDimensionPixelSize(R.styleable.roundImageView_right_top_corner,
                0);
        mLeftBottomCorner = a.getDimensionPixelSize(R.styleable.roundImageView_left_bottom_corner,
                0);
        mRightBottomCorner = a.getDimensionPixelSize(R.styleable.roundImageView_right_bottom_corner,
                0);
        mCorner = a.getDimensionPixelSize(R.styleable.roundImageView_corner,
                0);

        // A positive corner attribute wins over the individual ones. For example, corner 8px with
        // left_top_corner 4px gives 8px on every corner.
        if (mCorner > 0) {
            mLeftTopCorner = mCorner;
            mRightTopCorner = mCorner;
            mLeftBottomCorner = mCorner;
            mRightBottomCorner = mCorner;
        }

        mRectF = new RectF();
        mPath = new Path();

        // 初始化画笔及圆角矩形的边框宽度和颜色
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mPadding);
        mPaint.setColor(mRoundColor);

        // Every attribute is read before this point, because a recycled TypedArray must not be
        // used again.
        a.recycle();

        // 顺序为左上、右上、右下、左下
        mCornerValue = new float[]{
                mLeftTopCorner, mLeftTopCorner,
                mRightTopCorner, mRightTopCorner,
                mRightBottomCorner, mRightBottomCorner,
                mLeftBottomCorner, mLeftBottomCorner
        };

    }


    /**
     * Overriding draw rather than onDraw means the clip also covers the background, which
     * View.draw paints before the image.
     */
    @Override
    public void draw(Canvas canvas) {
        // 在画布上设置圆角矩形描边效果
        mRectF.set(0, 0, getWidth(), getHeight());

        // 通过路径mPath构建圆角矩形
        mPath.reset();
        mPath.addRoundRect(
                mRectF, mCornerValue, Path.Direction.CW);

        // 在画布上使用路径剪裁，这里是圆角效果
        canvas.clipPath(mPath);

        // 先剪裁画布，再调用draw画图
        super.draw(canvas);

        // 在画布上绘制圆角矩形的描边
        // 第二个参数 rx ： x轴方向的圆角半径
        canvas.drawRoundRect(
                mRectF, 0, 0, mPaint);
    }
}
