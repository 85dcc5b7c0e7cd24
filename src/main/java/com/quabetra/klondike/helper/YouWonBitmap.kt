/*
 * The "You Won!" banner shown by the win splash, decoded once from its drawable.
 */
package com.quabetra.klondike.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.quabetra.klondike.QuabetraApp
import com.quabetra.klondike.R

object YouWonBitmap {
    val bitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(QuabetraApp.getAppContext().resources, R.drawable.you_won)
    }
}
