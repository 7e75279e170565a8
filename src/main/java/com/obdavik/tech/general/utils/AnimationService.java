/*
 * Static helpers that build a view animation and start it immediately. They cover a translation
 * that stays at its end point, a scale "pump" with a custom curve, a shake loaded from an
 * animation resource, a reversing scale, an alpha fade, and the total length of a frame animation.
 * The pump overloads each pass defaults down the chain: no start offset, no repeats and a 1.1
 * scale. The final overload builds the animation. The class keeps no state between calls.
 */
package com.obdavik.tech.general.utils;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.obdavik.tech.forqanserviceslib.R;

public class AnimationService {

    public static void move(View view,
                            int x1, int x2, int y1, int y2, long duration, Animation.AnimationListener listener) {
        Animation anim = new TranslateAnimation
                (
                        x1, x2, y1, y2
                );
        anim.setDuration(duration);
        // The offsets are pixel deltas from the view's laid-out position. Fill-after keeps the
        // view drawn at (x2, y2) once the animation ends; without it the view snaps back to its
        // start.
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null)
            anim.setAnimationListener(listener);
        view.startAnimation(anim);

        // Visibility is set right after the animation starts, so a hidden view appears already
        // moving instead of flashing at its resting place first.
        view.setVisibility(View.VISIBLE);
    }



    public static void pump(View element, long duration) {
        pump(element, duration, 0);
    }

    public static void pump(View element, long duration
            , int repeatCount) {
        pump(element, duration, 0, repeatCount);
    }

    public static void pump(View element, long duration /* in milliseconds */
            , long startOffset, int repeatCount) {
        pump(element, 1.1f, duration, startOffset, repeatCount);
    }

    public static void pump(View element, float scale, long duration /* in milliseconds */
            , long startOffset, int repeatCount) {
        // The pivot is half of the layout params' width and height, not the measured size of the
        // view.
        int centerX = element.getLayoutParams().width / 2;
        int centerY = element.getLayoutParams().height / 2;
        // The curve rises to full scale and then falls back. For v < 1/3 it is sin(2πv), which
        // reaches 1 at v = 0.25 and about 0.866 at v = 1/3. From there sin(π(v+1)/2) continues at
        // 0.866 and falls to 0 at v = 1. With the default scale of 1.1, the view peaks at 1.1 a
        // quarter of the way in and ends back at 1.0.
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                double value;
                if (v < 1f / 3f) {
                    value = v * 2;
                    return (float) Math.sin(value * Math.PI);
                } else { // v>=1f/3f
                    value = (v + 1f) / 2f;
                    double y = Math.PI * value;
                    return (float) Math.sin(y);
                }
            }
        };

        Animation anim = new ScaleAnimation(1.f, scale,1.f, scale, centerX, centerY);
        anim.setDuration(duration);
        anim.setRepeatCount(repeatCount);
         anim.setInterpolator(interpolator);
        anim.setStartOffset(startOffset);
        element.startAnimation(anim);
    }

    public static void shock(View view) {
        Animation shockAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shock);
        view.startAnimation(shockAnimation);
    }

    /**
     * Adds up the per-frame durations, so three frames of 100 ms give 300 ms. A drawable with no
     * frames gives 0.
     */
    public static long getDuration(AnimationDrawable animation) {
        long duration = 0;
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            duration += animation.getDuration(i);
        }
        return duration;
    }

    public static void scaleAnimation(View element, float startScale, float endScale
            , float yStartScale, float yEndScale, long duration, int repeatCount) {
        // The pivot is the view's own centre. With REVERSE mode, a repeatCount of 1 plays the
        // scale forward once and then back once.
        Animation anim = new ScaleAnimation(
                startScale, endScale, yStartScale, yEndScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(duration);
        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(Animation.REVERSE);
        element.startAnimation(anim);
    }

    public static void fade(View element, float startFade, float endFade
            , int duration, int repeatCount, int startDelay) {
        // This animates the view's alpha property directly, so the last alpha reached stays on the
        // view. The start delay applies only before the first run, not between reversed repeats.
        ObjectAnimator fader = ObjectAnimator.ofFloat(element, "alpha", startFade, endFade);
        fader.setStartDelay(startDelay);
        fader.setRepeatCount(repeatCount);
        fader.setRepeatMode(ObjectAnimator.REVERSE);
        fader.setDuration(duration);
        fader.start();
    }
}
