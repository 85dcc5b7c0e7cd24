/*
 * Shows a fixed text about the player account with a single Done button that closes it, in a popup
 * window sized to its content; no listener is used.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;

/**
 * Explains what the player account and stats sync are for.
 */
public class PlayerAccountInfo extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title and message come only from string resources; no arguments are read.
        return inflateMessage(inflater, container, getString(R.string.playeraccountinfo_title), getString(R.string.playeraccountinfo_message),
                getString(R.string.dlg_done), v -> dismissAllowingStateLoss(), null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
