/*
 * Static helpers that reach Android mostly through QuabetraApp's application context, so those
 * helpers need the application's onCreate to have run first. Typed get/set pairs wrap one private
 * SharedPreferences file, and the client id, user id and user name are string entries in it.
 * Screen queries read the current Configuration or display metrics on each call instead of caching
 * them. The open popup and the sound pool are process-wide static state: callers register and
 * clear the popup themselves, and the pool is created by the first playSound and then remembers
 * which raw resources are loaded.
 */
package com.quabetra.klondike;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.DialogFragment;

import com.quabetra.klondike.data.Preferences;
import com.quabetra.klondike.helper.EmailIntentBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;

/**
 * App-wide static helpers: the simple preferences (one SharedPreferences file), the user identity
 * set by the server calls, screen metrics, the open popup and sounds.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * One popup reference for the whole process, held until a caller replaces it or sets it to
     * null.
     */
    private static DialogFragment sPopupDialog;

    /**
     * Created lazily by the first playSound that gets past the sound setting, then reused for the
     * rest of the process.
     */
    private static SoundPool sSoundPool;
    // raw resource id -> SoundPool sound id, and which sound ids have finished loading
    private static final SparseIntArray sSoundIds = new SparseIntArray();
    private static final SparseBooleanArray sLoadedSounds = new SparseBooleanArray();

    //========================
    // simple preferences
    //========================
    private static SharedPreferences getPrefs() {
        // Each call looks the file up again from the application context, so nothing is cached
        // here.
        Context context = QuabetraApp.getAppContext();
        // This file name is the one Android's default shared preferences use, so keys written
        // through the default preferences are read here too.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getSimplePref(String name, boolean defValue) {
        // Every getter returns defValue when the key is absent; setters use apply, which updates
        // memory at once and writes to disk in the background.
        return getPrefs().getBoolean(name, defValue);
    }

    public static int getSimplePref(String name, int defValue) {
        return getPrefs().getInt(name, defValue);
    }

    public static long getSimplePref(String name, long defValue) {
        return getPrefs().getLong(name, defValue);
    }

    public static String getSimplePref(String name, String defValue) {
        return getPrefs().getString(name, defValue);
    }

    public static void setSimplePref(String name, boolean value) {
        getPrefs().edit().putBoolean(name, value).apply();
    }

    public static void setSimplePref(String name, int value) {
        getPrefs().edit().putInt(name, value).apply();
    }

    public static void setSimplePref(String name, long value) {
        getPrefs().edit().putLong(name, value).apply();
    }

    /**
     * A null value removes the preference.
     */
    public static void setSimplePref(String name, String value) {
        getPrefs().edit().putString(name, value).apply();
    }

    //========================
    // user identity
    //========================
    public static String getClientId() {
        // A null default means a missing id comes back as null rather than an empty string.
        return getSimplePref("clientid", null);
    }

    public static void setClientId(String clientId) {
        setSimplePref("clientid", clientId);
    }

    public static boolean hasClientId() {
        // An empty stored id counts as no id, the same as an absent one.
        return !isNullOrEmpty(getClientId());
    }

    public static String getUserid() {
        return getSimplePref("userid", null);
    }

    public static void setUserid(String userid) {
        setSimplePref("userid", userid);
    }

    public static String getUsername() {
        return getSimplePref("username", null);
    }

    public static void setUsername(String username) {
        setSimplePref("username", username);
    }

    //========================
    // app and device
    //========================
    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static long getVersionCode() {
        // The compat call returns the full long version code on every API level.
        return PackageInfoCompat.getLongVersionCode(getPackageInfo());
    }

    private static PackageInfo getPackageInfo() {
        Context context = QuabetraApp.getAppContext();
        try {
            // Flags of 0 ask for the basic package info only, which is enough for the version name
            // and code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            // this app's own package is always installed
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active default network, which reads as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        // An absent setting reads as 0, which counts as airplane mode off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * False when the system animator scale is set to off.
     */
    public static boolean animationsEnabled() {
        // Only a scale of exactly 0 counts as disabled; an unset value defaults to 1 and any other
        // scale counts as enabled.
        return Settings.Global.getFloat(QuabetraApp.getAppContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0f;
    }

    //========================
    // screen
    //========================
    private static Configuration getConfiguration() {
        return QuabetraApp.getAppContext().getResources().getConfiguration();
    }

    private static int getScreenSize() {
        // screenLayout packs several flags into one int, so the size bits are masked out before
        // comparing with the size constants.
        return getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isXLargeLayout() {
        return getScreenSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isLargeLayout() {
        return getScreenSize() == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNormalLayout() {
        return getScreenSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public static boolean isTabletLayout() {
        // Normal and small layouts are not tablets; only the large and xlarge size buckets are.
        return isLargeLayout() || isXLargeLayout();
    }

    public static boolean isPortrait() {
        return getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape() {
        return getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth() {
        return QuabetraApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSwDp() {
        // The smallest width stays the same when the device rotates, unlike getScreenWidth, which
        // follows the current orientation.
        return getConfiguration().smallestScreenWidthDp;
    }

    /**
     * Converts dp to whole pixels.
     */
    public static int getDIP(double dp) {
        // The pixel value is truncated, not rounded: 10 dp at a density of 2.625 gives 26.25 and
        // returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp,
                QuabetraApp.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Locks the current orientation when asked to, or when the lock-orientation setting is on;
     * otherwise the orientation follows the device again.
     */
    public static void updateOrientationLock(Activity activity, boolean lock) {
        // SCREEN_ORIENTATION_LOCKED keeps whatever rotation the screen has right now; UNSPECIFIED
        // lets the system choose again.
        if (lock || getSimplePref("prefLockOrientation", false))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    //========================
    // popup
    //========================
    public static DialogFragment getPopupDialog() {
        return sPopupDialog;
    }

    /**
     * A null dialog clears the open popup.
     */
    public static void setPopupDialog(DialogFragment dialog) {
        sPopupDialog = dialog;
    }

    /**
     * A registered dialog counts as open only while it is added to its activity.
     */
    public static boolean isPopupOpen() {
        // A dialog that was registered but already dismissed or not yet added does not count as
        // open.
        return sPopupDialog != null && sPopupDialog.isAdded();
    }

    //========================
    // sound
    //========================
    /**
     * Plays a raw sound unless sound is muted, at the sound-level setting (0..100). A sound is
     * loaded on its first use and played once the load completes.
     */
    public static void playSound(int rawResId) {
        if (!Preferences.isSoundEnabled())
            return;

        // The builder allows at most 4 streams, so up to 4 sounds can play at once.
        if (sSoundPool == null) {
            sSoundPool = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            // This listener runs for every load, so each sound's first request is played as soon
            // as its load finishes.
            sSoundPool.setOnLoadCompleteListener((pool, soundId, status) -> {
                // Only a status of 0 marks the sound as loaded and plays it.
                if (status == 0) {
                    sLoadedSounds.put(soundId, true);
                    playLoadedSound(soundId);
                }
            });
        }

        // SparseIntArray returns 0 for a resource that has no entry, and 0 is read here as never
        // loaded.
        int soundId = sSoundIds.get(rawResId);
        if (soundId == 0) {
            // Loading is asynchronous; the sound plays from the load-complete listener, not from
            // this call.
            sSoundIds.put(rawResId, sSoundPool.load(QuabetraApp.getAppContext(), rawResId, 1));
        }
        else if (sLoadedSounds.get(soundId)) {
            playLoadedSound(soundId);
        }
    }

    private static void playLoadedSound(int soundId) {
        // The 0..100 level becomes a 0..1 volume, so the default 75 plays at 0.75 on both
        // channels.
        float volume = getSimplePref("prefSoundLevel", 75) / 100.0f;
        // Priority 1, loop 0 so the sound plays once, and rate 1.0 for normal speed.
        sSoundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }

    //========================
    // strings, numbers and time
    //========================
    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Returns 0 for text that is not a number.
     */
    public static int ParseInteger(String s) {
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42, while "4.2" or "" give
            // 0.
            return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "m:ss" under an hour and "h:mm:ss" from an hour, e.g. 125 gives "2:05".
     */
    public static String formatTime(int seconds) {
        // 3725 seconds gives 1 hour, 2 minutes and 5 seconds, which is formatted as "1:02:05".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        // Minutes are zero-padded only after an hour, so 59 minutes 5 seconds is "59:05".
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    public static boolean isSameDay(long time1, long time2) {
        // Both calendars use the device's default time zone, so the day boundary is local
        // midnight.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day of year are compared together so that the same date in different years does
        // not match.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Closing the reader in try-with-resources also closes the wrapped stream, even when
        // reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a '\n', so any line endings become '\n' and non-empty text always
                // ends with one.
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    //========================
    // views
    //========================
    /**
     * Grows the view from 30% to full size with an overshoot; with repeat it keeps pulsing.
     */
    public static void bounceView(View view, boolean repeat) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3f, 1.0f));
        animator.setDuration(500);
        // The tension of 3.0 carries the scale past full size before it settles back to 1.0.
        animator.setInterpolator(new OvershootInterpolator(3.0f));
        if (repeat) {
            // With REVERSE the animation shrinks back to 30% after each growth, so each 500 ms
            // half of the pulse alternates direction without end.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.start();
    }

    //========================
    // support
    //========================
    /**
     * Mails this app's recent log with the version and device.
     */
    public static void sendDeviceLogs(Activity activity) {
        String logs;
        try {
            // -d dumps the buffer and exits, and -t 500 keeps only the last 500 lines, so the read
            // below ends.
            Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-t", "500"});
            logs = convertStreamToString(process.getInputStream());
        }
        catch (IOException e) {
            Debugging.reportError(e);
            // When logcat cannot be run, the exception text takes the place of the log in the mail
            // body.
            logs = e.toString();
        }

        // The version and device model head the body so every report identifies its build.
        String body = "App Version: " + getVersionName() + "\n" +
                "Device: " + Build.MODEL + "\n\n" + logs;
        EmailIntentBuilder.from(activity)
                .to("support@cardgames.example")
                .subject("Device Logs")
                .body(body)
                .start();
    }
}
