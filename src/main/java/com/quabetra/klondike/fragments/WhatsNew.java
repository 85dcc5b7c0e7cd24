/*
 * Shows the release notes as a one-button popup built by inflateMessage, with OK dismissing it
 * even after the instance state was saved.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;

/**
 * Lists what this version adds. MainActivity records that it was shown.
 */
public class WhatsNew extends PopupDialog<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike Tutorial, no preference is set here; title, message and button all come from
        // string resources.
        return inflateMessage(inflater, container, getString(R.string.dlg_whatsnew_title), getString(R.string.dlg_whatsnew_message),
                getString(R.string.dlg_ok), v -> dismissAllowingStateLoss(), null, null);
    }
}
