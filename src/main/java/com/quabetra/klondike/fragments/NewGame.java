package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;

/**
 * Asks before a started game is given up for a new deal.
 */
public class NewGame extends PopupDialog<NewGame.NewGameListener> {

    public interface NewGameListener {
        void onStartNewGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The game is ended first, so the dismiss sends no popup_closed (see notifyPopupClosed).
        return inflateMessage(inflater, container, getString(R.string.dlg_newgame_title), getString(R.string.dlg_newgame_message),
                getString(R.string.cancel), v -> dismissAllowingStateLoss(),
                getString(R.string.deal), v -> {
                    if (dialogCallback != null)
                        dialogCallback.onStartNewGame();
                    dismissAllowingStateLoss();
                });
    }
}
