package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Welcome page shown once before the first game. "welcome-shown" is set as soon as it is shown;
 * until then MainActivity shows no deal preview and no What's New.
 */
public class Tutorial extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(R.string.dlg_tutorial_title);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(R.string.dlg_tutorial_message);

        TextView play = (TextView) view.findViewById(R.id.button1);
        play.setTypeface(FontHelper.getHelveticaNeueMedium());
        play.setText(R.string.dlg_tutorial_button);
        play.setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.button2).setVisibility(View.GONE);

        Utils.setSimplePref("welcome-shown", true);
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
