/*
 * Typed static getters and setters over named simple prefs read and written through Utils, grouped
 * by graphics, sound, play, screen and player account. Each getter passes its default to Utils, so
 * a key never written reads as that default. Some values are stored in another form than they are
 * returned: sound as a mute flag, and the scale factor as an integer percentage. notifyChange is
 * the path for int and boolean settings that other screens must react to: it stores the value and
 * then broadcasts the key's name inside the app.
 */
package com.quabetra.klondike.data;

import android.content.Context;
import android.content.Intent;

import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.Utils;

/**
 * Typed access to the user settings. Keys and defaults of the settings rows are the ones the
 * Settings dialog writes through notifyChange.
 */
public class Preferences {

    //========================
    // graphics
    //========================
    /** 0-5 colours, 6-11 scenes, 12 the photo. */
    public static int getBackgroundColorIndex() {
        // Default 0 is the first plain colour.
        return Utils.getSimplePref("prefBackgroundColor", 0);
    }

    public static void setBackgroundColorIndex(int index) {
        Utils.setSimplePref("prefBackgroundColor", index);
    }

    /** 1..13 */
    public static int getCardBack() {
        return Utils.getSimplePref("prefCardBack", 1);
    }

    public static void setCardBack(int cardBack) {
        Utils.setSimplePref("prefCardBack", cardBack);
    }

    /** 0..5, an index into BitmapHelper.CARD_BACK_COLORS */
    public static int getCardBackColorIndex() {
        return Utils.getSimplePref("prefCardBackColor", 1);
    }

    public static void setCardBackColorIndex(int index) {
        Utils.setSimplePref("prefCardBackColor", index);
    }

    /** The card face style. */
    public static int getCardSet() {
        return Utils.getSimplePref("prefCardSet", 1);
    }

    /** In pixels of the card images. */
    public static int getCardCornerRadius() {
        return Utils.getSimplePref("prefCardCornerRadius", 6);
    }

    /** 0..100 */
    public static int getCardSpeed() {
        return Utils.getSimplePref("prefCardSpeed", 50);
    }

    /** Seconds; 0 turns hints off. */
    public static int getHintDelay() {
        return Utils.getSimplePref("prefHintDelay", 17);
    }

    /** Stored as a percentage, 100 for 1.0. */
    public static float getScaleFactor() {
        // Dividing by 100.0f keeps the fraction: a stored 85 returns 0.85f, where integer division
        // would give 0.
        return Utils.getSimplePref("prefScaleFactor", 100) / 100.0f;
    }

    public static void setScaleFactor(float scaleFactor) {
        // Rounds to the nearest whole percent, so 0.855f is stored as 86 and reads back as 0.86f;
        // anything finer than 1% is lost.
        Utils.setSimplePref("prefScaleFactor", Math.round(scaleFactor * 100));
    }

    /** 0..100 percent of new deals that are winning deals. */
    public static int getWinningDealPercentage() {
        return Utils.getSimplePref("prefAllWinningDeals", 40);
    }

    public static boolean isDealAnimationEnabled() {
        return Utils.getSimplePref("prefDealAnimation", true);
    }

    public static boolean isWinningAnimationEnabled() {
        return Utils.getSimplePref("prefWinningAnimation", true);
    }

    public static boolean isIllegalMoveAnimationEnabled() {
        return Utils.getSimplePref("prefIllegalMoveAnim", true);
    }

    //========================
    // sound
    //========================
    public static boolean isSoundEnabled() {
        // The pref holds the opposite flag, so the result is inverted; the default false means
        // sound is on until it is muted.
        return !Utils.getSimplePref("prefMuteSound", false);
    }

    /**
     * Writes the mute flag as given, so true silences sound and isSoundEnabled then returns false.
     */
    public static void setSoundMuted(boolean muted) {
        Utils.setSimplePref("prefMuteSound", muted);
    }

    public static boolean isWinningSoundEnabled() {
        return Utils.getSimplePref("prefWinningSounds", true);
    }

