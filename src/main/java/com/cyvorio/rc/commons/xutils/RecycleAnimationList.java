/*
 * Builds frame animations from drawable resource ids by decoding each id into a bitmap, and frees
 * those bitmaps again on teardown. The instance form attaches its AnimationDrawable to an
 * ImageView at construction and exposes start, stop and destroy. The static forms only build, or
 * tear down, a drawable the caller holds. Teardown stops the animation, recycles each frame bitmap
 * not already recycled, and clears the drawable's callback.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solsabex.framework.utils.BaseApp;

/**
 * 带动画的帧列表
 */
public class RecycleAnimationList {
    private AnimationDrawable mAnimationDrawable = new AnimationDrawable();
    private int[] mDrawableIds;
    private ImageView mImageView ;

    // 最终单个动画实际时长为  durationPerFrame * 帧数量
    public RecycleAnimationList(ImageView imageView, int[] drawableIds, int durationPerFrame, boolean isOneshot){
        mDrawableIds = drawableIds;
        mImageView  = imageView;

        for(int i=0;i<mDrawableIds.length;i++) {
            // Every frame is decoded up front, so all the bitmaps stay in memory together until a
            // destroy method recycles them.
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), mDrawableIds[i]);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            mAnimationDrawable.addFrame(drawable, durationPerFrame);
        }
        mAnimationDrawable.setOneShot(isOneshot);
        // The drawable is attached here, so start can be called right after construction without
        // any further setup.
        mImageView.setImageDrawable(mAnimationDrawable);
    }

    public static AnimationDrawable getmAnimationDrawable(int[] drawableIds, int durationPerFrame, boolean isOneshot){
        AnimationDrawable retDrawable = new AnimationDrawable();
        for(int i=0;i<drawableIds.length;i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), drawableIds[i]);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            retDrawable.addFrame(drawable, durationPerFrame);
        }
        retDrawable.setOneShot(isOneshot);

        return retDrawable;
    }

    public void start(){
        mAnimationDrawable.start();
    }

    public void stop(){
        mAnimationDrawable.stop();
    }

    public void destroy(){
        // The view is detached from the animation before its bitmaps are recycled, so it is not
        // left drawing a recycled bitmap.
        if(mImageView != null) {
            mImageView.setImageResource(0);
        }
        if(mAnimationDrawable != null){
            mAnimationDrawable.stop();
            int count = mAnimationDrawable.getNumberOfFrames();
            for(int i=0;i<count;i++){
                // The cast holds because both builders in this class add only BitmapDrawable
                // frames; a drawable with other frame types would throw ClassCastException here.
                BitmapDrawable drawable = (BitmapDrawable) mAnimationDrawable.getFrame(i);
                Bitmap bitmap = drawable.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            mAnimationDrawable.setCallback(null);
            // After this, start or stop throws NullPointerException, while a second destroy skips
            // the drawable part and only resets the view again.
            mAnimationDrawable = null;
        }
    }

    /**
     * Does not touch any view, so the caller must detach the drawable from its ImageView before
     * the bitmaps are recycled.
     */
    public static void destroy(AnimationDrawable animationDrawable){
        if(animationDrawable != null){
            animationDrawable.stop();
            int count = animationDrawable.getNumberOfFrames();
            for(int i=0;i<count;i++){
                BitmapDrawable drawable = (BitmapDrawable) animationDrawable.getFrame(i);
                Bitmap bitmap = drawable.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            animationDrawable.setCallback(null);
        }
    }

    public void destroy(int resId){
        // Shows resId in place of the animation instead of clearing the view; unlike destroy(),
        // this does not check mImageView for null.
        mImageView.setImageResource(resId);

        if(mAnimationDrawable != null){
            mAnimationDrawable.stop();
            int count = mAnimationDrawable.getNumberOfFrames();
            for(int i=0;i<count;i++){
                BitmapDrawable drawable = (BitmapDrawable) mAnimationDrawable.getFrame(i);
                Bitmap bitmap = drawable.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
            mAnimationDrawable.setCallback(null);
            mAnimationDrawable = null;
        }
    }
}
