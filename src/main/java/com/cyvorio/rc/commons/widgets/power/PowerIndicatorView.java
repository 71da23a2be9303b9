/*
 * Draws a vertical gauge: a header bitmap, an empty track built from a top cap and a stretched
 * line, and a filled copy of the track clipped to the current level. It adds a thunder icon at the
 * fill edge and, to the right, a nine-patch label reading level/max. setLevel animates mTempLevel
 * from 0 to the new level over 1500 ms, and every draw step reads mTempLevel. Height is fixed by
 * the layout constants, while width comes from the measure spec. Subclasses change the bitmaps by
 * overriding init and move the icon by overriding drawThunder.
 */
package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class PowerIndicatorView extends View {
    /**
     * Scratch rectangle overwritten by each draw helper, so no bounds carry over from one step to
     * the next.
     */
    private final Rect mTempRect = new Rect();

    protected Bitmap mManualText;

    protected Bitmap mBackGroundLine;

    protected Bitmap mBackGroundTop;

    protected Bitmap mBackGroundSelectLine;

    protected Bitmap mBackGroundSelectTop;

    /**
     * Top cap height scaled to INDICATOR_WIDTH while keeping the bitmap's aspect ratio; a 120x40
     * bitmap with a 60-pixel width gives 20.
     */
    private int mIndicatorTopHeight;

    protected Bitmap mThunder;

    private NinePatch mBackGroundLevelTxt;

    private Bitmap mLevelThunder;

    /**
     * Stays 0 until setLevel is called, and while it is 0 onDraw skips the fill and the label.
     */
    private int mMax;


    /**
     * Vertical layout from the top: PADDING_TOP, then the header band of INDICATOR_MARGIN_TOP,
     * then a track INDICATOR_HEIGHT tall; these sums reappear in every draw method.
     */
    protected static final int PADDING_TOP = UIUtils.dip2px(15f);

    protected static final int INDICATOR_MARGIN_TOP = UIUtils.dip2px(40);

    protected static final int INDICATOR_WIDTH = UIUtils.dip2px(60);

    protected static final int INDICATOR_HEIGHT = UIUtils.dip2px(150);


    protected static final int HINT_MARGIN_TOP = UIUtils.dip2px(5);

    public PowerIndicatorView(Context context) {
        super(context);
        init();
    }

    public PowerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PowerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor; an overriding subclass must call super first, because the
     * label background, level icon, paint and top-cap height are set only here.
     */
    protected void init() {
        mManualText = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_text);
        mBackGroundLine = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_line);
        mBackGroundTop = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_top);
        mBackGroundSelectLine = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_full_line);
        mBackGroundSelectTop = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_full_top);
        mThunder = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_thunder);
        Bitmap levelTxtBackGroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_level_bg);
        mBackGroundLevelTxt = new NinePatch(levelTxtBackGroundBitmap, levelTxtBackGroundBitmap.getNinePatchChunk(), null);
        mLevelThunder = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_manual_indicator_level_thunder);
        // Uses the top bitmap decoded just above, so a subclass that replaces mBackGroundTop after
        // super.init keeps this height.
        mIndicatorTopHeight = INDICATOR_WIDTH * mBackGroundTop.getHeight() / mBackGroundTop.getWidth();

        mLevelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLevelTextPaint.setColor(Color.WHITE);
        mLevelTextPaint.setTextSize(UIUtils.dip2px(9));
    }

    /**
     * mLevel is the target level, and mTempLevel is the animated value the draw methods show.
     */
    private int mLevel = 0;
    private int mTempLevel = 0;


    /**
     * Max is stored on every call, but a new animation starts only when the level changes, and it
     * always counts up from 0 rather than from the previous level.
     */
    public void setLevel(int level, int max) {
        mMax = max;
        if (mLevel != level) {
            mLevel = level;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progressScale = (float) animation.getAnimatedValue();
                    // Example: target 80 at an eased fraction of 0.5 shows 40.
                    mTempLevel = (int) (progressScale * mLevel);
                    postInvalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mTempLevel = 0;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both end and cancel snap the shown value to the target, so an interrupted
                    // run still displays the final level.
                    mTempLevel = mLevel;
                    postInvalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mTempLevel = mLevel;
                    postInvalidate();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(1500);
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawManualTxt(canvas);


        drawIndicatorBackGround(canvas, false);

        // With no max set, only the header and the empty track are drawn; this also keeps the
        // later division by mMax away from zero.
        if (mMax == 0) {
            return;
        }

        drawLevel(canvas);

        drawLevelIndicator(canvas);

    }


    private void drawLevelIndicator(Canvas canvas) {

        final int textBackGroundWidth = UIUtils.dip2px(64);
        final int textBackGroundHeight = UIUtils.dip2px(16);

        // When the target is 0 or negative, the fill and label sit at the bottom.
        final int level = mLevel > 0 ? mTempLevel : 0;

        // The fill position is capped at max, while the label text below still shows the uncapped
        // mTempLevel.
        int selectLevel = level > mMax ? mMax : level;

        // Label centre y equals the fill top. Example: a 300-pixel track with level 30 of 100
        // gives 300 - 9000 / 100 = 210 pixels below the track top.
        int top = INDICATOR_MARGIN_TOP + PADDING_TOP + (INDICATOR_HEIGHT - selectLevel * INDICATOR_HEIGHT / mMax);
        // Keeps the label's bottom edge at or above the track bottom, so at level 0 it does not
        // hang below the gauge.
        if (top > INDICATOR_MARGIN_TOP + PADDING_TOP + INDICATOR_HEIGHT - textBackGroundHeight / 2) {
            top = INDICATOR_MARGIN_TOP + PADDING_TOP + INDICATOR_HEIGHT - textBackGroundHeight / 2;
        }

        // The label starts 10dp to the right of the track's right edge.
        int left = (getWidth() + INDICATOR_WIDTH) / 2 + UIUtils.dip2px(10);
        mTempRect.set(left, top - textBackGroundHeight / 2, left + textBackGroundWidth, top + textBackGroundHeight / 2);
        mBackGroundLevelTxt.draw(canvas, mTempRect);


        // The width of "H" serves as an approximate text height for centring the text on top.
        float txtHeight = mLevelTextPaint.measureText("H");
        // The colour is reset on every draw because the over-max branch leaves the paint red.
        mLevelTextPaint.setColor(Color.WHITE);
        String levelTxt = mTempLevel + "/" + mMax;
        canvas.drawText(levelTxt, left + UIUtils.dip2px(12), top + txtHeight / 2, mLevelTextPaint);
        // Above max, the same string is drawn again in red bold, clipped to the width of the level
        // number, so only the number turns red and "/max" stays white.
        if (mTempLevel > mMax) {
            canvas.save();
            mLevelTextPaint.setColor(Color.parseColor("#fc645c"));
            mLevelTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

            float leftWidth = mLevelTextPaint.measureText(mTempLevel + "");
            canvas.clipRect(left + UIUtils.dip2px(12), top - txtHeight / 2 - UIUtils.dip2px(2),
                    left + UIUtils.dip2px(12) + leftWidth, top + txtHeight / 2 + UIUtils.dip2px(2));
            canvas.drawText(levelTxt, left + UIUtils.dip2px(12), top + txtHeight / 2, mLevelTextPaint);
            canvas.restore();

        }

        int levelThunderLeftMargin = UIUtils.dip2px(2);
        // The small thunder icon is right-aligned inside the label with a 2dp margin and centred
        // vertically on top.
        mTempRect.set(left + textBackGroundWidth - mLevelThunder.getWidth() - levelThunderLeftMargin, top - mLevelThunder.getHeight() / 2,
                left + textBackGroundWidth - levelThunderLeftMargin, top + mLevelThunder.getHeight() / 2);
        canvas.drawBitmap(mLevelThunder, null, mTempRect, null);
    }

    private Paint mLevelTextPaint;

    private void drawLevel(Canvas canvas) {

        final int level = mLevel > 0 ? mTempLevel : 0;

        int selectLevel = level > mMax ? mMax : level;

        // The track is centred horizontally; the same left edge is used in
        // drawIndicatorBackGround.
        int left = (getWidth() - INDICATOR_WIDTH) / 2;

        final int top = INDICATOR_MARGIN_TOP + PADDING_TOP + (INDICATOR_HEIGHT - selectLevel * INDICATOR_HEIGHT / mMax);
        // The clip runs from the fill top to the track bottom, so redrawing the whole track with
        // the selected bitmaps shows only the filled part.
        mTempRect.set(left, top, left + INDICATOR_WIDTH, INDICATOR_MARGIN_TOP + PADDING_TOP + INDICATOR_HEIGHT);

        canvas.save();
        canvas.clipRect(mTempRect);
        drawIndicatorBackGround(canvas, true);
        canvas.restore();

        int thunderLeft = (getWidth() - mThunder.getWidth()) / 2;
        int thunderTop = top - mThunder.getHeight() / 2;


        // Keeps the icon inside the track, no higher than 5dp below its top and no lower than its
        // own height above the bottom.
        if (thunderTop < INDICATOR_MARGIN_TOP + PADDING_TOP + HINT_MARGIN_TOP) {
            thunderTop = INDICATOR_MARGIN_TOP + PADDING_TOP + HINT_MARGIN_TOP;
        } else if (thunderTop > INDICATOR_MARGIN_TOP + PADDING_TOP + INDICATOR_HEIGHT - mThunder.getHeight()) {
            thunderTop = INDICATOR_MARGIN_TOP + PADDING_TOP + INDICATOR_HEIGHT - mThunder.getHeight();
        }

        drawThunder(canvas, thunderLeft, thunderTop);


    }

    /**
     * Overridable hook; subclasses may ignore selectTop and place the icon elsewhere.
     */
    protected void drawThunder(Canvas canvas, int left, int selectTop) {
        canvas.drawBitmap(mThunder, left, selectTop, null);
    }


    /**
     * The top cap fills the first mIndicatorTopHeight pixels of the track, and the line bitmap is
     * stretched over the remaining height.
     */
    private void drawIndicatorBackGround(Canvas canvas, boolean selected) {
        int left = (getWidth() - INDICATOR_WIDTH) / 2;
        mTempRect.set(left, INDICATOR_MARGIN_TOP + PADDING_TOP, left + INDICATOR_WIDTH, INDICATOR_MARGIN_TOP + PADDING_TOP + mIndicatorTopHeight);
        Bitmap top = selected ? mBackGroundSelectTop : mBackGroundTop;
        canvas.drawBitmap(top, null, mTempRect, null);

        mTempRect.set(left, INDICATOR_MARGIN_TOP + PADDING_TOP + mIndicatorTopHeight, left + INDICATOR_WIDTH, INDICATOR_MARGIN_TOP + PADDING_TOP + INDICATOR_HEIGHT);
        Bitmap line = selected ? mBackGroundSelectLine : mBackGroundLine;
        canvas.drawBitmap(line, null, mTempRect, null);
    }


    /**
     * The header bitmap is drawn at its own size, centred horizontally and vertically within the
     * INDICATOR_MARGIN_TOP band below PADDING_TOP.
     */
    private void drawManualTxt(Canvas canvas) {
        int bitmapWidth = mManualText.getWidth();
        int bitmapHeight = mManualText.getHeight();
        int left = (getWidth() - bitmapWidth) / 2;
        int top = PADDING_TOP + (INDICATOR_MARGIN_TOP - bitmapHeight) / 2;
        mTempRect.set(left, top, left + bitmapWidth, top + bitmapHeight);
        canvas.drawBitmap(mManualText, null, mTempRect, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredHeight = getSuggestedMinimumHeight();
        final int measuredWidth = getSuggestedMinimumWidth();

        // Width follows the spec, falling back to the suggested minimum; height ignores the spec
        // and is always the fixed gauge height.
        setMeasuredDimension(getDefaultSize(measuredWidth, widthMeasureSpec), measuredHeight);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return PADDING_TOP + INDICATOR_MARGIN_TOP + INDICATOR_HEIGHT;
    }

}
