package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A popup over the board in the standard popup window. Its dismiss sends popup_closed, so that
 * MainActivity resumes the game (see notifyPopupClosed for when it is skipped).
 */
public abstract class PopupDialog<T> extends BaseDialogFragment<T> {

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
