package com.quabetra.klondike.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.R;

/**
 * The app's own full-screen ad, opened by AdsHelper.showAd when no network ad is ready. It keeps
 * the orientation of the activity that opened it. Closing it, or going back, finishes it; the
 * opener picks up again in its onResume.
 */
public class HouseAdActivity extends AbsBaseActivity {

    private static final String TAG = "HouseAdActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debugging.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setRequestedOrientation(getIntent().getIntExtra("orientation",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        setContentView(R.layout.activity_house_ad);

        findViewById(R.id.close).setOnClickListener(view -> finish());
    }

    @Override
    protected String TAG() {
        return TAG;
    }
}
