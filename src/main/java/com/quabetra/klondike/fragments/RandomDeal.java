package com.quabetra.klondike.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;

/**
 * Info on a random deal (WinningDeal fills in a winning one). Rules hands over to the rules page
 * through show_rules.
 */
public class RandomDeal extends PopupDialog<BaseDialogFragment.NoInterface> {

    private boolean mShowRules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateMessage(inflater, container, getString(R.string.dlg_randomdeal_title), getString(R.string.dlg_randomdeal_message),
                getString(R.string.dlg_done), v -> dismissAllowingStateLoss(),
                getString(R.string.rules), v -> {
                    mShowRules = true;
                    dismissAllowingStateLoss();
                });
    }

    /**
     * With Rules the game stays paused for the rules page, which sends popup_closed itself.
     */
    @Override
    protected void notifyPopupClosed() {
        if (mShowRules)
            requireActivity().sendBroadcast(new Intent("com.quabetra.klondike.show_rules").setPackage(requireActivity().getPackageName()));
        else
            super.notifyPopupClosed();
    }
}
