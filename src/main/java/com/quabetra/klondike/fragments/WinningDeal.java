package com.quabetra.klondike.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.os.BundleCompat;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;
import com.quabetra.klondike.helper.FontHelper;

/**
 * Info on the winning deal being played ("winning-deal", "game-name"): its id and the best
 * results recorded for it. Rules hands over to the rules page through show_rules.
 */
public class WinningDeal extends BaseDialogFragment<BaseDialogFragment.NoInterface> {

    private boolean mShowRules;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message, container);
        Bundle args = requireArguments();
        com.quabetra.klondike.data.WinningDeal deck =
                BundleCompat.getParcelable(args, "winning-deal", com.quabetra.klondike.data.WinningDeal.class);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(FontHelper.getHelveticaNeueBold());
        title.setText(getString(R.string.dlg_winningdeal_title).replace("{dealid}", deck.getDealId()));
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setTypeface(FontHelper.getHelveticaNeueRegular());
        message.setText(describe(requireContext(), deck, args.getString("game-name")));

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

    /**
     * The deal's best results; a best that was never recorded (0) shows as "-".
     */
    static String describe(Context context, com.quabetra.klondike.data.WinningDeal deck, String gameName) {
        int time = deck.getShortestWinningTime();
        int moves = deck.getFewestWinningMoves();
        int score = deck.getHighestWinningAltScore();
        return context.getString(R.string.dlg_winningdeal_message)
                .replace("{game}", gameName)
                .replace("{time}", time != 0 ? Utils.formatTime(time) : "-")
                .replace("{moves}", moves != 0 ? Integer.toString(moves) : "-")
                .replace("{score}", score != 0 ? String.format("%,d", score) : "-");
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
