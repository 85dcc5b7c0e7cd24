/*
 * Collects a recipient, subject and body through chained setters, each defaulting to an empty
 * string. start() then sends them in an ACTION_SENDTO intent with a mailto URI, which apps
 * handling mailto receive.
 */
package com.quabetra.klondike.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quabetra.klondike.Debugging;

/**
 * Builds and starts an e-mail to one address, e.g.
 * EmailIntentBuilder.from(activity).to(address).subject(subject).body(body).start().
 */
public class EmailIntentBuilder {
    private static final String TAG = "EmailIntentBuilder";

    private final Context mContext;
    private String mTo = "";
    private String mSubject = "";
    private String mBody = "";

    /**
     * Private, so instances come only from from(context).
     */
    private EmailIntentBuilder(Context context) {
        mContext = context;
    }

    public static EmailIntentBuilder from(Context context) {
        return new EmailIntentBuilder(context);
    }

    /**
     * A second call replaces the address; only one recipient is kept.
     */
    public EmailIntentBuilder to(String address) {
        mTo = address;
        return this;
    }

    public EmailIntentBuilder subject(String subject) {
        mSubject = subject;
        return this;
    }

    public EmailIntentBuilder body(String body) {
        mBody = body;
        return this;
    }

    /**
     * Opens the e-mail app. Returns false when the device has none.
     */
    public boolean start() {
        // The address goes into the mailto URI and again into EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mTo, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mTo});
        intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        intent.putExtra(Intent.EXTRA_TEXT, mBody);
        try {
            // When no app handles the intent, the exception is caught below and logged rather than
            // thrown to the caller.
            mContext.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            Debugging.e(TAG, "No e-mail app, " + e);
            return false;
        }
    }
}
