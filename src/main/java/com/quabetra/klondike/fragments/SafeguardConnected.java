/*
 * Shows the linked e-mail address: the one stored in Preferences replaces "{email}" in the
 * message, and a Done button closes the popup.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;
import com.quabetra.klondike.data.Preferences;

/**
 * SafeGuard: shows the verified e-mail address the player's account is linked to.
 */
public class SafeguardConnected extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The address is read each time the view is built, so reopening the dialog shows the
        // current stored value.
        return inflateMessage(inflater, container, getString(R.string.safeguard_connected_title), getString(R.string.safeguard_connected_message)
                .replace("{email}", Preferences.getMatchPlayEmailAddress()),
                getString(R.string.dlg_done), v -> dismissAllowingStateLoss(), null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
