/*
 * Each getter loads its TTF from the assets on its first call and keeps it in a static field, so
 * later calls return the same Typeface.
 */
package com.quabetra.klondike.helper;

import android.graphics.Typeface;

import com.quabetra.klondike.QuabetraApp;

/**
 * The app's typefaces, loaded once from assets/fonts.
 */
public class FontHelper {
    /**
     * Each stays null until its getter first runs and is never cleared afterwards.
     */
    private static Typeface sBold;
    private static Typeface sMedium;
    private static Typeface sRegular;

    public static Typeface getHelveticaNeueBold() {
        if (sBold == null)
            sBold = load("fonts/HelveticaNeue-Bold.ttf");
        return sBold;
    }

    public static Typeface getHelveticaNeueMedium() {
        if (sMedium == null)
            sMedium = load("fonts/HelveticaNeue-Medium.ttf");
        return sMedium;
    }

    public static Typeface getHelveticaNeueRegular() {
        if (sRegular == null)
            sRegular = load("fonts/HelveticaNeue-Regular.ttf");
        return sRegular;
    }

    private static Typeface load(String path) {
        // Uses the application context from QuabetraApp, so callers need no Context of their own.
        return Typeface.createFromAsset(QuabetraApp.getAppContext().getAssets(), path);
    }
}
