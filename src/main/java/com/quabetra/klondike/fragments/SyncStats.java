/*
 * Shows a one-button popup whose message names the player from Utils.getUsername(). Done dismisses
 * it with state loss allowed, so it can close even after the instance state was saved.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;

/**
 * Confirms that the player's stats now sync to the server, under which player name.
 */
public class SyncStats extends PopupDialog<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // String.replace swaps every {playername} in the template, so the name may appear more
        // than once; a template without it is shown unchanged.
        return inflateMessage(inflater, container, getString(R.string.syncstats_title), getString(R.string.syncstats_message).replace("{playername}", Utils.getUsername()),
                getString(R.string.dlg_done), v -> dismissAllowingStateLoss(), null, null);
    }
}
