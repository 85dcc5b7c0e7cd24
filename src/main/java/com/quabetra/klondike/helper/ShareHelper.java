package com.quabetra.klondike.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares the app's store link through the system share sheet.
 */
public class ShareHelper {
    public static void shareApp(Activity activity) {
        String link = "market://details?id=" + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
