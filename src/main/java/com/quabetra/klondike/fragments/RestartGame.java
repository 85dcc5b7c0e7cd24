package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quabetra.klondike.R;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Asks before a started game is dealt again from the start. The game resumes through
 * popup_closed either way.
 */
public class RestartGame extends BaseDialogFragment<RestartGame.RestartGameListener> {

    public interface RestartGameListener {
        void onRestartGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(R.string.dlg_restart_title);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(R.string.dlg_restart_message);

        TextView cancel = (TextView) view.findViewById(R.id.button1);
        cancel.setTypeface(FontHelper.getHelveticaNeueMedium());
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());

        TextView restart = (TextView) view.findViewById(R.id.button2);
        restart.setTypeface(FontHelper.getHelveticaNeueMedium());
        restart.setText(R.string.dlg_restart_button);
        // The restart runs on the paused game; the dismiss then resumes it.
        restart.setOnClickListener(v -> {
            if (dialogCallback != null)
                dialogCallback.onRestartGame();
            dismissAllowingStateLoss();
        });
        return view;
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
