/*
 * Draws the empty microphone image through ImageView, then overlays the full bitmap clipped to the
 * top mPercent of its height, so the filled part grows and shrinks. The constructor calls start(),
 * which runs an endlessly reversing animator that rewrites mPercent and requests a redraw on each
 * frame. stop() ends that animator; start() always stops the previous one before building a new
 * one.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.ValueAnimator;

public class VMicrophoneAnimView extends ImageView {
    /**
     * Decoded once in initView and replaced by setFullBitmap, which does not invalidate, so a new
     * bitmap shows at the next onDraw, normally the next animation frame.
     */
    private Bitmap mFullBitmap = null;
    private float mPercent = 1.0f;
    private ValueAnimator mValueAnimator;

    public VMicrophoneAnimView(Context context) {
        this(context, null);
    }

    public VMicrophoneAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VMicrophoneAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        start();
    }

    private void initView() {
        setImageResource(R.drawable.homework_voice_recording_empty);
        mFullBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.homework_voice_recording_full);
    }
    public void setFullBitmap(int resId){
        mFullBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setEmptyBitmap(int resId){
        setImageResource(resId);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clips in canvas coordinates at the origin with no scaling or padding: a bitmap 100
        // pixels tall at mPercent 0.6 shows rows 0 to 60 over the empty image.
        canvas.clipRect(0, 0, mFullBitmap.getWidth(), mFullBitmap.getHeight() * mPercent);
        canvas.drawBitmap(mFullBitmap, 0, 0, null);
        canvas.restore();
    }

    private void small() {
        // Runs from 0.6 down to 0.1 in one second, then back up, repeating forever; postInvalidate
        // is used because it also works off the UI thread.
        mValueAnimator = ValueAnimator.ofFloat(0.6f, 0.1f);
        mValueAnimator.setDuration(1000);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mPercent = value;
                postInvalidate();
            }
        });
        mValueAnimator.start();
    }

    public void start() {
        // Each call stops any previous animator before building a new one, so only one runs.
        stop();
        small();
    }

    public void stop(){
        if (mValueAnimator != null) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.end();
            mValueAnimator.cancel();
        }
    }

}
