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
 * Lists what this version adds. MainActivity records that it was shown.
 */
public class WhatsNew extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(R.string.dlg_whatsnew_title);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(R.string.dlg_whatsnew_message);

        TextView done = (TextView) view.findViewById(R.id.button1);
        done.setTypeface(FontHelper.getHelveticaNeueMedium());
        done.setText(R.string.dlg_ok);
        done.setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.button2).setVisibility(View.GONE);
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
