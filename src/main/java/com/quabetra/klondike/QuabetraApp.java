package com.quabetra.klondike;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quabetra.klondike.activity.AbsBaseActivity;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.fragments.WinningStats;
import com.quabetra.klondike.game.Game;
import com.quabetra.klondike.helper.AnimationCompleteListener;
import com.quabetra.klondike.view.GameBoard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The application. It is used as a static facade: the app context, the game board, the main
 * thread handler, the card animation counter, card hints and the app-wide flags.
 */
public class QuabetraApp extends Application {
    private static final String TAG = "QuabetraApp";

    // EU and EEA countries, and the UK, where ad consent is asked for.
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    private static Context sAppContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static GameBoard sGameBoard;

    private static int sAnimatingObjects;
    private static final List<AnimationCompleteListener> sAnimationCompleteListeners = new ArrayList<>();
    private static boolean sDragInProcess;

    private static boolean sIsPaid;
    private static boolean sGameActive;
    private static boolean sEuUser;
    private static int sToolbarTop;
    private static int sToolbarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static GameBoard getGameBoard() {
        return sGameBoard;
    }

    public static void setGameBoard(GameBoard gameBoard) {
        sGameBoard = gameBoard;
    }

    //========================
    // main thread
    //========================
    public static void postRunnable(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void postRunnable(Runnable runnable, int delayMs) {
        sHandler.postDelayed(runnable, delayMs);
    }

    public static void removeRunnable(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    //========================
    // animations
    //========================
    public static void resetAnimatingObjects() {
        sAnimatingObjects = 0;
    }

    public static int incrementAnimatingObjects() {
        return ++sAnimatingObjects;
    }

    /**
     * Returns the new count, never below 0. Each time the count is back at 0 the waiting
     * listeners run once; a listener added while they run waits for the next time.
     */
    public static int decrementAnimatingObjects() {
        if (sAnimatingObjects > 0)
            sAnimatingObjects--;

        if (sAnimatingObjects == 0 && !sAnimationCompleteListeners.isEmpty()) {
            List<AnimationCompleteListener> listeners = new ArrayList<>(sAnimationCompleteListeners);
            sAnimationCompleteListeners.clear();
            for (AnimationCompleteListener listener : listeners)
                listener.onAnimationComplete();
        }
        return sAnimatingObjects;
    }

    public static boolean isAnimating() {
        return sAnimatingObjects > 0;
    }

    /**
     * The listener runs once, the next time the animation count drops back to 0.
     */
    public static void addAnimationCompleteListener(AnimationCompleteListener listener) {
        sAnimationCompleteListeners.add(listener);
    }

    public static boolean dragInProcess() {
        return sDragInProcess;
    }

    public static void setDragInProcess(boolean dragInProcess) {
        sDragInProcess = dragInProcess;
    }

    //========================
    // card hints
    //========================
    private static final Runnable sShowCardHints = () -> {
        Game game = GameCache.getInstance().getActiveGame();
        if (game != null)
            game.showCardHints();
    };

    /**
     * Shows the active game's hints after the hint delay (seconds); a delay of 0 turns hints off.
     */
    public static void initializeCardHints() {
        sHandler.removeCallbacks(sShowCardHints);
        int delay = Preferences.getHintDelay();
        if (delay > 0)
            sHandler.postDelayed(sShowCardHints, delay * 1000L);
    }

    public static void cancelCardHints() {
        sHandler.removeCallbacks(sShowCardHints);
        Game game = GameCache.getInstance().getActiveGame();
        if (game != null)
            game.clearCardHints();
    }

    //========================
    // flags
    //========================
    public static boolean isPaid() {
        return sIsPaid;
    }

    public static void setIsPaid(boolean isPaid) {
        sIsPaid = isPaid;
    }

    public static boolean isGameActive() {
        return sGameActive;
    }

    public static void setGameActive(boolean gameActive) {
        sGameActive = gameActive;
    }

    public static boolean isEuUser() {
        return sEuUser;
    }

    /**
     * Decides from the device's country, or a European time zone, whether the user is in the
     * EU, then runs onChecked.
     */
    public static void checkEuUser(Runnable onChecked) {
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        sEuUser = EU_COUNTRIES.contains(country) || TimeZone.getDefault().getID().startsWith("Europe/");
        Debugging.d(TAG, "checkEuUser(), country=" + country + ", isEuUser=" + sEuUser);
        onChecked.run();
    }

    public static boolean isAmazon() {
        return false;
    }

    //========================
    // toolbar
    //========================
    public static void setToolbarTop(int toolbarTop) {
        sToolbarTop = toolbarTop;
    }

    public static void setToolbarHeight(int toolbarHeight) {
        sToolbarHeight = toolbarHeight;
    }

    //========================
    // events and dialogs
    //========================
    /**
     * No analytics service is linked in, so events go to the debug log.
     */
    public static void logEvent(String event, Map<String, String> params) {
        Debugging.d(TAG, "logEvent(), " + event + (params != null ? " " + params : ""));
    }

    public static void logFirebaseEvent(String event, Map<String, String> params) {
        Debugging.d(TAG, "logFirebaseEvent(), " + event + (params != null ? " " + params : ""));
    }

    public static void doWinningStats(AbsBaseActivity activity) {
        activity.showDialogFragment(new WinningStats(), "popup");
    }
}
