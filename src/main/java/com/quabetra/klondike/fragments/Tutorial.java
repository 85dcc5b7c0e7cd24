package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;

/**
 * Welcome page shown once before the first game. "welcome-shown" is set as soon as it is shown;
 * until then MainActivity shows no deal preview and no What's New.
 */
public class Tutorial extends PopupDialog<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setSimplePref("welcome-shown", true);
        return inflateMessage(inflater, container, getString(R.string.dlg_tutorial_title), getString(R.string.dlg_tutorial_message),
                getString(R.string.dlg_tutorial_button), v -> dismissAllowingStateLoss(), null, null);
    }
}
