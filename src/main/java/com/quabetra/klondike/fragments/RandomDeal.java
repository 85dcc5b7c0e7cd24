package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quabetra.klondike.R;

/**
 * Info on a random deal (WinningDeal fills in a winning one). Rules hands over to the rules page
 * through show_rules.
 */
public class RandomDeal extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With Rules the game stays paused for the rules page, which sends popup_closed itself.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mShowRules)
            requireActivity().sendBroadcast(new Intent("com.quabetra.klondike.show_rules").setPackage(requireActivity().getPackageName()));
        else
            notifyPopupClosed();
    }
}
