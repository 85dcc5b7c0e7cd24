package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;

/**
 * Welcome page shown once before the first game. "welcome-shown" is set as soon as it is shown;
 * until then MainActivity shows no deal preview and no What's New.
 */
public class Tutorial extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.setSimplePref("welcome-shown", true);
        return inflateMessage(inflater, container, getString(R.string.dlg_tutorial_title), getString(R.string.dlg_tutorial_message),
                getString(R.string.dlg_tutorial_button), v -> dismissAllowingStateLoss(), null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyPopupClosed();
    }
}
