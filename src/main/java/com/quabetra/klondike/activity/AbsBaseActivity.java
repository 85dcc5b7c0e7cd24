package com.quabetra.klondike.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.quabetra.klondike.Debugging;
import com.quabetra.klondike.data.Preferences;

/**
 * Base of the app's activities: applies the status-bar setting and shows dialogs.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    protected abstract String TAG();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateNavigation(Preferences.isStatusBarEnabled());
    }

    /**
     * Adds the dialog with commitAllowingStateLoss, so it may be called from a late callback.
     */
    public void showDialogFragment(DialogFragment fragment, String tag) {
        Debugging.d(TAG(), "showDialogFragment(), tag=" + tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(fragment, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the system status bar when the setting is on, and runs full screen otherwise.
     */
    public void updateNavigation(boolean statusBarEnabled) {
        if (statusBarEnabled)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
