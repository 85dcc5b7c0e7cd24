package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.data.GameCache;

/**
 * Offers to finish a game that autoplay can win. The host has no listener for it: yes autoplays
 * the active game itself, and either answer resumes the game through popup_closed.
 */
public class CanAutoplayToWin extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return inflateMessage(inflater, container, args.getString("title"), args.getString("message"),
                getString(R.string.yes), v -> {
                    QuabetraApp.cancelCardHints();
                    GameCache.getInstance().getActiveGame().autoplay();
                    dismissAllowingStateLoss();
                },
                getString(R.string.no), v -> dismissAllowingStateLoss());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(requireArguments().getInt("height", ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        notifyPopupClosed();
    }
}
