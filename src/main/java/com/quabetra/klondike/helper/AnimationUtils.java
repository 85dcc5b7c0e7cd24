/*
 * Static helpers that start common view animations and take care of visibility for the caller.
 * adjustHeight, adjustWidth and rotate use property animators: each frame writes a real layout
 * size or rotation value, and each run is fixed at 300 ms. The other helpers use view animations
 * with a duration and an optional listener from the caller. These move only what is drawn, not the
 * view's layout. Slide-out and fade-out helpers set the view GONE right after starting, and
 * slide-in and fade-in helpers set it VISIBLE. Any Throwable is swallowed, so a failed call simply
 * produces no animation.
 */
package com.quabetra.klondike.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * Calls the framework loader by its fully qualified name, because this class has the same
     * simple name.
     */
    public static Animation loadAnimation(Context context, int animationID) {
        return android.view.animation.AnimationUtils.loadAnimation(context, animationID);
    }

    /**
     * Grows or shrinks the view's layout height from fromHeight to toHeight, decelerating, over
     * 300 ms; for 0 to 200 the early frames cover more pixels than the late ones.
     */
    public static void adjustHeight(final View view, int fromHeight, int toHeight,
                              final Animator.AnimatorListener onAnimationEndListener) {
        // If setup throws, nothing animates and the end listener is never called.
        try {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, toHeight);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // ofInt yields Integer values, so the cast holds. requestLayout is needed
                        // because writing LayoutParams alone does not re-measure the view.
                        Integer value = (Integer) animation.getAnimatedValue();
                        view.getLayoutParams().height = value.intValue();
                        view.requestLayout();
                    } catch (Throwable t) {
                    }
                }
            });

            // The set's 300 ms duration applies to its single child, and end callbacks reach the
            // listener through the set.
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(valueAnimator);
            if (onAnimationEndListener != null) {
                set.addListener(onAnimationEndListener);
            }
            set.start();
        } catch (Throwable t) {
        }
    }

    /**
     * Same as adjustHeight but drives the layout width, with the same 300 ms decelerating timing
     * and silent failure.
     */
    public static void adjustWidth(final View view, int fromWidth, int toWidth,
                              final Animator.AnimatorListener onAnimationEndListener) {
        try {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        Integer value = (Integer) animation.getAnimatedValue();
                        view.getLayoutParams().width = value.intValue();
                        view.requestLayout();
                    } catch (Throwable t) {
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(valueAnimator);
            if (onAnimationEndListener != null) {
                set.addListener(onAnimationEndListener);
            }
            set.start();
        } catch (Throwable t) {
        }
    }

    /**
     * Turns the view a quarter turn about its center: clockwise goes from 0 to 90 degrees,
     * otherwise from 90 back to 0.
     */
    public static void rotate90(View view, Animation.AnimationListener animationListener, boolean clockwise,
                                int duration) {

        if (view != null) {
            float fromDegrees;
            float toDegrees;

            if (clockwise) {
                fromDegrees = 0.0f;
                toDegrees = 90.0f;
            } else {
                fromDegrees = 90.0f;
                toDegrees = 0.0f;
            }
            try {
                RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(duration);
                // fillAfter keeps the final angle drawn after the animation ends; the view's
                // layout bounds never rotate.
                rotateAnimation.setFillAfter(true);
                if (animationListener != null) {
                    rotateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(rotateAnimation);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Sets the view's rotation property on every frame, linearly over 300 ms, so the end angle
     * remains on the view itself rather than only in what is drawn.
     */
    public static void rotate(final View view, float fromDegrees, float toDegrees,
                              final Animator.AnimatorListener onAnimationEndListener) {
        if (view != null) {
            try {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromDegrees, toDegrees);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            Float value = (Float) animation.getAnimatedValue();
                            view.setRotation(value.floatValue());
                            view.requestLayout();
                        } catch (Throwable t) {
                        }
                    }
                });

                AnimatorSet set = new AnimatorSet();
                set.setDuration(300);
                set.playTogether(valueAnimator);
                if (onAnimationEndListener != null) {
                    set.addListener(onAnimationEndListener);
                }
                set.start();

            } catch (Throwable t) {
            }
        }
    }

    /**
     * xPos and yPos are pixel offsets from the view's current place, not target coordinates;
     * fillAfter keeps the view drawn at the offset while its layout stays put.
     */
    public static void translateView(View view, Animation.AnimationListener animationListener,
                                     int xPos, int yPos, int duration) {
        if (view != null) {
            try {
                TranslateAnimation anim = new TranslateAnimation(0, xPos, 0, yPos);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(duration);
                anim.setFillAfter(true);
                if (animationListener != null) {
                    anim.setAnimationListener(animationListener);
                }
                view.startAnimation(anim);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Slides the view left by one full parent width, not by its own width.
     */
    public static void slideOutToLeft(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                // Start at current position and slide to the left by the full
                // width of the parent
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);

                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                // Setting GONE right after the start still lets the animation play, because a view
                // with a running animation keeps being drawn; once it ends the view stays hidden.
                view.setVisibility(View.GONE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Mirror of slideOutToLeft: the X end point is one full parent width to the right, and the
     * view is set GONE once the slide starts.
     */
    public static void slideOutToRight(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);

                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                view.setVisibility(View.GONE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The X values stay at zero, so only Y moves, by the view's own height.
     */
    public static void slideOutUp(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                // Start at current position and slide to top by full height
                // of view, -1.0 means just above original position
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                view.setVisibility(View.GONE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Slides down by the view's own height, and the view is set GONE once the slide starts.
     */
    public static void slideOutDown(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                view.setVisibility(View.GONE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The view ends at its layout position, so no fillAfter is needed. Setting VISIBLE right after
     * the start lets the slide show.
     */
    public static void slideInUp(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                // Start one full view height below the original position
                // and slide up into place
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                view.setVisibility(View.VISIBLE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Counterpart of slideInUp that enters from above; the view is set VISIBLE once the slide
     * starts.
     */
    public static void slideInDown(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                // Start one full view height above the original position
                // and slide down into place
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                view.setVisibility(View.VISIBLE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Uses -1.0, so the view enters from one full parent width to the left.
     */
    public static void slideInFromLeft(View view, Animation.AnimationListener animationListener, int duration) {
        slideInFromLeft(view, animationListener, -1.0f, duration);
    }

    /**
     * xPos is a fraction of the parent's width; -0.5 starts the view half the parent width to the
     * left, and a positive value makes it enter from the right.
     */
    public static void slideInFromLeft(View view, Animation.AnimationListener animationListener, float xPos, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                // Start xPos parent widths away horizontally and slide into
                // place, -1.0 means one full parent width to the left
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, xPos,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                view.setVisibility(View.VISIBLE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Enters from one full parent width to the right and ends at the view's layout position.
     */
    public static void slideInFromRight(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            TranslateAnimation translateAnimation;
            try {
                translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);

                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(duration);
                if (animationListener != null) {
                    translateAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(translateAnimation);
                view.setVisibility(View.VISIBLE);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The view is made VISIBLE before the animation starts, so it appears at alpha 0 and grows
     * opaque instead of flashing fully drawn first.
     */
    public static void fadeIn(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            try {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(duration);
                if (animationListener != null) {
                    alphaAnimation.setAnimationListener(animationListener);
                }
                view.setVisibility(View.VISIBLE);
                view.startAnimation(alphaAnimation);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The view is set GONE right after the fade starts; the running animation keeps it drawn until
     * the fade ends.
     */
    public static void fadeOut(View view, Animation.AnimationListener animationListener, int duration) {
        if (view != null) {
            try {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(duration);
                if (animationListener != null) {
                    alphaAnimation.setAnimationListener(animationListener);
                }
                view.startAnimation(alphaAnimation);
                view.setVisibility(View.GONE);
            } catch (Throwable t) {
            }
        }
    }
}
