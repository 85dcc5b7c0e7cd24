package com.quabetra.klondike.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabetra.klondike.R;

/**
 * Asks before a started game is dealt again from the start. The game resumes through
 * popup_closed either way.
 */
public class RestartGame extends PopupDialog<RestartGame.RestartGameListener> {

    public interface RestartGameListener {
        void onRestartGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The restart runs on the paused game; the dismiss then resumes it.
        return inflateMessage(inflater, container, getString(R.string.dlg_restart_title), getString(R.string.dlg_restart_message),
                getString(R.string.cancel), v -> dismissAllowingStateLoss(),
                getString(R.string.dlg_restart_button), v -> {
                    if (dialogCallback != null)
                        dialogCallback.onRestartGame();
                    dismissAllowingStateLoss();
                });
    }
}
