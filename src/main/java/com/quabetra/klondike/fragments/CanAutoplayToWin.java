package com.quabetra.klondike.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quabetra.klondike.R;
import com.quabetra.klondike.QuabetraApp;
import com.quabetra.klondike.data.GameCache;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Offers to finish a game that autoplay can win. The host has no listener for it: yes autoplays
 * the active game itself, and either answer resumes the game through popup_closed.
 */
public class CanAutoplayToWin extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        Bundle args = requireArguments();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(args.getString("title"));
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(args.getString("message"));

        TextView yes = (TextView) view.findViewById(R.id.button1);
        yes.setTypeface(FontHelper.getHelveticaNeueMedium());
        yes.setText(R.string.yes);
        yes.setOnClickListener(v -> {
            QuabetraApp.cancelCardHints();
            GameCache.getInstance().getActiveGame().autoplay();
            dismissAllowingStateLoss();
        });

        TextView no = (TextView) view.findViewById(R.id.button2);
        no.setTypeface(FontHelper.getHelveticaNeueMedium());
        no.setText(R.string.no);
        no.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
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
