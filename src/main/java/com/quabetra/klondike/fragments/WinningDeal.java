package com.quabetra.klondike.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.os.BundleCompat;

import com.quabetra.klondike.R;
import com.quabetra.klondike.Utils;

/**
 * Info on the winning deal being played ("winning-deal", "game-name"): its id and the best
 * results recorded for it, with RandomDeal's buttons (Rules hands over to the rules page).
 */
public class WinningDeal extends RandomDeal {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = requireArguments();
        com.quabetra.klondike.data.WinningDeal deck =
                BundleCompat.getParcelable(args, "winning-deal", com.quabetra.klondike.data.WinningDeal.class);
        ((TextView) view.findViewById(R.id.title)).setText(getString(R.string.dlg_winningdeal_title).replace("{dealid}", deck.getDealId()));
        ((TextView) view.findViewById(R.id.message)).setText(describe(requireContext(), deck, args.getString("game-name")));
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
}
