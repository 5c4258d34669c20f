/*
 * Overrides applyTransformation, which the animation framework calls on each frame with the
 * interpolated time. It writes the computed value straight into the bar instead of into the
 * Transformation.
 */
package com.ralterix.drinkwaterreminder;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a ProgressBar from one value to another over the animation's duration.
 */
public class SplashLoadingAnimation extends Animation {

    private ProgressBar progressBar;
    private float from;
    private float to;

    public SplashLoadingAnimation(ProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // With from 10, to 60 and interpolatedTime 0.33, value is 10 + 50 × 0.33 = 26.5, and the
        // int cast truncates it to 26. At time 1 it equals to.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }
}
