/*
 * Confetti view: snow builds pieces from the configured drawable resources and gives each a random
 * column, start delay and angle. It then runs one 3-second linear animator whose fraction drives
 * onDraw. Each piece falls from just above the top to just below the bottom while turning one full
 * turn. stop cancels the animator and clears the pieces. snow calls it first, so a new burst
 * replaces a running one. When the animator ends, the pieces stay in the list, past the bottom
 * edge, until the next snow or stop.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 撒花：图片碎片从顶部旋转飘落到底部
 */
public class SnowFall extends View {

    private static final long FALL_DURATION = 3000;

    private int[] mSnowRes = new int[0];
    private final List<Piece> mPieces = new ArrayList<>();
    private final Random mRandom = new Random();
    private ValueAnimator mAnimator;
    private float mFraction;

    public SnowFall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnowRes(int[] snowRes) {
        mSnowRes = snowRes;
    }

    /**
     * 每种碎片撒 count 片
     */
    public void snow(int count) {
        // E.g. 3 resources and count 10 give 30 pieces.
        stop();
        for (int res : mSnowRes) {
            for (int i = 0; i < count; i++) {
                // A fresh drawable per piece; resources that do not resolve are skipped.
                Drawable d = ContextCompat.getDrawable(getContext(), res);
                if (d == null) {
                    continue;
                }
                Piece p = new Piece();
                p.drawable = d;
                // A 0–1 fraction of the free width, turned into pixels at draw time so it follows
                // the view's current size.
                p.x = mRandom.nextFloat();
                // Delays reach at most 0.4 of the run; every piece still lands at fraction 1
                // because its progress is rescaled over the time left.
                p.delay = mRandom.nextFloat() * 0.4f;
                p.rotation = mRandom.nextInt(360);
                mPieces.add(p);
            }
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(FALL_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // All pieces read this one shared fraction on each frame.
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mPieces.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Piece p : mPieces) {
            // Maps the shared fraction onto this piece's own 0–1; e.g. delay 0.25 at fraction
            // 0.625 gives (0.625 - 0.25) / 0.75 = 0.5, halfway down. Before its delay the piece is
            // not drawn.
            float progress = (mFraction - p.delay) / (1f - p.delay);
            if (progress <= 0) {
                continue;
            }
            Drawable d = p.drawable;
            // At least 1 px, so a drawable with no intrinsic size (reported as -1) still gets
            // bounds.
            int w = Math.max(d.getIntrinsicWidth(), 1);
            int h = Math.max(d.getIntrinsicHeight(), 1);
            float x = p.x * (getWidth() - w);
            // y runs from -h, fully above the top, to getHeight(), fully below the bottom.
            float y = -h + progress * (getHeight() + h);
            canvas.save();
            canvas.translate(x, y);
            // Starting angle plus one full turn over the fall, turning about the piece's centre.
            canvas.rotate(p.rotation + progress * 360, w / 2f, h / 2f);
            d.setBounds(0, 0, w, h);
            d.draw(canvas);
            canvas.restore();
        }
    }

    private static class Piece {
        Drawable drawable;
        float x;
        float delay;
        int rotation;
    }
}
