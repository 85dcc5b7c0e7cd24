package com.quabetra.klondike.helper;

import android.view.animation.Animation;

/**
 * A view Animation listener with empty methods; subclasses override the ones they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
