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
 * Asks before a started game is given up for a new deal.
 */
public class NewGame extends BaseDialogFragment<NewGame.NewGameListener> {

    public interface NewGameListener {
        void onStartNewGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(R.string.dlg_newgame_title);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(R.string.dlg_newgame_message);

        TextView cancel = (TextView) view.findViewById(R.id.button1);
        cancel.setTypeface(FontHelper.getHelveticaNeueMedium());
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismissAllowingStateLoss());

        TextView deal = (TextView) view.findViewById(R.id.button2);
        deal.setTypeface(FontHelper.getHelveticaNeueMedium());
        deal.setText(R.string.deal);
        // The game is ended first, so the dismiss below sends no popup_closed (see notifyPopupClosed).
        deal.setOnClickListener(v -> {
            if (dialogCallback != null)
                dialogCallback.onStartNewGame();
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