    public static boolean isIllegalMoveSoundEnabled() {
        return Utils.getSimplePref("prefIllegalMoveSound", true);
    }

    //========================
    // play
    //========================
    public static boolean isAutoplayHintEnabled() {
        return Utils.getSimplePref("prefAutoplayHint", true);
    }

    public static boolean isAutoplayToWinEnabled() {
        return Utils.getSimplePref("prefAutoplayToWin", false);
    }

    public static boolean isStreakProtectorEnabled() {
        return Utils.getSimplePref("prefStreakProtector", true);
    }

    //========================
    // screen
    //========================
    public static boolean isStatusBarEnabled() {
        return Utils.getSimplePref("prefStatusBar", false);
    }

    public static boolean isPinchToZoomEnabled() {
        return Utils.getSimplePref("prefPinchToZoom", false);
    }

    public static boolean isLongPressHidesToolbarEnabled() {
        return Utils.getSimplePref("prefLongPressHidesToolbar", false);
    }

    public static boolean isToolbarHidden() {
        return Utils.getSimplePref("prefToolbarHidden", false);
    }

    public static void setToolbarHidden(boolean hidden) {
        Utils.setSimplePref("prefToolbarHidden", hidden);
    }

    public static boolean isShowScoreEnabled() {
        return Utils.getSimplePref("prefShowScore", true);
    }

    public static boolean isShowTimeEnabled() {
        return Utils.getSimplePref("prefShowTime", true);
    }

    public static boolean isShowMovesEnabled() {
        return Utils.getSimplePref("prefShowMoves", true);
    }

    public static boolean isShowStockEnabled() {
        return Utils.getSimplePref("prefShowStock", false);
    }

    public static boolean isShowIconLabelsEnabled() {
        return Utils.getSimplePref("prefShowIconLabels", true);
    }

    public static boolean isSwapUndoAndInfoEnabled() {
        return Utils.getSimplePref("prefSwapUndoAndInfo", false);
    }

    //========================
    // player account
    //========================
    public static boolean syncPlayerStatsEnabled() {
        // Default true: stats sync unless the user turns it off.
        return Utils.getSimplePref("prefSyncStatsEnabled", true);
    }

    /** An address waiting for its link to be confirmed; null clears it. */
    public static String getPendingEmailAddress() {
        return Utils.getSimplePref("pending-email", null);
    }

    public static void setPendingEmailAddress(String email) {
        Utils.setSimplePref("pending-email", email);
    }

    /** The confirmed address. */
    public static String getMatchPlayEmailAddress() {
        return Utils.getSimplePref("matchplay-email", null);
    }

    public static void setMatchPlayEmailAddress(String email) {
        Utils.setSimplePref("matchplay-email", email);
    }

    public static void setEmailVerified(boolean verified) {
        Utils.setSimplePref("email-verified", verified);
    }

    //========================
    // changes
    //========================
    /**
     * Stores the setting and tells the open screens which setting changed.
     */
    public static void notifyChange(String name, int value) {
        // The value is stored before the broadcast so a receiver that reads the pref sees the new
        // value.
        Utils.setSimplePref(name, value);
        sendSettingsChanged(name);
    }

    /**
     * Same as the int overload; only int and boolean settings can go through notifyChange.
     */
    public static void notifyChange(String name, boolean value) {
        Utils.setSimplePref(name, value);
        sendSettingsChanged(name);
    }

    private static void sendSettingsChanged(String name) {
        // The application context lets this static method broadcast without an activity.
        Context context = QuabetraApp.getAppContext();
        Intent intent = new Intent("com.quabetra.klondike.settings_changed");
        // Limiting the intent to the app's own package keeps it from reaching receivers in other
        // apps.
        intent.setPackage(context.getPackageName());
        // Receivers read this extra to react only to the key that changed.
        intent.putExtra("setting-name", name);
        context.sendBroadcast(intent);
    }
}
