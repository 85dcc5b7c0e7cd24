package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quabetra.klondike.R;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Info on a random deal. Rules hands over to the rules page through show_rules.
 */
public class RandomDeal extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    private boolean mShowRules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(R.string.dlg_randomdeal_title);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(R.string.dlg_randomdeal_message);

        TextView done = (TextView) view.findViewById(R.id.button1);
        done.setTypeface(FontHelper.getHelveticaNeueMedium());
        done.setText(R.string.dlg_done);
        done.setOnClickListener(v -> dismissAllowingStateLoss());

        TextView rules = (TextView) view.findViewById(R.id.button2);
        rules.setTypeface(FontHelper.getHelveticaNeueMedium());
        rules.setText(R.string.rules);
        rules.setOnClickListener(v -> {
            mShowRules = true;
            dismissAllowingStateLoss();
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * With Rules the game stays paused for the rules page, which sends popup_closed itself.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mShowRules)
            requireActivity().sendBroadcast(new Intent("com.quabetra.klondike.show_rules").setPackage(requireActivity().getPackageName()));
        else
            notifyPopupClosed();
    }
}
