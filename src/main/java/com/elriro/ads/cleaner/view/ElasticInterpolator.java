/*
 * Maps animation progress through a decaying cosine that overshoots 1 and settles.
 */
package com.elriro.ads.cleaner.view;

import android.view.animation.Interpolator;

/**
 * A spring: overshoots the end and settles on it, 1 - e^(-t / amplitude) * cos(frequency * t).
 */
public class ElasticInterpolator implements Interpolator {

    private final double amplitude;
    private final double frequency;

    public ElasticInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float t) {
        // t=0 gives 0. With amplitude 0.2 and frequency 10, t=1 gives about 1.0057, so the end is
        // near 1 but not exactly 1.
        return (float) (1 - Math.exp(-t / amplitude) * Math.cos(frequency * t));
    }
}
