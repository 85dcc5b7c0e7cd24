/*
 * Shows a fixed explanation text with a single OK button that closes it, in a popup window sized
 * to its content. It does not override onDismiss, so it makes no notifyPopupClosed call of its
 * own.
 */
package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;

/**
 * Explains the deal stats and the score on WinningStats, over which it is opened.
 */
public class DealpointsInfo extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateMessage(inflater, container, getString(R.string.dlg_dealpoints_title), getString(R.string.dlg_dealpoints_message),
                getString(R.string.dlg_ok), v -> dismissAllowingStateLoss(), null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // WRAP_CONTENT lets the window height follow the text.
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
