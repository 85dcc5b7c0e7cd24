/*
 * Callback interface with a single no-argument method meant to run once an animation finishes.
 */
package com.quabetra.klondike.helper;

public interface AnimationCompleteListener {
    void onAnimationComplete();
}
