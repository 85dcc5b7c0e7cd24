/*
 * The warm background behind the winning stats. Each read gives a new drawable, since one
 * drawable instance can only back one view.
 */
package com.quabetra.klondike.helper

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

object SunRayBackground {
    private const val SUN_COLOR = 0xFF9A4A14.toInt()

    val drawable: Drawable
        get() = ColorDrawable(SUN_COLOR)
}
