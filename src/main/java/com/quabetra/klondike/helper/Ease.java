package com.quabetra.klondike.helper;

/**
 * Easing curves for EasingInterpolator.
 */
public enum Ease {
    SINE_IN_OUT,
    SINE_OUT
}
