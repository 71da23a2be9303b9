/*
 * Lottie view with an auto-play flag: switching it on starts playback at once, and while it is on,
 * each setAnimation(String) call starts the newly loaded asset.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie view that can start playing by itself once its animation is set.
 */
public class BoxLottieAnimationView extends LottieAnimationView {

    private boolean mAutoPlay;

    public BoxLottieAnimationView(Context context) {
        super(context);
    }

    public BoxLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (autoPlay) {
            playAnimation();
        }
    }

    /**
     * Only this String overload is hooked; other ways of setting an animation do not auto-play.
     */
    @Override
    public void setAnimation(String assetName) {
        super.setAnimation(assetName);
        if (mAutoPlay) {
            playAnimation();
        }
    }
}
