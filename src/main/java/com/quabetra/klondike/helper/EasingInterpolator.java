/*
 * Implements TimeInterpolator by picking one of two sine curves from the Ease given at
 * construction.
 */
package com.quabetra.klondike.helper;

import android.animation.TimeInterpolator;

/**
 * Maps an animation's elapsed fraction through one of the Ease curves.
 */
public class EasingInterpolator implements TimeInterpolator {
    private final Ease mEase;

    public EasingInterpolator(Ease ease) {
        mEase = ease;
    }

    @Override
    public float getInterpolation(float input) {
        switch (mEase) {
            case SINE_OUT:
                // Quarter sine: 0 gives 0, 0.5 about 0.707, 1 gives 1, so it starts fast and
                // slows.
                return (float) Math.sin(input * Math.PI / 2);
            case SINE_IN_OUT:
            default:
                // Half cosine from 0 to 1, e.g. 0.5 gives 0.5.
                return (float) (-0.5 * (Math.cos(Math.PI * input) - 1));
        }
    }
}
