/*
 * Builds a one-second shake for a view by combining a rotation wobble with a small horizontal
 * jitter in one nineoldandroids ObjectAnimator. The animator is returned unstarted, so the caller
 * must start it.
 */
package com.cyvorio.rc.commons.xutils;

import android.view.View;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class AnimationUtils {

    public static ObjectAnimator createShakeAnimation(View target, int shakeDegree) {
        // The rotation alternates between plus and minus twice shakeDegree in steps of 0.1 of the
        // duration. For example, shakeDegree 3 swings between -6 and 6 degrees. It starts and ends
        // at 0 so the view comes to rest upright.
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.1f, shakeDegree * -2f),
                Keyframe.ofFloat(0.2f, shakeDegree * -2f),
                Keyframe.ofFloat(0.3f, shakeDegree * 2f),
                Keyframe.ofFloat(0.4f, shakeDegree * -2f),
                Keyframe.ofFloat(0.5f, shakeDegree * 2f),
                Keyframe.ofFloat(0.6f, shakeDegree * -2f),
                Keyframe.ofFloat(0.7f, shakeDegree * 2f),
                Keyframe.ofFloat(0.8f, shakeDegree * -2f),
                Keyframe.ofFloat(0.9f, shakeDegree * 2f),
                Keyframe.ofFloat(1, 0)
        );

        // The translation jitters 2 pixels left and right at steps of 0.16. It runs out of phase
        // with the rotation and also returns to 0 at the end.
        PropertyValuesHolder p2 = PropertyValuesHolder.ofKeyframe("translationX",
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.10f, -2),
                Keyframe.ofFloat(0.26f, 2),
                Keyframe.ofFloat(0.42f, -2),
                Keyframe.ofFloat(0.58f, 2),
                Keyframe.ofFloat(0.74f, -2),
                Keyframe.ofFloat(0.90f, 2),
                Keyframe.ofFloat(1f, 0));

        // Both holders share this animator, so they share the 1000 ms duration set next.
        ObjectAnimator shake = ObjectAnimator.ofPropertyValuesHolder(target, valuesHolder, p2);
        shake.setDuration(1000);
        return shake;
    }

}
